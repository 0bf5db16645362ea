/*
 * Handler that takes a message carrying an image URL in its "body" extra, looks the bitmap up in
 * declare's memory cache, and puts it into each GroupActivity view showing that URL. The group
 * logo is checked first. After that, only the view maps for the tab in activity.curTab are
 * scanned, so views on other tabs are not updated by this message.
 */
package com.synovik.wrist;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.util.Map;

class GroupActivity$1 extends Handler
{

    GroupActivity$1(final GroupActivity groupActivity)
    {
        activity = groupActivity;
    }

    @Override
	public void handleMessage(Message msg)
    {
        activity.declare.logInfo(GroupActivity.TAG, "MSG_BITMAP_READY received");
        // Any message whose what is not 6, or whose "body" string is missing or empty, returns
        // before any view is touched.
        if ((msg.what != 6) || (msg.getData() == null) || (msg.getData().getString("body") == null) || (msg.getData().getString("body").length() <= 0))
            return;
        String url = msg.getData().getString("body");
        activity.declare.logInfo(GroupActivity.TAG, url + " is ready");
        Bitmap bm = activity.declare.getBitmapFromMemCache(url);
        // If the cache no longer holds the bitmap, or no group is loaded yet, there is nothing to
        // draw.
        if (bm == null || activity.curGroup == null)
            return;
        // The logo changes only when the ready URL equals the current group's imagefile exactly.
        if (url.equals(activity.curGroup.imagefile) && activity.ivLogo != null)
        {
            activity.ivLogo.setImageBitmap(bm);
            activity.ivLogo.invalidate();
        }
        if (activity.curTab == 0)
        {
            // Blog images are keyed by the plain URL, so a direct map lookup finds the view.
            if (activity.allBlogImages.size() > 0 && activity.allBlogImages.containsKey(url) && activity.allBlogImages.get(url) != null)
            {
                activity.allBlogImages.get(url).setImageBitmap(bm);
                activity.allBlogImages.get(url).invalidate();
            }
            if (activity.allBlogAvatars.size() > 0)
            {
                for (Map.Entry<String, ImageView> entry : activity.allBlogAvatars.entrySet())
                {
                    // Avatar keys end with "_" plus the URL, so one URL can match several entries;
                    // for example, keys "x_a.png" and "y_a.png" both get the bitmap for "a.png".
                    if (!entry.getKey().endsWith("_" + url) || entry.getValue() == null)
                        continue;
                    entry.getValue().setImageBitmap(bm);
                    entry.getValue().invalidate();
                }

            }
        } else
        if (activity.curTab == 1)
        {
            // Tab 1 applies the same suffix match to the match image map.
            if (activity.allMatchImages.size() > 0)
            {
                for (Map.Entry<String, ImageView> entry : activity.allMatchImages.entrySet())
                {
                    if (!entry.getKey().endsWith("_" + url) || entry.getValue() == null)
                        continue;
                    entry.getValue().setImageBitmap(bm);
                    entry.getValue().invalidate();
                }

            }
        } else
        if (activity.curTab == 2)
        {
            // These maps hold CircularImage views.
            if (activity.allClassesAvatars.size() > 0)
            {
                for (Map.Entry<String, CircularImage> entry : activity.allClassesAvatars.entrySet())
                {
                    if (!entry.getKey().endsWith("_" + url) || entry.getValue() == null)
                        continue;
                    entry.getValue().setImageBitmap(bm);
                    entry.getValue().invalidate();
                }

            }
        } else
        if (activity.curTab == 3 && activity.allRankAvatars.size() > 0)
        {
            for (Map.Entry<String, CircularImage> entry : activity.allRankAvatars.entrySet())
            {
                if (!entry.getKey().endsWith("_" + url) || entry.getValue() == null)
                    continue;
                entry.getValue().setImageBitmap(bm);
                entry.getValue().invalidate();
            }
        }
    }

    final GroupActivity activity;
}
