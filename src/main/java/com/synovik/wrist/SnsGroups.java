/*
 * Shared between ServerParaThread, which fills these fields before its success message, and the
 * community page that reads them.
 */
package com.synovik.wrist;

import java.util.ArrayList;

/**
 * 社区页的查询结果（ServerParaThread 填写，社区页读取）
 */
public class SnsGroups {
	public int cntGroups = 0;				// 查到的社区数
	public GroupInfo curGroup = new GroupInfo();	// 查到的社区
	public ArrayList<BlogInfo> blogs = new ArrayList<BlogInfo>();	// 社区页已取到的帖子，新的在前
	public ArrayList<RankInfo> ranks = new ArrayList<RankInfo>();	// 最近查询的排名
}
