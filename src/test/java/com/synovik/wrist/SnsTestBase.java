package com.synovik.wrist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import wristserver.WristServer;

/** The community's screens opened from the module's menu, with several accounts on the server. */
public abstract class SnsTestBase extends WristTestBase {
    /** A small picture for logos, avatars and posts. */
    protected static byte[] picture(int color) {
        Bitmap b = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Whether the view shows the picture of that name, loaded from the server. */
    protected boolean shows(ImageView v, String name) {
        Bitmap b = declare.getBitmapFromMemCache(name);
        return b != null && v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap() == b;
    }

    /** Signs the module in as another account (added to the server first). */
    protected WristServer.User loginAs(String mobile, String nickname) {
        WristServer.User u = server.users.containsKey(mobile) ? server.users.get(mobile) : server.addUser(mobile, "secret1", nickname);
        declare.userInfo.mobile = mobile;
        declare.userInfo.password = u.password;
        declare.userInfo.login();
        assertTrue(declare.lastError, declare.userInfo.loginok);
        return u;
    }

    /** Lets the clock move, so that views are laid out and spinners report their selection. */
    protected static void layout() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Waits until no wait dialog is showing: the screen's request has been answered. */
    protected static void settle() throws InterruptedException {
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return !(d instanceof CustomWaitDialog && d.isShowing());
        });
        layout();
    }

    /** The module's menu item "牛人社区": the hall, once it has its lists. */
    protected SnsActivity openHall() throws Exception {
        WristActivity w = openModule();
        w.findViewById(7006).performClick();
        await(() -> shadowOf(w).peekNextStartedActivity() != null);
        SnsActivity hall = open(w, SnsActivity.class);
        settle();
        return hall;
    }

    /** From the hall, the page of the group with this name. */
    protected static GroupActivity openGroup(SnsActivity hall, String name) throws InterruptedException {
        tap(hall, name);
        GroupActivity page = open(hall, GroupActivity.class);
        settle();
        return page;
    }

    /** Signs in as the account and creates a group with the join rule (0 open, 1 approval, 2 also closed). */
    protected long groupOf(String mobile, String nickname, String name, long verify) {
        if (!server.files.containsKey("logo_run.png")) {
            server.community.addIcon("logo_run.png", picture(0xffff0000));
        }
        loginAs(mobile, nickname);
        assertTrue(declare.lastError, declare.createNewGroup(name, 0, "logo_run.png", verify, "一起跑"));
        long gid = 0;
        for (long id : server.community.groups.keySet()) {
            gid = id;
        }
        return gid;
    }

    /** The group page's menu (button or MENU key): its items. */
    protected static List<String> menu(GroupActivity page) {
        page.findViewById(80301).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = latestAlert().getListView();
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(list.getAdapter().getItem(i).toString());
        }
        return items;
    }

    private static EditText field(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = field(((ViewGroup) v).getChildAt(i));
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    /** Types into the latest dialog's text field. */
    protected static void typeInDialog(String text) {
        field(latestAlert().getWindow().getDecorView()).setText(text);
    }

    /** Uploads today's steps for the account signed in. */
    protected void uploadSteps(int steps) {
        FreezeDailyData today = new FreezeDailyData();
        today.steps = steps;
        declare.arrayFreezeDailyData.add(today);
        declare.uploadFreezeDaily();
        declare.arrayFreezeDailyData.clear();
    }

    /** The screen that the activity started last. */
    protected static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** Hands a closed screen's result back to the one that started it. */
    protected static void returnTo(Activity parent, Activity child) throws InterruptedException {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    protected static List<String> texts(Activity a) {
        return start.ScreenDump.texts(a.getWindow().getDecorView());
    }

    /** Taps the view showing the text (exactly, if one does), or the row that holds it. */
    protected static void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no " + text, found.size() > 0);
        View v = found.get(0);
        for (View f : found) {
            if (f instanceof TextView && ((TextView) f).getText().toString().equals(text)) {
                v = f;
            }
        }
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    /** Picks an item of the latest dialog's list. */
    protected static void pick(String item) {
        ListView list = latestAlert().getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getChildAt(i), i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no " + item);
    }

    /** A finger dragging down the view from its top. */
    protected static void pullDown(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 40; y <= 400; y += 30) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, 400, 0));
        ShadowLooper.idleMainLooper();
    }
}
