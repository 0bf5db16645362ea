package com.synovik.wrist;

import android.graphics.Bitmap;
import android.util.LruCache;

class GlobalDeclare$5 extends LruCache<String, android.graphics.Bitmap>
{
    final GlobalDeclare this$0;

    GlobalDeclare$5(GlobalDeclare this$0, int maxSize)
    {
        super(maxSize);
        this.this$0 = this$0;
    }

    // Entry size in kilobytes
    protected int sizeOf(String key, Bitmap value)
    {
        // Integer division: a bitmap under 1024 bytes counts as 0, so maxSize must also be in
        // kilobytes.
        return value.getByteCount() / 1024;
    }
}
