package belletec.frame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import belletec.frame.ui.BaseUIActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Test-only pages for the frame tests, and a wait that lets the main looper run. */
public class TestPages {
    public static class A extends Activity {}
    public static class B extends Activity {}
    public static class Cc extends Activity {}

    /** A base activity that records each refresh action and whether it ran on the main thread. */
    public static class Page extends BaseUIActivity {
        public final List<String> seen = new ArrayList<>();

        @Override
        protected void doRefresh(String action, Object... values) {
            seen.add(action + (values.length > 0 ? values[0] : "") + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@bg"));
        }
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
