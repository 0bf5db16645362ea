package com.synovik.wrist;

import android.graphics.Bitmap;
import android.os.AsyncTask;

class GlobalDeclare$BitmapWorkerTask extends AsyncTask<String, Void, Bitmap>
{
    final GlobalDeclare this$0;

    GlobalDeclare$BitmapWorkerTask(GlobalDeclare this$0)
    {
        super();
        this.this$0 = this$0;
    }

    /**
     * params[0] is the avatar key; null or 4 characters or fewer returns null. The memory cache is
     * checked before downloading from avatarPrefix plus the key. On success the bitmap is cached
     * and every screen gets message 6 with the key. Exceptions return null.
     */
    protected Bitmap doInBackground(String params[])
    {
        try
        {
            String data = params[0];
            if(data != null && data.length() > 4)
            {
                String url = (new StringBuilder(String.valueOf(this.this$0.avatarPrefix))).append(data).toString();
                Bitmap bitmap = this.this$0.getBitmapFromMemCache(data);
                if(bitmap == null)
                {
                    bitmap = this.this$0.getBitmapFromURL(url);
                }
                if(bitmap != null)
                {
                    this.this$0.addBitmapToMemoryCache(data, bitmap);
                    this.this$0.sendMsgToMain(6, data);
                    this.this$0.sendMsgToSnsHall(6, data);
                    this.this$0.sendMsgToSnsNewGroup(6, data);
                    this.this$0.sendMsgToSnsGroupInfo(6, data);
                    this.this$0.sendMsgToSnsGroupmatchDetailInfo(6, data);
                    this.this$0.sendMsgToSnsGroupmatchListInfo(6, data);
                    this.this$0.sendMsgToMatchList(6, data);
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
