/*
 * Start time and duration of one sleep segment, defaulting to now and zero.
 */
package com.synovik.wrist;

import java.util.Date;

public class SleepSeg {

	public Date fromTime = new Date();
	public int sleepTime = 0;					// 睡眠持续时长

	public SleepSeg() {
	}
}
