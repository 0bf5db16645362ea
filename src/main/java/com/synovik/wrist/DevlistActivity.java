package com.synovik.wrist;

import android.app.Activity;

/**
 * 手环列表（搜索与连接手环）；由手环连接部分完成。
 */
public class DevlistActivity extends Activity {
}
