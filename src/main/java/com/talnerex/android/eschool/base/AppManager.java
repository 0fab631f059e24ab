/*
 * Keeps a process-wide list of live activities, in the order they were added. It can report the
 * most recent one that is not finishing, or finish them all.
 */
package com.talnerex.android.eschool.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity栈管理：BaseActivity创建时加入，销毁时移除
 */
public class AppManager {

	private static AppManager instance;

	private final List<Activity> activityStack = new ArrayList<Activity>();

	private AppManager() {
	}

	/**
	 * Created lazily on first use. The method is synchronized so two threads cannot create two
	 * instances.
	 */
	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/** 添加Activity到栈 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 从栈中移除Activity */
	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/** 当前（最后加入且未结束的）Activity，没有时返回null */
	public Activity currentActivity() {
		// Scans from the end, skipping finishing activities, so an activity on its way out is
		// never returned.
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			Activity activity = activityStack.get(i);
			if (!activity.isFinishing()) {
				return activity;
			}
		}
		return null;
	}

	/** 结束栈中所有Activity */
	public void clear() {
		// A copy is iterated so the loop is unaffected if the list changes while activities
		// finish.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
		activityStack.clear();
	}
}
