/*
 * Decides the splash's next step from the version-check reply. Only HTTP 200 with a body status of
 * 100 and an updateType of 2 or 1 leads to an update dialog, optional or forced; every other
 * outcome, including parse failures, calls gotoMain.
 */
package com.calnolor.cpicmobile.ui.main;

import android.util.Log;

import belletec.frame.http.async.BelletecHttpAsyncCallback;

import java.io.File;

import org.json.JSONObject;

class UpdateCheckCallback extends BelletecHttpAsyncCallback
{
    final SplashActivity activity;

    UpdateCheckCallback(SplashActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCallback(int status, String message, String response, File file)
    {
        switch (status)
        {
            case 200:
            {
                try
                {
                    JSONObject json = new JSONObject(response);

                    // optInt gives 0 for a missing status, which takes the gotoMain branch.
                    int bodyStatus = json.optInt("status");

                    if (bodyStatus == 100)
                    {
                        // A missing responseBody makes optString throw a NullPointerException, and
                        // a missing clientUrl makes getString throw; both land in the catch and go
                        // to main.
                        JSONObject responseBody = json.optJSONObject("responseBody");

                        String type = responseBody.optString("updateType");
                        String url = responseBody.getString("clientUrl");

                        // Example: updateType 2 shows the optional dialog and 1 the force dialog;
                        // any other value, such as 0 or empty, goes straight to main.
                        if (type.equals("2"))
                        {
                            activity.showOptionalUpdateDialog(url, null);
                        }
                        else if (type.equals("1"))
                        {
                            activity.showForceUpdateDialog(url, null);
                        }
                        else
                        {
                            activity.gotoMain();
                        }
                    }
                    else
                    {
                        activity.gotoMain();
                    }
                }
                catch (Exception e)
                {
                    Log.e(activity.TAG, e.getMessage());

                    activity.gotoMain();
                }

                break;
            }

            default:
            {
                activity.gotoMain();

                break;
            }
        }
    }

    @Override
    public void onPostHttp()
    {

    }

    @Override
    public void onPreHttp()
    {

    }
}
