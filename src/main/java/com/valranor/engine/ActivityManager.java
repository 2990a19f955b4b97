package com.valranor.engine;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of open screens.
 */
public class ActivityManager {

	private static ActivityManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static ActivityManager getScreenManager() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** Finishes the screen and takes it off the stack. */
	public void popActivity(Activity activity) {
		if (activity != null) {
			activity.finish();
			activityStack.remove(activity);
		}
	}

	/** Finishes every screen but the newest. */
	public void popAllActivityExceptOne() {
		while (activityStack.size() > 1) {
			popActivity(activityStack.firstElement());
		}
	}
}
