/*
 * Tests the splash activity: its view and analytics on opening, the P0002 version check sent to
 * the gateway, and optional and forced update dialogs. It also covers the APK download with its
 * signature check and installer intent, cancelling the download or the splash, version-comparison
 * edge cases, and bad check answers that fall back to the main activity. Each gateway field set
 * before startAndCheck() shapes the reply the splash receives.
 */
package com.calnolor.cpicmobile.ui.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import belletec.frame.file.F;

import com.calnolor.cpicmobile.R;
import com.calnolor.cpicmobile.view.progress.RoundCornerProgressBar;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import start.ScreenDump;

public class SplashActivityTest extends ShellTestBase {
    private ActivityController<SplashActivity> controller;

    private SplashActivity start() {
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        return controller.get();
    }

    /** Starts the splash and waits until the check has answered: main opened or a dialog shows. */
    private SplashActivity startAndCheck() throws InterruptedException {
        // Resetting dialogs and draining earlier started intents keeps a result left from a
        // previous loop pass from satisfying the wait.
        ShadowAlertDialog.reset();
        while (nextStarted() != null) {
        }
        SplashActivity splash = start();
        await(() -> startedMain(splash) || ShadowAlertDialog.getLatestAlertDialog() != null);
        return splash;
    }

    private static AlertDialog updateDialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        // The update dialog is recognised by its fixed Chinese title and message.
        assertEquals("更新提醒", shadowOf(d).getTitle().toString());
        assertEquals("发现新版本，请更新应用体验！", shadowOf(d).getMessage().toString());
        return d;
    }

    /** Gives the app and the archive at the download path the signatures named (hex). */
    private static void sign(String app, String archive) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        String name = RuntimeEnvironment.getApplication().getPackageName();
        // The installed package gets one signature. The archive at the download path,
        // root/ebta.apk, reports the other, so the test decides whether the check passes.
        pm.getInternalMutablePackageInfo(name).signatures = new Signature[] {new Signature(app)};
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.signatures = new Signature[] {new Signature(archive)};
        pm.setPackageArchiveInfo(new File(F.getRootPath(), "ebta.apk").getAbsolutePath(), info);
    }

    /** Update confirmed: returns the download's dialog, which may have closed again. */
    private static AlertDialog confirmDownload() {
        click(updateDialog(), AlertDialog.BUTTON_POSITIVE);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog that appears after confirming is the download dialog, identified by its
        // downloading message.
        assertEquals("正在下载...", shadowOf(d).getMessage().toString());
        return d;
    }

    @Test
    public void splashShowsAndAnalyticsRecordTheOpen() {
        SplashActivity splash = start();
        // The app name text must appear somewhere in the splash view tree.
        assertTrue(ScreenDump.texts(splash.getWindow().getDecorView()).contains("cpicmobile"));
        assertTrue(ShadowLog.getLogsForTag("StatService").stream()
                .anyMatch(l -> l.msg.equals("onEvent(login_count, 打开次数)")));
        assertTrue(ShadowLog.getLogsForTag("StatService").stream()
                .anyMatch(l -> l.msg.equals("setAppKey(cpic0000)"))); // the key of assets/app.conf
    }

    @Test
    public void currentVersionOpensMainAndClosesSplash() throws Exception {
        SplashActivity splash = startAndCheck();
        assertTrue(startedMain(splash));
        assertTrue(splash.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The first recorded request carries transaction code P0002 and the app's version, 1.0, in
        // its JSON body.
        assertEquals("P0002", gateway.requests.get(0).get("transCode"));
        assertTrue(gateway.requests.get(0).get("requestBodyJson").contains("\"version\":\"1.0\""));
    }

    @Test
    public void optionalUpdateCancelGoesOnToMain() throws Exception {
        // A latest version of 1.1, above the app's 1.0, with no minimum set, gives an update that
        // can be skipped.
        gateway.latestVersion = "1.1";
        SplashActivity splash = startAndCheck();
        click(updateDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(startedMain(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void forcedUpdateCannotBeSkipped() throws Exception {
        // The minimum, 1.1, is above the app's 1.0, so the update is forced: the dialog is not
        // cancelable, and its negative button closes the splash without opening main.
        gateway.latestVersion = "2.0";
        gateway.minimumVersion = "1.1";
        SplashActivity splash = startAndCheck();
        AlertDialog d = updateDialog();
        assertFalse(shadowOf(d).isCancelable());
        click(d, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
        assertFalse(startedMain(splash));
        // A fresh splash shows the dialog again, and the download can still be confirmed there.
        startAndCheck();
        confirmDownload();
    }

    @Test
    public void downloadSignedLikeTheAppOpensTheInstallerAndCloses() throws Exception {
        gateway.latestVersion = "1.1";
        // The file is 300 * 1024 + 5 bytes. The bar counts whole kilobytes, so both max and
        // progress come to 300, with the 5 extra bytes dropped.
        gateway.apk = new byte[300 * 1024 + 5];
        sign("0a0b0c", "0a0b0c");
        SplashActivity splash = startAndCheck();
        RoundCornerProgressBar bar = (RoundCornerProgressBar) confirmDownload().findViewById(R.id.dialog_download_progress_bar);
        // The splash finishes after it hands the downloaded archive to the installer.
        await(splash::isFinishing);
        assertEquals(300, bar.getMax());
        assertEquals(300, bar.getProgress());
        Intent install = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("ebta.apk", apk.getName());
        assertEquals(gateway.apk.length, apk.length());
    }

    @Test
    public void mismatchedOrFailedDownloadShowsItsToast() throws Exception {
        gateway.latestVersion = "1.1";
        gateway.apk = new byte[2048];
        // With different signatures the check fails: the toast appears, no installer starts, and
        // the splash stays open.
        sign("0a0b0c", "0d0e0f");
        SplashActivity splash = startAndCheck();
        confirmDownload();
        await(() -> "安装包校验失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // With no archive to serve, the download fails, and its toast shows the code -2.
        gateway.apk = null;
        splash = startAndCheck();
        confirmDownload();
        await(() -> "下载失败 : -2".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void cancelTheDownloadClosesTheApp() throws Exception {
        gateway.latestVersion = "1.1";
        gateway.apk = new byte[4096];
        sign("0a0b0c", "0a0b0c");
        SplashActivity splash = startAndCheck();
        // The delay is set only after the check has answered, so only the download is slow and its
        // dialog stays open long enough to be cancelled.
        gateway.delayMillis = 3000;
        AlertDialog d = confirmDownload();
        assertTrue(d.isShowing());
        click(d, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backOnTheSplashClosesItAndDropsTheCheck() throws Exception {
        // The delay keeps the check unanswered while back is pressed.
        gateway.delayMillis = 1000;
        SplashActivity splash = start();
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
        controller.pause().stop().destroy();
        ScreenDump.run(1500);
        // After waiting past the delayed answer, the dropped check must still not have opened
        // main.
        assertFalse(startedMain(splash));
    }

    @Test
    public void versionComparisonEdges() throws Exception {
        // app version 1.0: equal to the latest (with a missing part as 0) is current, equal to
        // the minimum is not forced, a numeric part compares as a number
        String[][] cases = {{"1.0.0", "0.9", "main"}, {"1.0.1", "1.0", "optional"}, {"1.10", "1.9", "forced"}};
        for (String[] c : cases) {
            gateway.latestVersion = c[0];
            gateway.minimumVersion = c[1];
            SplashActivity splash = startAndCheck();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // Main opening means the app is current, a cancelable dialog means an optional update,
            // and any other dialog means a forced one. For example, 1.10 against 1.9 compares 10
            // with 9, so 1.10 is newer, and a minimum of 1.9 is above the app's 1.0, which makes
            // the update forced.
            String seen = startedMain(splash) ? "main" : shadowOf(d).isCancelable() ? "optional" : "forced";
            assertEquals(c[0] + "/" + c[1], c[2], seen);
        }
    }

    @Test
    public void badAnswersToTheCheckGoOnToMain() throws Exception {
        String[][] answers = {
                {"500", "server error"},
                {"200", "<html>not json</html>"},
                {"200", "{\"status\":200,\"responseBody\":{\"updateType\":\"1\",\"clientUrl\":\"x\"}}"},
                {"200", "{\"status\":100,\"responseBody\":{\"updateType\":\"2\"}}"}};
        for (String[] a : answers) {
            // Each pair replaces the gateway's normal reply with this status and body. Whatever
            // fails in reading it, the splash goes on to main without a dialog.
            gateway.answerStatus = Integer.parseInt(a[0]);
            gateway.answerBody = a[1];
            SplashActivity splash = startAndCheck();
            assertTrue(a[1], startedMain(splash));
            assertNull(a[1], ShadowAlertDialog.getLatestAlertDialog());
        }
    }
}
