/*
 * Base for Cordova web-view screens: it prepares screen metrics and routes the web view's page
 * events and Back key through LibCordovaHandler, which calls back into the LibCordovaInterface
 * methods a subclass implements. onCreate registers this activity with the handler, builds the
 * Cordova view with super.init, applies the web settings, and then lets initPage load content. A
 * page start arms a timeout timer, which page finish, page error and onDestroy cancel. Refresh
 * messages from refresh() and from IsRefreshManager on resume both end in handleRefresh, which
 * does nothing unless overridden.
 */
package com.calnolor.cpicmobile.ui;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import belletec.frame.helper.MobileParams;
import belletec.frame.manager.IsRefreshManager;
import belletec.frame.ui.UIHelper;
import belletec.frame.ui.UIInterface;
import belletec.libraries.LibCordovaHandler;
import belletec.libraries.LibCordovaInterface;
import belletec.plugins.Plugins;

import com.calnolor.cpicmobile.R;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.apache.cordova.IceCreamCordovaWebViewClient;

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

		// Screen size is read again after a rotation so Plugins gets the new width and height.
		MobileParams.newInstance(this);
		Plugins.initScreen(MobileParams.SCREEN_WIDTH, MobileParams.SCREEN_HEIGHT);

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{

		}
		else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		if (isFullScreen())
		{
			StatusBarHelper.tint(getSelf(), getStatusBarColor());
		}

		// Screen metrics and the handler's interface are set before super.onCreate, so they are in
		// place for the Cordova setup that follows.
		MobileParams.newInstance(this);
		Plugins.initScreen(MobileParams.SCREEN_WIDTH, MobileParams.SCREEN_HEIGHT);

		LibCordovaHandler.setLibCordovaInterface(this);

		super.onCreate(savedInstanceState);

		// The default tag is replaced by the concrete class's simple name, for example
		// MainActivity.
		tag = getClass().getSimpleName();
		uiHelper = new UIHelper(this, this);
		uiHelper.create();

		// super.init builds appView, and appView is only read after this call.
		super.init();

		// The settings apply before initPage starts the first load.
		LibCordovaHandler.setWebSettings(appView.getSettings());
		LibCordovaHandler.onPageCreate();

		initPage(savedInstanceState);

		if (isFullScreen())
		{
			StatusBarHelper.fit(getSelf());
		}

		// JavaScript is switched on and a JsBridge is exposed to page scripts under the name
		// contact, after initPage has run.
		appView.getSettings().setJavaScriptEnabled(true);
		appView.addJavascriptInterface(new JsBridge(this), "contact");
	}

	@Override
	public void onDestroy()
	{
		// The page timer is cancelled before teardown, so its runnable does not fire for a
		// destroyed activity.
		LibCordovaHandler.cancelTimeoutTimer();
		super.onDestroy();

		uiHelper.destroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// The message registered for this class in IsRefreshManager is passed on each resume, and
		// the default handleRefresh ignores it.
		String message = IsRefreshManager.instance().get(getClass());
		handleRefresh(message);
	}

	@Override
	public void refresh(String message, Object... objects)
	{
		// Null messages are dropped; others are posted to the UI thread, so handleRefresh runs
		// there even when refresh is called from another thread.
		if (message != null)
			runOnUiThread(new RefreshRunnable(this, message, objects));
	}

	//############################################################

	/**
	 * The web view's events reach the page callbacks through LibCordovaHandler. A started page
	 * arms the page timeout; a finished or failed one disarms it.
	 */
	@Override
	protected CordovaWebViewClient makeWebViewClient(CordovaWebView webView)
	{
		return new IceCreamCordovaWebViewClient(this, webView)
		{
			@Override
			public void onPageStarted(final WebView view, final String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
				LibCordovaHandler.onPageStarted(view, url);
				// Any earlier timer is cancelled first, so a second onPageStarted, for example
				// from a redirect, restarts the countdown for the new url.
				LibCordovaHandler.cancelTimeoutTimer();
				LibCordovaHandler.startTimeoutTimer(getSelf(), new Runnable()
				{
					@Override
					public void run()
					{
						// view and url are captured from this start, so a timeout reports the page
						// that was loading.
						LibCordovaHandler.onPageTimeout(view, url);
					}
				});
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				LibCordovaHandler.cancelTimeoutTimer();
				LibCordovaHandler.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				LibCordovaHandler.cancelTimeoutTimer();
				LibCordovaHandler.onPageError(view, errorCode, description, failingUrl);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		};
	}

	@Override
	protected CordovaChromeClient makeChromeClient(CordovaWebView webView)
	{
		return new CordovaChromeClient(this, webView)
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				super.onProgressChanged(view, newProgress);
				LibCordovaHandler.onPageProgress(view, newProgress);
			}
		};
	}

	/**
	 * Back walks the web history only when isBackHistory() says so; otherwise it goes straight to
	 * onBackPressed, before the web view can take it.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Both the down and up events of Back are consumed, but onBackPressed runs only on the up
		// event, so one press triggers it once.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !LibCordovaHandler.isBackHistory())
		{
			if (event.getAction() == KeyEvent.ACTION_UP)
			{
				onBackPressed();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
