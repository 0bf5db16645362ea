/*
 * Builds the personal settings screen in code: a title, a back button and a scrolling list of
 * rows, each showing one field from the shared GlobalDeclare instance. Tapping a row calls
 * clickRow with the row's index, which opens a dialog. A confirmed edit writes the field into
 * declare.userInfo and posts afterChangeInfo, which saves the values, uploads them on a worker
 * thread and rebuilds the rows. The password row instead runs the change on a worker thread behind
 * a wait dialog and reports back through changepwdOK or changepwdFailed. onCreate must set declare
 * before createContent, since createContent reads sizes and user values from it.
 */
package com.synovik.wrist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class SetActivity extends Activity {

	public GlobalDeclare declare = null;
	private CustomWaitDialog waitDialog = null;

	private RelativeLayout mainLayout;
	private Button btnBack;
	private TextView tvTitle;

	private ScrollView scrollDetail;
	private LinearLayout layoutDetail;

	/**
	 * A no-argument Handler binds to the looper of the thread that creates it, here the thread
	 * that first initializes this class. Dialog callbacks and worker threads post to it, so the
	 * runnables below run on that thread and can update views.
	 */
	static Handler mhandler = new Handler();

	/**
	 * Runs after any profile edit. The band and server uploads go to a new thread, while
	 * writeGlobalParams and refreshContent run at once on the handler thread without waiting for
	 * it, so the list shows the new value straight away.
	 */
	Runnable afterChangeInfo = new Runnable() {
		@Override
		public void run() {
			new Thread() {
				public void run() {
					// Only the two listed device types push data to the band; any other type goes
					// straight to uploadUserInfo.
					if (declare.curDeviceType() == declare.DEVICE_TYPE_AIWEI){
						// 上传手环用户信息
						declare.setAiweiBaseInfo();
					} else if (declare.curDeviceType() == declare.DEVICE_TYPE_AIGO) {
						declare.setBaseInfo();
					}
					declare.uploadUserInfo();
				}
			}.start();
			declare.writeGlobalParams();
			refreshContent();
		}
	};

	/**
	 * Posted from the password worker thread; it closes the wait dialog before showing the tip.
	 */
	Runnable changepwdOK = new Runnable() {
		@Override
		public void run() {
			stopWaitDialog();
			declare.popupTip("修改密码成功，可使用新密码登录");
		}
	};

	Runnable changepwdFailed = new Runnable() {
		@Override
		public void run() {
			stopWaitDialog();
			// lastError holds whatever text changePwd left there when it returned false.
			declare.popupTip("修改密码失败，错误信息为：" + declare.lastError);
		}
	};

	/**
	 * The dialog and its message are set up only when no dialog exists, so a call while one is
	 * showing keeps the earlier message. stopWaitDialog clears the field, so the next call builds
	 * a fresh dialog.
	 */
	final void startWaitDialog(String msg){
		if (waitDialog == null){
			waitDialog = CustomWaitDialog.createDialog(this);
			waitDialog.setMessage(msg + "\r\n请稍候...");
		}
		waitDialog.show();
	}

	final void stopWaitDialog(){
		if (waitDialog != null){
			waitDialog.dismiss();
			waitDialog = null;
		}
	}

	/**
	 * n is the row index 0..7 passed by the row click handler. Row 7 opens the change-password
	 * dialog; row 8 (the version line) matches no case and does nothing.
	 */
	final void clickRow(int n){
		switch(n){
			case 0:
			{
				final EditText input = new EditText(this);
				input.setText(declare.userInfo.nickname);
				AlertDialog.Builder builder = new Builder(SetActivity.this);
				builder.setTitle("设置昵称").setIcon(android.R.drawable.ic_dialog_info).setView(input).setNegativeButton("取消", null);
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Any text is accepted here, including an empty string.
						if (input.getText() != null ){
							declare.userInfo.nickname = input.getText().toString();
							mhandler.post(afterChangeInfo);
						}
					}
				});
				builder.show();
			}
			break;
			case 1:
			{
				final String[] items = {"帅哥", "美女"};
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("选择性别");
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The chosen list index is stored as the gender: 0 for the first item, 1
						// for the second. getGender turns it back into text for the row.
						declare.userInfo.gender = which;
						mhandler.post(afterChangeInfo);
					}
				});
				builder.create().show();
			}
			break;
			case 2:
			{
				final EditText input = new EditText(this);
				input.setText(String.valueOf(declare.userInfo.age));
				input.setInputType(InputType.TYPE_CLASS_NUMBER);
				AlertDialog.Builder builder = new Builder(SetActivity.this);
				builder.setTitle("设置年龄").setIcon(android.R.drawable.ic_dialog_info).setView(input).setNegativeButton("取消", null);
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only 1 to 9 digits are taken, so Integer.parseInt never receives empty,
						// non-numeric or too long text, which would throw NumberFormatException.
						if (input.getText() != null && input.getText().toString().matches("\\d{1,9}") ){
							declare.userInfo.age = Integer.parseInt(input.getText().toString());
							mhandler.post(afterChangeInfo);
						}
					}
				});
				builder.show();
			}
			break;
			case 3:
			{
				final EditText input = new EditText(this);
				input.setText(String.valueOf(declare.userInfo.height));
				input.setInputType(InputType.TYPE_CLASS_NUMBER);
				AlertDialog.Builder builder = new Builder(SetActivity.this);
				builder.setTitle("设置身高（厘米）").setIcon(android.R.drawable.ic_dialog_info).setView(input).setNegativeButton("取消", null);
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Same digit check as age: "175" stores 175, while "" or "1.75" leaves the
						// height unchanged and posts nothing.
						if (input.getText() != null && input.getText().toString().matches("\\d{1,9}") ){
							declare.userInfo.height = Integer.parseInt(input.getText().toString());
							mhandler.post(afterChangeInfo);
						}
					}
				});
				builder.show();
			}
			break;
			case 4:
			{
				final EditText input = new EditText(this);
				input.setText(String.valueOf(declare.userInfo.weight));
				input.setInputType(InputType.TYPE_CLASS_NUMBER);
				AlertDialog.Builder builder = new Builder(SetActivity.this);
				builder.setTitle("设置体重（公斤）").setIcon(android.R.drawable.ic_dialog_info).setView(input).setNegativeButton("取消", null);
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (input.getText() != null && input.getText().toString().matches("\\d{1,9}") ){
							declare.userInfo.weight = Integer.parseInt(input.getText().toString());
							mhandler.post(afterChangeInfo);
						}
					}
				});
				builder.show();
			}
			break;
			case 5:
			{
				final EditText input = new EditText(this);
				input.setText(String.valueOf(declare.userInfo.targetstep));
				input.setInputType(InputType.TYPE_CLASS_NUMBER);
				AlertDialog.Builder builder = new Builder(SetActivity.this);
				builder.setTitle("设置运动目标（步/日）").setIcon(android.R.drawable.ic_dialog_info).setView(input).setNegativeButton("取消", null);
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (input.getText() != null && input.getText().toString().matches("\\d{1,9}") ){
							// The field is filled with Long.parseLong, and the nine-digit limit
							// caps the goal at 999,999,999.
							declare.userInfo.targetstep = Long.parseLong(input.getText().toString());
							mhandler.post(afterChangeInfo);
						}
					}
				});
				builder.show();
			}
			break;
			case 6:
			{
				final EditText input = new EditText(this);
				input.setText(declare.userInfo.announce);
				AlertDialog.Builder builder = new Builder(SetActivity.this);
				builder.setTitle("设置运动宣言").setIcon(android.R.drawable.ic_dialog_info).setView(input).setNegativeButton("取消", null);
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// As with the nickname, empty text is accepted.
						if (input.getText() != null ){
							declare.userInfo.announce = input.getText().toString();
							mhandler.post(afterChangeInfo);
						}
					}
				});
				builder.show();
			}
			break;
			case 7:
				onChangePwd();
			break;
		}
	}

	/**
	 * Inflates the two-field layout again for each dialog; the confirm listener reads both fields
	 * from that view only when it is pressed.
	 */
	private void onChangePwd() {
		final View view = LayoutInflater.from(this).inflate(R.layout.sub_changepwddialog, null);
		Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("修改密码");
		builder.setView(view);
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						EditText txtPassword1 = (EditText)view.findViewById(R.id.txt_changepwd_password);
						EditText txtPassword2 = (EditText)view.findViewById(R.id.txt_changepwd_repassword);

						// Both fields must be non-empty and equal. Either failure shows the same
						// tip, and the dialog has already closed, so the user has to tap the row
						// again.
						if (txtPassword1.getText() != null && txtPassword1.getText().toString().length() >= 1 && txtPassword2.getText() != null && txtPassword2.getText().toString().length() >= 1) {

							if (txtPassword1.getText().toString().equals(txtPassword2.getText().toString())) {

								// Copied into a final local so the worker thread uses a fixed
								// string rather than reading the EditText.
								final String password = txtPassword1.getText().toString();

								startWaitDialog("提交信息");
								new Thread(){
									public void run() {
										// changePwd runs off the main thread. On success, the
										// password is stored and the params are written before
										// changepwdOK is posted, so the saved copy is current when
										// the tip appears.
										if (declare.changePwd(password)) {
											declare.userInfo.password = password;
											declare.writeGlobalParams();
											mhandler.post(changepwdOK);
										} else {
											mhandler.post(changepwdFailed);
										}
									}
								}.start();
							} else {
								declare.popupTip("密码输入错误或两次输入不一致");
							}
						} else {
							declare.popupTip("密码输入错误或两次输入不一致");
						}
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Every exit path, both the back button and the back key, ends here with RESULT_OK.
	 */
	public void closeMe() {
		// setResult指定一个结果码（RESULT_OK 或 RESULT_CANCELED），
		// 或还有一个可选的 Intent，
		// 它可以包含给返回到原先的 Activity （也就是说给调用 startActivityForResult() 的那一个）的数据。
		// 如果忽视了这一步（或者如果在此步骤你没有调用 setResult），
		// startActivityForResult() 的接收者可以假设它的 Activity 已经因为用户按下 BACK 按钮而退出，即认为没有已接收的 Intent。
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// declare must be set before createContent, which reads screen width, text sizes and user
		// values from it.
		declare = GlobalDeclare.getInstance(this);
		mainLayout = (RelativeLayout) findViewById(R.id.setLayout);
		createContent();
	}

	/**
	 * Back returns true without calling super, so closeMe is the only handler for it. Other keys
	 * get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				closeMe();
				ret = true;
				break;

			default:
				ret = super.onKeyDown(keyCode, event);
				break;
		}
		return ret;
	}

	/**
	 * maxHeight is twice the normal text size in pixels and serves as the title height, the back
	 * button's square side and the gap above the list. For example, if sp2px returns 40, the
	 * button is 80 by 80 and the list starts 80 px below the title.
	 */
	public void createContent(){
		int pageWidth = declare.screenWidth;
		int maxMargin = (int)declare.smallTxtSize;
		int maxHeight = declare.sp2px(this, declare.normalTxtSize) * 2;

		tvTitle = new TextView(this);
		// A fixed id is required because the scroll view is placed below the title by referring to
		// this id.
		tvTitle.setId(30001);
		tvTitle.setText("个人设置");
		tvTitle.setTextSize(declare.bigTxtSize);
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTextColor(getResources().getColor(R.color.colorWhite));
		tvTitle.setIncludeFontPadding(false);
		RelativeLayout.LayoutParams tvTitleParam = new RelativeLayout.LayoutParams(pageWidth, maxHeight);
		tvTitleParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		tvTitleParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		tvTitleParam.topMargin = maxMargin;
		mainLayout.addView(tvTitle, tvTitleParam);

		btnBack = new Button(this);
		btnBack.setId(30002);
		btnBack.setBackgroundResource(R.drawable.goback);
		RelativeLayout.LayoutParams backParam = new RelativeLayout.LayoutParams(maxHeight, maxHeight);
		backParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		backParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		backParam.topMargin = maxMargin;
		backParam.leftMargin = maxMargin;
		btnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				closeMe();
			}
		});
		mainLayout.addView(btnBack, backParam);

		scrollDetail = new ScrollView(this);
		scrollDetail.setId(30004);
		layoutDetail = new LinearLayout(this);
		layoutDetail.setId(30005);
		layoutDetail.setOrientation(LinearLayout.VERTICAL);
		layoutDetail.setGravity(Gravity.START);
		scrollDetail.addView(layoutDetail, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		scrollDetail.setVerticalScrollBarEnabled(true);
		RelativeLayout.LayoutParams detailParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		detailParam.addRule(RelativeLayout.BELOW, tvTitle.getId());
		detailParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		detailParam.topMargin = maxHeight;
		mainLayout.addView(scrollDetail, detailParam);

		refreshContent();
	}

	public void refreshContent(){
		// Clearing first lets afterChangeInfo call this again without adding a second set of rows.
		layoutDetail.removeAllViews();

		// Each row is twice the big text size in pixels, so for example 30 px text gives 60 px
		// rows.
		int itemHeight = declare.sp2px(this, declare.bigTxtSize) * 2;
		int maxMargin = (int)declare.smallTxtSize;
		// One LayoutParams object is shared by every row, so all rows get the same height and top
		// margin.
		LinearLayout.LayoutParams dlvParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
		dlvParam.topMargin = maxMargin;

		// The order must match the clickRow cases 0..7. Inserting a row here shifts which dialog
		// each row opens.
		String[] strTxt = {
				"我的昵称： " + declare.userInfo.nickname,
				"我的性别： " + declare.userInfo.getGender(),
				"我的年龄： " + declare.userInfo.age + "岁",
				"我的身高： " + declare.userInfo.height + "厘米",
				"我的体重： " + declare.userInfo.weight + "公斤",
				"运动目标： " + declare.userInfo.targetstep + "步/日",
				"运动宣言： " + declare.userInfo.announce,
				"修改密码",
				"当前版本：" + declare.getVersionName(),
		};

		for (int i=0; i < strTxt.length; i++) {
			final TextView dlv = new TextView(this);
			// Ids run from 31000 up, one per row, so the version row gets 31008.
			dlv.setId(31000 + i);
			// The tag is i + 1 and the click handler subtracts 1, so row i calls clickRow(i). For
			// example, the age row has i = 2, tag 3, and calls clickRow(2).
			dlv.setTag(i + 1);
			dlv.setText(strTxt[i]);
			dlv.setTextSize(declare.normalTxtSize);
			dlv.setTextColor(Color.BLACK);
			dlv.setBackgroundColor(getResources().getColor(R.color.colorHalfWhite));
			dlv.setIncludeFontPadding(false);
			dlv.setGravity(Gravity.START + Gravity.CENTER_VERTICAL);
			dlv.setClickable(true);
			dlv.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The tag is an Integer, so it is turned back into text and parsed before the
					// one is subtracted.
					clickRow(Integer.parseInt(((TextView)v).getTag().toString())-1);
				}
			});

			layoutDetail.addView(dlv, dlvParam);
		}
		// Redraws the scroll view after its rows have been replaced.
		scrollDetail.invalidate();
	}

}
