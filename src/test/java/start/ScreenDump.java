/*
 * Gathers the visible, non-blank texts of a view tree and orders them by screen position, top to
 * bottom, then left to right. print writes these texts to standard output for an activity's window
 * and for a dialog showing on top, then saves a PNG of the window if it has a size. run idles the
 * main looper and sleeps in turns so background threads can post their work, and callers use it
 * before texts or print.
 */
package start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.shadows.ShadowLooper;

/** The start runners' host part: prints what a window shows, top to bottom, and saves a PNG of it. */
public final class ScreenDump {
    private ScreenDump() {}

    /** Lets the main looper and the background threads run for about the given time. */
    public static void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // The final idle runs what was posted during the last sleep, so even a millis of zero or
        // less idles the main looper once.
        ShadowLooper.idleMainLooper();
    }

    public static List<String> texts(View root) {
        List<long[]> keys = new ArrayList<>();
        List<String> out = new ArrayList<>();
        collect(root, keys, out);
        // Indices are sorted instead of the texts so each text keeps its key. Keys {120,0} and
        // {40,300} put the second text first because its y is smaller, and equal y falls back to
        // x.
        Integer[] order = new Integer[out.size()];
        for (int i = 0; i < order.length; i++) order[i] = i;
        java.util.Arrays.sort(order, (a, b) -> keys.get(a)[0] != keys.get(b)[0]
                ? Long.compare(keys.get(a)[0], keys.get(b)[0]) : Long.compare(keys.get(a)[1], keys.get(b)[1]));
        List<String> sorted = new ArrayList<>();
        for (Integer i : order) sorted.add(out.get(i));
        return Collections.unmodifiableList(sorted);
    }

    private static void collect(View v, List<long[]> keys, List<String> out) {
        // A view that is not visible is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                int[] at = new int[2];
                v.getLocationOnScreen(at);
                // The key stores y before x to match the comparator's order.
                keys.add(new long[] {at[1], at[0]});
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), keys, out);
        }
    }

    /** Prints the texts of the activity's window and of any dialog on top, and writes target/NAME.png. */
    public static void print(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName() + " ==");
        for (String t : texts(root)) System.out.println(t);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog ==");
            for (String t : texts(dialog.getWindow().getDecorView())) System.out.println(t);
        }
        // A window that was never laid out has zero size, and createBitmap rejects a zero width or
        // height, so no PNG is written then.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            // The path is relative to the working directory, and the target directory must already
            // exist or the stream throws.
            try (FileOutputStream o = new FileOutputStream("target/" + name + ".png")) {
                b.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            System.out.println("(window saved as target/" + name + ".png)");
        }
    }
}
