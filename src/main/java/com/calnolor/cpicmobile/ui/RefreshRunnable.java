/*
 * Carries one refresh message and its arguments to the UI thread, where run hands them to the
 * activity's handleRefresh.
 */
package com.calnolor.cpicmobile.ui;

class RefreshRunnable implements Runnable
{
    final BaseCordovaActivity activity;
    final String message;
    final Object[] args;

    RefreshRunnable(BaseCordovaActivity activity, String message, Object[] args)
    {
        this.activity = activity;
        this.message = message;
        this.args = args;
    }

    @Override
    public void run()
    {
        activity.handleRefresh(message, args);
    }
}
