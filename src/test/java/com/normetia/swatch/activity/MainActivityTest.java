/*
 * Starts MainActivity against the server and checks sign-in. With logins accepted, it stores the
 * user under curUser, sets the current device and shows it on the map fragment chosen by locale.
 * With logins refused, it shows a toast and stores nothing. setUp clears the static user and
 * device so that values from an earlier test cannot satisfy the waits.
 */
package com.normetia.swatch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.normetia.swatch.R;
import com.normetia.swatch.Wait;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.entity.User;
import com.normetia.swatch.fragment.GoogleMapFragment;
import com.normetia.swatch.fragment.MapFragment;
import com.normetia.swatch.fragment.ScreenText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import standin.server.StandInServer;

/** The start: it signs in, stores the user, picks the current watch and shows it on the map. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private StandInServer server;
	private ActivityController<MainActivity> controller;

	@Before
	public void setUp() {
		ManbuConfig.curUser = null;
		ManbuConfig.CurDevice = null;
		server = StandInServer.start(18090);
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		server.stop();
		// The default Locale is process-wide, so it is set back to US after every test.
		Locale.setDefault(Locale.US);
	}

	private MainActivity start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Sign-in and device loading end after setup returns, so start waits for CurDevice before
		// handing out the activity.
		Wait.until(() -> ManbuConfig.CurDevice != null);
		return controller.get();
	}

	private void assertShowsCurrentWatch(MainActivity activity, Class<?> screen) {
		User stored = (User) activity.loadObject("curUser");
		assertEquals("parent", stored.getUserName());
		Fragment map = activity.getCurrentFragment();
		assertTrue(screen.isInstance(map));
		// Markers arrive after the location reply. Once they do, the title must equal the device
		// name and one marker must read as the device's offset latitude, a comma, then its offset
		// longitude.
		Wait.until(() -> !ScreenText.markers(map).isEmpty());
		assertEquals(ManbuConfig.CurDevice.getDeviecName(), ScreenText.title(map));
		assertTrue(ScreenText.markers(map).contains(
				ManbuConfig.CurDevice.getOffsetLat() + "," + ManbuConfig.CurDevice.getOffsetLng()));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void chineseStartShowsTheWatchOnMapFragment() {
		Locale.setDefault(Locale.CHINA);
		assertShowsCurrentWatch(start(), MapFragment.class);
	}

	@Test
	@Config(qualifiers = "en-rUS")
	public void otherLocalesShowTheWatchOnGoogleMapFragment() {
		Locale.setDefault(Locale.US);
		assertShowsCurrentWatch(start(), GoogleMapFragment.class);
	}

	@Test
	public void refusedSignInStoresNoUser() {
		server.refuseLogins(true);
		// setup is called here instead of start, because start waits for a current device that a
		// refused sign-in is not expected to set.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		Wait.until(() -> ShadowToast.getLatestToast() != null);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
		assertNull(ManbuConfig.curUser);
		assertNull(controller.get().loadObject("curUser"));
	}
}
