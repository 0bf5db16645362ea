/*
 * A centred wait dialog with an animated loading image and a message line. createDialog builds it
 * from R.style.CustomWaitDialog and R.layout.customwaitdialog and keeps it in a static field.
 * setMessage and onWindowFocusChanged work on that stored instance rather than this, so
 * createDialog must run before either.
 */
package com.synovik.wrist;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomWaitDialog extends Dialog {
    /**
     * Holds the most recently created dialog; each createDialog call replaces it.
     */
    private static CustomWaitDialog customWaitDialog = null;  
																
    public CustomWaitDialog(Context context) {
        super(context);
    }

    public CustomWaitDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomWaitDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static CustomWaitDialog createDialog(Context context) {
    	customWaitDialog = new CustomWaitDialog(context, R.style.CustomWaitDialog);
    	customWaitDialog.setContentView(R.layout.customwaitdialog);
    	customWaitDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return customWaitDialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        if (customWaitDialog == null) {
            return;
        }

        // The frame animation starts once the window has focus; the image's background must be an
        // AnimationDrawable or the cast fails.
        ImageView imageView = (ImageView) customWaitDialog.findViewById(R.id.wait_loadingImageView);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.start();
    }

    /**
     * Ignores the title and returns the stored dialog so calls can chain.
     */
    public CustomWaitDialog setTitile(String strTitle) {
        return customWaitDialog;
    }

    public CustomWaitDialog setMessage(String strMessage) {
        TextView tvMsg = (TextView) customWaitDialog.findViewById(R.id.wait_tvLoadingmsg);
        // A null message or a missing text view leaves the current text as it was.
        if (tvMsg != null&&strMessage!=null) {
            tvMsg.setText(strMessage);
        }
        return customWaitDialog;
    }
}
