package com.calnolor.cpicmobile.ui.main;

import belletec.frame.dialog.DialogListener;

/**
 * Confirm starts the APK download from url. Cancel goes on to the main page.
 */
class OptionalUpdateListener extends DialogListener
{
    final SplashActivity activity;

    final String url;

    OptionalUpdateListener(SplashActivity activity, String url)
    {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onCancel()
    {
        activity.gotoMain();
    }

    @Override
    public void onConfirm()
    {
        activity.downloadApk(url);
    }
}
