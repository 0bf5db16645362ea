/*
 * Static bridge that forwards web page events and view requests to one optional
 * LibCordovaInterface, and supplies defaults when none is set. onPageStarted clears a shared error
 * flag, and onPageError and onPageTimeout set it. onPageFinished is passed on only while the flag
 * is clear, so a failed or timed-out load does not also report success. startTimeoutTimer arms a
 * single 30-second timer whose runnable runs on the activity's UI thread, and cancelTimeoutTimer
 * disarms it.
 */
package belletec.libraries;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class LibCordovaHandler {
	private static LibCordovaInterface inter = null;
	/**
	 * Covers the current load: false from onPageStarted until an error or a timeout sets it.
	 */
	private static boolean isError = false;
	public static void cancelTimeoutTimer(){
		if(timeroutTimer != null){
			timeroutTimer.cancel();
		}
		timeroutTimer = null;
	}
	public static View createProgressView(ViewGroup parent){
		return inter != null ? inter.createProgressView(parent) : null;
	}
	public static View createReloadView(ViewGroup parent){
		return inter != null ? inter.createReloadView(parent) : null;
	}
	public static View createTitleView(ViewGroup parent){
		return inter != null ? inter.createTitleView(parent) : null;
	}
	public static long getTimeoutDelay() {
		return 30000;
	}
	/**
	 * Without an interface this answers true, and isSplash below answers false.
	 */
	public static boolean isBackHistory(){
		return inter != null ? inter.isBackHistory() : true;
	}
	public static boolean isSplash() {
		return inter != null ? inter.isSplash() : false;
	}
	public static void onPageCreate(){
		if(inter != null){
			inter.onPageCreate();
		}
	}
	public static void onPageError(WebView view, int errorCode,
			String description, String failingUrl) {
		isError = true;
		if(inter != null){
			inter.onPageError(view, errorCode, description, failingUrl);
		}
	}
	public static void onPageFinished(WebView view, String url){
		if(inter != null && !isError){
			inter.onPageFinished(view, url);
		}
	}
	public static void onPageProgress(WebView view, int newProgress){
		if(inter != null){
			inter.onPageProgress(view, newProgress);
		}
	}
	public static void onPageStarted(WebView view, String url){
		isError = false;
		if(inter != null){
			inter.onPageStarted(view, url);
		}
	}
	public static void onPageTimeout(WebView view, String url) {
		isError = true;
		if(inter != null){
			inter.onPageTimeout(view, url);
		}
	}
	public static void setLibCordovaInterface(LibCordovaInterface inter){
		LibCordovaHandler.inter = inter;
	}
	public static void setSplash(ImageView view) {
		if(inter != null){
			inter.setSplash(view);
		}
	}
	public static void setWebSettings(WebSettings settings){
		if(inter != null){
			inter.setWebSettings(settings);
		}
	}
	/**
	 * Cancels any earlier timer and task first, so only one timeout is pending. After
	 * getTimeoutDelay milliseconds (30000), the timer thread posts the runnable to the activity's
	 * UI thread, because views may only be touched there.
	 */
	public static void startTimeoutTimer(final Activity activity, final Runnable runnable){
		cancelTimeoutTimer();
		timeroutTimer = new Timer();
		if(timeroutTask != null){
			timeroutTask.cancel();
		}
		timeroutTask = new TimerTask() {
			@Override
			public void run() {
				activity.runOnUiThread(runnable);
			}
		};
		timeroutTimer.schedule(timeroutTask, getTimeoutDelay());
	}
	static Timer timeroutTimer;
	private static TimerTask timeroutTask;
}
