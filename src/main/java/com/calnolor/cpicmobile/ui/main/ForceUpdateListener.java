package com.calnolor.cpicmobile.ui.main;

import belletec.frame.dialog.DialogListener;

/**
 * Confirm starts the APK download from url. Cancel is handled by the dialog manager's force
 * dialog, so the update cannot be skipped.
 */
class ForceUpdateListener extends DialogListener
{
    final SplashActivity activity;

    final String url;

    ForceUpdateListener(SplashActivity activity, String url)
    {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onCancel()
    {

    }

    @Override
    public void onConfirm()
    {
        activity.downloadApk(url);
    }
}
