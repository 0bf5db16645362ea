package com.synovik.wrist;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import wristband.WristBand;

/** Starts one band stand-in of each type next to the wrist server stand-in. */
public abstract class BandTestBase extends WristTestBase {
    protected WristBand aigo, aiwei;
    private Intent listIntent;

    @Before
    public void startBands() {
        aigo = WristBand.start("AIGO-01", "A0:00:00:00:00:01");
        aiwei = WristBand.start("AIWEI-02", "A0:00:00:00:00:02");
        aiwei.rssi = -90;
    }

    /** Lets the clock move on by the given time, 100 ms at a time, the worker threads running too. */
    protected static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(2);
        }
    }

    /** Lets the clock move on until the condition holds (at most 10 s of real time). */
    protected static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            run(100);
            Thread.sleep(10);
        }
        assertTrue("condition not reached in 10 s", condition.getAsBoolean());
    }

    /** Taps the view showing exactly this text. */
    protected static void tap(Activity a, String text) {
        ArrayList<View> found = new ArrayList<View>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (((TextView) v).getText().toString().equals(text)) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    /** The first view of the given class under root, depth first. */
    protected static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = first(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static String tvDev(WristActivity w) {
        return ((TextView) w.findViewById(1010)).getText().toString();
    }

    /** "连接" on the main screen: the device list, once it lists the band. */
    protected DevlistActivity deviceList(WristActivity w, WristBand band) throws Exception {
        tap(w, "连接");
        listIntent = shadowOf(w).getNextStartedActivityForResult().intent;
        DevlistActivity list = Robolectric.buildActivity(DevlistActivity.class, listIntent).setup().get();
        until(() -> row(list, band.name) >= 0);
        return list;
    }

    protected static int row(DevlistActivity list, String name) {
        ListView lv = (ListView) list.findViewById(R.id.lv_devlist);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (lv.getAdapter().getItem(i).toString().startsWith(name + " ")) {
                return i;
            }
        }
        return -1;
    }

    /** Connects the band through the device list and returns to the main screen with the result. */
    protected void connect(WristActivity w, WristBand band) throws Exception {
        connect(w, band, deviceList(w, band));
    }

    protected void connect(WristActivity w, WristBand band, DevlistActivity list) throws Exception {
        shadowOf((ListView) list.findViewById(R.id.lv_devlist)).performItemClick(row(list, band.name));
        until(list::isFinishing);
        shadowOf(w).receiveResult(listIntent, shadowOf(list).getResultCode(), null);
        until(() -> tvDev(w).startsWith(band.name));
    }
}
