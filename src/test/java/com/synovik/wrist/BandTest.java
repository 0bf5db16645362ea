/*
 * Drives the wristband screens end to end under Robolectric. Each test opens the module and
 * connects aigo or aiwei through the device list. It then changes the band object (steps, records,
 * clock, key, range) or the phone (calls, SMS, notifications, dialogs), and waits with until or
 * run while the app's worker threads carry the change across. The band's fields, such as shown,
 * height, alarms and screen, record what the app sent, so most assertions read them back.
 * declare's lists and database are read directly.
 */
package com.synovik.wrist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Process;
import android.provider.ContactsContract;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** What the wristband link does for the user, each run from the module's start with the band stand-ins. */
public class BandTest extends BandTestBase {
    @Test
    public void connectingListsBothBandsAndShowsTheTappedOneWithItsBattery() throws Exception {
        // Set before the module opens, so the first status read after connecting reports 30, which
        // the label at the end shows with the low-battery suffix.
        aiwei.battery = 30;
        WristActivity w = openModule();
        // Before any connection the device label shows the not-connected text.
        assertEquals("未连接任何设备", tvDev(w));
        DevlistActivity list = deviceList(w, aiwei);
        // deviceList only waits for aiwei; this also waits until the scan has listed aigo, so both
        // rows are there to count.
        until(() -> row(list, aigo.name) >= 0);
        ListView lv = (ListView) list.findViewById(R.id.lv_devlist);
        assertEquals(2, lv.getAdapter().getCount());
        // Rows show the name, four spaces and a four-bar signal gauge: aiwei's rssi of -90, set in
        // BandTestBase, fills two bars, while aigo's default fills all four.
        assertEquals("AIWEI-02    信号：▮▮▯▯", lv.getAdapter().getItem(row(list, aiwei.name)));
        assertEquals("AIGO-01    信号：▮▮▮▮", lv.getAdapter().getItem(row(list, aigo.name)));

        // Passes the list already open, so connect clicks its row instead of opening a new list
        // and a new scan.
        connect(w, aiwei, list);
        until(() -> "AIWEI-02（电量低）".equals(tvDev(w)));
    }

    @Test
    public void theRingShowsTheBandsGrowingStepsAndAPressAsksForThem() throws Exception {
        // The 1200 steps are on the band before connecting, so the ring's first value comes from
        // the band's own count.
        aigo.walk(1200);
        WristActivity w = openModule();
        connect(w, aigo);
        ProgressView ring = (ProgressView) w.findViewById(1007);
        until(() -> ring.getCurrentCount() == 1200);
        aigo.walk(300);
        // A touch on the ring asks the band for its count at once; one second later the extra 300
        // show as 1500.
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        run(1000);
        assertEquals(1500f, ring.getCurrentCount(), 0f);
        // No touch this time: the 100 more steps arrive only through the periodic request, giving
        // 1600.
        aigo.walk(100);
        run(10000); // the band is asked again every TIMER_GET_REALTIME_STEP seconds
        assertEquals(1600f, ring.getCurrentCount(), 0f);
    }

    @Test
    public void historyComesOverIsStoredAndShowsInTodaysSegments() throws Exception {
        // Five one-minute records from 08:00 today and five at the same times yesterday; today's
        // first three carry 80 steps and the last two 150, yesterday's all 100.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.HOUR_OF_DAY, 8);
        c.set(Calendar.MINUTE, 0);
        for (int i = 0; i < 5; i++) {
            aiwei.record(new java.util.Date(c.getTimeInMillis() + i * 60000L), i < 3 ? 80 : 150);
            aiwei.record(new java.util.Date(c.getTimeInMillis() - 86400000L + i * 60000L), 100);
        }
        WristActivity w = openModule();
        connect(w, aiwei);
        // Waits until all five of today's minutes are in memory and the running segment has been
        // drawn.
        until(() -> declare.arrayTodayMinuteData.size() == 5 && texts(w).contains("跑步  2分钟"));
        // The 80-step minutes form a three-minute walk from 08:00 with 240 steps and 142.2 m; the
        // 150-step minutes form a two-minute run from 08:03; 320.0 m fits 540 steps at that same
        // length per step.
        assertTrue(texts(w).toString(), texts(w).containsAll(Arrays.asList("08:00", "走路  3分钟", "08:03", "240步，0.0卡，142.2米", "320.0米")));
        // The ring holds today's total: 3 × 80 + 2 × 150 = 540.
        assertEquals(540f, ((ProgressView) w.findViewById(1007)).getCurrentCount(), 0f);
        // One daily row per day, yesterday's 5 × 100 = 500 first and today's second.
        assertEquals(2, declare.arrayFreezeDailyData.size());
        assertEquals(500, declare.arrayFreezeDailyData.get(0).steps);
        // All ten minute records from both days were stored.
        assertEquals(10, DatabaseUtils.queryNumEntries(declare.db, "freeze_minute"));
        assertEquals(2, DatabaseUtils.queryNumEntries(declare.db, "freeze_daily"));
        // Clicking the ring opens the state screen, which shows the same 540 as its step count.
        w.findViewById(1007).performClick();
        StateActivity s = Robolectric.buildActivity(StateActivity.class, shadowOf(w).getNextStartedActivity()).setup().get();
        assertTrue(start.ScreenDump.texts(s.getWindow().getDecorView()).contains("运动步数：540"));
    }

    /**
     * Types the value into the first text field of the newest alert dialog and confirms it with
     * the positive button.
     */
    private static AlertDialog inputDialog(String value) {
        AlertDialog d = latestAlert();
        first(d.getWindow().getDecorView(), EditText.class).setText(value);
        press(d, DialogInterface.BUTTON_POSITIVE);
        return d;
    }

    /**
     * Sets the newest time picker and confirms it through its positive button.
     */
    private static void pickTime(int hour, int minute) {
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, minute);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * View 7004 opens the settings screen and view 31003 its height dialog, which takes the value
     * as typed.
     */
    private SetActivity editHeight(WristActivity w, String cm) throws Exception {
        w.findViewById(7004).performClick();
        SetActivity set = Robolectric.buildActivity(SetActivity.class, shadowOf(w).getNextStartedActivity()).setup().get();
        set.findViewById(31003).performClick();
        inputDialog(cm);
        return set;
    }

    @Test
    public void settingsReachTheBand() throws Exception {
        // The band's clock starts a day behind; the wait below passes only once connecting has set
        // the band's time to within two seconds.
        aigo.clockOffset = -86400000L;
        WristActivity w = openModule();
        connect(w, aigo);
        until(() -> aigo.timeSet != null && Math.abs(aigo.clockOffset) < 2000);
        editHeight(w, "180");
        until(() -> aigo.height == 180);

        // View 7008 opens the options screen; rows are found by the exact text they show, current
        // value included, so these strings follow the defaults.
        w.findViewById(7008).performClick();
        OptionActivity opt = Robolectric.buildActivity(OptionActivity.class, shadowOf(w).getNextStartedActivity()).setup().get();
        tap(opt, "闹钟1");
        pickTime(7, 30);
        tap(opt, "久坐提醒时长：60分钟");
        inputDialog("45");
        tap(opt, "午休开始：12:00");
        pickTime(12, 30);
        // Only the nap start changed, so the nap keeps its 13:30 end and the night span stays
        // 22:00-08:00.
        until(() -> "07:30".equals(aigo.alarms[0]) && aigo.seatMinutes == 45 && aigo.sleep.equals("12:30-13:30 22:00-08:00"));

        connect(w, aiwei); // the list disconnects the first band
        // aiwei was never edited directly, so these values come from what the app kept after
        // editing aigo and sent on connecting.
        until(() -> aiwei.height == 180 && "07:30".equals(aiwei.alarms[0]));
        // Later edits go to the band now connected.
        editHeight(w, "175");
        until(() -> aiwei.height == 175);
    }

    /**
     * Builds a received-SMS PDU: the address length byte counts digits, not bytes, and the digits
     * go in swapped pairs, padded with F when odd. For 8613800138000 the 13 digits become 86 13 80
     * 01 38 00 0F, written as 0x68 0x31 0x08 0x10 0x83 0x00 0xF0.
     */
    private static byte[] smsPdu(String digits) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(0); // no service centre
        o.write(0x04); // SMS-DELIVER
        o.write(digits.length());
        o.write(0x91); // international number
        String d = digits.length() % 2 == 1 ? digits + "F" : digits;
        for (int i = 0; i < d.length(); i += 2) {
            o.write(Integer.parseInt("" + d.charAt(i + 1) + d.charAt(i), 16));
        }
        o.write(0); // protocol
        o.write(0); // GSM 7-bit
        for (int i = 0; i < 7; i++) {
            o.write(0x11); // time stamp
        }
        o.write(2); // "hi"
        o.write(0xE8);
        o.write(0x34);
        return o.toByteArray();
    }

    /**
     * Sends the PDU the way an incoming message arrives: one element of an Object array under the
     * pdus extra of an SMS_RECEIVED broadcast.
     */
    private static void smsArrivesFrom(String digits) {
        Bundle pdus = new Bundle();
        pdus.putSerializable("pdus", new Object[] {smsPdu(digits)});
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtras(pdus));
    }

    @Test
    public void callsMessagesAndChatNotificationsShowOnTheBand() throws Exception {
        WristActivity w = openModule();
        connect(w, aiwei);
        // A contact for this number lets the call show the name instead of the digits.
        ContactInfo zhang = new ContactInfo();
        zhang.username = "张三";
        zhang.mobile = "13800138000";
        declare.mobileInfo.contacts.add(zhang);
        Context app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800138000");
        until(() -> aiwei.shown.contains("来电：张三"));
        // The line goes idle and the clock moves 10.5 s before a number with no contact rings.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        run(10500);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13912345678");
        // A number with no contact shows as its digits.
        until(() -> aiwei.shown.contains("来电：13912345678"));
        run(10500); // still ringing: the number again
        // After another 10.5 s of ringing the number has been sent twice in all, so the band is
        // reminded while the phone keeps ringing.
        assertEquals(2, Collections.frequency(aiwei.shown, "来电：13912345678"));
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "");
        run(10500);
        // Once the call is answered, another 10.5 s adds no third reminder.
        assertEquals(2, Collections.frequency(aiwei.shown, "来电：13912345678"));

        // The sender carries the 86 country code and still matches the contact saved without it.
        smsArrivesFrom("8613800138000");
        until(() -> aiwei.shown.contains("短信：张三"));

        NotificationMonitor monitor = Robolectric.setupService(NotificationMonitor.class);
        // A notification posted under package com.tencent.mm reaches the band under that app's
        // label.
        monitor.onNotificationPosted(new StatusBarNotification("com.tencent.mm", "com.tencent.mm", 1, null, 0, 0,
                new Notification(), Process.myUserHandle(), null, 0));
        until(() -> aiwei.shown.contains("微信"));
    }

    @Test
    public void withTheShellAloneACallAndAnSmsFromAContactShowOnTheStoredBand() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Saves aiwei's address as an earlier run would, so the shell has a band to reconnect to
        // without the module.
        GlobalDeclare earlierRun = new GlobalDeclare(app);
        earlierRun.lastConnDevAddr = aiwei.device.getAddress();
        earlierRun.writeGlobalParams();
        // The phone book has one row: moveToNext is true once, because read flips from false to
        // true, and false after that; column 0 gives the name and any other column the number with
        // a country code and spaces.
        shadowOf(app.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new BaseCursor() {
            boolean read;

            @Override
            public boolean moveToNext() {
                return !read && (read = true);
            }

            @Override
            public String getString(int column) {
                return column == 0 ? "张三" : "+86 138 0013 8000";
            }

            @Override
            public void close() {
            }
        });
        ActivityController<?> shell = Robolectric.buildActivity(com.calnolor.cpicmobile.ui.main.MainActivity.class).setup();
        // Waits until the shell alone has connected the stored band and emptied the queue of data
        // to send.
        until(() -> declare.curDevice != null && declare.sendDataArray.isEmpty());

        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800138000");
        // The name comes from the phone book cursor, so the spaced +86 form still matches the
        // ringing number.
        until(() -> aiwei.shown.contains("来电：张三"));
        smsArrivesFrom("8613800138000");
        until(() -> aiwei.shown.contains("短信：张三"));

        shell.pause().stop().destroy(); // the band check stops with the shell
        // A minute of clock after the shell is destroyed leaves no current device.
        run(60000);
        assertNull(declare.curDevice);

        // the closed shell no longer follows the calls
        ShadowLog.clear();
        // Idle and then ringing again: with the log cleared, nothing may appear under MainHelper.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800138000");
        assertTrue(ShadowLog.getLogsForTag("MainHelper").isEmpty());
    }

    @Test
    public void theBandsKeyTakesThePictureOnTheCameraScreen() throws Exception {
        WristActivity w = openModule();
        connect(w, aigo);
        // The camera button starts the camera screen for a result; building that screen puts the
        // band into screen 1.
        tap(w, "拍照");
        Intent camera = shadowOf(w).getNextStartedActivityForResult().intent;
        Robolectric.buildActivity(CameraActivity.class, camera).setup();
        until(() -> aigo.screen == 1);
        // A key press on the band takes the picture, which the app confirms with a tip.
        aigo.pressKey();
        until(() -> "已拍照".equals(lastTip()));
        // Returning the camera's result takes the band back to screen 0.
        shadowOf(w).receiveResult(camera, Activity.RESULT_OK, null);
        until(() -> aigo.screen == 0);
    }

    @Test
    public void aBandThatGoesAwayIsConnectedAgainWhenItComesBack() throws Exception {
        WristActivity w = openModule();
        connect(w, aigo);
        // Taking the band out of range clears the device label.
        aigo.goAway();
        until(() -> "未连接任何设备".equals(tvDev(w)));
        // With the band gone for 45 s, no reconnection happens.
        run(45000);
        assertEquals("未连接任何设备", tvDev(w));
        // Back in range, 40 s of clock plus the wait bring the band back without the device list.
        aigo.comeBack();
        run(40000);
        until(() -> tvDev(w).startsWith("AIGO-01"));
    }
}
