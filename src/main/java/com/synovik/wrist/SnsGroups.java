package com.synovik.wrist;

/**
 * 社区查询结果；由社区部分填写
 */
public class SnsGroups {
	public int cntGroups = 0;				// 查到的社区数
	public GroupInfo curGroup = new GroupInfo();	// 查到的社区
}
