/*
 * Holds the totals and chart cells of one period and formats them for display. calcOther derives
 * distance and calorie from steps, height and weight. The export methods turn the stored integers
 * into strings, switching to a second unit once a value reaches its threshold. Each instance
 * export method passes its field to the static formatter of the same name.
 */
package com.synovik.wrist;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class StateInfo {
    public int steps = 0;
    public int distance = 0; // 0.1 meters
    public int calorie = 0;
    public int duration = 0; // minutes
    public Date fromday = new Date();
    public Date today = new Date();
    public ArrayList<StateCell> cells = new ArrayList<>();

    public void calcOther(long myheight, long myweight) {
        // 身高最低按164计，跨距按身高-132计算
        if (myheight < 164) myheight = 164;
        if (myweight < 0) myweight = 0;

        // For 1000 steps at height 164: 1000 * 0.5 * 32 / 27 ≈ 592.6, stored as distance 5925 in
        // tenths; with weight 60, calorie = (int)(592.6 * 60 * 1.036 * 0.01) = 368.
        double step_len = steps * 0.5 * (myheight - 132) / 27;
        distance = (int) (step_len * 10);

        calorie = (int) (step_len * myweight * 1.036f * 0.01f);
    }

    public String exportBurn() {
        return exportBurn(calorie);
    }

    static String exportBurn(int calorie) {
        // From 10 upward the value is divided by ten, so 368 prints as 36.8 with the second unit.
        if (calorie < 10) return String.format(Locale.CHINESE, "%.1f卡", calorie * 100f);
        else return String.format(Locale.CHINESE, "%.1f千卡", calorie / 10f);
    }

    public String exportDistance() {
        return exportDistance(distance);
    }

    static String exportDistance(int distance) {
        // Below 10000 tenths the value is printed at one tenth, so 5925 gives 592.5. From 10000 it
        // is printed at one ten-thousandth, so 12345 gives 1.2.
        if (distance < 10000) return String.format(Locale.CHINESE, "%.1f米", distance * 0.1f);
        else return String.format(Locale.CHINESE, "%.1f千米", distance * 0.0001f);
    }

    public String exportDuration() {
        return exportDuration(duration);
    }

    static String exportDuration(int duration) {
        // Below 60 the minutes print as a whole number; from 60 the value becomes hours with one
        // decimal, so 90 gives 1.5.
        if (duration < 60) return String.format(Locale.CHINESE, "%d分钟", duration);
        else return String.format(Locale.CHINESE, "%.1f小时", duration / 60f);
    }
}
