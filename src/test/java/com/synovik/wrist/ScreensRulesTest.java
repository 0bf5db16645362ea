/*
 * Checks the rules behind the module's own screens. Daily and minute step records are put straight
 * into declare's in-memory freeze lists through the base helpers daily and minute. getStateInfo
 * then groups them into day, week or month views, which the tests check with worked dates. Two
 * tests drive the real SetActivity and OptionActivity under Robolectric. They check what a dialog
 * may change, what the screen then shows, and what a fresh GlobalDeclare reads back with
 * readParams.
 */
package com.synovik.wrist;

import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The rules the module's own screens rest on. */
public class ScreensRulesTest extends ScreensTestBase {
    /**
     * Mode 1 of getStateInfo gives a seven-cell Monday-to-Sunday week and mode 2 gives a whole
     * calendar month. The four records sit on the two week boundaries and the two month boundaries
     * around the new year.
     */
    @Test
    public void weeksRunMondayToSundayAndMonthsKeepTheirLength() {
        daily(day(2022, 12, 25), 1000, 10);
        daily(day(2022, 12, 26), 2000, 20);
        daily(day(2023, 1, 1), 3000, 30);
        daily(day(2023, 1, 2), 4000, 40);
        // 23:00 on Sunday 1 January falls in the week of Monday 26 December to Sunday 1 January.
        // Only 2000 + 3000 = 5000 steps and 20 + 30 = 50 minutes count; 25 December belongs to the
        // week before and 2 January to the week after.
        StateInfo week = declare.getStateInfo(1, new Date(day(2023, 1, 1).getTime() + 23 * 3600000L));
        assertEquals(day(2022, 12, 26), week.fromday);
        assertEquals(day(2023, 1, 1), week.today);
        assertEquals(5000, week.steps);
        assertEquals(50, week.duration);
        assertEquals(7, week.cells.size());
        // Cell 0 is labelled 一 and holds Monday's 2000, and cell 6 is labelled 日 and holds
        // Sunday's 3000.
        assertEquals("一 2000 日 3000", week.cells.get(0).cellName + " " + week.cells.get(0).cellValue + " "
                + week.cells.get(6).cellName + " " + week.cells.get(6).cellValue);
        // A Monday starts its own week rather than joining the one before.
        assertEquals(day(2023, 1, 2), declare.getStateInfo(1, day(2023, 1, 2)).fromday);

        // Each row is year, month and the expected number of days: 28 in February 2023, 29 in
        // leap-year February 2024, 30 in April and 31 in December.
        int[][] months = { { 2023, 2, 28 }, { 2024, 2, 29 }, { 2023, 4, 30 }, { 2022, 12, 31 } };
        for (int[] m : months) {
            StateInfo month = declare.getStateInfo(2, day(m[0], m[1], 15));
            assertEquals(day(m[0], m[1], 1), month.fromday);
            assertEquals(day(m[0], m[1], m[2]), month.today);
            assertEquals(m[2], month.cells.size());
            // The last cell is named by its day number, so a 29-day month ends with the cell "29".
            assertEquals(String.valueOf(m[2]), month.cells.get(m[2] - 1).cellName);
        }
        // December 2022 holds 1000 + 2000 = 3000 and January 2023 holds 3000 + 4000 = 7000, so no
        // record leaks across the month boundary.
        assertEquals(3000, declare.getStateInfo(2, day(2022, 12, 31)).steps);
        assertEquals(7000, declare.getStateInfo(2, day(2023, 1, 1)).steps);

        // Moving a month back from 31 March lands on 28 February, the end of the shorter month;
        // moving forward from 31 January 2024 lands on 29 February.
        assertEquals(day(2023, 2, 28), declare.getLastMonthDay(day(2023, 3, 31)));
        assertEquals(day(2024, 2, 29), declare.getNextMonthDay(day(2024, 1, 31)));
        // Both month steps also cross the year boundary, forward and back, and keep the day of the
        // month.
        assertEquals(day(2023, 1, 15), declare.getNextMonthDay(day(2022, 12, 15)));
        assertEquals(day(2022, 12, 15), declare.getLastMonthDay(day(2023, 1, 15)));
    }

    /**
     * Mode 0 builds a day of 24 hourly cells from minute records when no daily record exists for
     * that day.
     */
    @Test
    public void aDayWithoutDailyDataCountsItsMinutesAndOneWithNoDataShowsZeros() {
        // One minute before midnight of the previous day, so these 70 steps must not count.
        minute(new Date(day(2023, 3, 2).getTime() - 60000L), 70);
        minute(new Date(day(2023, 3, 2).getTime() + 8 * 3600000L), 90);
        minute(new Date(day(2023, 3, 3).getTime() - 60000L), 100);
        // A minute with 0 steps inside the day: it adds nothing to steps and, as the duration of 2
        // shows, nothing to the minute count either.
        minute(new Date(day(2023, 3, 3).getTime() - 120000L), 0);
        // Exactly midnight of the next day, so these 50 steps fall outside.
        minute(day(2023, 3, 3), 50);
        StateInfo day = declare.getStateInfo(0, new Date(day(2023, 3, 2).getTime() + 12 * 3600000L));
        assertEquals(day(2023, 3, 2), day.fromday);
        assertEquals(day(2023, 3, 2), day.today);
        // 90 + 100 = 190: only the 08:00 and 23:59 minutes of 2 March count.
        assertEquals(190, day.steps);
        assertEquals(2, day.duration);
        assertEquals(24, day.cells.size());
        assertEquals(90, day.cells.get(8).cellValue);
        // Cell 23 holds the 23:59 minute's 100 steps; cell 8 holds the 08:00 minute.
        assertEquals(100, day.cells.get(23).cellValue);

        // 5 March has neither daily nor minute records.
        StateInfo empty = declare.getStateInfo(0, day(2023, 3, 5));
        assertEquals("0 0.0米 0分钟 0.0卡", empty.steps + " " + empty.exportDistance() + " " + empty.exportDuration() + " "
                + empty.exportBurn());
        for (StateCell cell : empty.cells) {
            assertEquals(0, cell.cellValue);
        }
    }

    /**
     * The age, step-target and sit-reminder dialogs must leave their values and rows unchanged for
     * an empty entry, a non-number, and an 11-digit number beyond the int range.
     */
    @Test
    public void numericDialogsIgnoreEmptyNonNumericAndOutOfRangeValues() throws Exception {
        // A known age, so the test can see that it survives the bad entries.
        declare.userInfo.age = 30;
        SetActivity set = Robolectric.setupActivity(SetActivity.class);
        OptionActivity option = Robolectric.setupActivity(OptionActivity.class);
        for (String bad : new String[] { "", "abc", "12345678901" }) {
            enter(set.findViewById(31002), bad);
            enter(set.findViewById(31005), bad);
            enter(row(option, "久坐提醒时长"), bad);
        }
        // 300 is also refused for the sit reminder, while 255 is accepted below.
        enter(row(option, "久坐提醒时长"), "300");
        assertEquals(30, declare.userInfo.age);
        // The step target stays at 10000 after the rejected entries.
        assertEquals(10000, declare.userInfo.targetstep);
        assertEquals(60, declare.longTimeSeatMinute);
        assertEquals("我的年龄： 30岁", ((TextView) set.findViewById(31002)).getText().toString());
        assertEquals("久坐提醒时长：60分钟", row(option, "久坐提醒时长").getText().toString());
        enter(row(option, "久坐提醒时长"), "255");
        assertEquals("久坐提醒时长：255分钟", row(option, "久坐提醒时长").getText().toString());
    }

    /**
     * The alarm's switch is the second child of the row's parent.
     */
    private static Switch switchOf(TextView alarmRow) {
        return (Switch) ((ViewGroup) alarmRow.getParent()).getChildAt(1);
    }

    /**
     * An alarm given 06:45, then switched off and on again, comes back as 08:00 rather than 06:45.
     */
    @Test
    public void anAlarmSwitchedOffAndOnAgainRingsAtEight() throws Exception {
        OptionActivity o = Robolectric.setupActivity(OptionActivity.class);
        pick(row(o, "闹钟1"), 6, 45);
        switchOf(row(o, "闹钟1")).performClick();
        // Runs the main looper's pending tasks, so the rebuilt rows exist before they are looked
        // up again.
        idle();
        TextView alarm = row(o, "闹钟1");
        // While off, the row shows only the alarm's name, with no time.
        assertEquals("闹钟1", alarm.getText().toString());
        assertEquals("关闭", switchOf(alarm).getText().toString());
        assertFalse(switchOf(alarm).isChecked());
        // A new GlobalDeclare reading the saved params sees the switched-off alarm as not valid.
        GlobalDeclare restarted = new GlobalDeclare(RuntimeEnvironment.getApplication());
        restarted.readParams();
        assertFalse(restarted.alarmclocks.get(0).isValid());

        switchOf(alarm).performClick();
        idle();
        alarm = row(o, "闹钟1");
        assertEquals("闹钟1：08时00分", alarm.getText().toString());
        assertEquals("开启", switchOf(alarm).getText().toString());
        restarted.readParams();
        assertEquals(8, restarted.alarmclocks.get(0).alarmHour);
        assertEquals(0, restarted.alarmclocks.get(0).alarmMinute);
    }

    /**
     * Runs whatever has been posted to the main looper, so UI updates queued by a click take
     * effect before the next check.
     */
    private static void idle() {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
}
