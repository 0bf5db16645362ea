package com.synovik.wrist;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import wristserver.WristServer;

/** Starts the wrist server stand-in for each test and points the module's server setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class WristTestBase {
    protected WristServer server;
    protected GlobalDeclare declare;

    @Before
    public void startServer() throws Exception {
        server = WristServer.start(0);
        declare = GlobalDeclare.getInstance(RuntimeEnvironment.getApplication());
        declare.serverUrl = server.url();
        declare.avatarPrefix = server.url() + "pic/";
    }

    @After
    public void stopServer() {
        server.stop();
        if (declare.db != null) {
            declare.db.close();
        }
    }

    /** Lets the main looper and the worker threads run until the condition holds (at most 10 s). */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("condition not reached in 10 s", condition.getAsBoolean());
    }

    /** Opens the module from its start: MainActivity, its "enterwrist" button, then WristActivity. */
    protected WristActivity openModule() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<View>();
        main.getWindow().getDecorView().findViewsWithText(found, "进入手环", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        return openWrist(shadowOf(main).getNextStartedActivity());
    }

    /** Starts WristActivity with the intent given and waits until its main screen is built. */
    protected WristActivity openWrist(Intent intent) throws Exception {
        WristActivity w = Robolectric.buildActivity(WristActivity.class, intent).setup().get();
        await(() -> w.scrollBody != null && w.menuParams != null);
        return w;
    }

    /** The module opened without a host user id and with nothing stored: its auto-login fails. */
    protected WristActivity openLoggedOut() throws Exception {
        return openWrist(new Intent(RuntimeEnvironment.getApplication(), WristActivity.class));
    }

    /** From the header of a logged-out module: the login dialog. */
    protected AlertDialog loginDialog(WristActivity w) {
        w.findViewById(7002).performClick();
        ShadowLooper.idleMainLooper();
        return latestAlert();
    }

    protected static List<String> texts(WristActivity w) {
        return start.ScreenDump.texts(w.getWindow().getDecorView());
    }

    protected static String lastTip() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static AlertDialog latestAlert() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
    }

    /** Presses a dialog button; its listener runs from the main looper. */
    protected static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }
}
