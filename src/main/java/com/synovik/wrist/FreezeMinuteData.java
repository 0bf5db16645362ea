/*
 * One activity record starting at fromTime. GlobalDeclare keeps these records sorted by start time
 * and merges neighbouring ones into walk or run spans using isRun and copyFromOther.
 */
package com.synovik.wrist;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 一段运动记录（手环冻结数据中的分钟数据）：从 fromTime 起 duration 分钟内的步数、距离与消耗。
 */
public class FreezeMinuteData {
    // 每分钟步数达到此值即算跑步
    public static final int RUN_STEPS_PER_MINUTE = 120;

    public Date fromTime = new Date();
    public int duration = 1; // minutes
    public int steps = 0;
    public int distance = 0; // 0.1 meters
    public int calorie = 0;  // 0.1 千卡

    public String exportFromTime() {
        return new SimpleDateFormat("HH:mm", Locale.CHINESE).format(fromTime);
    }

    public boolean isRun() {
        // A record counts as a run when the average pace reaches 120 steps a minute, e.g. 5
        // minutes need at least 600 steps. Zero duration is never a run.
        return duration > 0 && steps >= duration * RUN_STEPS_PER_MINUTE;
    }

    public String exportBurn() {
        return StateInfo.exportBurn(calorie);
    }

    public String exportDistance() {
        return StateInfo.exportDistance(distance);
    }

    public void copyFromOther(FreezeMinuteData src) {
        // A new Date is made so the copy does not share a mutable Date object with the source.
        fromTime = new Date(src.fromTime.getTime());
        duration = src.duration;
        steps = src.steps;
        distance = src.distance;
        calorie = src.calorie;
    }
}
