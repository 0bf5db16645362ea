/*
 * Cancel button of MainActivity's exit dialog; a click only dismisses that dialog and leaves the
 * app running.
 */
package com.calnolor.cpicmobile.ui.main;

import android.app.AlertDialog;
import android.view.View;

class ExitCancelListener implements View.OnClickListener
{
    final MainActivity activity;
    final AlertDialog dialog;

    ExitCancelListener(MainActivity activity, AlertDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
