/*
 * Covers the small utility classes: DES encryption, validation and app info, config lookup, the
 * URL builder, calendar and date helpers, typeface and toast helpers, keyed dialogs and the list
 * adapter. Each test builds its own state. The date test changes the static
 * CalendarUtils.firstDayOfWeek and restores it to Sunday in a finally block, so later calls see
 * the default again.
 */
package belletec.frame;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import belletec.frame.adapter.ListAdapter;
import belletec.frame.adapter.OnItemClick;
import belletec.frame.dialog.BaseDialogHelper;
import belletec.frame.dialog.DialogListener;
import belletec.frame.encrypt.Des;
import belletec.frame.encrypt.V;
import belletec.frame.http.BelletecUrl;
import belletec.frame.manager.TypefaceManager;
import belletec.frame.toast.ToastBuild;
import belletec.frame.util.AppUtils;
import belletec.frame.util.BaseEnv;
import belletec.frame.util.CalendarUtils;
import belletec.frame.util.DateUtils;

import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    @Test
    public void desRoundTripAndShortKey() throws Exception {
        // DES keys are 8 bytes long, so "key12345" is accepted and the 5-character "short" key
        // below must be rejected.
        String secret = Des.encrypt("key12345", "张三 data");
        // The ciphertext must not contain the plain text.
        assertFalse(secret.contains("data"));
        assertEquals("张三 data", Des.decrypt("key12345", secret));
        try {
            Des.encrypt("short", "x");
            fail();
        } catch (InvalidKeyException expected) {
        }
    }

    @Test
    public void validationAppInfoAndConfig() {
        // A string holding only whitespace also counts as empty.
        assertTrue(V.isEmpty(null) && V.isEmpty("") && V.isEmpty("  "));
        assertFalse(V.isEmpty("a"));
        assertTrue(AppUtils.hasFroyo());
        assertEquals("1.0", AppUtils.getVersionName(RuntimeEnvironment.getApplication()));
        // getInfo returns "" rather than null, both for an unknown key and for a null key.
        assertEquals("cpicmobile", BaseEnv.getInfo("appName"));
        assertEquals("", BaseEnv.getInfo("missing"));
        assertEquals("", BaseEnv.getInfo(null));
    }

    @Test
    public void urlBuilderEncodesValuesAndSkipsNulls() {
        // '&' becomes %26 and a space becomes '+'; a null value drops its pair entirely.
        assertEquals("http://h/p?q=a+b%26c", BelletecUrl.with("http://h/p").add("q", "a b&c").add("none", (String) null).url());
        // With no parameters added, no '?' is appended.
        assertEquals("http://h/p", BelletecUrl.with("http://h/p").url());
    }

    @Test
    public void calendarAndDateHelpers() {
        // Months are zero-based here, so 2 is March and 0 is January.
        Calendar march = CalendarUtils.getCalendar(2024, 2, 13); // a Wednesday
        Calendar jan = CalendarUtils.getCalendar(2024, 0, 31);
        // The result is the calendar's month minus the month of the millis: January minus March
        // gives -2, and the reverse gives 2.
        assertEquals(-2, CalendarUtils.getDiffMonth4Calendar(march.getTimeInMillis(), jan));
        assertEquals(2, CalendarUtils.getDiffMonth4Calendar(jan.getTimeInMillis(), march));
        // With Sunday as the first day, Saturday 9 March falls in the previous week (-1), while
        // Sunday 10 March starts the week that holds the 13th (0).
        assertEquals(-1, CalendarUtils.getDiffWeek4Calendar(march.getTimeInMillis(), CalendarUtils.getCalendar(2024, 2, 9)));
        assertEquals(0, CalendarUtils.getDiffWeek4Calendar(march.getTimeInMillis(), CalendarUtils.getCalendar(2024, 2, 10)));
        // This is static state that affects every later call, hence the restore in finally.
        CalendarUtils.firstDayOfWeek = Calendar.MONDAY;
        try { // Sunday 16 June 2024 lies in the week of Wednesday 12 June
            assertEquals(0, CalendarUtils.getDiffWeek4Calendar(CalendarUtils.getCalendar(2024, 5, 12).getTimeInMillis(), CalendarUtils.getCalendar(2024, 5, 16)));
        } finally {
            CalendarUtils.firstDayOfWeek = Calendar.SUNDAY;
        }
        // One month after 31 January 2024 is clamped to 29 February, the last day of that
        // leap-year month.
        assertTrue(CalendarUtils.sameDay(CalendarUtils.getMonthCalendar(1, jan.getTimeInMillis()), 2024, 1, 29));
        // One week before Wednesday 13 March is 6 March.
        assertTrue(CalendarUtils.sameDay(CalendarUtils.getWeekCalendar(-1, march.getTimeInMillis()), 2024, 2, 6));
        assertTrue(CalendarUtils.sameDay(CalendarUtils.getTodayCalendar(), CalendarUtils.copyCalendar(Calendar.getInstance())));

        Calendar now = Calendar.getInstance();
        // DateUtils takes one-based months, so 1 is added to Calendar.MONTH.
        int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH) + 1, d = now.get(Calendar.DATE);
        assertTrue(DateUtils.isToday(new Date()) && DateUtils.isToday(y, m, d));
        assertTrue(DateUtils.dateCheck(y, m, d));
        // The same date one year earlier fails the check.
        assertFalse(DateUtils.dateCheck(y - 1, m, d));
        assertTrue(DateUtils.isAfterToday(y + 1, m, d, 0, 0));
        // An unparseable string gives false instead of throwing.
        assertFalse(DateUtils.isToday("not a date"));
    }

    @Test
    public void typefaceAndToast() {
        Spanned html = (Spanned) TypefaceManager.instance().setBoldText4Html("Hi", "FF0000");
        assertEquals("Hi", html.toString());
        // The six-digit color has no alpha, so the span color comes out opaque, 0xFFFF0000.
        assertEquals(0xFFFF0000, html.getSpans(0, 2, ForegroundColorSpan.class)[0].getForegroundColor());
        TextView tv = new TextView(RuntimeEnvironment.getApplication());
        TypefaceManager.instance().setBoldTextView(tv, null);
        // A null typeface falls back to the default bold typeface.
        assertSame(Typeface.defaultFromStyle(Typeface.BOLD), tv.getTypeface());

        // The resource id resolves to the app name, and LONG() sets Toast.LENGTH_LONG.
        ToastBuild.with(RuntimeEnvironment.getApplication()).text(R.string.app_name).LONG().show();
        assertEquals("cpicmobile", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    /**
     * show only calls showDialog when checkDialog accepts the key; the test shows that it refuses
     * a key whose dialog is already open.
     */
    static class Dialogs extends BaseDialogHelper {
        boolean show(String key, Dialog d, DialogListener l) {
            if (!checkDialog(key)) return false;
            showDialog(key, d, l);
            return true;
        }
    }

    @Test
    public void keyedDialogsTellTheirListener() {
        Activity act = Robolectric.buildActivity(TestPages.A.class).setup().get();
        Dialogs dialogs = new Dialogs();
        List<String> seen = new ArrayList<>();
        Dialog one = new AlertDialog.Builder(act).setMessage("1").create();
        assertTrue(dialogs.show("k", one, new DialogListener() {
            @Override public void onDismiss() { seen.add("dismiss"); }
        }));
        // A second dialog under "k" is refused while the first one is still open.
        assertFalse(dialogs.show("k", new AlertDialog.Builder(act).create(), null));
        Dialog two = new AlertDialog.Builder(act).setMessage("2").create();
        dialogs.show("j", two, null);
        dialogs.dismissDialog("k");
        // The dismiss listener runs only after the main looper is idled.
        ShadowLooper.idleMainLooper();
        assertFalse(one.isShowing());
        // Only the "k" listener fires; "j" was shown with a null listener.
        assertEquals(Arrays.asList("dismiss"), seen);
        // clear dismisses the dialogs still open and frees their keys, so "k" is accepted again.
        dialogs.clear();
        assertFalse(two.isShowing());
        assertTrue(dialogs.show("k", new AlertDialog.Builder(act).create(), null));
    }

    /**
     * Builds a new TextView for each position, with an OnItemClick that carries that position to
     * _onClick.
     */
    static class Names extends ListAdapter<String> {
        final List<Integer> clicks = new ArrayList<>();
        Names(Activity act) { super(act); }
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            TextView tv = new TextView(act);
            tv.setText(getItem(position));
            tv.setOnClickListener(new OnItemClick(position) {
                @Override public void _onClick(View v, int p) { clicks.add(p); }
            });
            return tv;
        }
    }

    @Test
    public void listAdapterReportsItemClicks() {
        Names names = new Names(Robolectric.buildActivity(TestPages.A.class).setup().get());
        names.setDatas(new ArrayList<>(Arrays.asList("a", "b")));
        // Passing null keeps the previous data, so the count stays 2.
        names.setDatas(null);
        assertEquals(2, names.getCount());
        assertEquals("b", names.getLastItem());
        View second = names.getView(1, null, null);
        assertEquals("b", ((TextView) second).getText().toString());
        second.performClick();
        assertEquals(Arrays.asList(1), names.clicks);
        names.clear();
        // After clear, getLastItem on the empty list gives null.
        assertNull(names.getLastItem());
    }
}
