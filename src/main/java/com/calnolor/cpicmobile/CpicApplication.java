package com.calnolor.cpicmobile;

import belletec.frame.BaseApp;
import belletec.frame.file.F;
import belletec.frame.init.C;
import belletec.libraries.Lib;
import belletec.libraries.LibUtil;
import belletec.libraries.baidu.push.BaiduPush;
import belletec.plugins.Plugins;

/**
 * 应用入口：BaseApp 启动 C、RES、D 与崩溃捕获
 */
public class CpicApplication extends BaseApp
{
    @Override
    protected void _onCreate()
    {
        // 库与插件：通知点击回到启动页；推送用 manifest 中的 api_key
        Lib.init(this, "com.calnolor.cpicmobile.ui.main.SplashActivity");
        Plugins.initApplication(this);
        Plugins.initPath(this);
        Plugins.initSharedPreferences(C.systemSpf);
        BaiduPush.onCreate(this, LibUtil.getMetaValue(this, "api_key"));

        // 文件根目录（更新包 ebta.apk 存于此）
        F.init(getPackageName());
    }

    /**
     * The crash is already logged by BaseApp; the process ends so no half-dead UI is left.
     */
    @Override
    protected void _onUncaughtException(String error)
    {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
