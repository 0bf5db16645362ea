package com.synovik.wrist;

import java.util.Date;
import java.util.Locale;

/**
 * 一天的运动汇总（手环冻结数据中的日数据），单位与 StateInfo 相同。
 */
public class FreezeDailyData {
    public Date day = new Date();   // 日期（当天零点）
    public int steps = 0;
    public int distance = 0; // 0.1 meters
    public int calorie = 0;  // 0.1 千卡
    public int duration = 0; // minutes

    public String exportBurn() {
        if (calorie < 10) return String.format(Locale.CHINESE, "%.1f卡", calorie * 100f);
        else return String.format(Locale.CHINESE, "%.1f千卡", calorie / 10f);
    }

    public String exportDistance() {
        if (distance < 10000) return String.format(Locale.CHINESE, "%.1f米", distance * 0.1f);
        else return String.format(Locale.CHINESE, "%.1f千米", distance * 0.0001f);
    }

    public String exportDuration() {
        if (duration < 60) return String.format(Locale.CHINESE, "%d分钟", duration);
        else return String.format(Locale.CHINESE, "%.1f小时", duration / 60f);
    }
}
