/*
 * Robolectric tests of the framework's shared activity stack, its start helpers and animations,
 * refresh delivery to a page, and screen unit conversion. The stack is one instance for all tests,
 * so each test starts from an emptied stack. Popping is checked through isFinishing on pages the
 * test opened.
 */
package belletec.frame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import belletec.frame.TestPages.A;
import belletec.frame.TestPages.B;
import belletec.frame.TestPages.Cc;
import belletec.frame.TestPages.Page;
import belletec.frame.act.ActivityAnimUtil;
import belletec.frame.act.ActivityStack;
import belletec.frame.act.ActivityUtil;
import belletec.frame.helper.MobileParams;
import belletec.frame.init.RES;
import belletec.frame.manager.IsRefreshManager;
import belletec.frame.util.DisplayUtils;
import belletec.frame.util.Screen;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ActivityTest {
    private final ActivityStack stack = ActivityStack.instance();

    @Before
    public void emptyStack() {
        stack.popAllActivity();
    }

    private static Activity open(Class<? extends Activity> c) {
        // setup runs the page through create, start and resume, so it is live when pushed.
        return Robolectric.buildActivity(c).setup().get();
    }

    @Test
    public void stackPushModesAndPops() {
        // b and b2 are two instances of B, which lets mode 1 be told apart from a plain push.
        Activity a = open(A.class), b = open(B.class), c = open(Cc.class), b2 = open(B.class);
        stack.pushActivity(a, 0);
        stack.pushActivity(b, 0);
        stack.pushActivity(c, 0);
        // Expects the lowercase name cc to find the Cc page.
        assertTrue(stack.Contains("cc"));
        // mode 1: everything down through the earlier B goes
        stack.pushActivity(b2, 1);
        // The stack was a, b, c; pushing b2 with mode 1 finishes b and c and keeps a, giving a,
        // b2.
        assertTrue(b.isFinishing() && c.isFinishing() && !a.isFinishing());
        assertSame(b2, stack.currentActivity());
        // Lookup by name finds the live b2, not the finished b.
        assertSame(b2, stack.getActivityByName("B"));
        stack.popActivity(ActivityAnimUtil.SLIDE_HORIZONTAL);
        assertTrue(b2.isFinishing());
        // A horizontal slide pop is expected to enter with the slide-right-in animation.
        assertEquals(RES.anim("belletec_slide_right_in"), shadowOf(b2).getPendingTransitionEnterAnimationResourceId());
        assertSame(a, stack.currentActivity());
        // popTo keeps the given class on top
        Activity x = open(B.class), y = open(Cc.class);
        stack.pushActivity(x, 0);
        stack.pushActivity(y, 0);
        stack.popToActivity(A.class);
        assertTrue(x.isFinishing() && y.isFinishing());
        // The stack was a, x, y before popTo; x and y finish and A is on top.
        assertEquals("A", stack.currentActivityName());
        stack.popAllActivity();
        assertNull(stack.currentActivity());
        // After popAllActivity, lookups return null and even the bottom page finishes.
        assertNull(stack.getActivityByName("A"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void pushModeTwoLeavesOneBelow() {
        Activity a = open(A.class), b = open(B.class), c = open(Cc.class), d = open(Cc.class);
        stack.pushActivity(a, 2); // on an empty stack
        stack.pushActivity(b, 0);
        stack.pushActivity(c, 0);
        // The stack is a, b, c; mode 2 with d finishes b and c and keeps only a below d.
        stack.pushActivity(d, 2);
        assertTrue(b.isFinishing() && c.isFinishing() && !a.isFinishing());
        assertSame(d, stack.currentActivity());
        stack.popActivity(a); // not on top: nothing happens
        assertFalse(a.isFinishing());
        // After popToTop the test expects a, the bottom page, as current.
        stack.popToTop();
        assertSame(a, stack.currentActivity());
    }

    @Test
    public void activitiesStartWithTheirAnimations() {
        Activity from = open(A.class);
        Bundle extras = new Bundle();
        extras.putString("k", "v");
        ActivityUtil.toActivity(from, B.class, extras, ActivityAnimUtil.SLIDE_VERTICAL);
        ShadowActivity s = shadowOf(from);
        Intent started = s.getNextStartedActivity();
        assertEquals(B.class.getName(), started.getComponent().getClassName());
        assertEquals("v", started.getStringExtra("k"));
        // toActivity is expected to add FLAG_ACTIVITY_NEW_TASK, while the for-result start below
        // must not.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // SLIDE_VERTICAL maps to the slide-up pair of enter and exit animations.
        assertEquals(RES.anim("belletec_slide_up_in"), s.getPendingTransitionEnterAnimationResourceId());
        assertEquals(RES.anim("belletec_slide_up_out"), s.getPendingTransitionExitAnimationResourceId());

        ActivityUtil.toActivityForResult(from, Cc.class, new Bundle(), ActivityAnimUtil.SCALE, 7);
        ShadowActivity.IntentForResult r = s.getNextStartedActivityForResult();
        assertEquals(7, r.requestCode);
        assertEquals(0, r.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals(RES.anim("belletec_scale_in"), s.getPendingTransitionEnterAnimationResourceId());

        ActivityUtil.toActivity(from, A.class, ActivityAnimUtil.NULL);
        // NULL leaves no pending enter animation, read as 0.
        assertEquals(0, s.getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void screenBuildsAndStartsTheIntent() {
        Activity from = open(A.class);
        Screen.create().from(from).to(B.class).putExtra("n", 3).putExtra("s", "x").addFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(B.class.getName(), i.getComponent().getClassName());
        assertEquals(3, i.getIntExtra("n", 0));
        assertEquals("x", i.getStringExtra("s"));
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // start() with no animation argument is expected to use the fade-in animation.
        assertEquals(RES.anim("belletec_fade_in"), shadowOf(from).getPendingTransitionEnterAnimationResourceId());

        Screen.create().from(from).action("demo.ACTION").setPackageName("p.q").startForResult(5);
        ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
        assertEquals("demo.ACTION", r.intent.getAction());
        assertEquals("p.q", r.intent.getPackage());
        assertEquals(5, r.requestCode);

        // start(ani) from a non-activity context starts nothing
        shadowOf(from.getApplication()).clearNextStartedActivities();
        Screen.create().from(from.getApplicationContext()).to(B.class).start(ActivityAnimUtil.FADE);
        assertNull(shadowOf(from.getApplication()).getNextStartedActivity());
    }

    @Test
    public void refreshRunsOnTheUiThreadAndPendingOneOnResume() throws Exception {
        ActivityController<Page> ctl = Robolectric.buildActivity(Page.class).setup();
        Page page = ctl.get();
        assertEquals("Page", page.TAG);
        // Cleared so that only this test's calls are counted.
        page.seen.clear();
        // refresh is called from a background thread and joined, yet the expected entry names
        // main, so delivery moved to the UI thread.
        Thread t = new Thread(() -> page.refresh("load", 1));
        t.start();
        t.join();
        // A null refresh is expected to add no entry, so the list holds just one.
        page.refresh(null);
        // Waits for the main-thread delivery before asserting.
        TestPages.waitFor(() -> !page.seen.isEmpty());
        assertEquals(Arrays.asList("load1@main"), page.seen);

        // A refresh queued for Page by class is delivered at the page's next resume.
        IsRefreshManager.instance().put(Page.class, "reload");
        ctl.pause().resume();
        ctl.pause().resume();
        assertEquals("reload@main", page.seen.get(1));
        assertEquals("null@main", page.seen.get(2)); // handed out once
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void screenMetricsAndUnitConversion() {
        open(Page.class);
        // xhdpi gives a scale of 2, so 360 by 640 dp become 720 by 1280 pixels.
        assertEquals(720, MobileParams.SCREEN_WIDTH);
        assertEquals(1280, MobileParams.SCREEN_HEIGHT);
        assertEquals(2f, MobileParams.instance().scale, 0f);
        // At scale 2, 10.5 dp is 21 px and 10 px is 5 dp, and sp converts the same way here; 11 dp
        // at 1.5 is 16.5, expected as 17.
        assertEquals(21, DisplayUtils.dip2px(10.5f));
        assertEquals(5, DisplayUtils.px2dip(10f));
        assertEquals(28, DisplayUtils.sp2px(14f));
        assertEquals(14, DisplayUtils.px2sp(28f));
        assertEquals(17, DisplayUtils.dip2px(11f, 1.5f));
    }
}
