/*
 * Tests the main shell activity: how its WebView is set up, the loading dialog's life across page
 * start, finish, error and timeout, the double-back exit dialog, and rotation. Each test calls
 * start(), which builds the activity and takes the WebViewClient from the Robolectric shadow. Page
 * callbacks are then invoked directly instead of loading real pages.
 */
package com.calnolor.cpicmobile.ui.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import belletec.frame.helper.MobileParams;
import belletec.libraries.LibCordovaHandler;
import belletec.plugins.Plugins;

import com.calnolor.cpicmobile.R;
import com.calnolor.cpicmobile.util.Env;

import java.util.TimerTask;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

public class MainActivityTest extends ShellTestBase {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private WebView web;
    private WebViewClient client;

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The activity's WebView is found under view id 100.
        web = (WebView) main.findViewById(100);
        client = shadowOf(web).getWebViewClient();
    }

    @After
    public void destroy() {
        // A test that has already destroyed the activity itself is skipped here.
        if (controller != null && !main.isDestroyed()) controller.pause().stop().destroy();
    }

    /**
     * A showing ProgressDialog as the latest dialog counts as the loading dialog.
     */
    private static boolean loadingShows() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof ProgressDialog && d.isShowing();
    }

    private void pageStarts() {
        client.onPageStarted(web, Env.homeUrl, null);
        assertTrue(loadingShows());
    }

    private void back() {
        // Both the down and the up event are sent, and then the looper is idled so that any toast
        // or dialog the handler posts becomes visible.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void homePageLoadsWithItsSettingsAndLoadingDialog() {
        start();
        ShadowWebView shadow = shadowOf(web);
        assertEquals(Env.homeUrl, shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertNotNull(shadow.getJavascriptInterface("contact"));
        assertEquals(WebSettings.LOAD_NO_CACHE, web.getSettings().getCacheMode());
        assertTrue(web.getSettings().getDomStorageEnabled());
        // the wrist helper listens for incoming SMS
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(w -> w.intentFilter.hasAction("android.provider.Telephony.SMS_RECEIVED")));
        // After the WebView checks, a started page must show the loading dialog and a finished
        // page must hide it.
        pageStarts();
        client.onPageFinished(web, Env.homeUrl);
        assertFalse(loadingShows());
    }

    @Test
    public void backTwiceOpensTheExitDialog() {
        start();
        // The first back press only shows the press-again toast.
        back();
        assertEquals("再按一次退出系统", ShadowToast.getTextOfLatestToast());
        back();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // Cancel closes the dialog but keeps the activity alive.
        d.findViewById(R.id.exit_dialog_layout_cancel).performClick();
        assertFalse(d.isShowing());
        assertFalse(main.isFinishing());
        back();
        d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The sure button finishes the activity.
        d.findViewById(R.id.exit_dialog_layout_sure).performClick();
        assertFalse(d.isShowing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aPageClosedWhileLoadingLeavesNoLoadingDialogToTheNextOne() {
        start();
        pageStarts();
        // The first activity's loading dialog is kept so the next activity's dialog can be
        // compared with it.
        Dialog first = ShadowDialog.getLatestDialog();
        back();
        back();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_dialog_layout_sure).performClick();
        // The activity is destroyed while its page is still loading, and a new one is started.
        controller.pause().stop().destroy();
        start();
        pageStarts();
        // The new page must get a dialog of its own, and finishing that page must close it.
        assertNotSame(first, ShadowDialog.getLatestDialog());
        client.onPageFinished(web, Env.homeUrl);
        assertFalse(loadingShows());
    }

    @Test
    public void rotationRereadsTheScreenWithoutReloading() {
        start();
        RuntimeEnvironment.setQualifiers("+land");
        // The configuration change is delivered to the running controller, and assertSame shows
        // that the activity was not recreated.
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        assertSame(main, controller.get());
        // After rotation, MobileParams and Plugins agree on the width, and in landscape the width
        // is larger than the height.
        assertEquals(MobileParams.SCREEN_WIDTH, Plugins.SCREEN_WIDTH);
        assertTrue(Plugins.SCREEN_WIDTH > Plugins.SCREEN_HEIGHT);
        assertEquals(0, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void pageErrorClosesTheLoadingDialogAndSkipsFinished() {
        start();
        pageStarts();
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", Env.homeUrl);
        assertFalse(loadingShows());
        // A null timer field shows the timeout timer was cancelled on error.
        assertNull(ReflectionHelpers.getStaticField(LibCordovaHandler.class, "timeroutTimer"));
    }

    @Test
    public void noAnswerWithinTheTimeoutClosesTheLoadingDialog() {
        start();
        pageStarts();
        // The delay is 30000 ms. Instead of waiting that long, the test runs the stored task
        // directly.
        assertEquals(30000, LibCordovaHandler.getTimeoutDelay());
        TimerTask timeout = ReflectionHelpers.getStaticField(LibCordovaHandler.class, "timeroutTask");
        timeout.run();
        // Idling lets any work the task posted to the main looper run before the check.
        ShadowLooper.idleMainLooper();
        assertFalse(loadingShows());
    }
}
