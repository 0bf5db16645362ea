/*
 * Opens each of the module's screens from WristActivity, as a user would. A click on the main
 * screen is followed by follow, which checks the started activity and its request code and builds
 * it. The screen is then worked through its rows and dialogs, and returned checks that it finished
 * with RESULT_OK and hands that result back to WristActivity. Saved settings are checked three
 * ways: by the texts on screen, by the fake WristServer's user record, and by a new GlobalDeclare
 * that rereads the params. The camera and web screens are checked through Robolectric's
 * SurfaceView, WebView and toast shadows.
 */
package com.synovik.wrist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import wristserver.WristServer;

/** The module's own screens, each opened from its start in the running module. */
public class ScreensTest extends ScreensTestBase {
    /**
     * Sends a horizontal drag at y = 200 to the activity: down at fromX, a move through the
     * midpoint 20 ms later, and up at toX 40 ms after down. fromX below toX drags right, which the
     * week test uses to page back to the previous week.
     */
    private static void swipe(StateActivity s, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        s.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
        s.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 200, 0));
    }

    /**
     * The history screen shows a day, a week and a month, and can page away and back.
     */
    @Test
    public void sportHistoryPagesByDayWeekAndMonth() throws Exception {
        WristServer.User me = server.addUser("sampleuser0001", "", "趣动用户");
        // The server user's height and weight are loaded by initAll; the distance and burn texts
        // asserted below come from them.
        me.height = 170;
        me.weight = 60;
        declare.initAll();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 8);
        c.set(Calendar.MINUTE, 0);
        // Five minute records from 08:00 to 08:04 with 100 steps each fill hour cell 8 with 500.
        for (int i = 0; i < 5; i++) {
            minute(new Date(c.getTimeInMillis() + i * 60000L), 100);
        }
        c.set(Calendar.HOUR_OF_DAY, 0);
        // A daily record for today and another exactly seven days earlier, so the previous week
        // holds the 3000.
        daily(c.getTime(), 6000, 65);
        daily(new Date(c.getTimeInMillis() - 7 * 86400000L), 3000, 30);
        // Writes the records out, then empties the in-memory lists, so the screen can only show
        // what it reads back from storage.
        declare.writeFreezeData();
        declare.arrayFreezeDailyData.clear();
        declare.arrayFreezeMinuteData.clear();
        declare.db.close(); // as the last run left it

        WristActivity w = openModule();
        w.findViewById(1007).performClick();
        // The history screen is started with request code 2.
        StateActivity s = follow(w, StateActivity.class, 2);
        List<String> texts = shown(s);
        // Today's total is the daily record's 6000, not the 500 of the minute records. Its 65
        // minutes appear as 1.1 hours.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("运动历史", "今天", declare.shortStringFromTime(new Date()),
                "运动步数：6000", "运动距离：4.2千米", "运动时长：1.1小时", "运动消耗：262.4千卡")));
        ViewGroup layout = (ViewGroup) s.findViewById(R.id.stateLayout);
        // The chart is the last child of the state layout.
        StateView chart = (StateView) layout.getChildAt(layout.getChildCount() - 1);
        assertEquals(24, chart.cells.size());
        assertEquals(500, chart.cells.get(8).cellValue);

        // Paging away from today offers 回到今天 and shows 0 steps for the day before; view 20201 goes
        // back to today.
        s.findViewById(20107).performClick();
        assertEquals("回到今天", row(s, "回到").getText().toString());
        assertTrue(shown(s).contains("运动步数：0"));
        s.findViewById(20201).performClick();
        assertTrue(shown(s).contains("今天"));

        s.findViewById(20004).performClick();
        assertTrue(shown(s).containsAll(java.util.Arrays.asList("本周", "运动步数：6000")));
        // A rightward drag goes to the previous week, which holds the 3000 from seven days ago;
        // the leftward drag returns to this week.
        swipe(s, 60, 300);
        assertTrue(shown(s).containsAll(java.util.Arrays.asList("回到本周", "运动步数：3000")));
        swipe(s, 300, 60);
        assertTrue(shown(s).contains("本周"));

        s.findViewById(20005).performClick();
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        assertTrue(shown(s).contains("本月"));
        // The month's range row starts with the first day's short date and ends with the month's
        // last day number followed by 日.
        assertTrue(row(s, declare.shortStringFromTime(first.getTime()) + " - ").getText().toString()
                .endsWith(first.getActualMaximum(Calendar.DAY_OF_MONTH) + "日"));
        // Paging away from the current month offers 回到本月.
        s.findViewById(20108).performClick();
        assertTrue(shown(s).containsAll(java.util.Arrays.asList("回到本月", "运动步数：0")));

        s.findViewById(20002).performClick();
        returned(w, s);
    }

    @Test
    public void personalSettingsChangeEachRowKeepAndUploadIt() throws Exception {
        WristActivity w = openModule();
        WristServer.User me = server.users.get("sampleuser0001");
        w.findViewById(7004).performClick();
        // The settings screen is started with request code 5.
        SetActivity s = follow(w, SetActivity.class, 5);
        enter(s.findViewById(31000), "跑者");
        // The upload happens in the background, so each change is awaited on the server's record
        // before the next one.
        await(() -> "跑者".equals(me.nickname));
        s.findViewById(31001).performClick();
        // Item 1 of the gender dialog stores gender 1, shown as 美女.
        shadowOf(latestAlert()).clickOnItem(1);
        await(() -> me.gender == 1);
        enter(s.findViewById(31002), "30");
        await(() -> me.age == 30);
        enter(s.findViewById(31003), "175");
        await(() -> me.height == 175);
        enter(s.findViewById(31004), "65");
        await(() -> me.weight == 65);
        enter(s.findViewById(31005), "8000");
        await(() -> me.targetstep == 8000);
        enter(s.findViewById(31006), "冲");
        await(() -> "冲".equals(me.announce));
        // The complete list of rows, in screen order, after all seven changes.
        assertEquals(java.util.Arrays.asList("个人设置", "我的昵称： 跑者", "我的性别： 美女", "我的年龄： 30岁", "我的身高： 175厘米",
                "我的体重： 65公斤", "运动目标： 8000步/日", "运动宣言： 冲", "修改密码", "当前版本：1.0"), shown(s));

        GlobalDeclare restarted = new GlobalDeclare(RuntimeEnvironment.getApplication());
        restarted.readParams();
        UserInfo kept = restarted.userInfo;
        assertEquals("跑者 1 30 175 65 8000 冲", kept.nickname + " " + kept.gender + " " + kept.age + " " + kept.height
                + " " + kept.weight + " " + kept.targetstep + " " + kept.announce);

        s.findViewById(30002).performClick();
        returned(w, s);
        // Back on the main screen, the progress view's maximum follows the new step target of
        // 8000.
        assertEquals(8000f, ((ProgressView) w.findViewById(1007)).getMaxCount(), 0f);
    }

    @Test
    public void deviceOptionsSetAlarmSeatAndSleepTimes() throws Exception {
        WristActivity w = openModule();
        w.findViewById(7008).performClick();
        OptionActivity o = follow(w, OptionActivity.class, 6);
        // The defaults: three alarms with no times, switched off, a 60-minute sit reminder, and
        // sleep starting at 22:00.
        assertTrue(shown(o).containsAll(java.util.Arrays.asList("设备设置", "闹钟1", "闹钟2", "闹钟3", "关闭", "久坐提醒时长：60分钟",
                "睡觉开始：22:00")));
        pick(row(o, "闹钟2"), 7, 30);
        TextView alarm = row(o, "闹钟2");
        assertEquals("闹钟2：07时30分", alarm.getText().toString());
        // Picking a time for an alarm also switches it on.
        assertTrue(((Switch) ((ViewGroup) alarm.getParent()).getChildAt(1)).isChecked());
        enter(row(o, "久坐提醒时长"), "45");
        String[] rows = { "午休开始", "午休结束", "睡觉开始", "睡觉结束" };
        // Row i gets hour 11 + 3i and minute 5i, giving 11:00, 14:05, 17:10 and 20:15 for the four
        // rest rows.
        for (int i = 0; i < rows.length; i++) {
            pick(row(o, rows[i]), 11 + 3 * i, 5 * i);
        }
        assertTrue(shown(o).containsAll(java.util.Arrays.asList("久坐提醒时长：45分钟", "午休开始：11:00", "午休结束：14:05",
                "睡觉开始：17:10", "睡觉结束：20:15")));

        GlobalDeclare restarted = new GlobalDeclare(RuntimeEnvironment.getApplication());
        restarted.readParams();
        assertEquals(7, restarted.alarmclocks.get(1).alarmHour);
        assertEquals(30, restarted.alarmclocks.get(1).alarmMinute);
        assertEquals(45, restarted.longTimeSeatMinute);
        SleepInfo sleep = restarted.userSleep;
        // The stored minutes are plain numbers, so 0 and 5 print without padding as 11:0 and 14:5.
        assertEquals("11:0 14:5 17:10 20:15", sleep.noonStartHour + ":" + sleep.noonStartMin + " " + sleep.noonEndHour + ":"
                + sleep.noonEndMin + " " + sleep.nightStartHour + ":" + sleep.nightStartMin + " " + sleep.nightEndHour + ":" + sleep.nightEndMin);

        o.findViewById(40002).performClick();
        returned(w, o);
    }

    @Test
    public void sleepScreenShowsItsTitleAndGoesBack() throws Exception {
        WristActivity w = openModule();
        w.findViewById(7011).performClick();
        // The sleep screen is started with request code 7 and shows only its title.
        SleepActivity s = follow(w, SleepActivity.class, 7);
        assertEquals(java.util.Arrays.asList("睡眠信息"), shown(s));
        s.findViewById(160002).performClick();
        returned(w, s);
    }

    @Test
    public void cameraTakesPicturesByButtonAndKey() throws Exception {
        WristActivity w = openModule();
        w.findViewById(1005).performClick();
        CameraActivity cam = follow(w, CameraActivity.class, 3);
        SurfaceView preview = (SurfaceView) cam.findViewById(R.id.camera_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Robolectric creates no real surface, so the test calls the holder's callbacks itself and
        // then reports an 800 × 480 surface.
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
            cb.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(0, 800, 480);

        File root = Environment.getExternalStorageDirectory();
        cam.findViewById(R.id.save_pic).performClick();
        // Saving is awaited because it finishes off the calling thread. The name is 14 digits plus
        // .jpg in the external storage root.
        await(() -> root.list((dir, name) -> name.matches("\\d{14}\\.jpg")).length == 1);
        assertEquals("已拍照", lastTip());
        String name = root.list((dir, n) -> n.matches("\\d{14}\\.jpg"))[0];
        // The 14 digits are parsed as yyyyMMddHHmmss and must lie within a minute of now.
        Date taken = new SimpleDateFormat("yyyyMMddHHmmss").parse(name.substring(0, 14));
        assertTrue(name, Math.abs(taken.getTime() - System.currentTimeMillis()) < 60000);

        int tips = ShadowToast.shownToastCount();
        // The camera key takes another picture, which shows as one more toast.
        cam.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
        await(() -> ShadowToast.shownToastCount() == tips + 1);

        cam.findViewById(R.id.exit_camera).performClick();
        returned(w, cam);
    }

    @Test
    public void webPageLoadsItsUrlAndGoesBack() throws Exception {
        String url = server.url() + "pic/help.html";
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url)).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webViewContent)).getLastLoadedUrl());
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(web).getResultCode());

        // With the url "x", nothing is loaded into the WebView.
        WebActivity none = Robolectric.buildActivity(WebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", "x")).setup().get();
        assertNull(shadowOf((WebView) none.findViewById(R.id.webViewContent)).getLastLoadedUrl());
    }
}
