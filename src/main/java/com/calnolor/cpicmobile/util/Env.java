package com.calnolor.cpicmobile.util;

import belletec.frame.util.BaseEnv;

/**
 * 运行环境：网关、首页与统计配置，读自 assets/app.conf
 */
public class Env extends BaseEnv
{
    /**
     * 交易网关，表单提交 transCode 与 requestBodyJson
     */
    public static String serviceUrl = getInfo("serviceUrl");

    /**
     * 首页地址，Cordova 页面加载
     */
    public static String homeUrl = getInfo("homeUrl");

    /**
     * 百度统计 appkey
     */
    public static String statAppKey = getInfo("statAppKey");

    /**
     * 统计渠道
     */
    public static String channel = getInfo("channel");
}
