/*
 * Runs the app's main screen for a wrist band: a slide-in left menu beside a scrolling page of
 * today's step ring, totals and activity list, plus login, registration, password reset and avatar
 * flows. onCreate starts an automatic login on a worker thread, and the first full layout is built
 * only after mainHandler receives MSG_INIT_FINISH. Worker threads never touch views directly; they
 * post Runnables or send messages to mainHandler, which refreshes the views or shows and hides the
 * single shared wait dialog. Shared state lives in the GlobalDeclare instance held in declare.
 * Child screens are launched with request codes that onActivityResult routes to a refresh, an
 * interface switch or the next avatar step.
 */
package com.synovik.wrist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

public class WristActivity extends Activity implements View.OnTouchListener {
	/**
	 * Log tag passed to declare.logInfo when a picked picture's path is reported.
	 */
	static String TAG = "WristActivity";
	static Handler mhandler = new Handler();

	/**
	 * The one wait dialog of this screen; null whenever no dialog is showing, so startWaitDialog
	 * and stopWaitDialog can test it.
	 */
	private CustomWaitDialog waitDialog = null;

	/**
	 * Runs on the main thread, so every branch may touch views; worker threads reach the UI only
	 * through this handler or through Runnables posted to it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mainHandler = new Handler() {
		public void handleMessage(android.os.Message busMessage) {
			// Device found, step and battery updates and daily data all redraw the whole screen
			// from declare's current state rather than patching single views.
			if (busMessage.what == GlobalDeclare.MSG_FIND_DEVICE) {
				refreshContent();
			} else if (busMessage.what == GlobalDeclare.MSG_UPDATE_STEPS) {
				refreshContent();
			} else if (busMessage.what == GlobalDeclare.MSG_UPDATE_BATTERY) {
				refreshContent();
			} else if (busMessage.what == GlobalDeclare.MSG_INIT_FINISH) {
				// Initialisation is done, so the first full layout is built now; before this
				// message the view fields are null. WristActivity$6 also fetches the places.
				new WristActivity$6(WristActivity.this).run();
			} else if (busMessage.what == GlobalDeclare.MSG_RECEIVE_DAILY_DATA) {
				refreshContent();
			} else if (busMessage.what == GlobalDeclare.MSG_QUIT_ALL) {
				// The wait dialog is dismissed before finishing so that it does not outlive the
				// activity's window.
				stopWaitDialog();
				closeme();
			} else if (busMessage.what == GlobalDeclare.MSG_WAIT_DIALOG) {
				// Senders must put a non-null obj on MSG_WAIT_DIALOG and MSG_ALERT_INFO, because
				// its toString() becomes the dialog or tip text.
				startWaitDialog(busMessage.obj.toString());
			} else if (busMessage.what == GlobalDeclare.MSG_STOPWAIT_DIALOG) {
				stopWaitDialog();
			} else if (busMessage.what == GlobalDeclare.MSG_ALERT_INFO) {
				declare.popupTip(busMessage.obj.toString());
			} else if (busMessage.what == 1 || busMessage.what == 2 || busMessage.what == 3 || busMessage.what == 6
					|| busMessage.what == 8) {
				// 由 WristActivity$1 处理：手环就绪（1）、设置已发出（2）、今日数据变了（3）、
				// 图片已就绪（6，换上头像）、手环已连接（8，把设置发给手环）
				new WristActivity$1(WristActivity.this).handleMessage(busMessage);
			} else if (busMessage.what == 9) {
				// 手环已断开
				refreshContent();
			}
		}
	};

	public GlobalDeclare declare;

	RelativeLayout leftMenu;

	private RelativeLayout mainLayout;

	private Button btnMenu;
	private Button btnCamera;
	private Button btnConn;
	private ProgressView viewProg;
	private LinearLayout layoutDetail;
	ScrollView scrollBody;

	private TextView tvTitle;
	private TextView tvToday;
	private TextView tvDev;
	private TextView tvBtmDistanceValue;
	private TextView tvBtmTimeValue;
	private TextView tvBtmBurnValue;
	private TextView tvBtmBurnTip;
	private TextView tvBtmTimeTip;
	private TextView tvBtmDistanceTip;

	private ImageView ivBtmDistance;
	private ImageView ivBtmTime;
	private ImageView ivBtmBurn;

	CircularImage ivAvatar;
	private TextView tvNick;
	private TextView tvAnnounce;
	private TextView tvMenuLogin;

	private TextView tvMenuHelp;

	private TextView tvMenuSleep;

	private TextView tvMenuOption;

	private TextView tvMenuMatch;

	private TextView tvMenuSns;

	private TextView tvMenuSet;

	private ImageView ivMenuLogin;
	private ImageView ivMenuRight;

	private ImageView ivMenuHelp;

	private ImageView ivMenuSleep;

	private ImageView ivMenuOption;

	private ImageView ivMenuMatch;

	private ImageView ivMenuSns;

	private ImageView ivMenuSet;

	/**
	 * Both the back key and MSG_QUIT_ALL end here, so callers of this activity always see
	 * RESULT_OK.
	 */
	public void closeme() {
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Builds every view in code: the left menu's avatar, profile texts and icon rows, then the
	 * scrolling body of title bar, date, progress ring, camera/device bar, three totals and the
	 * detail list. Sizes derive from the screen size and the text sizes converted to pixels, with
	 * sizeBtn, twice the normal text size, as the unit for icons and row heights. It also sets
	 * menuParams and leftEdge, which the drag code in onTouch and ScrollTask need, so those do
	 * nothing before this runs.
	 */
	@SuppressLint("Recycle")
	final void createContent() {
		mainLayout.removeAllViews();
		int screenWidth = declare.screenWidth;
		int screenHeight = declare.screenHeight;
		int nNormalTxtSize = declare.sp2px(this, declare.normalTxtSize);
		int nSmallTxtSize = declare.sp2px(this, declare.smallTxtSize);
		int sizeBtn = nNormalTxtSize * 2;

		// The menu is narrower than the screen by a quarter of its width and starts fully hidden
		// at a negative margin: for a 1080 px screen, menuPadding is 270, the menu is 810 wide and
		// leftEdge is -810.
		menuParams = (LinearLayout.LayoutParams) leftMenu.getLayoutParams();
		menuPadding = screenWidth / 4;
		int nMenuWidth = screenWidth - menuPadding;
		menuParams.width = nMenuWidth;
		leftEdge = -menuParams.width;
		menuParams.leftMargin = leftEdge;
		mainLayout.getLayoutParams().width = screenWidth;

		int nAvatarSize = declare.sp2px(this, declare.bigTxtSize * 3);
		ivAvatar = new CircularImage(this);
		ivAvatar.setId(7001);
		// Each menu view's tag is the int TAG_OF_MENU_ITEM plus its id, boxed by setTag; the
		// avatar with id 7001 gets 90007001.
		ivAvatar.setTag(TAG_OF_MENU_ITEM + ivAvatar.getId());
		ivAvatar.setImageResource(R.drawable.default_avatar);
		RelativeLayout.LayoutParams layoutAvatar = new RelativeLayout.LayoutParams(nAvatarSize, nAvatarSize);
		layoutAvatar.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layoutAvatar.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		layoutAvatar.leftMargin = nSmallTxtSize;
		layoutAvatar.topMargin = nSmallTxtSize;
		ivAvatar.setClickable(true);
		ivAvatar.setOnClickListener(new WristActivity$15(this));
		leftMenu.addView(ivAvatar, layoutAvatar);

		tvNick = new TextView(this);
		tvNick.setId(7002);
		tvNick.setTag(TAG_OF_MENU_ITEM + tvNick.getId());
		tvNick.setText(declare.userInfo.nickname);
		tvNick.setTextSize(declare.largeTxtSize);
		tvNick.setIncludeFontPadding(false);
		tvNick.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		tvNick.setTextColor(Color.WHITE);
		// The nickname and announcement widths leave room for the avatar, its left margin and the
		// sizeBtn-wide arrow pinned at the menu's right edge.
		RelativeLayout.LayoutParams layoutNick = new RelativeLayout.LayoutParams(nMenuWidth - nAvatarSize
				- nSmallTxtSize - sizeBtn, sizeBtn);
		layoutNick.addRule(RelativeLayout.RIGHT_OF, ivAvatar.getId());
		layoutNick.addRule(RelativeLayout.ALIGN_TOP, ivAvatar.getId());
		layoutNick.topMargin = sizeBtn;
		tvNick.setClickable(true);
		tvNick.setOnClickListener(new WristActivity$16(this));
		leftMenu.addView(tvNick, layoutNick);
		tvAnnounce = new TextView(this);
		tvAnnounce.setId(7003);
		tvAnnounce.setTag(TAG_OF_MENU_ITEM + tvAnnounce.getId());
		tvAnnounce.setText(declare.userInfo.announce);
		tvAnnounce.setTextSize(declare.normalTxtSize);
		tvAnnounce.setIncludeFontPadding(false);
		tvAnnounce.setLines(2);
		tvAnnounce.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		tvAnnounce.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams layoutAnnounce = new RelativeLayout.LayoutParams(nMenuWidth
				- nAvatarSize - nSmallTxtSize - sizeBtn, sizeBtn * 2);
		layoutAnnounce.addRule(RelativeLayout.ALIGN_LEFT, tvNick.getId());
		layoutAnnounce.addRule(RelativeLayout.BELOW, tvNick.getId());
		tvAnnounce.setClickable(true);
		tvAnnounce.setOnClickListener(new WristActivity$17(this));
		leftMenu.addView(tvAnnounce, layoutAnnounce);

		ivMenuRight = new ImageView(this);
		ivMenuRight.setId(7211);
		ivMenuRight.setTag(TAG_OF_MENU_ITEM + ivMenuRight.getId());
		ivMenuRight.setImageResource(R.drawable.gonext_white);
		RelativeLayout.LayoutParams layoutMenuRight = new RelativeLayout.LayoutParams(sizeBtn, sizeBtn);
		layoutMenuRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layoutMenuRight.addRule(RelativeLayout.ALIGN_TOP, ivAvatar.getId());
		layoutMenuRight.topMargin = sizeBtn;
		ivMenuRight.setClickable(true);
		ivMenuRight.setOnClickListener(new WristActivity$18(this));
		leftMenu.addView(ivMenuRight, layoutMenuRight);

		ivMenuLogin = new ImageView(this);
		ivMenuLogin.setId(7501);
		ivMenuLogin.setTag(TAG_OF_MENU_ITEM + ivMenuLogin.getId());
		ivMenuLogin.setImageResource(R.drawable.menu_login);
		RelativeLayout.LayoutParams layoutLogin = new RelativeLayout.LayoutParams(sizeBtn, sizeBtn);
		layoutLogin.addRule(RelativeLayout.BELOW, ivAvatar.getId());
		layoutLogin.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layoutLogin.topMargin = sizeBtn * 2;
		layoutLogin.leftMargin = nSmallTxtSize;
		ivMenuLogin.setClickable(true);
		ivMenuLogin.setOnClickListener(new WristActivity$19(this));
		leftMenu.addView(ivMenuLogin, layoutLogin);
		tvMenuLogin = new TextView(this);
		tvMenuLogin.setId(7502);
		tvMenuLogin.setTag(TAG_OF_MENU_ITEM + tvMenuLogin.getId());
		tvMenuLogin.setText("登录系统");
		tvMenuLogin.setTextSize(declare.largeTxtSize);
		tvMenuLogin.setTextColor(Color.WHITE);
		tvMenuLogin.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		// Each text row is as wide as the menu minus the left margin, the sizeBtn icon and the
		// sizeBtn gap between icon and text.
		RelativeLayout.LayoutParams layoutMenuLogin = new RelativeLayout.LayoutParams(nMenuWidth
				- nSmallTxtSize - sizeBtn - sizeBtn, sizeBtn);
		layoutMenuLogin.addRule(RelativeLayout.RIGHT_OF, ivMenuLogin.getId());
		layoutMenuLogin.addRule(RelativeLayout.ALIGN_TOP, ivMenuLogin.getId());
		layoutMenuLogin.leftMargin = sizeBtn;
		tvMenuLogin.setClickable(true);
		tvMenuLogin.setOnClickListener(new WristActivity$20(this));
		leftMenu.addView(tvMenuLogin, layoutMenuLogin);

		ivMenuSet = new ImageView(this);
		ivMenuSet.setId(7004);
		ivMenuSet.setTag(TAG_OF_MENU_ITEM + ivMenuSet.getId());
		ivMenuSet.setImageResource(R.drawable.menu_set);
		RelativeLayout.LayoutParams layoutSet = new RelativeLayout.LayoutParams(sizeBtn, sizeBtn);
		layoutSet.addRule(RelativeLayout.BELOW, ivMenuLogin.getId());
		layoutSet.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layoutSet.topMargin = sizeBtn;
		layoutSet.leftMargin = nSmallTxtSize;
		ivMenuSet.setClickable(true);
		ivMenuSet.setOnClickListener(new WristActivity$21(this));
		leftMenu.addView(ivMenuSet, layoutSet);
		tvMenuSet = new TextView(this);
		tvMenuSet.setId(7007);
		tvMenuSet.setTag(TAG_OF_MENU_ITEM + tvMenuSet.getId());
		tvMenuSet.setText("个人设置");
		tvMenuSet.setTextSize(declare.largeTxtSize);
		tvMenuSet.setTextColor(Color.WHITE);
		tvMenuSet.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams layoutMenuSet = new RelativeLayout.LayoutParams(nMenuWidth
				- nSmallTxtSize - sizeBtn - sizeBtn, sizeBtn);
		layoutMenuSet.addRule(RelativeLayout.RIGHT_OF, ivMenuSet.getId());
		layoutMenuSet.addRule(RelativeLayout.ALIGN_TOP, ivMenuSet.getId());
		layoutMenuSet.leftMargin = sizeBtn;
		tvMenuSet.setClickable(true);
		tvMenuSet.setOnClickListener(new WristActivity$22(this));
		leftMenu.addView(tvMenuSet, layoutMenuSet);

		ivMenuSns = new ImageView(this);
		ivMenuSns.setId(7006);
		ivMenuSns.setTag(TAG_OF_MENU_ITEM + ivMenuSns.getId());
		ivMenuSns.setImageResource(R.drawable.menu_sns);
		RelativeLayout.LayoutParams layoutSns = new RelativeLayout.LayoutParams(sizeBtn, sizeBtn);
		layoutSns.addRule(RelativeLayout.BELOW, ivMenuSet.getId());
		layoutSns.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layoutSns.topMargin = sizeBtn;
		layoutSns.leftMargin = nSmallTxtSize;
		ivMenuSns.setClickable(true);
		ivMenuSns.setOnClickListener(new WristActivity$23(this));
		leftMenu.addView(ivMenuSns, layoutSns);
		tvMenuSns = new TextView(this);
		tvMenuSns.setId(7007);
		tvMenuSns.setTag(TAG_OF_MENU_ITEM + tvMenuSns.getId());
		tvMenuSns.setText("牛人社区");
		tvMenuSns.setTextSize(declare.largeTxtSize);
		tvMenuSns.setTextColor(Color.WHITE);
		tvMenuSns.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams layoutMenuSns = new RelativeLayout.LayoutParams(nMenuWidth
				- nSmallTxtSize - sizeBtn - sizeBtn, sizeBtn);
		layoutMenuSns.addRule(RelativeLayout.RIGHT_OF, ivMenuSns.getId());
		layoutMenuSns.addRule(RelativeLayout.ALIGN_TOP, ivMenuSns.getId());
		layoutMenuSns.leftMargin = sizeBtn;
		tvMenuSns.setClickable(true);
		tvMenuSns.setOnClickListener(new WristActivity$24(this));
		leftMenu.addView(tvMenuSns, layoutMenuSns);

		ivMenuMatch = new ImageView(this);
		ivMenuMatch.setId(7109);
		ivMenuMatch.setTag(TAG_OF_MENU_ITEM + ivMenuMatch.getId());
		ivMenuMatch.setImageResource(R.drawable.menu_match);
		RelativeLayout.LayoutParams layoutMatch = new RelativeLayout.LayoutParams(sizeBtn, sizeBtn);
		layoutMatch.addRule(RelativeLayout.BELOW, ivMenuSns.getId());
		layoutMatch.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layoutMatch.topMargin = sizeBtn;
		layoutMatch.leftMargin = nSmallTxtSize;
		ivMenuMatch.setClickable(true);
		ivMenuMatch.setOnClickListener(new WristActivity$25(this));
		leftMenu.addView(ivMenuMatch, layoutMatch);
		tvMenuMatch = new TextView(this);
		tvMenuMatch.setId(7110);
		tvMenuMatch.setTag(TAG_OF_MENU_ITEM + tvMenuMatch.getId());
		tvMenuMatch.setText("牛人竞赛");
		tvMenuMatch.setTextSize(declare.largeTxtSize);
		tvMenuMatch.setTextColor(Color.WHITE);
		tvMenuMatch.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams layoutMenuMatch = new RelativeLayout.LayoutParams(nMenuWidth
				- nSmallTxtSize - sizeBtn - sizeBtn, sizeBtn);
		layoutMenuMatch.addRule(RelativeLayout.RIGHT_OF, ivMenuMatch.getId());
		layoutMenuMatch.addRule(RelativeLayout.ALIGN_TOP, ivMenuMatch.getId());
		layoutMenuMatch.leftMargin = sizeBtn;
		tvMenuMatch.setClickable(true);
		tvMenuMatch.setOnClickListener(new WristActivity$26(this));
		leftMenu.addView(tvMenuMatch, layoutMenuMatch);

		ivMenuOption = new ImageView(this);
		ivMenuOption.setId(7008);
		ivMenuOption.setTag(TAG_OF_MENU_ITEM + ivMenuOption.getId());
		ivMenuOption.setImageResource(R.drawable.menu_option);
		RelativeLayout.LayoutParams layoutOption = new RelativeLayout.LayoutParams(sizeBtn, sizeBtn);
		layoutOption.addRule(RelativeLayout.BELOW, ivMenuMatch.getId());
		layoutOption.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layoutOption.topMargin = sizeBtn;
		layoutOption.leftMargin = nSmallTxtSize;
		ivMenuOption.setClickable(true);
		ivMenuOption.setOnClickListener(new WristActivity$27(this));
		leftMenu.addView(ivMenuOption, layoutOption);
		tvMenuOption = new TextView(this);
		tvMenuOption.setId(7009);
		tvMenuOption.setTag(TAG_OF_MENU_ITEM + tvMenuOption.getId());
		tvMenuOption.setText("设备设置");
		tvMenuOption.setTextSize(declare.largeTxtSize);
		tvMenuOption.setTextColor(Color.WHITE);
		tvMenuOption.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams layoutMenuOption = new RelativeLayout.LayoutParams(nMenuWidth
				- nSmallTxtSize - sizeBtn - sizeBtn, sizeBtn);
		layoutMenuOption.addRule(RelativeLayout.RIGHT_OF, ivMenuOption.getId());
		layoutMenuOption.addRule(RelativeLayout.ALIGN_TOP, ivMenuOption.getId());
		layoutMenuOption.leftMargin = sizeBtn;
		tvMenuOption.setClickable(true);
		tvMenuOption.setOnClickListener(new WristActivity$28(this));
		leftMenu.addView(tvMenuOption, layoutMenuOption);

		ivMenuSleep = new ImageView(this);
		ivMenuSleep.setId(7010);
		ivMenuSleep.setTag(TAG_OF_MENU_ITEM + ivMenuSleep.getId());
		ivMenuSleep.setImageResource(R.drawable.menu_sleep);
		RelativeLayout.LayoutParams layoutSleep = new RelativeLayout.LayoutParams(sizeBtn, sizeBtn);
		layoutSleep.addRule(RelativeLayout.BELOW, ivMenuOption.getId());
		layoutSleep.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layoutSleep.topMargin = sizeBtn;
		layoutSleep.leftMargin = nSmallTxtSize;
		leftMenu.addView(ivMenuSleep, layoutSleep);
		tvMenuSleep = new TextView(this);
		tvMenuSleep.setId(7011);
		tvMenuSleep.setTag(TAG_OF_MENU_ITEM + tvMenuSleep.getId());
		tvMenuSleep.setText("睡眠信息");
		tvMenuSleep.setTextSize(declare.largeTxtSize);
		tvMenuSleep.setTextColor(Color.WHITE);
		tvMenuSleep.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams layoutMenuSleep = new RelativeLayout.LayoutParams(nMenuWidth
				- nSmallTxtSize - sizeBtn - sizeBtn, sizeBtn);
		layoutMenuSleep.addRule(RelativeLayout.RIGHT_OF, ivMenuSleep.getId());
		layoutMenuSleep.addRule(RelativeLayout.ALIGN_TOP, ivMenuSleep.getId());
		layoutMenuSleep.leftMargin = sizeBtn;
		tvMenuSleep.setClickable(true);
		tvMenuSleep.setOnClickListener(new WristActivity$29(this));
		leftMenu.addView(tvMenuSleep, layoutMenuSleep);

		ivMenuHelp = new ImageView(this);
		ivMenuHelp.setId(7012);
		ivMenuHelp.setTag(TAG_OF_MENU_ITEM + ivMenuHelp.getId());
		ivMenuHelp.setImageResource(R.drawable.menu_help);
		RelativeLayout.LayoutParams layoutHelp = new RelativeLayout.LayoutParams(sizeBtn, sizeBtn);
		layoutHelp.addRule(RelativeLayout.BELOW, ivMenuSleep.getId());
		layoutHelp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layoutHelp.topMargin = sizeBtn;
		layoutHelp.leftMargin = nSmallTxtSize;
		leftMenu.addView(ivMenuHelp, layoutHelp);
		tvMenuHelp = new TextView(this);
		tvMenuHelp.setId(7013);
		tvMenuHelp.setTag(TAG_OF_MENU_ITEM + tvMenuHelp.getId());
		tvMenuHelp.setText("使用帮助");
		tvMenuHelp.setTextSize(declare.largeTxtSize);
		tvMenuHelp.setTextColor(Color.WHITE);
		tvMenuHelp.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams layoutMenuHelp = new RelativeLayout.LayoutParams(nMenuWidth
				- nSmallTxtSize - sizeBtn - sizeBtn, sizeBtn);
		layoutMenuHelp.addRule(RelativeLayout.RIGHT_OF, ivMenuHelp.getId());
		layoutMenuHelp.addRule(RelativeLayout.ALIGN_TOP, ivMenuHelp.getId());
		layoutMenuHelp.leftMargin = sizeBtn;
		leftMenu.addView(tvMenuHelp, layoutMenuHelp);

		// The ScrollView's only child is layBody; the touch listener below reads that child's
		// measured height to tell when the page is at its end.
		scrollBody = new ScrollView(this);
		scrollBody.setBackgroundResource(R.color.colorTrans);
		scrollBody.setId(9000);

		layBody = new LinearLayout(this);
		layBody.setId(9001);
		layBody.setOrientation(LinearLayout.VERTICAL);
		layBody.setGravity(Gravity.START);
		// The ring area gets what is left of the screen height after the other rows, which add up
		// to 7 sizeBtn, 6 small-text heights and 2 normal-text heights, plus another half sizeBtn.
		// For example, with normal text 40 px and small text 30 px, a 1920 px screen leaves 1920 -
		// 600 - 180 - 80 = 1060 px.
		int nListHeight = screenHeight - (sizeBtn * 3) - (sizeBtn / 2) - (sizeBtn * 4) - (nSmallTxtSize * 6) - (nNormalTxtSize * 2);

		LinearLayout layMenu = new LinearLayout(this);
		layMenu.setId(9101);
		layMenu.setBackgroundResource(R.color.colorTrans);
		layMenu.setOrientation(LinearLayout.HORIZONTAL);
		layMenu.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		btnMenu = new Button(this);
		btnMenu.setId(1003);
		btnMenu.setBackgroundResource(R.drawable.btn_menu);
		btnMenu.setOnClickListener(new WristActivity$30(this));
		LinearLayout layMenu1 = new LinearLayout(this);
		layMenu1.setId(9934);
		layMenu1.setOrientation(LinearLayout.VERTICAL);
		layMenu1.addView(btnMenu, sizeBtn, sizeBtn);
		TextView tvMenu1 = new TextView(this);
		tvMenu1.setText("菜单");
		tvMenu1.setGravity(Gravity.CENTER);
		tvMenu1.setIncludeFontPadding(false);
		tvMenu1.setTextSize(declare.smallTxtSize);
		tvMenu1.setTextColor(Color.WHITE);
		tvMenu1.setClickable(true);
		tvMenu1.setOnClickListener(new WristActivity$31(this));
		layMenu1.addView(tvMenu1, sizeBtn, nNormalTxtSize);
		LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(sizeBtn, sizeBtn + nNormalTxtSize);
		layParam.leftMargin = nSmallTxtSize;
		layMenu.addView(layMenu1, layParam);

		tvTitle = new TextView(this);
		tvTitle.setId(1001);
		tvTitle.setText(getResources().getString(R.string.app_name1));
		tvTitle.setTextSize(declare.bigTxtSize);
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTextColor(getResources().getColor(R.color.colorWhite));
		tvTitle.setIncludeFontPadding(false);
		// The title takes the bar's width minus a button column and its margin on each side, which
		// keeps it centred between the menu button and the empty right side.
		layMenu.addView(tvTitle, new LinearLayout.LayoutParams(screenWidth - sizeBtn * 2 - nSmallTxtSize * 2, sizeBtn + nNormalTxtSize));
		layBody.addView(layMenu, new LinearLayout.LayoutParams(screenWidth, nSmallTxtSize * 2 + sizeBtn + nNormalTxtSize));

		tvToday = new TextView(this);
		tvToday.setId(1002);
		tvToday.setText(declare.getTodayString());
		tvToday.setTextSize(declare.normalTxtSize);
		tvToday.setGravity(Gravity.CENTER);
		tvToday.setTextColor(getResources().getColor(R.color.colorWhite));
		tvToday.setIncludeFontPadding(false);
		layBody.addView(tvToday, new LinearLayout.LayoutParams(screenWidth, sizeBtn));

		LinearLayout layProg = new LinearLayout(this);
		layProg.setId(9109);
		layProg.setOrientation(LinearLayout.VERTICAL);
		layProg.setGravity(Gravity.CENTER);
		// The ring's side is twice nHalfSide, a third of the screen width plus 10%: 1080 → 360
		// → 396 → a 792 px square.
		int nHalfSide = screenWidth / 3;
		// The half side is capped at half of nListHeight before the 10% increase.
		if (nHalfSide > nListHeight / 2) {
			nHalfSide = nListHeight / 2;
		}
		nHalfSide += (nHalfSide / 10);
		viewProg = new ProgressView(this);
		viewProg.setId(1007);
		// A press on the ring asks the band for fresh steps only when a device is connected and
		// reports a positive charge. Returning false lets the click listener still run, so the
		// same tap also opens the statistics screen.
		viewProg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (declare.devCharge > 0 && declare.curDevice != null) {
						declare.startQueryStep();
					}
					break;
				case MotionEvent.ACTION_UP:
					break;
				}
				return false;
			}
		});
		viewProg.setClickable(true);
		viewProg.setOnClickListener(clickViewStat);
		layProg.addView(viewProg, new LinearLayout.LayoutParams(nHalfSide * 2, nHalfSide * 2));
		layBody.addView(layProg, new LinearLayout.LayoutParams(screenWidth, nListHeight));

		LinearLayout layMenuBtm = new LinearLayout(this);
		layMenuBtm.setId(9102);
		layMenuBtm.setBackgroundResource(R.color.colorTrans);
		layMenuBtm.setOrientation(LinearLayout.HORIZONTAL);
		layMenuBtm.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		btnCamera = new Button(this);
		btnCamera.setId(1005);
		btnCamera.setBackgroundResource(R.drawable.btn_camera);
		btnCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startCamera();
			}
		});
		LinearLayout layMenuBtm1 = new LinearLayout(this);
		layMenuBtm1.setId(9931);
		layMenuBtm1.setOrientation(LinearLayout.VERTICAL);
		layMenuBtm1.addView(btnCamera, sizeBtn, sizeBtn);
		TextView tvMenuBtm1 = new TextView(this);
		tvMenuBtm1.setText("拍照");
		tvMenuBtm1.setGravity(Gravity.CENTER);
		tvMenuBtm1.setIncludeFontPadding(false);
		tvMenuBtm1.setTextSize(declare.smallTxtSize);
		tvMenuBtm1.setTextColor(Color.WHITE);
		tvMenuBtm1.setClickable(true);
		tvMenuBtm1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startCamera();
			}
		});
		layMenuBtm1.addView(tvMenuBtm1, sizeBtn, nNormalTxtSize);
		LinearLayout.LayoutParams layParamMenuBtm1 = new LinearLayout.LayoutParams(sizeBtn, sizeBtn + nNormalTxtSize);
		layParamMenuBtm1.leftMargin = nSmallTxtSize;
		layMenuBtm.addView(layMenuBtm1, layParamMenuBtm1);

		tvDev = new TextView(this);
		tvDev.setId(1010);
		tvDev.setText("当前已连接设备信息");
		tvDev.setTextSize(declare.normalTxtSize);
		tvDev.setGravity(Gravity.CENTER | Gravity.BOTTOM);
		tvDev.setTextColor(getResources().getColor(R.color.colorWhite));
		tvDev.setIncludeFontPadding(false);
		// The device line uses the same width rule as the title so that the camera and connect
		// columns each keep sizeBtn plus a margin at either end.
		layMenuBtm.addView(tvDev, new LinearLayout.LayoutParams(screenWidth - sizeBtn * 2 - nSmallTxtSize * 2, sizeBtn + nNormalTxtSize));

		btnConn = new Button(this);
		btnConn.setId(1006);
		btnConn.setBackgroundResource(R.drawable.btn_conndev);
		btnConn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDevList();
			}
		});
		LinearLayout layMenuBtm2 = new LinearLayout(this);
		layMenuBtm2.setId(9932);
		layMenuBtm2.setOrientation(LinearLayout.VERTICAL);
		layMenuBtm2.addView(btnConn, sizeBtn, sizeBtn);
		TextView tvMenuBtm2 = new TextView(this);
		tvMenuBtm2.setText("连接");
		tvMenuBtm2.setGravity(Gravity.CENTER);
		tvMenuBtm2.setIncludeFontPadding(false);
		tvMenuBtm2.setTextSize(declare.smallTxtSize);
		tvMenuBtm2.setTextColor(Color.WHITE);
		tvMenuBtm2.setClickable(true);
		tvMenuBtm2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDevList();
			}
		});
		layMenuBtm2.addView(tvMenuBtm2, sizeBtn, nNormalTxtSize);
		LinearLayout.LayoutParams layParamMenuBtm2 = new LinearLayout.LayoutParams(sizeBtn, sizeBtn + nNormalTxtSize);
		// The connect column's margin is on the right, mirroring the camera column's left margin.
		layParamMenuBtm2.rightMargin = nSmallTxtSize;
		layMenuBtm.addView(layMenuBtm2, layParamMenuBtm2);
		layBody.addView(layMenuBtm, new LinearLayout.LayoutParams(screenWidth, nSmallTxtSize * 2 + sizeBtn + nNormalTxtSize));

		// Each totals column holds an icon of sizeBtn and two text rows of sizeBtn plus a
		// small-text height, which adds to 3 sizeBtn plus 2 small heights and fits within this
		// height.
		int nBtnHeight = sizeBtn * 4 + nSmallTxtSize;
		LinearLayout layoutState = new LinearLayout(this);
		layoutState.setId(9103);
		layoutState.setBackgroundResource(R.color.colorhalfBlack);
		layoutState.setOrientation(LinearLayout.HORIZONTAL);
		layoutState.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

		LinearLayout layBtm1 = new LinearLayout(this);
		layBtm1.setId(9104);
		layBtm1.setOrientation(LinearLayout.VERTICAL);
		layBtm1.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		ivBtmDistance = new ImageView(this);
		ivBtmDistance.setId(3003);
		ivBtmDistance.setImageResource(R.drawable.icon_distance);
		layBtm1.addView(ivBtmDistance, new LinearLayout.LayoutParams(sizeBtn, sizeBtn));
		tvBtmDistanceTip = new TextView(this);
		tvBtmDistanceTip.setId(3002);
		tvBtmDistanceTip.setGravity(Gravity.CENTER);
		tvBtmDistanceTip.setTextSize(declare.largeTxtSize);
		tvBtmDistanceTip.setTextColor(Color.WHITE);
		tvBtmDistanceTip.setText("运动距离");
		layBtm1.addView(tvBtmDistanceTip, screenWidth / 3, sizeBtn + nSmallTxtSize);
		tvBtmDistanceValue = new TextView(this);
		tvBtmDistanceValue.setId(3001);
		tvBtmDistanceValue.setGravity(Gravity.CENTER);
		tvBtmDistanceValue.setTextSize(declare.largeTxtSize);
		tvBtmDistanceValue.setTextColor(Color.WHITE);
		layBtm1.addView(tvBtmDistanceValue, screenWidth / 3, sizeBtn + nSmallTxtSize);
		// This one params object is reused for all three columns, each a third of the screen wide
		// with the same top margin.
		LinearLayout.LayoutParams layParamBtm1 = new LinearLayout.LayoutParams(screenWidth / 3, nBtnHeight);
		layParamBtm1.topMargin = nSmallTxtSize;
		layoutState.addView(layBtm1, layParamBtm1);

		LinearLayout layBtm2 = new LinearLayout(this);
		layBtm2.setId(9105);
		layBtm2.setBackgroundResource(R.color.colorTrans);
		layBtm2.setOrientation(LinearLayout.VERTICAL);
		layBtm2.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		ivBtmTime = new ImageView(this);
		ivBtmTime.setId(3006);
		ivBtmTime.setImageResource(R.drawable.icon_time);
		layBtm2.addView(ivBtmTime, new LinearLayout.LayoutParams(sizeBtn, sizeBtn));
		tvBtmTimeTip = new TextView(this);
		tvBtmTimeTip.setId(3005);
		tvBtmTimeTip.setGravity(Gravity.CENTER);
		tvBtmTimeTip.setTextSize(declare.largeTxtSize);
		tvBtmTimeTip.setTextColor(Color.WHITE);
		tvBtmTimeTip.setText("运动时长");
		layBtm2.addView(tvBtmTimeTip, screenWidth / 3, sizeBtn + nSmallTxtSize);
		tvBtmTimeValue = new TextView(this);
		tvBtmTimeValue.setId(3004);
		tvBtmTimeValue.setGravity(Gravity.CENTER);
		tvBtmTimeValue.setTextSize(declare.largeTxtSize);
		tvBtmTimeValue.setTextColor(Color.WHITE);
		layBtm2.addView(tvBtmTimeValue, screenWidth / 3, sizeBtn + nSmallTxtSize);
		layoutState.addView(layBtm2, layParamBtm1);

		LinearLayout layBtm3 = new LinearLayout(this);
		layBtm3.setId(9106);
		layBtm3.setBackgroundResource(R.color.colorTrans);
		layBtm3.setOrientation(LinearLayout.VERTICAL);
		layBtm3.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		ivBtmBurn = new ImageView(this);
		ivBtmBurn.setId(3009);
		ivBtmBurn.setImageResource(R.drawable.icon_burn);
		layBtm3.addView(ivBtmBurn, new LinearLayout.LayoutParams(sizeBtn, sizeBtn));
		tvBtmBurnTip = new TextView(this);
		tvBtmBurnTip.setId(3008);
		tvBtmBurnTip.setGravity(Gravity.CENTER);
		tvBtmBurnTip.setTextSize(declare.largeTxtSize);
		tvBtmBurnTip.setTextColor(Color.WHITE);
		tvBtmBurnTip.setText("运动消耗");
		layBtm3.addView(tvBtmBurnTip, screenWidth / 3, sizeBtn + nSmallTxtSize);
		tvBtmBurnValue = new TextView(this);
		tvBtmBurnValue.setId(3007);
		tvBtmBurnValue.setGravity(Gravity.CENTER);
		tvBtmBurnValue.setTextSize(declare.largeTxtSize);
		tvBtmBurnValue.setTextColor(Color.WHITE);
		layBtm3.addView(tvBtmBurnValue, screenWidth / 3, sizeBtn + nSmallTxtSize);
		layoutState.addView(layBtm3, layParamBtm1);

		layBody.addView(layoutState, new LinearLayout.LayoutParams(screenWidth, nBtnHeight + nSmallTxtSize));

		layoutDetail = new LinearLayout(this);
		layoutDetail.setId(6000);
		layoutDetail.setOrientation(LinearLayout.VERTICAL);
		layoutDetail.setGravity(Gravity.START);
		layoutDetail.setBackgroundResource(R.color.colorhalfBlack);
		// The detail list wraps its content, so its height grows with the number of rows
		// createDetailList adds.
		layBody.addView(layoutDetail, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// Holding a finger still for 500 ms at the top of the page scrolls it down by a screen
		// height, and at the bottom scrolls it up. Lifting the finger sooner removes both pending
		// Runnables, so a normal tap or scroll does not jump. Returning false leaves normal
		// scrolling to the ScrollView.
		scrollBody.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					int scrollY = scrollBody.getScrollY();
					int height = scrollBody.getHeight();
					int scrollViewMeasuredHeight = scrollBody.getChildAt(0).getMeasuredHeight();

					// At the bottom, scrollY plus the view's height equals the child's measured
					// height; any position in between posts nothing.
					if (scrollY == 0) {
						mainHandler.postDelayed(scrollBodyToBottom, 500);
					} else if ((scrollY + height) == scrollViewMeasuredHeight) {
						mainHandler.postDelayed(scrollBodyToTop, 500);
					}
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mainHandler.removeCallbacks(scrollBodyToBottom);
					mainHandler.removeCallbacks(scrollBodyToTop);
				}
				return false;
			}
		});
		scrollBody.addView(layBody, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		scrollBody.setVerticalScrollBarEnabled(true);
		RelativeLayout.LayoutParams layoutParamScroll = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mainLayout.addView(scrollBody, layoutParamScroll);
		// The detail list and the texts are filled only after the views exist, since both methods
		// skip views that are still null.
		createDetailList();
		refreshContent();
	}

	/**
	 * Scrolls by a full screen height; ScrollView stops at its own bounds, so overshooting is
	 * harmless.
	 */
	Runnable scrollBodyToTop = new Runnable() {
		@Override
		public void run() {
			scrollBody.smoothScrollBy(0, -declare.screenHeight);
		}
	};

	Runnable scrollBodyToBottom = new Runnable() {
		@Override
		public void run() {
			scrollBody.smoothScrollBy(0, declare.screenHeight);
		}
	};

	/**
	 * Posting this re-runs refreshContent on the thread of the handler it is posted to.
	 */
	Runnable refreshView = new Runnable() {
		@Override
		public void run() {
			refreshContent();
		}
	};

	/**
	 * Rebuilds the activity rows under the totals from declare.combineTodayMinuteData(): each row
	 * shows a start time, a line image, a run or walk icon, and a title with minutes over a line
	 * of steps, burn and distance. It clears the old rows first, so calling it again never
	 * duplicates them; it does nothing before createContent has made layoutDetail.
	 */
	public void createDetailList() {
		if (layoutDetail == null) {
			return;
		}
		layoutDetail.removeAllViews();
		// With no minute data the list stays empty.
		if (declare.arrayTodayMinuteData.size() < 1) {
			return;
		}
		int nBtnBigHeight_PX = declare.sp2px(this, declare.bigTxtSize);
		int nBtnLargeHeight_PX = declare.sp2px(this, declare.largeTxtSize);
		@SuppressWarnings("unused")
		int nBtnNormalHeight_PX = declare.sp2px(this, declare.normalTxtSize);
		int nBtnSmallHeight_PX = declare.sp2px(this, declare.smallTxtSize);

		int nItemHeight = nBtnSmallHeight_PX * 2 + nBtnBigHeight_PX + nBtnLargeHeight_PX;
		// The line image is stretched to the row height while keeping its aspect ratio, rounded
		// down plus one pixel: a 10×100 bitmap in a 120 px row gets 120*10/100 + 1 = 13 px.
		BitmapDrawable bmDraw = (BitmapDrawable) getResources().getDrawable(R.drawable.detail_line);
		int nLineWidth = ((nItemHeight * bmDraw.getBitmap().getWidth()) / bmDraw.getBitmap().getHeight()) + 1;
		int nWalkWidth = nBtnLargeHeight_PX * 2;

		LinearLayout.LayoutParams layParamTime = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layParamTime.leftMargin = nBtnSmallHeight_PX;
		LinearLayout.LayoutParams layParamLine = new LinearLayout.LayoutParams(nLineWidth, nItemHeight);
		layParamLine.leftMargin = nBtnSmallHeight_PX;
		layParamLine.rightMargin = nBtnSmallHeight_PX;
		LinearLayout.LayoutParams layParamWalk = new LinearLayout.LayoutParams(nWalkWidth, nWalkWidth);
		layParamWalk.leftMargin = nBtnSmallHeight_PX;
		layParamWalk.rightMargin = nBtnSmallHeight_PX;

		LinearLayout.LayoutParams layParamS1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, nBtnBigHeight_PX);
		layParamS1.topMargin = nBtnSmallHeight_PX;
		LinearLayout.LayoutParams layParamS2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, nBtnLargeHeight_PX);
		layParamS2.bottomMargin = nBtnSmallHeight_PX;

		// The combined list can be empty even when minute data exists, so its size is checked
		// again.
		ArrayList<FreezeMinuteData> arrayFinalData = declare.combineTodayMinuteData();
		int nTotalCount = arrayFinalData.size();
		FreezeMinuteData tmpFreezeInfo = null;
		if (nTotalCount <= 0) {
			return;
		}

		String strTitle = "";
		String strSteps = "";
		for (int ii = 0; ii < nTotalCount; ++ii) {
			tmpFreezeInfo = arrayFinalData.get(ii);
			LinearLayout tmpLayoutItem = new LinearLayout(this);
			tmpLayoutItem.setOrientation(LinearLayout.HORIZONTAL);
			tmpLayoutItem.setGravity(Gravity.CENTER_VERTICAL);
			TextView tvTItemTime = new TextView(this);
			tvTItemTime.setText(tmpFreezeInfo.exportFromTime());
			tvTItemTime.setTextSize(declare.largeTxtSize);
			tvTItemTime.setTextColor(Color.WHITE);
			tvTItemTime.setIncludeFontPadding(false);
			tvTItemTime.setGravity(Gravity.END);
			ImageView ivTItemLine = new ImageView(this);
			ivTItemLine.setImageResource(R.drawable.detail_line);
			ImageView ivTItemType = new ImageView(this);
			TextView tvTItemAction = new TextView(this);
			TextView tvTItemSteps = new TextView(this);
			// isRun() picks the icon and the title word; %3d pads the minutes to three characters,
			// so 5 minutes shows as "  5" and rows line up.
			if (tmpFreezeInfo.isRun()) {
				ivTItemType.setImageResource(R.drawable.icon_run_whiteback);
				strTitle = String.format("跑步%3d分钟", tmpFreezeInfo.duration);
			} else {
				ivTItemType.setImageResource(R.drawable.icon_walk_whiteback);
				strTitle = String.format("走路%3d分钟", tmpFreezeInfo.duration);
			}
			// Steps are padded to six characters, then joined with the burn and distance strings
			// that FreezeMinuteData formats.
			strSteps = String.format("%6d步，", tmpFreezeInfo.steps);
			strSteps += tmpFreezeInfo.exportBurn() + "，" + tmpFreezeInfo.exportDistance();
			tvTItemAction.setText(strTitle);
			tvTItemSteps.setText(strSteps);
			tvTItemAction.setTextSize(declare.normalTxtSize);
			tvTItemSteps.setTextSize(declare.smallTxtSize);
			tvTItemAction.setTextColor(Color.WHITE);
			tvTItemSteps.setTextColor(Color.WHITE);
			LinearLayout tmpLayoutInfo = new LinearLayout(this);
			tmpLayoutInfo.setOrientation(LinearLayout.VERTICAL);
			tmpLayoutInfo.setGravity(Gravity.START);
			tvTItemAction.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			tvTItemSteps.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			tmpLayoutInfo.addView(tvTItemAction, layParamS1);
			tmpLayoutInfo.addView(tvTItemSteps, layParamS2);
			tmpLayoutItem.addView(tvTItemTime, layParamTime);
			tmpLayoutItem.addView(ivTItemLine, layParamLine);
			tmpLayoutItem.addView(ivTItemType, layParamWalk);
			tmpLayoutItem.addView(tmpLayoutInfo);
			// Every row gets the same fixed height: two small-text heights plus one big and one
			// large.
			LinearLayout.LayoutParams layParamInItem = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, nItemHeight);
			layoutDetail.addView(tmpLayoutItem, layParamInItem);
		}
	}

	/**
	 * Copies declare's current state into the views: date, device name and low-battery mark, ring
	 * target and count, distance, time and burn totals, avatar, nickname and announcement, then
	 * rebuilds the detail list. Each view is null-checked because messages can arrive before
	 * createContent has run.
	 */
	final void refreshContent() {
		if (tvToday != null) {
			tvToday.setText(declare.getTodayString());
		}
		if (tvDev != null) {
			tvDev.setTextColor(Color.WHITE);
			// Without a device the line says no device is connected; a charge from 1 to 34 appends
			// the low-battery mark and turns the text yellow, while 0 counts as unknown and adds
			// nothing.
			String strData = "未连接任何设备";
			if (declare.curDevice != null) {
				strData = declare.curDevice.getName();
				if (declare.devCharge < 35 && declare.devCharge > 0) {
					strData += "（电量低）";
					tvDev.setTextColor(Color.YELLOW);
				}
			}
			tvDev.setText(strData);
		}
		int nCurStepData = 0;
		int nIndexYear = -1;
		FreezeDailyData tmpDailyData = null;
		// A negative index means no daily record for today, so the ring shows 0 and distance and
		// burn fall back to their zero strings.
		nIndexYear = declare.findTodayDailyData();
		if (nIndexYear > -1) {
			tmpDailyData = declare.arrayFreezeDailyData.get(nIndexYear);
			nCurStepData = tmpDailyData.steps;
		}
		// A target below 1 falls back to 10000 steps, so the ring always has a positive maximum.
		int nTarget = (int) declare.userInfo.targetstep;
		if (nTarget < 1) {
			nTarget = 10000;
		}
		if (viewProg != null) {
			viewProg.setMaxCount(nTarget);
			viewProg.setCurrentCount(nCurStepData);
		}
		String strDistance = "0米";
		if (tmpDailyData != null) {
			strDistance = tmpDailyData.exportDistance();
		}
		if (tvBtmDistanceValue != null) {
			tvBtmDistanceValue.setText(strDistance);
		}
		String strTime = declare.getTotalTodayTimeString();
		if (tvBtmTimeValue != null) {
			tvBtmTimeValue.setText(strTime);
		}
		String strBurn = "0卡";
		if (tmpDailyData != null) {
			strBurn = tmpDailyData.exportBurn();
		}
		if (tvBtmBurnValue != null) {
			tvBtmBurnValue.setText(strBurn);
		}
		// A cached avatar is shown at once; otherwise a download is started, and the new bitmap
		// arrives later through mainHandler.
		Bitmap tmpAvatarBmp = declare.getBitmapFromMemCache(declare.userInfo.avatarname);
		if (tmpAvatarBmp != null && ivAvatar != null) {
			ivAvatar.setImageBitmap(tmpAvatarBmp);
		} else {
			declare.startGetBitmap(declare.userInfo.avatarname);
		}
		if (tvNick != null) {
			tvNick.setText(declare.userInfo.nickname);
		}
		if (tvAnnounce != null) {
			tvAnnounce.setText(declare.userInfo.announce);
		}
		createDetailList();
		mainLayout.invalidate();
	}

	/**
	 * Swallows the interrupt after printing it, so the calling worker thread simply carries on
	 * after a shorter wait.
	 */
	final void sleep(long nTimeMs) {
		try {
			Thread.sleep(nTimeMs);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts doLogin on its own thread, so a post of tryLogin to the main thread never blocks it.
	 */
	Runnable tryLogin = new Runnable() {
		@Override
		public void run() {
			new Thread(doLogin).start();
		}
	};

	/**
	 * Runs on the main thread after any login attempt and closes the wait dialog. On success, user
	 * info is saved on a worker thread and the screen redrawn; on failure, the login interface
	 * switch runs on a worker thread and WristActivity$13 runs on this thread.
	 */
	Runnable loginFinished = new Runnable() {
		@Override
		public void run() {
			stopWaitDialog();
			if (declare.userInfo.loginok) {
				new Thread(afterLoginOK).start();
				refreshContent();
			} else {
				new Thread(afterLoginFailed).start();
				new WristActivity$13(WristActivity.this).run();
			}
		}
	};

	/**
	 * Waits one second, runs the blocking login on this worker thread, then hands the result to
	 * the main thread through loginFinished.
	 */
	public Runnable doLogin = new Runnable() {
		@Override
		public void run() {
			sleep(1000);
			declare.userInfo.login();
			mainHandler.post(loginFinished);
		}
	};

	Runnable afterLoginOK = new Runnable() {
		@Override
		public void run() {
			declare.saveUserInfo();
		}
	};

	Runnable afterLoginFailed = new Runnable() {
		@Override
		public void run() {
			declare.changeToLoginInterface();
		}
	};

	/**
	 * Opens the login dialog when not logged in; otherwise only shows a tip, since the session is
	 * already active.
	 */
	final void onShowLogin() {
		if (!declare.userInfo.loginok) {
			popupLogin();
			return;
		}
		declare.popupTip("已自动登录");
	}

	/**
	 * Choosing a new avatar needs a login; the dialog leads to the camera (request 1001) or the
	 * gallery (request 1002), and both results go on to cropping in onActivityResult.
	 */
	final void onSetAvatar() {
		if (!declare.userInfo.loginok) {
			popupLogin();
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择头像图片来源");
		builder.setNeutralButton("拍照", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				onTakePhoto();
			}
		});
		builder.setNegativeButton("从相册选取", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				onChoosePic();
			}
		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		builder.create().show();
	}

	/**
	 * The camera writes straight to the local avatar file, so the 1001 result carries no data and
	 * is read back by path; any failure to start is reported as a tip with its message.
	 */
	final void onTakePhoto() {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getLocalAvatarPicName())));
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, 1001);
		} catch (Exception e) {
			e.printStackTrace();
			declare.popupTip("开启相机失败，错误信息为：" + e.getLocalizedMessage());
		}
	}

	/**
	 * The gallery result (1002) returns a content Uri that declare.getPicPath turns into a file
	 * path.
	 */
	final void onChoosePic() {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, 1002);
		} catch (Exception e) {
			e.printStackTrace();
			declare.popupTip("开启相册失败，错误信息为：" + e.getLocalizedMessage());
		}
	}

	/**
	 * Builds the avatar path in the external storage root, adding a separator if needed:
	 * "avatar.jpg" when not logged in, otherwise "avatar_" plus the user id, so user id 42 gives
	 * ".../avatar_42.jpg". Camera output, crop output, upload and afterSetAvatar all use this one
	 * path.
	 */
	private String getLocalAvatarPicName() {
		String strLocalPicName;
		strLocalPicName = Environment.getExternalStorageDirectory().getAbsolutePath();
		if (!strLocalPicName.endsWith("/")) {
			strLocalPicName += "/";
		}
		if (!declare.userInfo.loginok) {
			strLocalPicName += "avatar.jpg";
		} else {
			String strShortImgName = "avatar_" + String.valueOf(declare.userInfo.userid) + ".jpg";
			strLocalPicName += strShortImgName;
		}
		return strLocalPicName;
	}

	/**
	 * Routes results by request code: 1 (device list) and 5 (settings, any result) redraw the
	 * screen; 3 (camera screen) switches back to the main interface whatever the result, undoing
	 * startCamera's switch; 1001 and 1002 send a photo to cropping; 1003 uploads the cropped
	 * avatar. Codes 0, 6 and 7 and an OK result for 2 change nothing here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK) {
			refreshContent();
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
		} else if (requestCode == 3) {
			declare.changeToMainInterface();
		} else if (requestCode == 5) {
			refreshContent();
		} else if (requestCode == 1002 && resultCode == RESULT_OK) {
			// A result without data or a Uri is ignored without a tip.
			if (data != null && data.getData() != null) {
				Uri uri = data.getData();
				String picPath = declare.getPicPath(uri);
				// No path: there is no picture to crop.
				if (picPath == null) {
					declare.popupTip("获得图片文件失败");
					return;
				}
				declare.logInfo(TAG, "得到图片文件为：" + picPath);
				dealPhoto(picPath);
			}
		} else if (requestCode == 1001 && resultCode == RESULT_OK) {
			// For a camera shot the source and the crop target are the same local avatar file.
			dealPhoto(getLocalAvatarPicName());
		} else if (requestCode == 1003 && resultCode == RESULT_OK) {
			// The crop wrote its output to the local avatar path, so upload reads it from there.
			uploadAvatar();
		}
	}

	/**
	 * Decodes the cropped file, scales it to 128×128, encodes it as JPEG at quality 100 and
	 * uploads the bytes on a worker thread. Any missing or empty bitmap stops the upload silently
	 * before the wait dialog appears.
	 */
	private void uploadAvatar() {
		String strLocalPicName = getLocalAvatarPicName();
		Bitmap bmpLocal = BitmapFactory.decodeFile(strLocalPicName);
		if (bmpLocal == null) {
			return;
		}
		if (bmpLocal.getWidth() < 1 || bmpLocal.getHeight() < 1) {
			return;
		}
		Bitmap bmpAfterResized = declare.resizeBitmap(bmpLocal, 128, 128);
		if (bmpAfterResized == null) {
			return;
		}
		if (bmpAfterResized.getWidth() < 1 || bmpAfterResized.getHeight() < 1) {
			return;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmpAfterResized.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] byPic = baos.toByteArray();

		// The server-side name follows the same "avatar_" plus user id rule as the local file.
		String strShortImgName = "avatar_" + String.valueOf(declare.userInfo.userid) + ".jpg";
		startWaitDialog("正在上传");
		// The request header is a list of single-quoted key/value pairs; the upload blocks, so it
		// runs off the main thread.
		Thread uploadThread = new Thread() {
			@Override
			public void run() {
				StringBuilder sb = new StringBuilder();
				sb.append("'action':'uploadpic'");
				sb.append(",'commandid':" + ErrDefine.CMDID_CIRCLEUPPIC);
				sb.append(",'userid':'" + declare.userInfo.userid + "'");
				sb.append(",'imgname':'" + strShortImgName + "'");
				byte[] byReply = declare.sendUploadFile(sb.toString(), byPic, byPic.length);
				// The dialog is closed by message rather than directly, because this code runs on
				// the worker thread. A null reply counts as failure and shows a tip; any other
				// reply shows the new avatar.
				mainHandler.sendEmptyMessage(GlobalDeclare.MSG_STOPWAIT_DIALOG);
				if (byReply != null) {
					mainHandler.post(afterSetAvatar);
				} else {
					mainHandler.obtainMessage(GlobalDeclare.MSG_ALERT_INFO, "头像上传失败").sendToTarget();
				}
			}
		};
		uploadThread.start();
	}

	/**
	 * Shows the local cropped file itself, not the 128×128 copy that was uploaded.
	 */
	Runnable afterSetAvatar = new Runnable() {
		@Override
		public void run() {
			Bitmap bmpLocal = BitmapFactory.decodeFile(getLocalAvatarPicName());
			if (bmpLocal != null && ivAvatar != null) {
				ivAvatar.setImageBitmap(bmpLocal);
			}
		}
	};

	/**
	 * Sends the picture to the system crop screen for a square 1024×1024 JPEG. With return-data
	 * false, the result is written to the local avatar path through EXTRA_OUTPUT instead of being
	 * returned in the Intent, and it arrives as request 1003.
	 */
	private void dealPhoto(String strLocalPicName) {
		String targetFilePath = getLocalAvatarPicName();

		Uri picUri = Uri.parse("file://" + strLocalPicName);
		Uri targetUri = Uri.parse("file://" + targetFilePath);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(picUri, "image/*");
		intent.putExtra("crop", "true");
		// Equal aspect values make the crop frame square.
		intent.putExtra("aspectX", 1024);
		intent.putExtra("aspectY", 1024);
		intent.putExtra("outputX", 1024);
		intent.putExtra("outputY", 1024);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, targetUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, 1003);
	}

	Runnable sendcodeOK = new WristActivity$52(this);

	Runnable sendcodeFailed = new WristActivity$53(this);

	/**
	 * Sets up the shared GlobalDeclare and gives it mainHandler, finds the two layout roots and
	 * starts the automatic login with a wait dialog. The content views are not built here; that
	 * waits for MSG_INIT_FINISH.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_wrist);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		declare = GlobalDeclare.getInstance(this);
		declare.initAll();
		declare.setMainHandler(mainHandler);
		declare.initScreen();
		leftMenu = (RelativeLayout) findViewById(R.id.menuMainLayout);
		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		// The whole-screen layout is the touch target for the menu drag code in onTouch.
		mainLayout.setOnTouchListener(this);

		Intent intent = this.getIntent();
		// A non-empty "uid" extra replaces the stored mobile, and the password becomes the result
		// of declare.getRandomString(16) before the login thread starts.
		if (intent.getExtras() != null) {
			String str = intent.getExtras().getString("uid");
			if (str != null && str.length() > 0) {
				declare.userInfo.mobile = str;
				declare.userInfo.password = declare.getRandomString(16);
			}
		}

		// The detector is built on the application context and kept in mDetector.
		mDetector = new GestureDetector(getApplicationContext(), new WristActivity$2(this));

		startWaitDialog("自动登录");
		new Thread(tryLogin).start();
	}

	/**
	 * The content's ScrollView takes every touch, so mainLayout never sees one. Each touch of the
	 * window goes to the fling detector (WristActivity$32) and to the drag code in onTouch once the
	 * menu exists.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (menuParams != null) {
			new WristActivity$32(this).onTouch(mainLayout, ev);
			onTouch(mainLayout, ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Back always closes this screen with RESULT_OK and consumes the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			closeme();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Margin of the fully hidden menu, the negative of its width; set in createContent. rightEdge
	 * 0 is the margin of the fully shown menu.
	 */
	int leftEdge;
	int rightEdge = 0;
	GestureDetector mDetector;
	private LinearLayout layBody;
	/**
	 * Base added to each menu view's id to form its tag.
	 */
	private static int TAG_OF_MENU_ITEM = 90000000;

	/**
	 * Set only by ScrollTask when it ends: true after a move toward rightEdge, false after a move
	 * toward leftEdge.
	 */
	boolean isMenuVisible;
	private float xDown;
	private float xUp;
	private float xMove;

	LinearLayout.LayoutParams menuParams;
	/**
	 * Replaced by a quarter of the screen width in createContent; it is both the content strip
	 * left beside the open menu and an allowance in shouldScrollToContent.
	 */
	private int menuPadding = 80;

	/**
	 * ScrollTask moves the menu MOVE_SPEED pixels every SLEEP_INTERVAL milliseconds; SNAP_VELOCITY
	 * is in pixels per second and finishes a short but fast swipe.
	 */
	public static final int MOVE_SPEED = 80;
	public static final int SNAP_VELOCITY = 200;
	public static final int SLEEP_INTERVAL = 20;

	private VelocityTracker mVelocityTracker;

	/**
	 * A rightward release while the menu is hidden asks for the menu; a release with no horizontal
	 * movement matches neither test, so nothing animates.
	 */
	private boolean wantToShowMenu() {
		return xUp - xDown > 0 && !isMenuVisible;
	}

	private boolean wantToShowContent() {
		return xUp - xDown < 0 && isMenuVisible;
	}

	/**
	 * Opens the menu when the drag passed half the screen or the release was fast: on a 1080 px
	 * screen, 541 px or more than 200 px/s.
	 */
	private boolean shouldScrollToMenu() {
		return xUp - xDown > declare.screenWidth / 2 || getScrollVelocity() > SNAP_VELOCITY;
	}

	/**
	 * Adding menuPadding lowers the distance needed to close: on a 1080 px screen with a padding
	 * of 270, a leftward drag of just over 270 px is enough.
	 */
	private boolean shouldScrollToContent() {
		return xDown - xUp + menuPadding > declare.screenWidth / 2 || getScrollVelocity() > SNAP_VELOCITY;
	}

	/**
	 * One tracker gathers every event from down to up and is freed on ACTION_UP, so the next
	 * gesture starts a fresh one.
	 */
	private void createVelocityTracker(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	/**
	 * Velocity is computed in pixels per second; only its size counts, so the tests work for
	 * either direction.
	 */
	private int getScrollVelocity() {
		mVelocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) mVelocityTracker.getXVelocity();
		return Math.abs(velocity);
	}

	private void recycleVelocityTracker() {
		mVelocityTracker.recycle();
		mVelocityTracker = null;
	}

	/**
	 * Drags the menu with the finger and, on release, animates it fully open or closed. It returns
	 * true, but dispatchTouchEvent ignores that and still passes each event on to the views.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		createVelocityTracker(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDown = event.getRawX();
			break;
		case MotionEvent.ACTION_MOVE:
			xMove = event.getRawX();
			// Raw screen coordinates are used so that the moving menu does not shift the reference
			// point.
			int distanceX = (int) (xMove - xDown);
			// An open menu starts at margin 0 and a hidden one at leftEdge; dragging right 300 px
			// from hidden gives -810 + 300 = -510 on a 1080 px screen, then the margin is clamped
			// between leftEdge and rightEdge.
			if (isMenuVisible) {
				menuParams.leftMargin = distanceX;
			} else {
				menuParams.leftMargin = leftEdge + distanceX;
			}
			if (menuParams.leftMargin < leftEdge) {
				menuParams.leftMargin = leftEdge;
			} else if (menuParams.leftMargin > rightEdge) {
				menuParams.leftMargin = rightEdge;
			}
			leftMenu.setLayoutParams(menuParams);
			break;
		case MotionEvent.ACTION_UP:
			xUp = event.getRawX();
			if (wantToShowMenu()) {
				if (shouldScrollToMenu()) {
					scrollToMenu();
				} else {
					scrollToContent();
				}
			} else if (wantToShowContent()) {
				if (shouldScrollToContent()) {
					scrollToContent();
				} else {
					scrollToMenu();
				}
			}
			// The tracker is freed only here, after both should-scroll tests have read its
			// velocity.
			recycleVelocityTracker();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Positive speed moves toward rightEdge and opens the menu; negative speed moves toward
	 * leftEdge and hides it.
	 */
	final void scrollToMenu() {
		new ScrollTask().execute(MOVE_SPEED);
	}

	final void scrollToContent() {
		new ScrollTask().execute(-MOVE_SPEED);
	}

	/**
	 * Shows the login dialog with forgot-password, register and login actions. Login checks the
	 * input and then takes the same tryLogin path as the automatic login at start-up, so success
	 * and failure both end in loginFinished.
	 */
	public void popupLogin() {
		final View login = LayoutInflater.from(this).inflate(R.layout.sub_logindialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("登录系统");
		builder.setView(login);

		TextView btnNegative = (TextView) login.findViewById(R.id.tv_forgetpwd);
		btnNegative.setClickable(true);
		btnNegative.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startFindPwd();
			}
		});
		builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				EditText editPhoneNumber = (EditText) login.findViewById(R.id.et_dlglogin_mobile);
				String strInputPhone = editPhoneNumber.getText().toString();
				strInputPhone = strInputPhone.trim();
				// Brackets and dashes turn into spaces and then all spaces go, so "(138)
				// 1234-5678" becomes "13812345678", whose 11 characters pass the length check.
				strInputPhone = strInputPhone.replace('(', ' ');
				strInputPhone = strInputPhone.replace(')', ' ');
				strInputPhone = strInputPhone.replace('-', ' ');
				strInputPhone = strInputPhone.replace(" ", "");

				EditText editPwd = (EditText) login.findViewById(R.id.et_dlglogin_pwd);
				String strInputPwd = editPwd.getText().toString();

				if (strInputPhone.length() != 11) {
					declare.popupTip("手机号码长度不对哦");
					editPhoneNumber.setText("");
					return;
				}
				// Only the length is checked: a password needs at least 6 characters.
				if (strInputPwd.length() < 6) {
					declare.popupTip("密码长度不对");
					editPwd.setText("");
					return;
				}

				// The values are stored in the shared user info before login, because login()
				// reads them from there.
				declare.userInfo.mobile = strInputPhone;
				declare.userInfo.password = strInputPwd;

				startWaitDialog("正在登录并获取信息");
				new Thread(tryLogin).start();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		builder.setNeutralButton("注册新用户", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				startRegist();
			}
		});
		builder.create().show();
	}

	/**
	 * The statistics screen returns under request code 2, which triggers no redraw.
	 */
	public void clickState() {
		Intent intent = new Intent();
		intent.setClass(this, StateActivity.class);
		startActivityForResult(intent, 2);
	}

	public View.OnClickListener clickViewStat = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			clickState();
		}
	};

	/**
	 * The sleep screen uses request code 7, which onActivityResult does not handle.
	 */
	final void onShowSleep() {
		Intent intent = new Intent();
		intent.setClass(this, SleepActivity.class);
		startActivityForResult(intent, 7);
	}

	/**
	 * Only opens the dialog; login runs asynchronously, so loginok is still false right after this
	 * returns.
	 */
	public void judgeLogin() {
		if (!declare.userInfo.loginok) {
			popupLogin();
		}
	}

	/**
	 * Offers to open the system notification-listener settings when declare reports that
	 * notification access is not enabled; otherwise it shows nothing.
	 */
	final void judgeNotify() {
		if (!declare.isNotifyMonitorEnabled()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setPositiveButton("前往开启", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			builder.setTitle("提示" + getResources().getString(R.string.app_name1));
			builder.setMessage("开启通知感知可实现获取手机通知（电话、短信、微信等）并发送至手环功能，是否开启？");
			builder.create().show();
		}
	}

	final void onShowOption() {
		Intent intent = new Intent();
		intent.setClass(this, OptionActivity.class);
		startActivityForResult(intent, 6);
	}

	/**
	 * Without a login this shows the login dialog and returns, so the user must open the match
	 * screen again after logging in.
	 */
	final void onShowMatch() {
		judgeLogin();
		if (!declare.userInfo.loginok) {
			return;
		}
		// Asks for the current location before waiting; the worker thread uploads it only if
		// declare.userCurLocation is set by then.
		declare.getCurLocation();
		startWaitDialog("同步相关信息");
		// After about 1 s of waiting and an optional upload, finishUploadLocation waits 500 ms
		// more on another thread before finishSyncData opens the match screen on the main thread.
		new Thread() {
			@Override
			public void run() {
				declare.turnOnOtherFunc();
				WristActivity.this.sleep(1000);
				if (declare.userCurLocation != null) {
					declare.userInfo.uploadLocation(declare.userCurLocation);
				}
				mainHandler.post(finishUploadLocation);
			}
		}.start();
	}

	Runnable finishUploadLocation = new Runnable() {
		@Override
		public void run() {
			new Thread() {
				@Override
				public void run() {
					WristActivity.this.sleep(500);
					mainHandler.post(finishSyncData);
				}
			}.start();
		}
	};

	/**
	 * Opens the screen before closing the wait dialog, under request code 0, whose result is not
	 * handled.
	 */
	Runnable finishSyncData = new Runnable() {
		@Override
		public void run() {
			Intent intent = new Intent();
			intent.setClass(WristActivity.this, MatchActivity.class);
			startActivityForResult(intent, 0);
			stopWaitDialog();
		}
	};

	/**
	 * Same login check and location upload as onShowMatch, but it starts a public feed download
	 * and opens the community screen straight from the first worker thread.
	 */
	final void onShowRank() {
		judgeLogin();
		if (!declare.userInfo.loginok) {
			return;
		}
		declare.getCurLocation();
		startWaitDialog("同步相关信息");
		new Thread() {
			@Override
			public void run() {
				declare.startDownloadPublicTwitter();
				WristActivity.this.sleep(1000);
				if (declare.userCurLocation != null) {
					declare.userInfo.uploadLocation(declare.userCurLocation);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent();
						intent.setClass(WristActivity.this, SnsActivity.class);
						startActivityForResult(intent, 0);
						stopWaitDialog();
					}
				});
			}
		}.start();
	}

	/**
	 * The device list returns under request code 1; an OK result redraws the screen.
	 */
	public void showDevList() {
		Intent intent = new Intent();
		intent.setClass(this, DevlistActivity.class);
		startActivityForResult(intent, 1);
	}

	/**
	 * Fetches user info on a worker thread between two 500 ms pauses, then ends in loginFinished
	 * like a normal login, so success or failure is handled the same way.
	 */
	public void startFromBegin() {
		startWaitDialog("正在登录并获取信息");
		Thread getJsonThread = new Thread() {
			@Override
			public void run() {
				WristActivity.this.sleep(500);
				declare.userInfo.getUserInfo(0, "");
				WristActivity.this.sleep(500);
				mainHandler.post(loginFinished);
			}
		};
		getJsonThread.start();
	}

	/**
	 * Settings return under request code 5, which redraws the screen whatever the result.
	 */
	final void onShowSet() {
		Intent intent = new Intent();
		intent.setClass(this, SetActivity.class);
		startActivityForResult(intent, 5);
	}

	/**
	 * Shows the registration dialog. The send-code button and the confirm button each normalise
	 * and check the phone number themselves, so the number may be edited between sending the code
	 * and confirming.
	 */
	final void startRegist() {
		final View login = LayoutInflater.from(this).inflate(R.layout.sub_registdialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("注册新账号");
		builder.setView(login);
		Button btnSendCode = (Button) login.findViewById(R.id.btn_reg_sendvcode);
		btnSendCode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText editPhoneNumber = (EditText) login.findViewById(R.id.et_dlgreg_mobile);
				String strInputPhone = editPhoneNumber.getText().toString();
				strInputPhone = strInputPhone.trim();
				strInputPhone = strInputPhone.replace('(', ' ');
				strInputPhone = strInputPhone.replace(')', ' ');
				strInputPhone = strInputPhone.replace('-', ' ');
				strInputPhone = strInputPhone.replace(" ", "");

				if (strInputPhone.length() != 11) {
					declare.popupTip("手机号码长度不对哦");
					editPhoneNumber.setText("");
					return;
				}
				// The code request runs on the thread WristActivity$58$1 with the normalised
				// number; no wait dialog is shown for it.
				new WristActivity$58$1(new WristActivity$58(WristActivity.this, login), strInputPhone).start();
			}
		});
		builder.setPositiveButton("确认注册", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				EditText editPhoneNumber = (EditText) login.findViewById(R.id.et_dlgreg_mobile);
				String strInputPhone = editPhoneNumber.getText().toString();
				strInputPhone = strInputPhone.trim();
				strInputPhone = strInputPhone.replace('(', ' ');
				strInputPhone = strInputPhone.replace(')', ' ');
				strInputPhone = strInputPhone.replace('-', ' ');
				strInputPhone = strInputPhone.replace(" ", "");

				EditText editVcode = (EditText) login.findViewById(R.id.et_dlgreg_vcode);
				String strInputVCode = editVcode.getText().toString();
				strInputVCode = strInputVCode.trim();
				strInputVCode = strInputVCode.replace(" ", "");

				EditText editPwd = (EditText) login.findViewById(R.id.et_dlgreg_pwd);
				String strInputPwd = editPwd.getText().toString();

				EditText editPwdConfirm = (EditText) login.findViewById(R.id.et_dlgreg_pwdconfirm);
				String strInputPwdConfirm = editPwdConfirm.getText().toString();

				if (strInputPhone.length() != 11) {
					declare.popupTip("手机号码长度不对哦");
					editPhoneNumber.setText("");
					return;
				}
				// The verification code must be exactly 6 digits, and the two passwords must
				// match exactly.
				if (!strInputVCode.matches("\\d{6}")) {
					declare.popupTip("验证码长度不对哦");
					editVcode.setText("");
					return;
				}
				// Password rules match the login dialog: at least 6 characters, and both entries
				// must be equal.
				if (strInputPwd.length() < 6) {
					declare.popupTip("密码长度不对");
					editPwd.setText("");
					return;
				}
				if (!strInputPwd.equals(strInputPwdConfirm)) {
					declare.popupTip("两次输入密码不一致，更正后重试");
					editPwd.setText("");
					editPwdConfirm.setText("");
					return;
				}
				// The nickname is passed as typed, with no check.
				EditText editNickname = (EditText) login.findViewById(R.id.txt_reg_nickname);
				// The six-digit check above ensures that Long.parseLong gets a valid number.
				startWaitDialog("正在注册");
				new WristActivity$59$1(new WristActivity$59(WristActivity.this, login), strInputPhone, strInputPwd,
						Long.parseLong(strInputVCode), editNickname.getText().toString()).start();
			}
		});
		builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		builder.create().show();
	}

	/**
	 * Shows the password-reset dialog with the same phone, code and password rules as
	 * registration, but without a nickname.
	 */
	final void startFindPwd() {
		final View login = LayoutInflater.from(this).inflate(R.layout.sub_findpwddialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("找回密码");
		builder.setView(login);
		Button btnSendCode = (Button) login.findViewById(R.id.btn_findpwd_sendvcode);
		btnSendCode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText editPhoneNumber = (EditText) login.findViewById(R.id.et_dlgfindpwd_mobile);
				String strInputPhone = editPhoneNumber.getText().toString();
				strInputPhone = strInputPhone.trim();
				strInputPhone = strInputPhone.replace('(', ' ');
				strInputPhone = strInputPhone.replace(')', ' ');
				strInputPhone = strInputPhone.replace('-', ' ');
				strInputPhone = strInputPhone.replace(" ", "");

				if (strInputPhone.length() != 11) {
					declare.popupTip("手机号码长度不对哦");
					editPhoneNumber.setText("");
					return;
				}
				new WristActivity$61$1(new WristActivity$61(WristActivity.this, login), strInputPhone).start();
			}
		});
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				EditText editPhoneNumber = (EditText) login.findViewById(R.id.et_dlgfindpwd_mobile);
				String strInputPhone = editPhoneNumber.getText().toString();
				strInputPhone = strInputPhone.trim();
				strInputPhone = strInputPhone.replace('(', ' ');
				strInputPhone = strInputPhone.replace(')', ' ');
				strInputPhone = strInputPhone.replace('-', ' ');
				strInputPhone = strInputPhone.replace(" ", "");

				EditText editVcode = (EditText) login.findViewById(R.id.et_dlgfindpwd_vcode);
				String strInputVCode = editVcode.getText().toString();
				strInputVCode = strInputVCode.trim();
				strInputVCode = strInputVCode.replace(" ", "");

				EditText editPwd = (EditText) login.findViewById(R.id.et_dlgfindpwd_pwd);
				String strInputPwd = editPwd.getText().toString();

				EditText editPwdConfirm = (EditText) login.findViewById(R.id.et_dlgfindpwd_pwdconfirm);
				String strInputPwdConfirm = editPwdConfirm.getText().toString();

				if (strInputPhone.length() != 11) {
					declare.popupTip("手机号码长度不对哦");
					editPhoneNumber.setText("");
					return;
				}
				// Only exactly six digits pass, so the later Long.parseLong always succeeds.
				if (!strInputVCode.matches("\\d{6}")) {
					declare.popupTip("验证码长度不对哦");
					editVcode.setText("");
					return;
				}
				if (strInputPwd.length() < 6) {
					declare.popupTip("密码长度不对");
					editPwd.setText("");
					return;
				}
				if (!strInputPwd.equals(strInputPwdConfirm)) {
					declare.popupTip("两次输入密码不一致，更正后重试");
					editPwd.setText("");
					editPwdConfirm.setText("");
					return;
				}
				startWaitDialog("正在修改");
				new WristActivity$62$1(new WristActivity$62(WristActivity.this, login), strInputPhone, strInputPwd,
						Long.parseLong(strInputVCode)).start();
			}
		});
		builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		builder.create().show();
	}

	/**
	 * The interface switch comes before the launch, and request code 3 switches back to the main
	 * interface when the camera screen returns.
	 */
	final void startCamera() {
		declare.changeToShotInterface();
		Intent intent = new Intent();
		intent.setClass(this, CameraActivity.class);
		startActivityForResult(intent, 3);
	}

	Runnable registOK = new WristActivity$54(this);

	Runnable registFailed = new WristActivity$55(this);

	Runnable modifypwdOK = new WristActivity$56(this);

	Runnable modifypwdFailed = new WristActivity$57(this);

	/**
	 * Creates a dialog only when none exists; if one is already open, it is shown again with its
	 * old message, and the new text is ignored. Must run on the main thread.
	 */
	final void startWaitDialog(String msg) {
		if (waitDialog == null) {
			waitDialog = CustomWaitDialog.createDialog(this);
			// Every message gets a second line asking the user to wait.
			waitDialog.setMessage(msg + "\r\n请稍候...");
		}
		waitDialog.show();
	}

	/**
	 * Clearing the field lets the next startWaitDialog build a fresh dialog with a new message.
	 */
	final void stopWaitDialog() {
		if (waitDialog != null) {
			waitDialog.dismiss();
			waitDialog = null;
		}
	}

	// Moves the left menu margin step by step until it reaches either edge.
	class ScrollTask extends AsyncTask<Integer, Integer, Integer> {

		/**
		 * Runs on a background thread, stepping from the current margin by speed[0] every
		 * SLEEP_INTERVAL ms and publishing each step. From -810 at speed 80 it publishes -730
		 * through -10, ten steps of about 200 ms; the next step passes 0, is clamped and ends the
		 * loop.
		 */
		@Override
		protected Integer doInBackground(Integer... speed) {
			int leftMargin = menuParams.leftMargin;
			while (true) {
				leftMargin = leftMargin + speed[0];
				// The clamped end value is not published; onPostExecute applies it, so the menu
				// always ends exactly at an edge.
				if (leftMargin > rightEdge) {
					leftMargin = rightEdge;
					break;
				}
				if (leftMargin < leftEdge) {
					leftMargin = leftEdge;
					break;
				}
				publishProgress(leftMargin);

				sleep(SLEEP_INTERVAL);
			}
			// The direction alone decides the new state, even when the menu was already at that
			// edge.
			if (speed[0] > 0) {
				isMenuVisible = true;
			} else {
				isMenuVisible = false;
			}
			return leftMargin;
		}

		/**
		 * Runs on the main thread, so each published margin is applied to the menu's layout there.
		 */
		@Override
		protected void onProgressUpdate(Integer... leftMargin) {
			menuParams.leftMargin = leftMargin[0];
			leftMenu.setLayoutParams(menuParams);
		}

		/**
		 * Applies the final clamped margin after the loop has ended.
		 */
		@Override
		protected void onPostExecute(Integer leftMargin) {
			menuParams.leftMargin = leftMargin;
			leftMenu.setLayoutParams(menuParams);
		}
	}
}
