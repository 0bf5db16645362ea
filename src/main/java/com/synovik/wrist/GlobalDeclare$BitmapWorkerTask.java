/*
 * Loads an avatar bitmap on a background thread for the name in params[0]. It checks the memory
 * cache first, and otherwise fetches avatarPrefix plus the name. A found bitmap is cached and code
 * 6 with the name goes to all seven sendMsg methods. Null is returned for a null name, one of four
 * characters or fewer, a failed load or any exception.
 */
package com.synovik.wrist;

import android.graphics.Bitmap;
import android.os.AsyncTask;

class GlobalDeclare$BitmapWorkerTask extends AsyncTask<String, Void, Bitmap>
{
    final GlobalDeclare declare;

    GlobalDeclare$BitmapWorkerTask(GlobalDeclare declare)
    {
        this.declare = declare;
    }

    protected Bitmap doInBackground(String params[])
    {
        try
        {
            String data = params[0];
            if(data != null && data.length() > 4)
            {
                String url = declare.avatarPrefix + data;
                Bitmap bitmap = declare.getBitmapFromMemCache(data);
                if(bitmap == null)
                {
                    bitmap = declare.getBitmapFromURL(url);
                }
                if(bitmap != null)
                {
                    // A cache hit is stored again and still triggers all the notifications below.
                    declare.addBitmapToMemoryCache(data, bitmap);
                    declare.sendMsgToMain(6, data);
                    declare.sendMsgToSnsHall(6, data);
                    declare.sendMsgToSnsNewGroup(6, data);
                    declare.sendMsgToSnsGroupInfo(6, data);
                    declare.sendMsgToSnsGroupmatchDetailInfo(6, data);
                    declare.sendMsgToSnsGroupmatchListInfo(6, data);
                    declare.sendMsgToMatchList(6, data);
                }
                return bitmap;
            }
        }
        catch(Exception exp)
        {
            exp.printStackTrace();
        }
        return null;
    }
}
