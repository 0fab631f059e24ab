/*
 * Plays the shake game through a simulated accelerometer. shake sends two readings through
 * Robolectric's sensor manager, and listening reports whether the screen has a sensor listener
 * registered. The test checks that results follow the order the server gives (two matched users, a
 * prize, then no award once the day's results are used). It also checks that the listener is gone
 * while a result dialog is open and returns after the dialog's button.
 */
package com.talnerex.android.eschool.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.activity.Game4ShakeActivity;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.popupwindow.GameGetXiaoDouDialog;
import com.talnerex.android.eschool.popupwindow.GameNoAwardDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;


/** The shake game: every shake asks for a result, and shaking works again after each. */
public class GameTest extends CommunityCase {

	private final ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	/** Two accelerometer readings 100 ms apart (ShakeListener reads the wall clock), far enough apart to count as a shake. */
	private void shake() throws InterruptedException {
		for (float g : new float[] { 0, 1000 }) {
			// The readings must be spaced in real time, because the listener measures the wall
			// clock rather than looper time.
			Thread.sleep(100);
			// Each axis jumps from 0 to 1000 between the two readings, giving a large change.
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { g, g, g }).build());
		}
		idle();
	}

	private boolean listening() {
		return !sensors.getListeners().isEmpty();
	}

	@Test
	public void shakesMatchAUserThenWinAPrizeThenNothingAndShakingResumesAfterEach() throws InterruptedException {
		UserModel me = login("13800000001");
		// Registered before the screen starts, so the activity finds an accelerometer to listen
		// to.
		sensors.addSensor(accelerometer);
		Game4ShakeActivity game = start(Game4ShakeActivity.class);
		settle();
		assertTrue(listening());

		shake();// 1st: a matched user
		waitFor(() -> "校园直营店".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(listening());
		shake();// 2nd: another
		waitFor(() -> "小红".equals(ShadowToast.getTextOfLatestToast()));
		shake();// 3rd: the prize
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof GameGetXiaoDouDialog);
		Dialog prize = dialog();
		assertEquals("5个小豆", ((TextView) prize.findViewById(R.id.content_tv)).getText().toString());
		// While the prize dialog shows, no listener is registered, so further shakes are ignored
		// until a button closes it.
		assertTrue(!listening());
		inDialog(R.id.share_btn);
		assertTrue(listening());
		// The prize is credited on the server, and the user's bean balance must read 125
		// afterwards.
		assertEquals(125, api(me, "/api/user-my-info").getAsJsonObject("data").get("bean").getAsInt());

		for (int i = 0; i < 7; i++) {// the rest of today's ten
			// Three shakes plus these seven direct calls make ten results, so the next request
			// gets no award.
			api(me, "/api/get-game-result", "game_id", "1");
		}
		click(game, R.id.shake_layout);// a tap asks as a shake does
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof GameNoAwardDialog);
		inDialog(R.id.confirm_btn);
		assertTrue(listening());
	}
}
