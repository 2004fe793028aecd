/*
 * Checks DeviceActivity's menu. Each test starts the server, sets the seeded watch as current,
 * opens the activity with an empty intent and taps one menu item. The test then checks whether the
 * item shows a fragment over the list or starts another activity. Tear-down destroys the
 * activities before stopping the server.
 */
package com.normetia.swatch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.normetia.swatch.Activities;
import com.normetia.swatch.R;
import com.normetia.swatch.ScreensSeed;
import com.normetia.swatch.Wait;
import com.normetia.swatch.entity.SHX520Device_Config;
import com.normetia.swatch.fragment.CurriculumScheduleFragment;
import com.normetia.swatch.fragment.FamilyProtectFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceActivityTest {
	private StandInServer server;
	private DeviceActivity activity;

	@Before
	public void setUp() {
		server = StandInServer.start(18090);
		ScreensSeed.useWatch(server, ScreensSeed.WATCH);
		// as the map's device button starts it: no extras
		activity = Activities.setup(DeviceActivity.class, new Intent());
	}

	@After
	public void tearDown() {
		Activities.destroyAll();
		server.stop();
	}

	/**
	 * tap builds a fresh row view from the adapter and passes position as both position and id. It
	 * then idles the main looper so the click's fragment change or activity start has happened
	 * before the assertions.
	 */
	private void tap(int position) {
		ListView list = activity.menuList;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void familyNumbersOpenOverTheListAndBackReturns() {
		// While the family fragment shows, both the menu list and the title bar are gone. Its
		// phone list fills asynchronously, so the test waits for an adapter; the count of 3 is the
		// seeded watch's phone book.
		tap(DeviceActivity.ITEM_FAMILY_PROTECT);
		assertTrue(activity.getCurrentFragment() instanceof FamilyProtectFragment);
		assertEquals(View.GONE, activity.menuList.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.layout_title_bar).getVisibility());
		ListView phones = (ListView) activity.findViewById(R.id.phone_list);
		Wait.until(() -> phones.getAdapter() != null);
		assertEquals(3, phones.getAdapter().getCount());

		// With a fragment open, back returns true, removes the fragment and brings the list and
		// title bar back without finishing the activity.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, activity.getCurrentFragment());
		assertEquals(View.VISIBLE, activity.menuList.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_title_bar).getVisibility());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void courseScheduleOpensAndLoads() {
		tap(DeviceActivity.ITEM_CURRICULUM);
		assertTrue(activity.getCurrentFragment() instanceof CurriculumScheduleFragment);
		// Only the request name is checked: the schedule counts as loading once the server has
		// received SHX520GetClassInfo.
		Wait.until(() -> server.requests().contains("SHX520GetClassInfo"));
	}

	@Test
	public void timedPowerGetsTheDeviceConfig() {
		// This item starts TimingPowerManageActivity with the current device's config as a
		// serializable extra. 07:00 and 21:30 are the seeded power window.
		tap(DeviceActivity.ITEM_TIMING_POWER);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(TimingPowerManageActivity.class.getName(), started.getComponent().getClassName());
		SHX520Device_Config config = (SHX520Device_Config) started.getSerializableExtra("config");
		assertEquals("07:00", config.getPowerOnTime());
		assertEquals("21:30", config.getPowerOffTime());
	}

	@Test
	public void textPushOpens() {
		tap(DeviceActivity.ITEM_TEXT_PUSH);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(TextPushActivity.class.getName(), started.getComponent().getClassName());
	}
}
