/*
 * Checks the update flow in three steps. On launch, a newer version is offered in a dialog;
 * confirming downloads the package into the download directory and starts an install intent. The
 * settings entry can also ask again on demand. versionDialog scans the dialogs Robolectric has
 * recorded, which lets the tests wait for the prompt to appear and check that it is gone after
 * cancel.
 */
package com.talnerex.android.eschool.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.talnerex.android.eschool.AppTestCase;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.activity.MainActivity;
import com.talnerex.android.eschool.activity.SettingActivity;
import com.talnerex.android.eschool.common.util.StorageUtil;
import com.talnerex.android.eschool.version.VersionPromptDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class VersionTest extends AppTestCase {

	private static Dialog versionDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// The recorded list can hold dismissed dialogs, so isShowing is what tells a live
			// prompt from a closed one.
			if (d instanceof VersionPromptDialog && d.isShowing()) {
				return d;
			}
		}
		return null;
	}

	@Test
	public void launchOffersNewerVersionAndInstallsIt() {
		Application app = RuntimeEnvironment.getApplication();
		start(MainActivity.class);
		waitFor(() -> versionDialog() != null);
		Dialog dialog = versionDialog();
		assertEquals("1.1.0", ((TextView) dialog.findViewById(R.id.dialog_title_tv)).getText().toString());
		assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.dialog_content_tv)).getText().toString());

		dialog.findViewById(R.id.dialog_confirm_tv).performClick();
		// A one-element array lets the lambda keep the intent it found, since a lambda may only
		// capture effectively final locals.
		Intent[] started = new Intent[1];
		// Each getNextStartedActivity call takes one queued intent off the queue, so the wait
		// skips other starts until a VIEW intent appears.
		waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(started[0].getAction()));
		Intent install = started[0];
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install URI is a file path, so the file can be checked on disk. Its parent must be
		// the download directory, and its length must equal the file_size the version API reports,
		// which shows the download finished.
		File apk = new File(install.getData().getPath());
		assertEquals(new File(StorageUtil.DOWNLOAD_DIR).getAbsolutePath(), apk.getParentFile().getAbsolutePath());
		assertEquals(api(null, "/api/get-latest-app-version", "os", "Android", "channel", "website")
				.getAsJsonObject("data").get("file_size").getAsLong(), apk.length());
	}

	@Test
	public void settingsChecksVersionAndSameVersionShowsNothing() {
		SettingActivity settings = start(SettingActivity.class);
		click(settings, R.id.version_layout);
		waitFor(() -> versionDialog() != null);
		versionDialog().findViewById(R.id.dialog_cancel_tv).performClick();
		assertNull(versionDialog());

		// Raising the installed versionCode to 2 makes the same check find nothing newer, so the
		// second tap must show no prompt.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(settings.getPackageName()).versionCode = 2;
		click(settings, R.id.version_layout);
		settle();
		assertNull(versionDialog());
	}
}
