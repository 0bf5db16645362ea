/*
 * Base for the shell activity tests. Before each test it starts a gateway server on a free port,
 * points Env's service and home URLs at it, and clears the LoadingDialogManager. After each test
 * it cancels LibCordovaHandler's timeout timer and stops the server. Shared helpers poll a
 * condition while driving the main looper, click dialog buttons, and read the intents that
 * activities started.
 */
package com.calnolor.cpicmobile.ui.main;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import belletec.libraries.LibCordovaHandler;

import com.calnolor.cpicmobile.util.Env;

import gateway.GatewayServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import unnamed.LoadingDialogManager;

/** Starts the gateway stand-in for each test and points Env at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShellTestBase {
    protected GatewayServer gateway;

    @Before
    public void startGateway() throws Exception {
        // Port 0 lets the system pick a free port, and url() builds addresses from it.
        gateway = GatewayServer.start(0);
        Env.serviceUrl = gateway.url(GatewayServer.GATEWAY);
        Env.homeUrl = gateway.url(GatewayServer.HOME);
        // Clearing this keeps a loading dialog from an earlier test from carrying over.
        LoadingDialogManager.getInstance().clear();
    }

    @After
    public void stopGateway() {
        // The timer is cancelled before the gateway stops, so a pending timeout task from one test
        // cannot fire in the next.
        LibCordovaHandler.cancelTimeoutTimer();
        gateway.stop();
    }

    /** Lets the main looper and the HTTP threads run until the condition holds (at most 10 s). */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // The looper is idled on each round so callbacks posted from the HTTP threads get
            // delivered. The 20 ms sleep gives those threads time to run.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // The condition is checked once more so that a deadline overrun fails with the message.
        assertTrue("condition not reached in 10 s", condition.getAsBoolean());
    }

    protected static void click(AlertDialog d, int which) {
        // Idling lets work posted by the button's listener run before the caller asserts.
        d.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static Intent nextStarted() {
        // getNextStartedActivity removes the intent from the application's queue, so repeated
        // calls drain it.
        return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static boolean startedMain(Activity splash) {
        // peek leaves the intent in place, so this check can be repeated inside await.
        Intent i = org.robolectric.Shadows.shadowOf(splash).peekNextStartedActivity();
        return i != null && MainActivity.class.getName().equals(i.getComponent().getClassName());
    }
}
