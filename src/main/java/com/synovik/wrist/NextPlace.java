/*
 * Holds a second-level place with its third-level places; findThirdPlaceByID scans the list in
 * order and returns the first matching index, or -1.
 */
package com.synovik.wrist;

import java.util.ArrayList;

/**
 * 完整的二级地区信息，包括二级城市和三级地区
 */
public class NextPlace{
	public long placeid;            // 下级地域的ID
	public String placename;        // 下级地域的名称

	public ArrayList<ThirdPlace> thirdplaces=new ArrayList<ThirdPlace>();


	/**
	 * 在三级地域列表里面查找这个地域ID的位置，找不到返回-1
	 */
	public int findThirdPlaceByID(long findPlaceID){
		int nThird=thirdplaces.size();
		if (nThird<1){
			return -1;
		}
		
		for (int kk=0;kk<nThird;kk++){
			if (thirdplaces.get(kk).placeid==findPlaceID){
				return kk;
			}
		}
		
		return -1;
	}
}
