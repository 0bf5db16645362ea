/*
 * Handles the update APK download started by SplashActivity: onPreHttp shows a progress dialog
 * whose cancel listener closes the app, onProgress feeds it kilobyte counts, and onPostHttp hides
 * it. On a 200 result, the file is opened in the system package installer only if its signing
 * certificates match the installed app's, and the app is closed just before. Other statuses and
 * exceptions end in a toast.
 */
package com.calnolor.cpicmobile.ui.main;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;

import belletec.frame.http.async.BelletecHttpAsyncCallback;
import belletec.frame.toast.ToastBuild;

import com.calnolor.cpicmobile.view.progress.RoundCornerProgressBar;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import unnamed.LoadingDialogManager;

class ApkDownloadCallback extends BelletecHttpAsyncCallback
{
    final SplashActivity activity;

    ApkDownloadCallback(SplashActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCallback(int status, String message, String response, File file)
    {
        try
        {
            // Only HTTP 200 counts as success; any other status shows the code in a toast and
            // leaves the app running.
            if (status == 200)
            {
                if (!isSignedLikeInstalledApp(file))
                {
                    ToastBuild.with(activity.getApplicationContext()).text("安装包校验失败").show();
                    return;
                }

                activity.exitApp();

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                activity.getSelf().startActivity(intent);
            }
            else
                ToastBuild.with(activity.getApplicationContext()).text("下载失败 : " + status).show();
        }
        catch (Exception e)
        {
            ToastBuild.with(activity.getApplicationContext()).text("下载异常 : " + e.getMessage()).show();
        }
    }

    /**
     * Signers are compared as sets, so array order does not matter. An unreadable or unsigned
     * archive returns false, and a NameNotFoundException for the app's own package reaches the
     * catch in onCallback.
     */
    private boolean isSignedLikeInstalledApp(File file) throws PackageManager.NameNotFoundException
    {
        PackageManager pm = activity.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0)
            return false;

        PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
        if (installed.signatures == null || installed.signatures.length == 0)
            return false;

        return new HashSet<Signature>(Arrays.asList(archive.signatures))
                .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
    }

    @Override
    public void onPostHttp()
    {
        LoadingDialogManager.getInstance().hide();
    }

    @Override
    public void onPreHttp()
    {
        LoadingDialogManager.getInstance().showProgressDialog(activity.getSelf(), false, "正在下载...", new DownloadCancelListener(this));
    }

    @Override
    public void onProgress(long pos, long size, int percent)
    {
        RoundCornerProgressBar bar = LoadingDialogManager.getInstance().getProgressBar();
        if (bar != null)
        {
            // When percent is -1, the max is set from the total size. Both values are divided by
            // 1024, so a 5,242,880-byte file gives a max of 5120, with progress in the same units.
            if (percent == -1)
                bar.setMax(size / 1024);

            bar.setProgress(pos / 1024);
        }
    }
}
