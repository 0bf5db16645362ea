/*
 * Hooks a host app implements to shape a Cordova page: it builds the progress, reload and title
 * views, decides back-history and splash use, fills the splash image and web settings, and hears
 * page creation, start, progress, finish, error and timeout.
 */
package belletec.libraries;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

/**
 * Cordova 页面回调，由 LibCordovaHandler 分发
 */
public interface LibCordovaInterface {
	View createProgressView(ViewGroup parent);
	View createReloadView(ViewGroup parent);
	View createTitleView(ViewGroup parent);
	boolean isBackHistory();
	boolean isSplash();
	void onPageCreate();
	void onPageError(WebView view, int errorCode, String description, String failingUrl);
	void onPageFinished(WebView view, String url);
	void onPageProgress(WebView view, int progress);
	void onPageStarted(WebView view, String url);
	void onPageTimeout(WebView view, String url);
	void setSplash(ImageView image);
	void setWebSettings(WebSettings settings);
}
