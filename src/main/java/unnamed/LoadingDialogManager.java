/*
 * Keeps one app-wide manager for three dialogs. Each is passed to the inherited showDialog under
 * the key LOADING, UPDATE or PROGRESS and dismissed by the same key. Buttons turns dialog buttons
 * and cancellation into DialogListener calls. The progress dialog's bar is kept in progressBar for
 * callers that update the download.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import belletec.frame.dialog.BaseDialogHelper;
import belletec.frame.dialog.DialogListener;

import com.calnolor.cpicmobile.R;
import com.calnolor.cpicmobile.view.progress.RoundCornerProgressBar;

/**
 * 全局对话框：页面加载、更新提醒、下载进度
 */
public class LoadingDialogManager extends BaseDialogHelper
{
    private static final String LOADING = "loading";
    private static final String UPDATE = "update";
    private static final String PROGRESS = "progress";

    private static LoadingDialogManager instance = null;

    private RoundCornerProgressBar progressBar = null;

    /**
     * The page that holds the current loading dialog, checked on the next show.
     */
    private Activity loadingActivity = null;

    public static synchronized LoadingDialogManager getInstance()
    {
        if (instance == null)
        {
            instance = new LoadingDialogManager();
        }
        return instance;
    }

    /**
     * 页面加载中，已显示或页面已关闭时不弹出；已关闭页面上的对话框不算显示
     */
    public void show(Activity activity)
    {
        // A loading dialog left on a finishing or destroyed page is dropped from ads, so the
        // checkDialog test below can pass for the new page.
        if (loadingActivity != null && (loadingActivity.isFinishing() || loadingActivity.isDestroyed()))
        {
            ads.remove(LOADING);
        }
        if (activity.isFinishing() || !checkDialog(LOADING))
        {
            return;
        }

        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("正在加载...");
        dialog.setCanceledOnTouchOutside(false);
        showDialog(LOADING, dialog);
        // Recorded after showing so that the next show can tell whether this page is gone.
        loadingActivity = activity;
    }

    public void dismiss()
    {
        dismissDialog(LOADING);
    }

    /**
     * 确定 → onConfirm，取消或返回键 → onCancel
     */
    private static class Buttons implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener
    {
        private final DialogListener listener;

        Buttons(DialogListener listener)
        {
            this.listener = listener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // Any button but the positive one goes to onCancel.
            if (which == DialogInterface.BUTTON_POSITIVE)
            {
                listener.onConfirm();
            }
            else
            {
                listener.onCancel();
            }
        }

        @Override
        public void onCancel(DialogInterface dialog)
        {
            listener.onCancel();
        }
    }

    public void showDialog(Activity activity, String title, String message, DialogListener listener)
    {
        // One Buttons instance serves confirm, cancel and the back key, so each of them reaches
        // listener.
        Buttons buttons = new Buttons(listener);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", buttons)
                .setNegativeButton("取消", buttons)
                .setOnCancelListener(buttons)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        // Shares the UPDATE key with the forced dialog.
        showDialog(UPDATE, dialog, listener);
    }

    /**
     * 强制更新：不能跳过，取消即退出当前页面
     */
    public void showForceDialog(final Activity activity, String title, String message, DialogListener listener)
    {
        // Not cancelable, so the back key does nothing; the exit button finishes the page without
        // calling listener, and only confirm reaches it.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", new Buttons(listener))
                .setNegativeButton("退出", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        activity.finish();
                    }
                })
                .create();
        showDialog(UPDATE, dialog, listener);
    }

    /**
     * 下载进度，取消 → onCancel；cancelable 为 false 时返回键与点外部不关闭
     */
    public void showProgressDialog(Activity activity, boolean cancelable, String message, DialogListener listener)
    {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_download_progress, null);
        // Kept for getProgressBar until hide clears it.
        progressBar = (RoundCornerProgressBar) view.findViewById(R.id.dialog_download_progress_bar);

        Buttons buttons = new Buttons(listener);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setView(view)
                .setCancelable(cancelable)
                .setNegativeButton("取消", buttons)
                .setOnCancelListener(buttons)
                .create();
        // cancelable controls both the back key and outside touches; a cancel either way calls
        // onCancel.
        dialog.setCanceledOnTouchOutside(cancelable);
        showDialog(PROGRESS, dialog, listener);
    }

    /**
     * 关闭下载进度
     */
    public void hide()
    {
        dismissDialog(PROGRESS);
        progressBar = null;
    }

    /**
     * 当前下载进度条，无进度对话框时为 null
     */
    public RoundCornerProgressBar getProgressBar()
    {
        // Null whenever checkDialog(PROGRESS) is true, the same result that lets show open a
        // loading dialog for its key.
        return checkDialog(PROGRESS) ? null : progressBar;
    }
}
