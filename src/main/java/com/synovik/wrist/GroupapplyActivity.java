/*
 * Shows the pending requests to join one community group and lets the user approve or reject each
 * one. onCreate reads the group id, builds the views in code and calls queryApplyInfo. That method
 * fetches the list on a worker thread and posts afterQuery through mhandler, which closes the wait
 * dialog and rebuilds the rows. Tapping a row stores its index in curDealIdx and opens
 * onClickDeal's dialog. Either decision is sent through declare.dealapply on another worker
 * thread, which then reloads the list on success or posts dealFailed. The allapply list and
 * curDealIdx are shared by the UI and these threads.
 */
package com.synovik.wrist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

/* 显示社区加入申请
 */

public class GroupapplyActivity extends Activity {
	private static String TAG = "GroupapplyActivity";

	/**
	 * Static, so every instance shares it; worker threads post afterQuery and dealFailed here so
	 * that view and dialog changes run on the handler's looper thread.
	 */
	static Handler mhandler = new Handler();

	private CustomWaitDialog waitDialog = null;
	private RelativeLayout mainLayout;
	private Button btnBack;
	private TextView tvTitle;
	private ScrollView scrollUsers;
	private LinearLayout layoutUsers;

	public GlobalDeclare declare;
	/**
	 * Stays -1 only until onCreate, which sets it to 0 or to a positive group id from the intent.
	 */
	long m_groupid = -1;

	ArrayList<ApplyInfo> allapply;
	/**
	 * Index into allapply of the request being decided; -1 means none, and onClickDeal ignores any
	 * value outside 0..size-1.
	 */
	int curDealIdx = -1;

	private void createContent() {
		int tempWidth = declare.screenWidth;
		int tempMargin = (int) declare.smallTxtSize;
		// One item height is twice the normal text size in pixels; it sets the title's height and
		// both sides of the square back button.
		int tempItemHeight = declare.sp2px(this, declare.normalTxtSize) * 2;

		tvTitle = new TextView(this);
		// Fixed ids let the scroll view be placed BELOW the title through the RelativeLayout rule
		// further down.
		tvTitle.setId(190001);
		tvTitle.setText("管理加入社区申请");
		tvTitle.setTextSize(declare.bigTxtSize);
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTextColor(getResources().getColor(R.color.colorWhite));
		tvTitle.setIncludeFontPadding(false);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				tempWidth, tempItemHeight);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		layoutParams.topMargin = tempMargin;
		mainLayout.addView(tvTitle, layoutParams);

		btnBack = new Button(this);
		btnBack.setId(190002);
		btnBack.setBackgroundResource(R.drawable.goback);
		layoutParams = new RelativeLayout.LayoutParams(tempItemHeight,
				tempItemHeight);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layoutParams.topMargin = tempMargin;
		layoutParams.leftMargin = tempMargin;
		btnBack.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeMe();
			}
		});
		mainLayout.addView(btnBack, layoutParams);

		scrollUsers = new ScrollView(this);
		scrollUsers.setId(190021);
		layoutUsers = new LinearLayout(this);
		layoutUsers.setId(190031);
		layoutUsers.setOrientation(LinearLayout.VERTICAL);
		layoutUsers.setGravity(Gravity.START);
		scrollUsers.addView(layoutUsers, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		scrollUsers.setVerticalScrollBarEnabled(true);
		scrollUsers.setBackgroundColor(Color.LTGRAY);
		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.BELOW, tvTitle.getId());
		layoutParams.topMargin = tempMargin;
		mainLayout.addView(scrollUsers, layoutParams);
	}

	/**
	 * Builds its dialog title from the nickname at curDealIdx, so the index must be set first, as
	 * the row click listener does.
	 */
	final void onClickDeal() {
		if (curDealIdx >= 0 && curDealIdx < allapply.size()) {
			final NoEnterEditText text = new NoEnterEditText(this);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("请决定是否同意【" + allapply.get(curDealIdx).nickname + "】加入本社区？")
					.setIcon(android.R.drawable.ic_dialog_info).setView(text)
					.setNegativeButton("取消", null);
			builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Missing or empty reply text is replaced by a single space, so dealapply
					// always gets a non-empty reply.
					final String reply = text.getText() != null
							&& text.getText().toString() != null
							&& text.getText().toString().length() > 0 ? text.getText()
							.toString() : " ";
					startWaitDialog("提交信息");
					new Thread() {
						public void run() {
							// The third argument is the decision: 1 here for approve, 0 in the
							// reject branch below.
							if (declare.dealapply(m_groupid,
									allapply.get(curDealIdx).applyuser, 1, reply)) {
								// On success the whole list is fetched again, so the rebuilt rows
								// show the server's state after the decision.
								allapply = declare.getGroupApplyInfo(m_groupid);
								mhandler.post(afterQuery);
							} else
								mhandler.post(dealFailed);
						}
					}.start();
					// The input dialog closes at once while the thread runs; the wait dialog stays
					// up until afterQuery or dealFailed dismisses it.
					dialog.dismiss();
				}
			});
			builder.setNeutralButton("拒绝", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					final String reply = text.getText() != null
							&& text.getText().toString() != null
							&& text.getText().toString().length() > 0 ? text.getText()
							.toString() : " ";
					startWaitDialog("提交信息");
					new Thread() {
						public void run() {
							if (declare.dealapply(m_groupid,
									allapply.get(curDealIdx).applyuser, 0, reply)) {
								allapply = declare.getGroupApplyInfo(m_groupid);
								mhandler.post(afterQuery);
							} else
								mhandler.post(dealFailed);
						}
					}.start();
					dialog.dismiss();
				}
			});
			builder.show();
		}
	}

	private void queryApplyInfo() {
		startWaitDialog("获取申请信息");
		new Thread() {
			public void run() {
				// Replaces the list wholesale; afterQuery then rebuilds every row from it.
				allapply = declare.getGroupApplyInfo(m_groupid);
				mhandler.post(afterQuery);
			}
		}.start();
	}

	Runnable afterQuery = new Runnable() {

		@Override
		public void run() {
			stopWaitDialog();
			refreshContent();
		}
	};
	Runnable dealFailed = new Runnable() {

		@Override
		public void run() {
			stopWaitDialog();
			declare.popupTip("操作失败，服务器返回错误信息：" + declare.lastError);
		}
	};

	/**
	 * Clears all rows and adds one TextView per request. An empty list gets a single centred,
	 * non-clickable placeholder instead.
	 */
	final void refreshContent() {
		layoutUsers.removeAllViews();
		int tempMargin = (int) declare.smallTxtSize;
		LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams1.topMargin = tempMargin / 2;
		layoutParams1.bottomMargin = tempMargin / 2;
		int len = allapply.size();
		if (len < 1) {
			TextView item = new TextView(this);
			item.setText("目前无人申请加入本社区");
			item.setTextSize(declare.normalTxtSize);
			item.setTextColor(Color.BLACK);
			item.setBackgroundColor(getResources().getColor(R.color.colorHalfWhite));
			item.setGravity(Gravity.CENTER);
			layoutUsers.addView(item);
		} else {
			for (int i = 0; i < len; i++) {
				final TextView item = new TextView(this);
				// Row text is the nickname, the formatted apply time in brackets, a line break,
				// then the request detail.
				String title = allapply.get(i).nickname + "("
						+ declare.stringFromTime(allapply.get(i).applytime) + ")\n";
				item.setText(title + allapply.get(i).applydetail);
				item.setTextSize(declare.normalTxtSize);
				item.setTextColor(Color.BLACK);
				item.setBackgroundColor(getResources().getColor(R.color.colorHalfWhite));
				item.setGravity(Gravity.START);
				item.setClickable(true);
				// The tag holds the row position, which is read back through toString and parsed;
				// tapping the third row gives tag 2, so curDealIdx becomes 2.
				item.setTag(i);
				item.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						curDealIdx = Integer.parseInt(((TextView) v).getTag()
								.toString());
						onClickDeal();
					}
				});
				layoutUsers.addView(item, layoutParams1);
			}
		}
		scrollUsers.invalidate();
	}

	final void startWaitDialog(String title) {
		// A dialog is created only when none is held; stopWaitDialog clears the field, so the next
		// call after a stop builds a new one with the new title.
		if (waitDialog == null) {
			waitDialog = CustomWaitDialog.createDialog(this);
			waitDialog.setMessage(title + "\r\n请稍候...");
		}
		waitDialog.show();
	}

	final void stopWaitDialog() {
		if (waitDialog != null) {
			waitDialog.dismiss();
			waitDialog = null;
		}
	}

	/**
	 * Dismisses any wait dialog before finishing, and reports RESULT_OK to the caller in every
	 * case.
	 */
	public void closeMe() {
		stopWaitDialog();

		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_groupapply);

		// 设置屏幕方向
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		declare = GlobalDeclare.getInstance(this);
		mainLayout = (RelativeLayout) findViewById(R.id.snsGroupapplyLayout);

		// Bundle.getLong returns 0 for a missing key, and only a positive extra replaces this
		// default.
		m_groupid = 0;
		Intent intent = getIntent();
		if (intent.getExtras() != null && intent.getExtras().getLong("groupid") > 0)
			m_groupid = intent.getExtras().getLong("groupid");
		declare.logInfo(TAG, "groupid:" + m_groupid);

		// Starts empty so the list exists before the first fetch finishes.
		allapply = new ArrayList<ApplyInfo>();
		createContent();
		queryApplyInfo();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back goes through closeMe so the result is set and the wait dialog is dismissed;
			// returning true consumes the key.
			closeMe();
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}
}
