/*
 * Exercises GenericTask and GenericThread through a page's helper and a TaskManager, with Events
 * recording listener calls and the isRun state at each call. Work publishes progress 50 and
 * returns its first argument. Called with no arguments, it instead counts down the shared latch
 * and sleeps so that it can be cancelled, while Sleeper always does this. The cancel test waits on
 * that latch before cancelling, so both bodies are running when the cancellation arrives.
 */
package belletec.frame;

import static org.junit.Assert.*;

import belletec.frame.TestPages.Page;
import belletec.frame.task.GenericTask;
import belletec.frame.task.GenericThread;
import belletec.frame.task.TaskAdapter;
import belletec.frame.task.TaskManager;
import belletec.frame.task.TaskProgress;
import belletec.frame.task.TaskResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {
    /** Records the listener calls; isRun is read at each one. */
    static class Events extends TaskAdapter {
        /**
         * Synchronized because progress and the other callbacks may be added from different
         * threads.
         */
        final List<String> seen = Collections.synchronizedList(new ArrayList<>());
        /**
         * Calling super first makes isRun read after the adapter updates it: true at pre, false at
         * post and cancel.
         */
        @Override public void onPreExecute() { super.onPreExecute(); seen.add("pre " + isRun()); }
        /**
         * Reads only the first progress value and assumes at least one was passed.
         */
        @Override public void onProgressUpdate(TaskProgress... v) { seen.add("progress " + v[0].progress); }
        @Override public void onPostExecute(TaskResult r) { super.onPostExecute(r); seen.add("post " + r.getString() + " " + isRun()); }
        @Override public void onCancelled() { super.onCancelled(); seen.add("cancelled " + isRun()); }
    }

    /**
     * Static and counted from 2: one countdown from Work run without arguments and one from
     * Sleeper, both only in groupCancelStopsTasksAndThreads.
     */
    static final CountDownLatch started = new CountDownLatch(2);

    /** Sleeps when asked to block, until cancelled. */
    static class Work extends GenericTask<Object> {
        @Override
        protected TaskResult _doInBackground(Object... in) {
            TaskProgress p = new TaskProgress();
            p.progress = 50;
            publishProgress(p);
            TaskResult r = new TaskResult();
            // The first argument is cast to String; with no arguments the result string is empty.
            r.setString(in.length > 0 ? (String) in[0] : "");
            if (in.length == 0) {
                started.countDown();
                // An interrupt only ends the sleep, and the result is still returned; the tests
                // expect onCancelled, not onPostExecute.
                try { Thread.sleep(10000); } catch (InterruptedException e) { }
            }
            return r;
        }
    }

    static class Sleeper extends GenericThread<Object> {
        @Override
        protected TaskResult _doInBackground(Object... in) {
            // Counts down before sleeping, so the test knows the thread body has started.
            started.countDown();
            try { Thread.sleep(10000); } catch (InterruptedException e) { }
            return new TaskResult();
        }
    }

    @Test
    public void taskReportsToItsListener() throws Exception {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        Work work = new Work();
        Events ev = new Events();
        work.setListener(ev);
        page.helper.execute(work, (Object) "done");
        // The result "done" in the expected list shows that the second execute never ran.
        page.helper.execute(work, (Object) "again"); // a started task is not run twice
        // waitFor idles the main looper so the posted callbacks get delivered.
        TestPages.waitFor(() -> ev.seen.size() == 3);
        assertEquals(Arrays.asList("pre true", "progress 50", "post done false"), ev.seen);
    }

    @Test
    public void groupCancelStopsTasksAndThreads() throws Exception {
        ActivityController<Page> ctl = Robolectric.buildActivity(Page.class).setup();
        Work work = new Work();
        Events taskEv = new Events(), threadEv = new Events();
        work.setListener(taskEv);
        ctl.get().helper.execute(work);
        Sleeper thread = new Sleeper();
        thread.setListener(threadEv);
        TaskManager group = new TaskManager();
        group.addTask(thread);
        thread.start();
        // Waits up to 5 s for both background bodies to be inside their sleep before anything is
        // cancelled.
        assertTrue(started.await(5, java.util.concurrent.TimeUnit.SECONDS));
        // Only the thread was added to the group; the task is cancelled by destroying the page.
        group.cancelAll();
        ctl.destroy(); // the page's helper cancels its tasks
        // Waits up to 5 s for the thread to end before its listener events are read.
        thread.join(5000);
        TestPages.waitFor(() -> taskEv.seen.contains("cancelled false"));
        // The cancelled thread reports pre and then cancelled, and never post.
        assertEquals(Arrays.asList("pre true", "cancelled false"), threadEv.seen);
        assertEquals("cancelled false", taskEv.seen.get(taskEv.seen.size() - 1));
        assertTrue(work.isCancelled());
    }
}
