package com.calnolor.cpicmobile.ui;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;

import belletec.frame.helper.MobileParams;
import belletec.frame.manager.IsRefreshManager;
import belletec.frame.ui.UIHelper;
import belletec.frame.ui.UIInterface;
import belletec.libraries.LibCordovaHandler;
import belletec.libraries.LibCordovaInterface;
import belletec.plugins.Plugins;

import com.calnolor.cpicmobile.R;

import org.apache.cordova.CordovaActivity;

import unnamed.StatusBarHelper;

@SuppressLint("SetJavaScriptEnabled")
public abstract class BaseCordovaActivity extends CordovaActivity implements UIInterface, LibCordovaInterface
{
	protected abstract void initPage(Bundle savedInstanceState);

	//############################################################

	protected void handleRefresh(String message, Object... objects)
	{

	}

	//############################################################

	public String tag = "belletec";

	public UIHelper uiHelper = null;

	/**
	 * 0 - 默认
	 */
	protected int state = 0;

	//############################################################

	public boolean isFullScreen()
	{
		return false;
	}

	public int getStatusBarColor()
	{
		return R.color.blue;
	}

	//############################################################

	public BaseCordovaActivity getSelf()
	{
		return this;
	}

	//############################################################

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// Screen size is re-read on every configuration change, so Plugins sees the new width and
		// height after a rotation.
		MobileParams.newInstance(this);
		Plugins.initScreen(MobileParams.SCREEN_WIDTH, MobileParams.SCREEN_HEIGHT);

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{

		}
		else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{

		}
	}

	/**
	 * The order matters. The Cordova interface is registered before super.onCreate. init() creates
	 * the web view before initPage loads a URL. JavaScript and the bridge are set up after
	 * initPage.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Here tinting is gated by isFullScreen, unlike the other base classes, which use
		// shouldTintStatusBar.
		if (isFullScreen())
		{
			StatusBarHelper.tint(getSelf(), getStatusBarColor());
		}

		MobileParams.newInstance(this);
		Plugins.initScreen(MobileParams.SCREEN_WIDTH, MobileParams.SCREEN_HEIGHT);

		LibCordovaHandler.setLibCordovaInterface(this);

		super.onCreate(savedInstanceState);

		// Replaces the default tag with the concrete subclass name.
		tag = this.getClass().getSimpleName();
		uiHelper = new UIHelper(this, this);
		uiHelper.create();

		// Must run before initPage, because subclasses call loadUrl there, and before the appView
		// accesses below.
		super.init();

		initPage(savedInstanceState);

		if (isFullScreen())
		{
			StatusBarHelper.fit(getSelf());
		}

		appView.getSettings().setJavaScriptEnabled(true);
		// Page JavaScript reaches the bridge under the global name "contact".
		appView.addJavascriptInterface(new JsBridge(this), "contact");
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// uiHelper is only non-null if onCreate got past super.onCreate.
		uiHelper.destroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// The pending refresh message is looked up by concrete class. It may be null, and the
		// default handleRefresh ignores it.
		Class<?> clazz = this.getClass();
		String message = IsRefreshManager.instance().get(clazz);
		handleRefresh(message);
	}

	@Override
	public void refresh(String message, Object... objects)
	{
		// Null messages are dropped. Other messages are posted so handleRefresh always runs on the
		// UI thread.
		if (message != null)
			runOnUiThread(new RefreshRunnable(this, message, objects));
	}
}
