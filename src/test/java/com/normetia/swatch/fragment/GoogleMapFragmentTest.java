/*
 * Exercises the map fragment that MainActivity opens for a new user under an en-US locale, against
 * a local server on port 18090 that records the name of each API it receives. setUp waits for the
 * map, the device and the progress text, then lets the first-login address query finish. It then
 * stops the fragment's timer, so each test runs the location poll itself through poll(). poll()
 * runs GoogleMapFragment$27 on a worker thread and then drains the main looper. Tests check the
 * screen, the server's stored watch and config records, and toasts, and they compare request
 * counts taken before and after each action.
 */
package com.normetia.swatch.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.normetia.swatch.R;
import com.normetia.swatch.Wait;
import com.normetia.swatch.activity.DeviceActivity;
import com.normetia.swatch.activity.MainActivity;
import com.normetia.swatch.activity.TextPushActivity;
import com.normetia.swatch.activity.TimingPowerManageActivity;
import com.normetia.swatch.config.ManbuConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.StandInServer;

/**
 * The map screen outside China (device list, live position, address query, find device, quick
 * numbers, work mode, remote power) as MainActivity shows it to a new user in an en
 * locale, against the stand-in server. The 15 s poll is driven by running its task.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class GoogleMapFragmentTest {
	/**
	 * Serial of the watch that becomes the current device after login; server.watch, server.config
	 * and server.moveTo are keyed by it.
	 */
	private static final String WATCH = "860000000000027";

	private StandInServer server;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private GoogleMapFragment map;

	@Before
	public void setUp() {
		// Set before the activity is built, so the geocoding request goes out in English;
		// getAddressAsksInTheAppLanguage changes this and puts it back.
		Locale.setDefault(Locale.US);
		// These statics outlive a test in the same JVM, so they are cleared to make every launch
		// start from a fresh login instead of the previous test's session.
		ManbuConfig.curUser = null;
		ManbuConfig.CurDevice = null;
		server = StandInServer.start(18090);
		server.setWatchDelay(60000);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// The map arrives asynchronously, so the fragment being current is not enough: googleMap
		// must be set before any test touches markers or the camera.
		Wait.until(() -> activity.getCurrentFragment() instanceof GoogleMapFragment
				&& ((GoogleMapFragment) activity.getCurrentFragment()).googleMap != null);
		map = (GoogleMapFragment) activity.getCurrentFragment();
		Wait.until(() -> ManbuConfig.CurDevice != null && map.device != null && map.progressText != null);
		// A new user's first login runs one address query (retried each second), which then starts
		// the poll; the tests drive the poll themselves.
		for (int i = 0; i < 60 && !(Boolean) map.addressQueryView.getTag(R.id.btn_address); i++) {
			// At most 60 steps of 100 ms, or 6 s of looper time, which covers several one-second
			// retries; the loop ends as soon as the tag under R.id.btn_address turns false.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// The finished query starts the timer, so its existence shows the query is done; stopping
		// it keeps the 15 s task from firing on its own during a test.
		Wait.until(() -> map.timer != null);
		map.stopTimer();
		// One poll straight away brings the marker and camera to the server's current position
		// before any test starts.
		poll();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
		server.stop();
	}

	/** One run of the 15 s location poll, off the UI thread, then its redraw. */
	private void poll() {
		// GoogleMapFragment$27 is the task the timer schedules; running it directly and joining
		// the thread replays exactly one tick, at a moment the test chooses.
		Thread thread = new Thread(new GoogleMapFragment$27(map));
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		// The task posts its redraw to the main looper, so the new marker, camera and info window
		// appear only once the looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the replies of the requests sent so far reach the UI thread. */
	private void settle() {
		Wait.forRequests();
	}

	/** The address the info window shows, as the geocoding thread left it. */
	private static String currentAddress() {
		try {
			// currentAddress is a private static field, so it is read reflectively with a null
			// receiver; String.valueOf turns a null value into the text "null", so callers never
			// get null.
			Field field = GoogleMapFragment.class.getDeclaredField("currentAddress");
			field.setAccessible(true);
			return String.valueOf(field.get(null));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private long count(String api) {
		// Tests compare against a count taken earlier, because setUp has already sent its own
		// requests.
		return server.requests().stream().filter(api::equals).count();
	}

	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private String address() {
		AtomicReference<String> address = new AtomicReference<String>();
		// getAddress is called off the main thread, as the real code is; the arguments are 0,0,
		// yet the tests compare the result with the address for the last polled position.
		Thread thread = new Thread(() -> address.set(map.getAddress(0, 0)));
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		return address.get();
	}

	@Test
	public void titleTapListsTheWatchesAndPickingOneMovesTheMapToIt() {
		// The popup opens at once, while the device list fills asynchronously; the wait checks for
		// the three watches the server knows.
		activity.findViewById(R.id.device_title).performClick();
		assertTrue(map.popupWindow.isShowing());
		Wait.until(() -> map.deviceList != null && map.deviceList.size() == 3);
		assertEquals("Xiaoming", ((TextView) map.deviceAdapter.getView(0, null, map.deviceListView)).getText());

		// autoRefresh and autoLoad each fetch the list again, so there are exactly two more
		// GetDeviceList calls; waiting for INIT between them keeps the second from starting while
		// the first is still running.
		long lists = count("GetDeviceList");
		map.refreshLayout.autoRefresh();
		Wait.until(() -> map.refreshLayout.getState() == PullToRefreshLayout.INIT);
		map.refreshLayout.autoLoad();
		Wait.until(() -> map.refreshLayout.getState() == PullToRefreshLayout.INIT);
		assertEquals(lists + 2, count("GetDeviceList"));
		// Loading more replaces the list instead of appending to it, so its size is still three.
		assertEquals(3, map.deviceList.size());

		// Position 1 is the second watch in server.serials() order; picking it closes the popup
		// and makes that watch the current device.
		map.deviceListView.performItemClick(null, 1, 1);
		String serial = server.serials().get(1);
		assertFalse(map.popupWindow.isShowing());
		assertEquals(serial, ManbuConfig.getCurDeviceSerialnumber());
		assertEquals(server.watch(serial).get("DeviceName"), map.titleText.getText().toString());
		LatLng position = new LatLng(((Number) server.watch(serial).get("OffsetLat")).doubleValue(),
				((Number) server.watch(serial).get("OffsetLng")).doubleValue());
		// A single marker at the watch's OffsetLat,OffsetLng, with the camera centred on it, shows
		// the map was redrawn for the new device.
		assertEquals(Collections.singletonList(position.latitude + "," + position.longitude), ScreenText.markers(map));
		assertEquals(position, map.googleMap.getCameraTarget());
		Wait.until(() -> map.device != null && serial.equals(map.device.getSerialnumber()));
		// Stopped again once the new device has loaded, so no timer started by the switch runs on
		// into tearDown.
		map.stopTimer();
	}

	@Test
	public void pollMovesMarkerAndCameraAndTheInfoWindowShowsAddressBatteryAndTime() {
		// Checks that the task the timer would run is the same one poll() runs by hand, so driving
		// it manually matches real behaviour.
		assertTrue(map.timerTask == null || map.timerTask instanceof GoogleMapFragment$27);
		server.moveTo(WATCH, 39.9123, 116.4011, 2);
		server.watch(WATCH).put("Electricity", 55L);
		poll();
		assertEquals(Collections.singletonList("39.9123,116.4011"), ScreenText.markers(map));
		assertEquals(new LatLng(39.9123, 116.4011), map.googleMap.getCameraTarget());

		String address = address();
		// The district text follows from the moved position, so an address built from a stale
		// position fails here.
		assertTrue(address, address.startsWith("No. ") && address.contains("District 3991-11640"));
		// The info window appears only on a marker click; it shows the geocoded address, the
		// Electricity value of 55 as "55%", and GPSTime exactly as the server stores it.
		map.googleMap.performMarkerClick(map.deviceMarker);
		View window = map.deviceMarker.getInfoWindowView();
		assertNotNull(window);
		assertEquals(address, text(window, R.id.text_address));
		assertEquals("55%", text(window, R.id.text_electricity));
		assertEquals(server.watch(WATCH).get("GPSTime"), text(window, R.id.text_time));
	}

	@Test
	public void getAddressAsksInTheAppLanguage() {
		// Only the default locale changes between the two calls, so the different replies show the
		// request language comes from it: Chinese text starts with 格 and English with "No. ".
		Locale.setDefault(Locale.CHINA);
		String chinese = address();
		Locale.setDefault(Locale.US);
		String english = address();
		assertTrue(chinese, chinese.startsWith("格"));
		assertTrue(english, english.startsWith("No. "));
	}

	@Test
	public void getAddressGivesEmptyForAnEmptyOrNullAddress() throws Exception {
		String known = address();
		// The regular server is stopped so that a bare HttpServer can take port 18090 and answer
		// /geocode with whatever body the test sets.
		server.stop();
		AtomicReference<String> reply = new AtomicReference<String>();
		HttpServer geocoder = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 18090), 0);
		geocoder.createContext("/geocode", exchange -> {
			byte[] body = reply.get().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		geocoder.start();
		try {
			// A formatted_address of the literal text "null" and an empty one both come back as an
			// empty string, while an empty results array gives null.
			reply.set("{\"results\":[{\"formatted_address\":\"null\"}]}");
			assertEquals("", address());
			reply.set("{\"results\":[{\"formatted_address\":\"\"}]}");
			assertEquals("", address());
			reply.set("{\"results\":[],\"status\":\"ZERO_RESULTS\"}");
			assertNull(address());
		} finally {
			geocoder.stop(0);
			// Restarted in finally so that tearDown's server.stop() has a running server even when
			// an assertion above failed.
			server = StandInServer.start(18090);
		}
		// the info window keeps the last real address
		map.googleMap.performMarkerClick(map.deviceMarker);
		assertEquals(known, text(map.deviceMarker.getInfoWindowView(), R.id.text_address));
	}

	@Test
	public void addressQueryBlinksThenTheNextPollShowsTheAddress() {
		long queries = count("SHX520SigleAddressQuery");
		// The tap sends one SHX520SigleAddressQuery, shows the query view and marks the query
		// pending through the R.id.btn_address tag.
		map.rootView.findViewById(R.id.frame_voice).performClick();
		assertEquals(View.VISIBLE, map.addressQueryView.getVisibility());
		assertTrue((Boolean) map.addressQueryView.getTag(R.id.btn_address));
		Wait.until(() -> count("SHX520SigleAddressQuery") == queries + 1 && !currentAddress().isEmpty());
		settle();
		// Hidden first, so that the window being shown after the poll proves the poll opened it.
		if (map.deviceMarker.isInfoWindowShown()) {
			map.deviceMarker.hideInfoWindow();
		}
		poll();
		// The poll that follows a finished query clears the pending tag and opens the info window
		// with the current address.
		assertFalse((Boolean) map.addressQueryView.getTag(R.id.btn_address));
		assertTrue(map.deviceMarker.isInfoWindowShown());
		assertEquals(address(), text(map.deviceMarker.getInfoWindowView(), R.id.text_address));
		// The progress text changes once right after the poll and again after 1.5 s.
		assertEquals(activity.getString(2131230907), map.progressText.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(activity.getString(2131230904), map.progressText.getText().toString());
	}

	@Test
	public void addressQueryCancelsOnSecondTapAndTimesOutAfterTwoMinutes() {
		View button = map.rootView.findViewById(R.id.frame_voice);
		button.performClick();
		// A second tap cancels: the progress text shows stop_request and the pending tag clears.
		button.performClick();
		assertEquals(activity.getString(R.string.stop_request), map.progressText.getText().toString());
		assertFalse((Boolean) map.addressQueryView.getTag(R.id.btn_address));
		// the cancel restarts the poll; its redraw is let through before the clock moves
		map.stopTimer();
		settle();
		ShadowToast.reset();
		// 121 s is past the two-minute limit, so an empty toast log shows the cancel also removed
		// the timeout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
		assertNull(ShadowToast.getLatestToast());

		button.performClick();
		assertTrue((Boolean) map.addressQueryView.getTag(R.id.btn_address));
		// the server's reply is let in before the two minutes run out
		settle();
		// With a fresh query left unanswered, 120 s of looper time is enough for the timeout: it
		// shows the location_time_out toast, clears the tag and hides the query view.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
		assertEquals(activity.getString(R.string.location_time_out), ShadowToast.getTextOfLatestToast());
		assertFalse((Boolean) map.addressQueryView.getTag(R.id.btn_address));
		assertEquals(View.GONE, map.addressQueryView.getVisibility());
	}

	@Test
	public void findDeviceShowsItsProgress() {
		long finds = count("SHX520FindDevice");
		// The progress text changes as soon as btnSos is tapped, a toast follows the
		// SHX520FindDevice reply, and 3 s later the text changes again.
		map.btnSos.performClick();
		assertEquals(activity.getString(R.string.text_finding_device), map.progressText.getText().toString());
		Wait.until(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(2131230794), ShadowToast.getTextOfLatestToast());
		assertEquals(finds + 1, count("SHX520FindDevice"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(activity.getString(2131230859), map.progressText.getText().toString());
	}

	@Test
	public void quickNumbersAreEditedOnTheWatch() {
		map.composerLayout.findViewById(R.drawable.ic_sos).performClick();
		assertTrue(map.inputPopup.isShowing());
		// The editor opens preset with the watch's SOSNo; OK writes back only that slot, which is
		// why ButtonNo1 keeps its value.
		assertEquals("13800000013", map.numberEdit.getText().toString());
		map.numberEdit.setText("13911112222");
		map.okButton.performClick();
		Wait.until(() -> !map.inputPopup.isShowing());
		assertEquals("13911112222", server.config(WATCH).get("SOSNo"));
		assertEquals("13800000011", server.config(WATCH).get("ButtonNo1"));
		assertEquals(activity.getString(R.string.map_tip_update_success), ShadowToast.getTextOfLatestToast());

		map.composerLayout.findViewById(R.drawable.ic_listen).performClick();
		assertEquals("13800000014", map.numberEdit.getText().toString());
		map.numberEdit.setText("13933334444");
		map.okButton.performClick();
		Wait.until(() -> "13933334444".equals(server.config(WATCH).get("ListenNo")));
		// phoneNumbers index 2 holds SOSNo and index 3 holds ListenNo; both edits must appear in
		// it after the reload.
		Wait.until(() -> "13933334444".equals(map.phoneNumbers[3]) && "13911112222".equals(map.phoneNumbers[2]));
	}

	@Test
	public void deviceDetailRefreshesTheNumberSlots() {
		map.composerLayout.findViewById(R.drawable.ic_listen).performClick();
		server.config(WATCH).put("ButtonNo1", "111");
		server.config(WATCH).put("ButtonNo2", "222");
		// A SOSNo missing from the config becomes an empty string in slot 2, not null.
		server.config(WATCH).remove("SOSNo");
		server.config(WATCH).put("ListenNo", "444");
		map.loadDeviceDetail();
		// loadDeviceDetail answers asynchronously; waiting on slot 3 and then reading the other
		// slots relies on a single reply filling all four.
		Wait.until(() -> "444".equals(map.phoneNumbers[3]));
		assertEquals("111", map.phoneNumbers[0]);
		assertEquals("222", map.phoneNumbers[1]);
		assertEquals("", map.phoneNumbers[2]);
		// the open editor shows the slot of the button that opened it
		assertEquals("444", map.numberEdit.getText().toString());
	}

	@Test
	public void workModePopupSetsTheWatchMode() {
		map.rootView.findViewById(R.id.item_map_type).performClick();
		assertTrue(map.typeWindow.isShowing());
		// Choosing type_item_1 swaps the type popup for the mode menu, with mode_1 checked.
		map.typeWindow.getContentView().findViewById(R.id.type_item_1).performClick();
		assertFalse(map.typeWindow.isShowing());
		assertTrue(map.menuWindow.isShowing());
		assertEquals(R.id.mode_1, map.radioGroup.getCheckedRadioButtonId());
		map.menuWindow.getContentView().findViewById(R.id.shr).performClick();
		assertFalse(map.menuWindow.isShowing());
		// The selection reaches the server as WorkMode 2, and the fragment's model and the static
		// S520WORK_MODE then follow it.
		Wait.until(() -> Long.valueOf(2).equals(server.config(WATCH).get("WorkMode")));
		Wait.until(() -> map.model == 2);
		assertEquals(2, ManbuConfig.S520WORK_MODE);
		assertEquals(activity.getString(R.string.map_tip_update_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void remotePowerDialogSwitchesTheWatchOffAndRefusesAnOfflineOne() {
		map.rootView.findViewById(R.id.item_4).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(2131231089), shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The negative button sends the power request; the server then records DeviceOnLineState
		// as 1 and a success toast follows.
		Wait.until(() -> Long.valueOf(1).equals(server.watch(WATCH).get("DeviceOnLineState")));
		Wait.until(() -> activity.getString(R.string.map_tip_update_success).equals(ShadowToast.getTextOfLatestToast()));

		// The poll picks up the changed online state, so the second attempt is refused locally
		// with a toast and sends no further SHX520RemotePowerSet.
		poll();
		long sets = count("SHX520RemotePowerSet");
		map.rootView.findViewById(R.id.item_4).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.tip_send_mode_failture2), ShadowToast.getTextOfLatestToast());
		assertEquals(sets, count("SHX520RemotePowerSet"));
	}

	@Test
	public void bottomItemsOpenTheirScreens() {
		map.rootView.findViewById(R.id.item_2).performClick();
		// Each getNextStartedActivity call takes the oldest pending intent, so each check sees
		// only the intent from the click before it.
		assertEquals(TextPushActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		map.rootView.findViewById(R.id.item_3).performClick();
		Intent timing = shadowOf(activity).getNextStartedActivity();
		assertEquals(TimingPowerManageActivity.class.getName(), timing.getComponent().getClassName());
		// The timing screen is handed the device's config as a serializable extra named "config".
		assertNotNull(timing.getSerializableExtra("config"));
		map.rootView.findViewById(R.id.item_5).performClick();
		assertEquals(DeviceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		map.rootView.findViewById(R.id.item_map_type).performClick();
		map.typeWindow.getContentView().findViewById(R.id.type_item_2).performClick();
		assertEquals(DeviceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** The map comes asynchronously: a pause before it is ready has no map to clear. */
	@Test
	public void pauseBeforeTheMapIsReady() {
		// a new map screen, as MainActivity shows one
		GoogleMapFragment fresh = new GoogleMapFragment();
		Bundle arguments = new Bundle();
		arguments.putInt("model", 1);
		fresh.setArguments(arguments);
		// Replacing the content fragment attaches a map screen whose map has not arrived yet;
		// pausing and resuming at that moment must not fail, and the map still arrives afterwards.
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_framelayout, fresh).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		assertNull(fresh.googleMap);
		controller.pause().resume();
		Wait.until(() -> fresh.googleMap != null);
	}
}
