/*
 * Exercises the timed power screen against the server's stored config for the seeded watch. setUp
 * keeps the server's live config map, so a test can change the stored times before opening the
 * screen and read back what the screen sent. open makes the chosen watch current and passes its
 * config as the extra. openLoaded sets the on time to 06:45 first and waits until the wheel shows
 * it.
 */
package com.normetia.swatch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.normetia.swatch.Activities;
import com.normetia.swatch.R;
import com.normetia.swatch.ScreensSeed;
import com.normetia.swatch.Wait;
import com.normetia.swatch.config.ManbuConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TimingPowerManageActivityTest {
	private StandInServer server;
	/**
	 * The server's own map for the watch: values the screen sends show up here, with numbers
	 * stored as Long.
	 */
	private Map<String, Object> config;

	@Before
	public void setUp() {
		server = StandInServer.start(18090);
		config = server.config(ScreensSeed.WATCH);
	}

	@After
	public void tearDown() {
		Activities.destroyAll();
		server.stop();
	}

	/** As the map's timed power button starts it, with the device's config as the "config" extra. */
	private TimingPowerManageActivity open(String serial) {
		ScreensSeed.useWatch(server, serial);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimingPowerManageActivity.class);
		intent.putExtra("config", ManbuConfig.CurDevice.getSHX520Device_Config());
		return Activities.setup(TimingPowerManageActivity.class, intent);
	}

	/** Opens it after the server's on time changed to 06:45, and waits until the wheel shows it. */
	private TimingPowerManageActivity openLoaded() {
		config.put("PowerOnTime", "06:45");
		TimingPowerManageActivity activity = open(ScreensSeed.WATCH);
		Wait.until(() -> activity.powerOnWheel.getTime().endsWith(" 06:45"));
		return activity;
	}

	@Test
	public void loadShowsTheServerTimes() {
		TimingPowerManageActivity activity = openLoaded();
		// getTime gives a date and a time separated by a space, so index 1 is the time.
		assertEquals("21:30", activity.powerOffWheel.getTime().split(" ")[1]);
		assertEquals(1, activity.powerState);
	}

	@Test
	public void switchSendsTheFlagWithTheStoredTimes() {
		TimingPowerManageActivity activity = openLoaded();
		// power state 1 shows the switch on, so a tap turns it off
		activity.switchView.performClick();
		// Turning the switch off sends PowerState 0 together with the times the screen already
		// holds, which is why both times stay 06:45 and 21:30.
		Wait.until(() -> Long.valueOf(0).equals(config.get("PowerState")));
		Wait.until(() -> ShadowToast.showedToast(activity.getString(R.string.success)));
		assertEquals("06:45", config.get("PowerOnTime"));
		assertEquals("21:30", config.get("PowerOffTime"));
	}

	@Test
	public void switchSendsTheDefaultForAStoredTimeWithoutColon() {
		config.put("PowerOnTime", "0645");
		TimingPowerManageActivity activity = open(ScreensSeed.WATCH);
		// forRequests lets the initial load finish before the tap. Because the stored on time 0645
		// has no colon, the switch sends 06:00 for it.
		Wait.forRequests();
		activity.switchView.performClick();
		Wait.until(() -> Long.valueOf(0).equals(config.get("PowerState")));
		assertEquals("06:00", config.get("PowerOnTime"));
	}

	@Test
	public void submitSendsTheWheelTimes() {
		TimingPowerManageActivity activity = openLoaded();
		// The wheels now read 06:15 and 22:05; submit sends them as HH:mm and keeps PowerState at
		// 1.
		activity.powerOnWheel.initDateTimePicker(2024, 4, 20, 6, 15);
		activity.powerOffWheel.initDateTimePicker(2024, 4, 20, 22, 5);
		activity.submit(null);
		Wait.until(() -> "22:05".equals(config.get("PowerOffTime")));
		assertEquals("06:15", config.get("PowerOnTime"));
		assertEquals(1L, config.get("PowerState"));
	}

	@Test
	public void offlineDeviceRefusesSubmit() {
		// The type 43 watch is offline, so submit stops at a toast and never sends
		// SHX520SetSleepTime.
		TimingPowerManageActivity activity = open(ScreensSeed.WATCH_43);
		activity.submit(null);
		assertEquals(activity.getString(R.string.device_line_offline), ShadowToast.getTextOfLatestToast());
		assertFalse(server.requests().contains("SHX520SetSleepTime"));
	}
}
