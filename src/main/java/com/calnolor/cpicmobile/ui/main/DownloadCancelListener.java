/*
 * Cancelling the download dialog closes the app via SplashActivity.exitApp instead of going on to
 * the main page.
 */
package com.calnolor.cpicmobile.ui.main;

import belletec.frame.dialog.DialogListener;

class DownloadCancelListener extends DialogListener
{
    final ApkDownloadCallback parent;

    DownloadCancelListener(ApkDownloadCallback parent)
    {
        this.parent = parent;
    }

    @Override
    public void onCancel()
    {
        parent.activity.exitApp();
    }
}
