/*
 * Checks that the location service posts the fix it reads from system properties to the server
 * once, and does not overwrite a location that was bound later from elsewhere. The After hook
 * clears both properties so that no later test sees a fix.
 */
package com.talnerex.android.eschool.account;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.talnerex.android.eschool.AppTestCase;
import com.talnerex.android.eschool.base.BaseApp;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.service.BindUserLocationService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

public class LocationTest extends AppTestCase {

	@After
	public void clearFix() {
		System.clearProperty("baidu.location.latitude");
		System.clearProperty("baidu.location.longitude");
	}

	private static JsonObject me(UserModel user) {
		return api(user, "/api/user-my-info").getAsJsonObject("data");
	}

	@Test
	public void fixIsBoundToUserOnce() {
		UserModel user = login("13800000001");
		System.setProperty("baidu.location.latitude", "30.75");
		System.setProperty("baidu.location.longitude", "103.93");
		// created and started as the platform does, both before the main looper runs the first fix
		BindUserLocationService service = Robolectric.buildService(BindUserLocationService.class).get();
		service.onCreate();
		service.onStartCommand(new Intent(service, BindUserLocationService.class), 0, 1);
		// Polls the user's info from the server until the posted latitude shows up; 30.75 is exact
		// in binary, so the == comparison can match.
		waitFor(() -> me(user).get("latitude").getAsDouble() == 30.75);
		assertEquals(30.75, BaseApp.bdLocation.getLatitude(), 0);
		assertEquals(103.93, me(user).get("longitude").getAsDouble(), 0);

		// the user moves on another device: the service does not post its fix again
		api(user, "/api/binding-location", "latitude", "29.56", "longitude", "106.47");
		// Gives the service time to post again; the latitude still reading 29.56 shows that it did
		// not.
		settle();
		assertEquals(29.56, me(user).get("latitude").getAsDouble(), 0);
	}
}
