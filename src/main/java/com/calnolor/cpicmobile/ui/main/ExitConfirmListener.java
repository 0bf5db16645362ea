/*
 * Confirm button of MainActivity's exit dialog; a click dismisses the dialog first, then closes
 * the app through MainActivity.exitApp and AppManager.
 */
package com.calnolor.cpicmobile.ui.main;

import android.app.AlertDialog;
import android.view.View;

class ExitConfirmListener implements View.OnClickListener
{
    final MainActivity activity;
    final AlertDialog dialog;

    ExitConfirmListener(MainActivity activity, AlertDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
        activity.exitApp();
    }
}
