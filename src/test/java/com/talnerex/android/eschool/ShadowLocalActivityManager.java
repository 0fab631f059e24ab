package com.talnerex.android.eschool;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Window;
import android.widget.TextView;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * Host plumbing: Robolectric's own TabActivity, TabHost and TabSpec shadows keep tabs detached; these
 * empty shadows let the platform's code run instead.
 */
class RealTabHost {
	@Implements(TabActivity.class)
	public static class Activity extends org.robolectric.shadows.ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class Host extends org.robolectric.shadows.ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
		@RealObject
		private TabHost.TabSpec real;

		/** The platform's label indicator layout is missing from Robolectric's framework resources. */
		@Implementation
		protected TabHost.TabSpec setIndicator(CharSequence label, Drawable icon) {
			TextView indicator = new TextView(RuntimeEnvironment.getApplication());
			indicator.setText(label);
			return real.setIndicator(indicator);
		}
	}
}

/**
 * Host plumbing: Robolectric does not start the activities embedded in a TabActivity, so this
 * starts each tab's activity once (created and resumed, its window not attached) and hands its
 * window to the TabHost, as the platform does.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

	private final Map<String, Activity> activities = new HashMap<>();
	private Activity current;

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		current = activities.get(id);
		if (current == null) {
			try {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				current = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().get();
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
			activities.put(id, current);
		}
		return current.getWindow();
	}

	@Implementation
	protected Activity getActivity(String id) {
		return activities.get(id);
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return current;
	}
}
