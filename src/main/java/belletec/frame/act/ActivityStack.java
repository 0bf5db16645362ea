/*
 * A process-wide singleton keeps a stack of the activities registered through pushActivity, and
 * its top is the current screen. Entries are mostly matched by simple class name, ignoring case,
 * so two instances of one class look alike. The pop methods remove an entry, finish the activity
 * and play an exit animation through ActivityAnimUtil. popAllActivity, popToActivity and popToTop
 * repeat popActivity() until their stop condition is met.
 */
package belletec.frame.act;

import android.app.Activity;

import belletec.frame.log.D;

import java.util.Stack;

public class ActivityStack {
	private final static String TAG = ActivityStack.class.getCanonicalName();
	private static ActivityStack instance;
	private static Stack<Activity> activityStack;

	private ActivityStack() {
		activityStack = new Stack<Activity>();
	}

	/**
	 * Double-checked lazy creation. The private constructor also creates the static stack, so the
	 * stack exists once instance() has run.
	 */
	public static ActivityStack instance() {
		if (instance == null) {
			synchronized (ActivityStack.class) {
				if (instance == null) {
					instance = new ActivityStack();
				}
			}
		}
		return instance;
	}

	public boolean Contains(Activity activity) {
		return Contains(activity.getClass().getSimpleName());
	}

	/**
	 * Scans the whole stack for the simple class name, ignoring case. An empty stack gives false.
	 */
	public boolean Contains(String actName) {
		boolean flag = false;
		for (Activity activity : activityStack) {
			if (actName.equalsIgnoreCase(activity.getClass().getSimpleName())) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * 当前处于栈顶的Activity
	 */
	public Activity currentActivity() {
		Activity activity = null;
		if (!activityStack.isEmpty()) {
			activity = activityStack.lastElement();
		}
		return activity;
	}

	public String currentActivityName() {
		String name = "";
		if (!activityStack.isEmpty()) {
			name = activityStack.lastElement().getClass().getSimpleName();
		}
		return name;
	}

	public boolean equalsActivity(Activity a1, Activity a2) {
		if (a1 != null && a2 != null) {
			return a1.getClass().getSimpleName()
					.equalsIgnoreCase(a2.getClass().getSimpleName());
		} else {
			return false;
		}
	}

	/**
	 * 比较Activity实例名称
	 */
	public boolean equalsActivity(Activity activity, String name) {
		if (activity == null)
			return false;
		else
			return activity.getClass().getSimpleName()
					.equalsIgnoreCase(name);
	}

	/**
	 * Only the top of the stack is checked, so an activity with this name lower down still yields
	 * null. The cast is unchecked, so a wrong T only fails where the caller uses the result.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getActivityByName(String name) {
		ActivityStack stack = ActivityStack.instance();
		if (equalsActivity(stack.currentActivity(), name)) {
			return (T) stack.currentActivity();
		}
		return null;
	}

	public void popActivity() {
		popActivity(ActivityAnimUtil.DEFAULT);
	}

	/**
	 * Removes the top entry first, then finishes that activity and plays its exit animation.
	 */
	public void popActivity(int animType) {
		Activity activity = activityStack.pop();
		D.d(TAG, "pop activity-->" + activity.getClass().getSimpleName());
		if (activity != null) {
			activity.finish();
			ActivityAnimUtil.setAnimExit(activity, animType);
		}
	}

	public void popActivity(Activity activity) {
		popActivity(activity, ActivityAnimUtil.DEFAULT);
	}

	/**
	 * Acts only when the given activity has the same simple class name as the top entry. It then
	 * finishes the given instance and pops the top. Otherwise nothing is finished or removed.
	 */
	public void popActivity(Activity activity, int animType) {
		D.d(TAG, "pop activity-->" + activity.getClass().getSimpleName());
		if (activity != null && equalsActivity(activity, currentActivity())) {
			activity.finish();
			ActivityAnimUtil.setAnimExit(activity, animType);
			activityStack.pop();
		}
	}

	public void popAllActivity() {
		D.d(TAG, "---pop all activity---");
		// Stops once currentActivity() returns null, meaning the stack is empty. Each pass pops
		// with the DEFAULT animation.
		while (true) {
			Activity activity = currentActivity();
			if (activity == null) {
				break;
			}
			popActivity();
		}
	}

	public void popToActivity(Class<?> clazz) {
		while (true) {
			Activity activity = currentActivity();
			if (activity == null) {
				break;
			}
			Class<?> cls = activity.getClass();
			// This stop test is exact class equality, unlike the name-based checks elsewhere. If
			// clazz is not on the stack, every activity gets popped.
			if (cls.equals(clazz)) {
				break;
			}
			popActivity();
		}
	}

	public void popToTop() {
		D.d(TAG, "---pop to top activity---");
		// Keeps only the bottom, first-pushed entry. With 0 or 1 entries nothing is popped.
		while (activityStack.size() > 1) {
			popActivity();
		}
	}

	/**
	 * mode decides what is cleared before activity is added on top: 1 and 2 as handled below, and
	 * any other value just pushes.
	 */
	public void pushActivity(final Activity activity, int mode) {
		String name = activity.getClass().getSimpleName();
		D.d(TAG, "push activity-->" + name);
		switch (mode) {
		case 1:
			// finish everything above and including an existing instance of this activity
			if (Contains(name)) {
				while (true) {
					Activity act = activityStack.pop();
					String actName = act.getClass().getSimpleName();
					act.finish();
					if (name.equals(actName)) {
						break;
					}
				}
			}
			break;
		case 2:
			// finish activities until only one remains
			while (activityStack.size() > 1) {
				Activity act = activityStack.pop();
				act.finish();
			}
			break;
		default:
			break;
		}

		activityStack.add(activity);
	}
}
