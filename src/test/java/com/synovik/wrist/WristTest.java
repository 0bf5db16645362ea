/*
 * Drives the module's screens end to end against the in-process server: opening and auto-login,
 * today's figures read from stored data, the sliding menu, login, registration, password recovery
 * and change, avatar upload and the back key. Each test opens WristActivity through the base class
 * helpers, acts on views by their ids or dialog buttons, and then waits for the tip, the server
 * state or the view that the asynchronous request should leave behind.
 */
package com.synovik.wrist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import wristserver.WristServer;

/** What the wristband module's core does for the user, each run from its start. */
public class WristTest extends WristTestBase {
    @Test
    public void openingTheModuleLogsInWithTheHostUserAndShowsTheMainScreen() throws Exception {
        // Opening the module signs in with the host's user, creating the account sampleuser0001 on
        // the server; no wait dialog remains showing once the main screen is up.
        WristActivity w = openModule();
        assertTrue(declare.userInfo.loginok);
        assertTrue(server.users.containsKey("sampleuser0001"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(w).containsAll(java.util.Arrays.asList("菜单", "拍照", "连接", "运动距离")));
    }

    @Test
    public void mainScreenShowsTodaysFiguresFromStoredData() throws Exception {
        // Writes one day and five minute records as if a previous run had stored them, then
        // empties the lists, so the screen can only show what it reads back.
        declare.initAll();
        FreezeDailyData day = new FreezeDailyData();
        day.steps = 6000;
        day.distance = 42000;
        day.calorie = 2300;
        day.duration = 65;
        declare.arrayFreezeDailyData.add(day);
        Calendar eight = Calendar.getInstance();
        eight.set(Calendar.HOUR_OF_DAY, 8);
        eight.set(Calendar.MINUTE, 0);
        eight.set(Calendar.SECOND, 0);
        eight.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < 5; i++) {
            FreezeMinuteData m = new FreezeMinuteData();
            m.fromTime = new Date(eight.getTimeInMillis() + i * 60000L);
            // The first three minutes (08:00 to 08:02) at 80 steps each are expected as one walk
            // of 3 minutes totalling 240 steps; the last two at 150 steps as a run from 08:03.
            m.steps = i < 3 ? 80 : 150;
            declare.arrayFreezeMinuteData.add(m);
        }
        declare.writeFreezeData();
        declare.arrayFreezeDailyData.clear();
        declare.arrayFreezeMinuteData.clear();
        declare.db.close(); // as the last run left it

        WristActivity w = openModule();
        List<String> texts = texts(w);
        // Expected figures: distance 42000 as 4.2千米, calorie 2300 as 230.0千卡, and duration 65
        // minutes as 1.1小时 (65/60 ≈ 1.08, shown to one decimal).
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("4.2千米", "1.1小时", "230.0千卡",
                declare.getTodayString(), "未连接任何设备", "08:00", "走路  3分钟", "240步，0.0卡，0.0米", "08:03", "跑步  2分钟")));
        ProgressView ring = (ProgressView) w.findViewById(1007);
        assertEquals(6000f, ring.getCurrentCount(), 0f);
        // No step target is set in this run, so the ring's maximum is checked at 10000 against
        // today's 6000 steps.
        assertEquals(10000f, ring.getMaxCount(), 0f);
    }

    /**
     * Sends one touch event to the whole activity at a fixed height of 300, timed at down plus at
     * milliseconds, so only the horizontal position changes between events.
     */
    private static void touch(Activity a, long down, int action, long at, float x) {
        a.dispatchTouchEvent(MotionEvent.obtain(down, down + at, action, x, 300, 0));
    }

    @Test
    public void slideMenuTogglesClosesBeforeItemsAndFollowsFlingAndDrag() throws Exception {
        WristActivity w = openModule();
        // The menu button opens the menu fully (margin 0) and a second press hides it again at
        // leftEdge.
        w.findViewById(1003).performClick();
        await(() -> w.isMenuVisible && w.menuParams.leftMargin == 0);
        w.findViewById(1003).performClick();
        await(() -> !w.isMenuVisible && w.menuParams.leftMargin == w.leftEdge);

        long t = SystemClock.uptimeMillis();
        // A rightward swipe of 150 pixels within 40 ms opens the menu as a fling.
        touch(w, t, MotionEvent.ACTION_DOWN, 0, 20);
        touch(w, t, MotionEvent.ACTION_MOVE, 16, 90);
        touch(w, t, MotionEvent.ACTION_MOVE, 32, 160);
        touch(w, t, MotionEvent.ACTION_UP, 40, 170);
        await(() -> w.isMenuVisible && w.menuParams.leftMargin == 0);

        // Picking a menu item first slides the menu shut, then starts the settings screen.
        w.findViewById(7004).performClick();
        await(() -> !w.isMenuVisible && w.menuParams.leftMargin == w.leftEdge);
        assertEquals(SetActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());

        t = SystemClock.uptimeMillis();
        touch(w, t, MotionEvent.ACTION_DOWN, 0, 10);
        // A slow drag, 600 ms for 100 pixels (10 to 110), is no fling, so the menu follows the
        // finger and its margin moves by exactly the 100 pixels dragged.
        touch(w, t, MotionEvent.ACTION_MOVE, 600, 110);
        assertEquals(w.leftEdge + 100, w.menuParams.leftMargin);
    }

    @Test
    public void loginDialogLogsInAndRefreshesTheHeader() throws Exception {
        server.addUser("13800000001", "secret1", "小明");
        WristActivity w = openLoggedOut();
        // The automatic login at start failed because openLoggedOut's account is not on the
        // server.
        assertEquals("登录失败，返回的错误信息为：用户不存在", lastTip());
        AlertDialog d = loginDialog(w);
        // Opening the dialog by hand does not show the automatic login tip.
        assertNotEquals("已自动登录", lastTip());
        type(d, R.id.et_dlglogin_mobile, "13800000001");
        type(d, R.id.et_dlglogin_pwd, "secret1");
        press(d, DialogInterface.BUTTON_POSITIVE);
        // Success also updates the header's nickname view 7002 with the server's nickname.
        await(() -> declare.userInfo.loginok && "小明".equals(((TextView) w.findViewById(7002)).getText().toString()));
    }

    @Test
    public void registeringAsksForACodeAndSignsUp() throws Exception {
        WristActivity w = openLoggedOut();
        press(loginDialog(w), DialogInterface.BUTTON_NEUTRAL);
        AlertDialog d = latestAlert();
        type(d, R.id.et_dlgreg_mobile, "13900000002");
        // The code has six characters but one is a letter, and the form is refused with the length
        // tip.
        type(d, R.id.et_dlgreg_vcode, "12a456");
        type(d, R.id.et_dlgreg_pwd, "secret2");
        type(d, R.id.et_dlgreg_pwdconfirm, "secret2");
        press(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals("验证码长度不对哦", lastTip());

        press(loginDialog(w), DialogInterface.BUTTON_NEUTRAL);
        d = latestAlert();
        type(d, R.id.et_dlgreg_mobile, "13900000002");
        d.findViewById(R.id.btn_reg_sendvcode).performClick();
        await(() -> "验证码已发送，请注意查收".equals(lastTip()));
        // The code is read from the server after the send tip appears, since it is only issued
        // then.
        type(d, R.id.et_dlgreg_vcode, server.lastCode("13900000002"));
        type(d, R.id.et_dlgreg_pwd, "secret2");
        type(d, R.id.et_dlgreg_pwdconfirm, "secret2");
        type(d, R.id.txt_reg_nickname, "小红");
        press(d, DialogInterface.BUTTON_POSITIVE);
        await(() -> "注册成功，可使用该帐号密码登录".equals(lastTip()));
        WristServer.User u = server.users.get("13900000002");
        assertEquals("小红", u.nickname);
        assertEquals("secret2", u.password);
    }

    @Test
    public void findingAndChangingThePassword() throws Exception {
        server.addUser("13700000003", "oldpass", "老王");
        WristActivity w = openLoggedOut();
        loginDialog(w).findViewById(R.id.tv_forgetpwd).performClick();
        AlertDialog d = latestAlert();
        type(d, R.id.et_dlgfindpwd_mobile, "13700000003");
        d.findViewById(R.id.btn_findpwd_sendvcode).performClick();
        await(() -> "验证码已发送，请注意查收".equals(lastTip()));
        type(d, R.id.et_dlgfindpwd_vcode, server.lastCode("13700000003"));
        type(d, R.id.et_dlgfindpwd_pwd, "newpass1");
        type(d, R.id.et_dlgfindpwd_pwdconfirm, "newpass1");
        press(d, DialogInterface.BUTTON_POSITIVE);
        await(() -> "找回密码成功，可使用新密码登录".equals(lastTip()));
        assertEquals("newpass1", server.users.get("13700000003").password);

        // Logs in with the recovered password before the change, because changing it from the
        // settings screen needs a signed-in account.
        declare.userInfo.login();
        assertTrue(declare.userInfo.loginok);
        w.findViewById(7004).performClick();
        SetActivity set = Robolectric.buildActivity(SetActivity.class, shadowOf(w).getNextStartedActivity()).setup().get();
        set.findViewById(31007).performClick();
        d = latestAlert();
        type(d, R.id.txt_changepwd_password, "newpass2");
        type(d, R.id.txt_changepwd_repassword, "newpass2");
        press(d, DialogInterface.BUTTON_POSITIVE);
        await(() -> "修改密码成功，可使用新密码登录".equals(lastTip()));
        assertEquals("newpass2", server.users.get("13700000003").password);
        // The change is kept both on the server and in the local user info.
        assertEquals("newpass2", declare.userInfo.password);
    }

    @Test
    public void changingTheAvatarUploadsIt() throws Exception {
        WristActivity w = openModule();
        long uid = declare.userInfo.userid;
        // an album item with no file tips
        Robolectric.buildContentProvider(SnsTest.Gallery.class).create(MediaStore.AUTHORITY);
        // With no file path behind the picked album item, the module tips that it could not get
        // the picture file.
        SnsTest.Gallery.path = null;
        w.findViewById(7001).performClick();
        press(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
        SnsTest.Gallery.picked(w);
        assertEquals("获得图片文件失败", lastTip());

        w.findViewById(7001).performClick();
        press(latestAlert(), DialogInterface.BUTTON_NEUTRAL);
        Intent camera = shadowOf(w).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera's photo and then the cropped picture land in the avatar file
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // The photo is written where the module expects the camera to leave it before the camera
        // result is handed back; the crop request then follows.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/avatar_" + uid + ".jpg";
        try (FileOutputStream out = new FileOutputStream(path)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(w).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(w).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(w).receiveResult(crop, Activity.RESULT_OK, null);

        String name = "avatar_" + uid + ".jpg";
        await(() -> server.files.containsKey(name) && w.ivAvatar.getDrawable() instanceof BitmapDrawable);
        Bitmap sent = BitmapFactory.decodeByteArray(server.files.get(name), 0, server.files.get(name).length);
        // The 400×300 photo reaches the server scaled to 128×128.
        assertEquals(128, sent.getWidth());
        assertEquals(128, sent.getHeight());

        // a later fetch shows the server's copy
        declare.userInfo.login();
        // After a fresh login the server reports the uploaded name, and refreshContent shows the
        // bitmap cached under that name.
        assertEquals(name, declare.userInfo.avatarname);
        w.refreshContent();
        await(() -> declare.getBitmapFromMemCache(name) != null
                && ((BitmapDrawable) w.ivAvatar.getDrawable()).getBitmap() == declare.getBitmapFromMemCache(name));
    }

    @Test
    public void backClosesTheModuleWithResultOk() throws Exception {
        WristActivity w = openModule();
        // The back key finishes the module with RESULT_OK for the host screen that opened it.
        w.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(w.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
    }
}
