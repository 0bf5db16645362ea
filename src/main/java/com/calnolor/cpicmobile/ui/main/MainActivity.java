/*
 * Main web screen: initPage loads the home URL from Env into the Cordova view and starts a
 * MainWristHelper, which is shut down before the base teardown. Page events from LibCordovaHandler
 * drive the shared loading dialog, which is shown on start and dismissed on finish, error or
 * timeout. Back never walks web history. It goes to showExitDialog, which asks for a second press
 * within two seconds before showing a confirm dialog.
 */
package com.calnolor.cpicmobile.ui.main;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.synovik.wrist.MainWristHelper;
import com.calnolor.cpicmobile.AppManager;
import com.calnolor.cpicmobile.R;
import com.calnolor.cpicmobile.ui.BaseCordovaActivity;
import com.calnolor.cpicmobile.util.Env;

import unnamed.LoadingDialogManager;

public class MainActivity extends BaseCordovaActivity
{
    private MainWristHelper wristHelper = null;

    @Override
    protected void initPage(Bundle savedInstanceState)
    {
        uiHelper.pushActivity();

        launchUrl = Env.homeUrl;
        loadUrl(launchUrl);

        wristHelper = new MainWristHelper(this);
        wristHelper.onCreate();
    }

    @Override
    public View createProgressView(ViewGroup parent)
    {
        return null;
    }

    @Override
    public View createReloadView(ViewGroup parent)
    {
        return null;
    }

    @Override
    public View createTitleView(ViewGroup parent)
    {
        return null;
    }

    /**
     * Time of the last Back press that showed the hint toast; 0 means none yet.
     */
    private long lastBackTime = 0;

    public void showExitDialog()
    {
        // Example: a press at 10,000 ms shows the toast and stores 10,000. A press at 11,500 ms is
        // 1,500 later, within 2,000, so the dialog opens. A press at 12,500 ms would show the
        // toast again.
        if (System.currentTimeMillis() - lastBackTime > 2000)
        {
            lastBackTime = System.currentTimeMillis();
            Toast.makeText(MainActivity.this, "再按一次退出系统", Toast.LENGTH_SHORT).show();
        }
        else
        {
            AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).create();
            // The custom layout is set after show, which creates the dialog's own content, and the
            // two buttons are then looked up in that layout.
            dialog.show();
            dialog.getWindow().setContentView(R.layout.exit_dialog_layout);
            dialog.getWindow().findViewById(R.id.exit_dialog_layout_sure).setOnClickListener(new ExitConfirmListener(this, dialog));
            dialog.getWindow().findViewById(R.id.exit_dialog_layout_cancel).setOnClickListener(new ExitCancelListener(this, dialog));
        }
    }

    public void exitApp()
    {
        AppManager.getInstance().closeApp();
    }

    @Override
    public boolean isBackHistory()
    {
        // Returning false makes BaseCordovaActivity send Back straight to onBackPressed, so the
        // page history is never walked.
        return false;
    }

    @Override
    public boolean isSplash()
    {
        return false;
    }

    @Override
    public void onBackPressed()
    {
        showExitDialog();
    }

    @Override
    public void onDestroy()
    {
        // The wrist helper is shut down before the base onDestroy cancels the page timer and
        // destroys the UI helper.
        wristHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPageCreate()
    {

    }

    @Override
    public void onPageError(WebView view, int errorCode, String description, String failingUrl)
    {
        LoadingDialogManager.getInstance().dismiss();
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        LoadingDialogManager.getInstance().dismiss();
    }

    @Override
    public void onPageProgress(WebView view, int progress)
    {

    }

    @Override
    public void onPageStarted(WebView view, String url)
    {
        LoadingDialogManager.getInstance().show(getSelf());
    }

    @Override
    public void onPageTimeout(WebView view, String url)
    {
        LoadingDialogManager.getInstance().dismiss();
    }

    @Override
    public void setSplash(ImageView image)
    {

    }

    @Override
    public void setWebSettings(WebSettings settings)
    {
        // Pages fit the screen at their own viewport width with zoom off and no cache, so each
        // load fetches fresh content; DOM storage and databases stay on.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setAppCacheEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
    }
}
