/*
 * Per-day totals that GlobalDeclare keeps sorted by day and saves to the freeze_daily table. The
 * export methods format the raw tenths and minutes through StateInfo's shared formatters.
 */
package com.synovik.wrist;

import java.util.Date;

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
        return StateInfo.exportBurn(calorie);
    }

    public String exportDistance() {
        return StateInfo.exportDistance(distance);
    }

    public String exportDuration() {
        return StateInfo.exportDuration(duration);
    }
}
