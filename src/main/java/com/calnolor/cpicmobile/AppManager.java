/*
 * Lazily creates one shared exit manager under the class lock. Both of its close and kill hooks
 * are left empty.
 */
package com.calnolor.cpicmobile;

import belletec.frame.BaseExitApp;

/**
 * 应用退出管理：closeApp 关闭栈中所有页面，进程保留（下载后还要打开安装器）
 */
public class AppManager extends BaseExitApp
{
    private static AppManager instance = null;

    public static synchronized AppManager getInstance()
    {
        if (instance == null)
        {
            instance = new AppManager();
        }
        return instance;
    }

    @Override
    protected void _close()
    {
    }

    @Override
    protected void _kill()
    {
    }
}
