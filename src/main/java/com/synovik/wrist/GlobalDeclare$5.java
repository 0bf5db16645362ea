/*
 * LRU cache of bitmaps keyed by string, with maxSize measured in kilobytes through sizeOf.
 */
package com.synovik.wrist;

import android.graphics.Bitmap;
import android.util.LruCache;

class GlobalDeclare$5 extends LruCache<String, Bitmap>
{
    final GlobalDeclare declare;

    GlobalDeclare$5(GlobalDeclare declare, int maxSize)
    {
        super(maxSize);
        this.declare = declare;
    }

    // Entry size in kilobytes
    protected int sizeOf(String key, Bitmap value)
    {
        // Integer division rounds down, so a bitmap under 1024 bytes counts as 0 toward maxSize.
        return value.getByteCount() / 1024;
    }
}
