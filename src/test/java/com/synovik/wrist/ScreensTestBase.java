package com.synovik.wrist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** What the tests of the module's own screens share: following a click to its screen, rows, dialogs. */
public abstract class ScreensTestBase extends WristTestBase {
    private Intent opened;

    /** Builds the screen that the last click on `from` started, after checking what and how. */
    protected <T extends Activity> T follow(Activity from, Class<T> screen, int requestCode) {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        opened = next.intent;
        return Robolectric.buildActivity(screen, next.intent).setup().get();
    }

    /** The screen has closed with RESULT_OK; its caller gets that result. */
    protected void returned(Activity from, Activity screen) {
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(from).receiveResult(opened, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
    }

    protected static List<String> shown(Activity a) {
        return start.ScreenDump.texts(a.getWindow().getDecorView());
    }

    /** The first text on the screen that starts with `prefix`. */
    protected static TextView row(Activity a, String prefix) {
        ArrayList<View> found = new ArrayList<View>();
        a.getWindow().getDecorView().findViewsWithText(found, prefix, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (((TextView) v).getText().toString().startsWith(prefix)) {
                return (TextView) v;
            }
        }
        throw new AssertionError("no row " + prefix + " in " + shown(a));
    }

    /** Types into the input dialog that the click opened and confirms it. */
    protected static void enter(View click, String text) {
        click.performClick();
        AlertDialog d = latestAlert();
        ((EditText) shadowOf(d).getView()).setText(text);
        press(d, DialogInterface.BUTTON_POSITIVE);
    }

    /** Sets the time picker that the click opened and confirms it. */
    protected static void pick(View click, int hour, int minute) {
        click.performClick();
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, minute);
        press(d, DialogInterface.BUTTON_POSITIVE);
    }

    protected static Date day(int year, int month, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, dayOfMonth);
        return c.getTime();
    }

    protected void daily(Date day, int steps, int minutes) {
        FreezeDailyData d = new FreezeDailyData();
        d.day = day;
        d.steps = steps;
        d.duration = minutes;
        declare.arrayFreezeDailyData.add(d);
    }

    protected void minute(Date from, int steps) {
        FreezeMinuteData m = new FreezeMinuteData();
        m.fromTime = from;
        m.steps = steps;
        declare.arrayFreezeMinuteData.add(m);
    }
}
