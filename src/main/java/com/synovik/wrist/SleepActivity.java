/*
 * Shows a portrait sleep screen built in code, with a title and a back button that returns
 * RESULT_OK, sized from the shared GlobalDeclare instance. onCreate sets the layout, fetches
 * declare, then calls createContent. createContent lays out the header and ends with
 * refreshContent, whose body is empty, so only the header appears.
 */
package com.synovik.wrist;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SleepActivity extends Activity {

	private static String TAG = "SleepActivity";

	public GlobalDeclare declare = null;

	private RelativeLayout mainLayout;
	private Button btnBack;
	private TextView tvTitle;

	private static Handler mhandler = new Handler();

	/**
	 * Both the back button and the back key finish through here with RESULT_OK.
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
		setContentView(R.layout.activity_sleep);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Fetched before createContent, because every size used there comes from declare.
		declare = GlobalDeclare.getInstance(this);
		mainLayout = (RelativeLayout) findViewById(R.id.sleepLayout);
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

	public void createContent(){
		int pageWidth = declare.screenWidth;
		int pageHeight = declare.screenHeight;
		int maxMargin = (int)declare.smallTxtSize;
		// Twice the normal text size in pixels, used for both the title height and the back
		// button's side; 40 px text gives an 80 px square button.
		int maxHeight = declare.sp2px(this, declare.normalTxtSize) * 2;

		tvTitle = new TextView(this);
		tvTitle.setId(160001);
		tvTitle.setText("睡眠信息");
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
		btnBack.setId(160002);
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

		int itemHeight = (pageHeight - maxHeight * 2) / 3;

		refreshContent();
	}

	private void refreshContent(){
	}

}
