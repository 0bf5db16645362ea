package com.calnolor.cpicmobile;

import belletec.frame.BaseApp;
import belletec.frame.init.C;
import belletec.plugins.Plugins;

/**
 * 应用入口：BaseApp 启动 C、RES、D 与崩溃捕获
 */
public class CpicApplication extends BaseApp
{
    @Override
    protected void _onCreate()
    {
        Plugins.initApplication(this);
        Plugins.initPath(this);
        Plugins.initSharedPreferences(C.systemSpf);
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
