/*
 * Holds default nap and night sleep windows and a list of sleep segments. The night window ends at
 * 8 and starts at 22, so it spans midnight.
 */
package com.synovik.wrist;

import java.util.ArrayList;

public class SleepInfo {

	public int noonStartHour = 12, noonStartMin = 00;		// 午睡开始时间
	public int noonEndHour = 13, noonEndMin = 30;				// 午睡结束时间
	public int nightStartHour = 22, nightStartMin = 00;	// 夜间睡眠开始时间
	public int nightEndHour = 8, nightEndMin = 00;			// 夜间睡眠结束时间
	public ArrayList<SleepSeg> segs = new ArrayList<SleepSeg>();

	public SleepInfo() {
	}

	public void addSeg(SleepSeg seg) {
		int idx = findSeg(seg);
		if(idx <= -1) {
			segs.add(seg);
		}
	}

	/**
	 * Returns the index of the first segment with the same start time and duration, or -1 when
	 * none matches or the list is empty. addSeg uses this to skip duplicates.
	 */
	public int findSeg(SleepSeg seg) {
		int ret = -1;
		int num = segs.size();

		if (num >= 1) {
			for (int i=0;i<num;i++) {
				if (segs.get(i).fromTime.getTime() == seg.fromTime.getTime() && segs.get(i).sleepTime == seg.sleepTime) {
					ret = i;
					break;
				}
			}
		}

		return ret;
	}

}
