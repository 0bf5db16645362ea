/*
 * Holds the server timeout applied to both connecting and reading.
 */
package com.synovik.wrist;

public class GlobalConst {
	// 登录、注册等服务器请求的最长等待时间（毫秒）
	public static final int WAITTIME_FOR_LOGIN = 15000;
}
