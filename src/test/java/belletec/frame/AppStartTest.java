/*
 * Tests what the application sets up at start: the framework context, the image loader,
 * preferences, resource lookup, logging, toasts and the crash handler. They also check that the
 * crash handler logs and kills the process, that exiting finishes stacked pages, and that log
 * lines reach a daily file.
 */
package belletec.frame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import belletec.frame.act.ActivityStack;
import belletec.frame.file.F;
import belletec.frame.init.C;
import belletec.frame.init.RES;
import belletec.frame.log.D;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationStartsTheFramework() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof com.calnolor.cpicmobile.CpicApplication);
        assertNotNull(C.context);
        assertNotNull(C.picasso);
        assertNotNull(C.systemSpf);
        assertTrue(RES.anim("belletec_fade_in") != 0);
        // An unknown resource name gives 0 rather than an exception.
        assertEquals(0, RES.drawable("no_such_image"));
        assertTrue(RES.string("app_name") != 0);
        assertNotNull(C.getAnimationAlpha());
        assertTrue(D.IS_LOG);
        D.toast("你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof belletec.frame.helper.ApplicationCrashHelper);
    }

    @Test
    public void crashReachesTheAppCallback() {
        // Calls the installed handler directly on the test thread instead of throwing.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        StringBuilder log = new StringBuilder();
        // Joins every log line under D.TAG with newlines, so whole-line matches such as 1.0
        // followed by a newline work.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(D.TAG)) log.append(item.msg).append('\n');
        assertTrue(log.toString().contains("================= error ================="));
        assertTrue(log.toString().contains("1.0\n"));
        assertTrue(log.toString().contains("IllegalStateException: boom"));
        // The handler is expected to kill the app's own process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /**
     * Counts _close and _kill instead of doing them, so the test can see that each runs once.
     */
    static class Exit extends BaseExitApp {
        int closed, killed;
        @Override protected void _close() { closed++; }
        @Override protected void _kill() { killed++; }
    }

    @Test
    public void exitFinishesTheStackedActivities() {
        ActivityStack.instance().popAllActivity();
        Activity a = Robolectric.buildActivity(TestPages.A.class).setup().get();
        Activity b = Robolectric.buildActivity(TestPages.B.class).setup().get();
        ActivityStack.instance().pushActivity(a, 0);
        ActivityStack.instance().pushActivity(b, 0);
        Exit exit = new Exit();
        exit.closeApp();
        assertEquals(1, exit.closed);
        // closeApp also finishes every stacked page and empties the stack.
        assertTrue(a.isFinishing() && b.isFinishing());
        assertNull(ActivityStack.instance().currentActivity());
        exit.killApp();
        assertEquals(1, exit.killed);
        // The overridden _kill keeps the process alive, but killApp is still expected to have
        // asked ActivityManager to kill this package's background processes.
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        ActivityManager am = (ActivityManager) C.context.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals(C.context.getPackageName(), shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void logLinesGoToTheDailyFile() throws Exception {
        F.putDir("log", "log/");
        // File logging is on only here and turned off again in finally, so other tests write no
        // files.
        D.IS_LOG_FILE = true;
        try {
            D.w("tag1", "line one");
            D.e("tag2", "line two", new RuntimeException("why"));
        } finally {
            D.IS_LOG_FILE = false;
        }
        // Log files are named by the current day as yyyy-MM-dd.txt in the registered log folder.
        File today = new File(F.getPath("log"), android.text.format.DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()) + ".txt");
        String text = new String(Files.readAllBytes(today.toPath()), "utf-8");
        // Each line is a time, level, tag and message separated by three spaces, and an error line
        // is followed by its exception line.
        assertTrue(text.matches("(?s).*\\d\\d:\\d\\d:\\d\\d   warn   tag1   line one\n.*   error   tag2   line two\njava.lang.RuntimeException: why\n.*"));
    }
}
