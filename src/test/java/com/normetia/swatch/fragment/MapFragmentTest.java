/*
 * Drives MainActivity's map screen in a Robolectric zh-CN run against StandInServer and checks
 * both what the screen shows and which requests the server records. setUp gives every test the
 * same quiet start: there is no signed-in user or device, the first-start address query has been
 * sent and answered, and the periodic position timer is stopped, so tests advance it themselves
 * with tick(). Time moves only as idleFor pushes the main looper's clock. waitFor also adds short
 * real sleeps, so replies from other threads can arrive. The static ManbuConfig fields and the
 * default Locale are shared by the whole JVM, so setUp clears them and tearDown resets them.
 */
package com.normetia.swatch.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.normetia.swatch.R;
import com.normetia.swatch.Wait;
import com.normetia.swatch.activity.DeviceActivity;
import com.normetia.swatch.activity.MainActivity;
import com.normetia.swatch.activity.TextPushActivity;
import com.normetia.swatch.activity.TimingPowerManageActivity;
import com.google.gson.Gson;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.entity.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * The device list, live position, address query, find device, quick numbers, work mode and remote
 * power on the map screen as MainActivity shows it to a new user in a zh locale.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class MapFragmentTest {
	/**
	 * Serials of the three watches the server lists. W27 is the current watch after setUp, because
	 * tests read its track and config without switching. Tests switch to W36 and W43 through use()
	 * or the device list.
	 */
	private static final String W27 = "860000000000027", W36 = "860000000000036", W43 = "860000000000043";
	private StandInServer server;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private MapFragment map;

	@Before
	public void setUp() {
		// The default Locale and the static ManbuConfig user and device outlive a test. Clearing
		// the user and device makes MainActivity sign in and pick a watch again.
		Locale.setDefault(Locale.CHINA);
		ManbuConfig.curUser = null;
		ManbuConfig.CurDevice = null;
		// Every test class here binds port 18090, so tearDown must stop this server before the
		// next test starts one.
		server = StandInServer.start(18090);
		// With no watch delay, commands the watch must answer get their replies at once, so the
		// first-start query below ends quickly.
		server.setWatchDelay(0);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// The cast to MapFragment below is only made once a device is chosen and the map holds at
		// least one marker.
		Wait.until(() -> ManbuConfig.CurDevice != null && !ScreenText.markers(activity.getCurrentFragment()).isEmpty());
		map = (MapFragment) activity.getCurrentFragment();
		// a new user's first start locates the watch once, a few seconds after the screen shows
		for (int i = 0; i < 6 && !server.requests().contains("SHX520SigleAddressQuery"); i++) {
			// Moves the looper clock by at most 6 s in 1 s steps and stops early once the server
			// has seen SHX520SigleAddressQuery.
			idleFor(1000);
		}
		// The query stays busy until its reply is polled. The blinking icon keeps the looper from
		// idling, so waitFor is used here rather than Wait.until.
		waitFor(() -> !busy());
		// From here on no poll runs unless a test calls tick().
		stopTimer();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			// controller stays null only if setUp failed before building the activity. The
			// activity's life cycle is ended before the server stops.
			controller.pause().stop().destroy();
		}
		server.stop();
		// Locale.US is restored for whatever runs next in the same JVM.
		Locale.setDefault(Locale.US);
	}

	private static void idleFor(long ms) {
		// Runs every main-looper task that falls due within ms of looper time, delayed posts
		// included, and moves the clock by that amount.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Like Wait.until, but moves the clock in small steps (a blinking query never idles). */
	private static void waitFor(BooleanSupplier condition) {
		// The deadline is on the wall clock. Each round sleeps at least 20 ms, so at most 15000 /
		// 20 = 750 rounds run before the assertion fails.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			idleFor(100);
			try {
				// The real sleep gives threads off the main looper time to post the server's
				// replies.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// The exception is rethrown unchecked because waitFor declares no checked
				// exceptions.
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Frames come only as the test moves the clock, 4 a second: a blinking query (it blinks for
	 * 100 s of wall time) then never keeps the looper busy.
	 */
	private static void framesByClock() {
		ShadowChoreographer.setPaused(true);
		// For example, a later idleFor(1500) yields 1500 / 250 = 6 frames.
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(250));
	}

	/** The tests drive the 15 s position timer themselves: stop it and take in the replies under way. */
	private void stopTimer() {
		map.stopTimer();
		Wait.forRequests();
		// Wait.forRequests lets requests already sent finish, and the extra 100 ms runs the
		// callbacks their replies posted.
		idleFor(100);
	}

	private boolean busy() {
		// Unboxing throws NullPointerException if no Boolean tag was ever set under this key.
		return (Boolean) map.queryIcon.getTag(R.id.locateBusyStatusIcon);
	}

	private void tap(int id) {
		// Looks in the fragment's own layout first and falls back to the activity for ids outside
		// it, such as title-bar views. The 200 ms idle lets the click's posted work run before the
		// test asserts.
		View view = map.rootView.findViewById(id);
		(view != null ? view : activity.findViewById(id)).performClick();
		idleFor(200);
	}

	private String progress() {
		return map.progressTextView.getText().toString();
	}

	private void tick() {
		// Runs MapFragment$28 once on the test thread in place of a timer round. The 100 ms idle
		// then applies the UI updates it posted.
		new MapFragment$28(map).run();
		idleFor(100);
	}

	private void use(String serial) {
		// Serialising the server's watch record and reading it back as a Device gives switchDevice
		// the same type it gets from the app's own lists.
		ManbuConfig.switchDevice(activity, new Gson().fromJson(new Gson().toJson(server.watch(serial)), Device.class));
		Wait.until(() -> true);
	}

	@Test
	public void deviceListPagesAndSwitchesTheWatch() {
		// the first watch's details load once it is picked: its 500 m fence is drawn
		Wait.until(() -> !map.aMap.getCircles().isEmpty());
		tap(R.id.statusContainer);
		// The first page holds all three watches.
		Wait.until(() -> map.deviceAdapter != null && map.deviceAdapter.getCount() == 3);
		assertTrue(map.infoPopup.isShowing());
		map.pullRefreshLayout.autoLoad();
		Wait.until(() -> map.pullRefreshLayout.getState() == 0);
		assertEquals(3, map.deviceAdapter.getCount());
		// A pull down reloads from the first page and replaces the list rather than appending to
		// it; otherwise the count would be 6.
		map.pullRefreshLayout.autoRefresh();
		Wait.until(() -> map.pullRefreshLayout.getState() == 0);
		assertEquals(3, map.deviceAdapter.getCount());
		// page 2 was empty, so the next pull up asks for page 2 again
		assertEquals(4, server.requests().stream().filter("GetDeviceList"::equals).count());
		assertEquals(1, map.pageIndex);
		// Position 1 is the second list entry, W36.
		map.deviceListView.performItemClick(null, 1, 1);
		assertEquals(W36, ManbuConfig.CurDevice.getSerialnumber());
		assertEquals("Xiaohong", ScreenText.title(map));
		Wait.until(() -> ScreenText.markers(map).contains("39.9165,116.3972"));
		// the number popup shows the new watch's own number, and an edit changes only that number
		map.composerLayout.findViewById(R.drawable.ic_call).performClick();
		Wait.until(() -> "13800000021".equals(map.editInput.getText().toString()));
		map.editInput.setText("13900000021");
		map.editConfirmButton.performClick();
		Wait.until(() -> "13900000021".equals(server.config(W36).get("ButtonNo1")) && !map.editPopup.isShowing());
		// The untouched ButtonNo2 and SOSNo keep the values W36 was seeded with.
		assertEquals("13800000022", server.config(W36).get("ButtonNo2"));
		assertEquals("13800000023", server.config(W36).get("SOSNo"));
	}

	@Test
	public void livePositionMovesTheMarkerAndFillsTheInfoWindow() {
		server.moveTo(W27, 39.95, 116.41, 2);
		// The poll fetches the new position. Both the marker and the camera target follow it.
		tick();
		assertTrue(ScreenText.markers(map).contains("39.95,116.41"));
		assertEquals(39.95, map.aMap.getCameraPosition().target.latitude, 1e-9);
		map.aMap.performMarkerClick(map.deviceMarker);
		View window = map.aMap.getInfoWindowView();
		assertEquals(server.watch(W27).get("Address"), ((TextView) window.findViewById(R.id.tvWho)).getText().toString());
		assertEquals("85%", ((TextView) window.findViewById(R.id.tvStatus)).getText().toString());
		assertEquals(server.watch(W27).get("GPSTime"), ((TextView) window.findViewById(R.id.tvLocateTime)).getText().toString());
		// At 85% battery the image is still electric100, so the image is picked by battery range,
		// not by exact level.
		assertEquals(R.drawable.electric100, shadowOf(window.findViewById(R.id.ivBatteryCharging).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.btn_wifi, shadowOf(((ImageView) window.findViewById(R.id.ivGPS)).getDrawable()).getCreatedFromResId());
		// without an address from the server the geocoder names the place
		ManbuConfig.CurDevice.setAddress("");
		map.aMap.performMarkerClick(map.deviceMarker);
		// Only part of the geocoded name is matched, because the geocoder's full text is not fixed
		// here.
		Wait.until(() -> map.addressTextView.getText().toString().contains("格"));
	}

	@Test
	public void addressQueryBlinksUntilTheWatchAnswers() {
		// The watch's answer to the query adds exactly one track point, which makes the size
		// before the tap the reference.
		int track = server.track(W27).size();
		framesByClock();
		tap(R.id.mapOptionContainer);
		assertTrue(busy());
		assertEquals(map.blinkAnimation, map.queryIcon.getAnimation());
		assertEquals(View.GONE, map.queryDoneIcon.getVisibility());
		// waitFor is needed because the blinking icon never lets the looper idle.
		waitFor(() -> server.track(W27).size() == track + 1);
		// Stopping the timer again leaves the tick below as the only poll that collects the reply.
		stopTimer();
		tick();
		assertFalse(busy());
		assertEquals(activity.getString(R.string.query_location_success), progress());
		// The success text is replaced by query_location_done within 1500 ms of looper time.
		idleFor(1500);
		assertEquals(activity.getString(R.string.query_location_done), progress());
		// The marker sits at the watch's offset coordinates, not its raw ones.
		assertTrue(ScreenText.markers(map).contains(server.watch(W27).get("OffsetLat") + "," + server.watch(W27).get("OffsetLng")));
		assertTrue(map.deviceMarker.isInfoWindowShown());
		assertEquals(View.VISIBLE, map.queryDoneIcon.getVisibility());
		assertEquals(View.GONE, map.queryIcon.getVisibility());
	}

	@Test
	public void aSecondTapCancelsAndTwoMinutesTimeOut() {
		framesByClock();
		tap(R.id.mapOptionContainer);
		// A tap while the query is busy cancels it at once.
		tap(R.id.mapOptionContainer);
		assertFalse("cancelled", busy());
		assertEquals(activity.getString(R.string.canceling), progress());
		stopTimer();
		tap(R.id.mapOptionContainer);
		stopTimer();
		// the query measures its two minutes on the wall clock
		map.queryIcon.setTag(R.id.mapOptionContainer, System.currentTimeMillis() - 121000);
		// With the timer stopped, nothing checks the deadline while the looper clock moves 118 s.
		// Running MapFragment$32 makes the check against the start time stored in the tag: 121 s
		// is past the 120 s limit, so the query ends.
		idleFor(118000);
		assertTrue("still waiting", busy());
		new MapFragment$32(map).run();
		assertFalse("timed out", busy());
		assertEquals(activity.getString(R.string.request_timeout), progress());
	}

	@Test
	public void findDeviceShowsSendingForThreeSecondsThenTheRingingText() {
		tap(R.id.btnDevicePlanetSpeed);
		Wait.until(() -> ShadowToast.showedToast("0"));
		assertEquals(activity.getString(R.string.sending), progress());
		// Counted from the tap, 200 ms in tap plus 2700 ms gives 2.9 s, which is still sending.
		// Another 500 ms reaches 3.4 s, past the 3 s switch to the ringing text.
		idleFor(2700);
		assertEquals(activity.getString(R.string.sending), progress());
		idleFor(500);
		assertEquals(activity.getString(R.string.find_device_done), progress());
		assertEquals(View.VISIBLE, map.progressTextView.getVisibility());
		idleFor(1500);
		assertEquals(View.GONE, map.progressTextView.getVisibility());
		assertEquals(R.drawable.sos_normal, shadowOf(map.standardModeButton.getBackground()).getCreatedFromResId());
		use(W43);
		// For W43 the command is refused locally with the SOS-open toast, so the server still
		// counts only W27's SHX520FindDevice.
		tap(R.id.btnDevicePlanetSpeed);
		assertEquals(activity.getString(R.string.sos_state_open), ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.requests().stream().filter("SHX520FindDevice"::equals).count());
	}

	@Test
	public void quickNumbersAreEditedFromTheConfig() {
		map.composerLayout.findViewById(R.drawable.ic_call).performClick();
		// The popup opens filled with ButtonNo1 from W27's config. The ic_listen and ic_sos
		// buttons below fill it with ListenNo and SOSNo.
		Wait.until(() -> "13800000011".equals(map.editInput.getText().toString()));
		map.editInput.setText("13900000001");
		map.editConfirmButton.performClick();
		Wait.until(() -> "13900000001".equals(server.config(W27).get("ButtonNo1")) && !map.editPopup.isShowing());
		map.composerLayout.findViewById(R.drawable.ic_listen).performClick();
		Wait.until(() -> "13800000014".equals(map.editInput.getText().toString()));
		// $24 refills the open popup from the reloaded config, slot 3 for the listen number
		server.config(W27).put("ListenNo", "13800000099");
		map.requestDeviceDetail();
		Wait.until(() -> "13800000099".equals(map.editInput.getText().toString()));
		map.editInput.setText("13900000004");
		map.editConfirmButton.performClick();
		Wait.until(() -> "13900000004".equals(server.config(W27).get("ListenNo")) && !map.editPopup.isShowing());
		map.composerLayout.findViewById(R.drawable.ic_sos).performClick();
		Wait.until(() -> "13800000013".equals(map.editInput.getText().toString()));
		int sent = server.requests().size();
		// Cancelling closes the popup without sending anything, so the request count stays where
		// it was.
		map.editPopup.getContentView().findViewById(R.id.cancel).performClick();
		Wait.until(() -> !map.editPopup.isShowing());
		assertEquals(sent, server.requests().size());
	}

	@Test
	public void workModeIsSentAndTheDetailReloaded() {
		tap(R.id.modeOption);
		assertTrue(map.mapTypePopup.isShowing());
		map.mapTypeGroup.check(R.id.mode_2);
		// Config numbers come back from the server as Long, so the expected 2 is boxed as Long for
		// equals. pageModel 2 shows the reloaded detail reached the fragment.
		Wait.until(() -> Long.valueOf(2).equals(server.config(W27).get("WorkMode")) && map.pageModel == 2);
		assertFalse(map.mapTypePopup.isShowing());
		// The choice is also kept in the static ManbuConfig.S520WORK_MODE.
		assertEquals(2, ManbuConfig.S520WORK_MODE);
	}

	@Test
	public void remotePowerOnlyForAnOnlineWatch() {
		tap(R.id.sosOption);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Wait.until(() -> Long.valueOf(1).equals(server.watch(W27).get("DeviceOnLineState")) && ShadowToast.showedToast("0"));
		use(W43);
		tap(R.id.sosOption);
		// W43 is refused before any request with the device_offline toast, so the count stays at
		// the single request sent for W27.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(100);
		assertEquals(activity.getString(R.string.device_offline), ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.requests().stream().filter("SHX520RemotePowerSet"::equals).count());
	}

	@Test
	public void buttonsOpenTheOtherScreens() {
		tap(R.id.trackOption);
		// getNextStartedActivity removes each intent it returns, so each assertion sees only the
		// intent of the tap just before it.
		assertEquals(DeviceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		tap(R.id.callOption);
		assertEquals(TextPushActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		tap(R.id.alarmOption);
		Intent timing = shadowOf(activity).getNextStartedActivity();
		assertEquals(TimingPowerManageActivity.class.getName(), timing.getComponent().getClassName());
		assertTrue(timing.hasExtra("config"));
		tap(R.id.btnFloors);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.settings_content) instanceof ParentChildrenInteractionFragment);
		tap(R.id.btnDevicePlanetLocation);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.settings_content) instanceof HistoryRouteFragment);
	}

	@Test
	public void backOnAScreenOverTheMapReturnsToTheMapWithItsTitleBar() {
		for (int button : new int[] {R.id.btnDevicePlanetLocation, R.id.btnFloors}) {
			tap(button);
			assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.settings_content) != null);
			assertEquals(View.GONE, activity.findViewById(R.id.layout_title_bar).getVisibility());
			// onKeyDown returns true when the activity handles Back itself, here by removing the
			// screen from settings_content.
			assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			idleFor(100);
			assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.settings_content));
			assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_title_bar).getVisibility());
			assertEquals(View.VISIBLE, activity.findViewById(R.id.composerLayout).getVisibility());
		}
	}
}
