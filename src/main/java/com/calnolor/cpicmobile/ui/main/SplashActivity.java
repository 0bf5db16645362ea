/*
 * Launch screen: initPage sets the layout, starts analytics and sends a version check, whose
 * UpdateCheckCallback either opens the main page or shows an update dialog. The optional dialog's
 * listener can go on to main, while the force dialog's only path is downloadApk. downloadApk
 * fetches the APK to a fixed file name and hands the result to ApkDownloadCallback. exitApp and
 * gotoMain are the two ways this screen ends.
 */
package com.calnolor.cpicmobile.ui.main;

import android.os.Bundle;

import belletec.frame.encrypt.V;
import belletec.frame.file.F;
import belletec.frame.http.async.BelletecHttpAsyncMode;
import belletec.frame.http.async.BelletecHttpTask;
import belletec.frame.util.AppUtils;
import belletec.frame.util.Screen;
import belletec.libraries.baidu.tj.BaiduTJ;

import com.baidu.mobstat.StatService;
import com.calnolor.cpicmobile.AppManager;
import com.calnolor.cpicmobile.R;
import com.calnolor.cpicmobile.ui.BaseActivity;
import com.calnolor.cpicmobile.util.Env;

import org.json.JSONObject;

import unnamed.LoadingDialogManager;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity
{
	void downloadApk(String url)
	{
		// The file name is fixed, so each download targets the same path.
		String path = F.getRootPath() + "ebta.apk";

		// 开始下载
		BelletecHttpTask task = BelletecHttpTask.create(BelletecHttpAsyncMode.GET)
				.url(url).download(path);

		task.responseProgress(null);
		task.setCallback(new ApkDownloadCallback(this));

		helper.execute(task);
	}

	final void showOptionalUpdateDialog(String url, String text)
	{
		// When V.isEmpty reports the text as empty, the default message is used;
		// UpdateCheckCallback always passes null here.
		text = V.isEmpty(text) ? "发现新版本，请更新应用体验！" : text;

		LoadingDialogManager.getInstance().showDialog(getSelf(), "更新提醒", text, new OptionalUpdateListener(this, url));
	}

	final void showForceUpdateDialog(String url, String text)
	{
		text = V.isEmpty(text) ? "发现新版本，请更新应用体验！" : text;

		LoadingDialogManager.getInstance().showForceDialog(getSelf(), "更新提醒", text, new ForceUpdateListener(this, url));
	}

	//################################################################

	private void initAnalytics()
	{
		String bdKey = Env.statAppKey;
		String channel = Env.channel;

		// The channel from Env is set, and an open-count event is sent on every launch.
		BaiduTJ.initAnalytics(this, bdKey);
		StatService.setAppChannel(this, channel, true);
		BaiduTJ.onEvent(this, "login_count", "打开次数");
		StatService.setOn(this, 1);
	}

	private void checkVersion()
	{
		JSONObject json = buildVersionRequest();
		String url = Env.serviceUrl;

		// The request names transaction code P0002 and carries the version JSON as one form field,
		// requestBodyJson.
		BelletecHttpTask task = BelletecHttpTask.create()
				.url(url)
				.add("transCode", "P0002")
				.add("requestBodyJson", json.toString());

		task.setCallback(new UpdateCheckCallback(this));

		helper.execute(task);
	}

	private JSONObject buildVersionRequest()
	{
		JSONObject json = new JSONObject();

		// Any exception here is swallowed, and the JSON built so far is still sent.
		try
		{
			json.put("version", AppUtils.getVersionName(getSelf())); // 版本号
			json.put("clientType", "ANDROID");
			json.put("channel", "cpic");
		}
		catch (Exception e)
		{

		}

		return json;
	}

	//################################################################

	@Override
	protected void doRefresh(String message, Object... objects)
	{

	}

	//################################################################

	/**
	 * The splash is not on the activity stack, so it finishes itself after closeApp.
	 */
	final void exitApp()
	{
		AppManager.getInstance().closeApp();
		finish();
	}

	final void gotoMain()
	{
		// Starts MainActivity and finishes the splash, so Back from main does not return here.
		Screen.create().from(getSelf()).to(MainActivity.class).start();
		getSelf().finish();
	}

	//################################################################

	@Override
	protected void initPage(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_splash);

		initAnalytics();
		checkVersion();
	}

	@Override
	protected boolean usesPageHelper()
	{
		return false;
	}

	@Override
	public void initData()
	{

	}

	@Override
	public void initViews()
	{

	}

	@Override
	public void bindEvents()
	{

	}

	@Override
	public void onBackPressed()
	{
		// Back on the splash only finishes it, without calling AppManager.closeApp.
		finish();
	}
}
