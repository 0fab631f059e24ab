/*
 * Starts the launcher activity that the package manager finds for this package, talking to the
 * local API server that AppTestCase points the app at, and prints each visible non-empty text on
 * its window and then on the latest dialog if it is showing. settle runs before print so that
 * server replies have reached the views.
 */
package com.talnerex.android.eschool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app: the API stand-in on loopback (AppTestCase), then the manifest's launcher activity
 * under Robolectric, and prints what its screen shows. Run: mvn -q test -Dtest=AppStart
 */
public class AppStart extends AppTestCase {

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// get(0) takes the first launcher match and throws if the manifest declares none.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
		System.out.println("API stand-in: " + server.url() + "\nLauncher: " + info.activityInfo.name);
		Activity activity = start(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher);
		settle();
		print(activity.getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("-- dialog --");
			print(dialog.getWindow().getDecorView());
		}
	}

	/**
	 * Walks the tree depth first and stops at any view that is not VISIBLE, so a hidden container
	 * prints none of its children.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
