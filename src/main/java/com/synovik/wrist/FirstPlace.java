/*
 * Province node; nextplaces holds the level-2 rows whose parent equals placeid.
 */
package com.synovik.wrist;

import java.util.ArrayList;

/**
 * 一级地区（省）及其下的二级地区；由 GlobalDeclare.getAllPlaces 填写
 */
public class FirstPlace {
	public long placeid;            // 地域ID
	public String placename;        // 地域名称

	public ArrayList<NextPlace> nextplaces = new ArrayList<NextPlace>();
}
