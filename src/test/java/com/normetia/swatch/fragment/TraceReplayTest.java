/*
 * Replays a watch's stored track on both map screens and checks the drawn line, the marker and the
 * camera against the points StandInServer holds. The zh-CN tests open MapFragment's trace page
 * over the main map; the en-US test uses GoogleMapFragment's playback window. Each test builds
 * MainActivity itself, so setUp only starts the server and clears the signed-in user and device,
 * while tearDown relies on main having been set. pick() sets a time field through its wheel
 * dialog, and track() filters the server's records from the picked start hour, so each test's
 * expected points follow from its own range.
 */
package com.normetia.swatch.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.normetia.swatch.R;
import com.normetia.swatch.Wait;
import com.normetia.swatch.activity.MainActivity;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.view.date.WheelView;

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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.server.StandInServer;

/** The map screens' own trace replay: pick a range with the wheel, select, the track replays. */
@RunWith(RobolectricTestRunner.class)
public class TraceReplayTest {
	private StandInServer server;
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() {
		server = StandInServer.start(18090);
		ManbuConfig.curUser = null;
		ManbuConfig.CurDevice = null;
	}

	@After
	public void tearDown() {
		main.pause().stop().destroy();
		server.stop();
		Locale.setDefault(Locale.US);
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void mapTracePageReplaysTheRange() {
		MapFragment page = openTracePage();
		// The popup shows the current watch's name, read through getDeviecName.
		assertEquals(ManbuConfig.CurDevice.getDeviecName(), text(page.tracePopup.getContentView(), R.id.text_devicename));
		pick(page.startAddressInput, "2024-05-20 09:00");
		pick(page.endAddressInput, "2024-05-20 12:30");
		page.tracePopup.getContentView().findViewById(R.id.button_confirm).performClick();
		assertTrue(!page.tracePopup.isShowing());
		// The range starts at 09:00, so the expected points are the records from hour 9 on.
		List<double[]> track = track(9);
		// The replay is over once every point is drawn and no point waits in pendingLatLngQueue.
		Wait.until(() -> page.trackPoints.size() == track.size() && page.pendingLatLngQueue.isEmpty());
		double[] last = track.get(track.size() - 1);
		assertAt(last, page.deviceMarker.getPosition().latitude, page.deviceMarker.getPosition().longitude);
		assertAt(last, page.aMap.getCameraPosition().target.latitude, page.aMap.getCameraPosition().target.longitude);
		List<com.amap.api.maps.model.LatLng> line = page.aMap.getPolylines().get(0).getPoints();
		// The polyline has one vertex per record, in the same order.
		assertEquals(track.size(), line.size());
		for (int i = 0; i < track.size(); i++) {
			assertAt(track.get(i), line.get(i).latitude, line.get(i).longitude);
		}
		assertEquals(R.drawable.more_sel, shadowOf(page.locateButton.getDrawable()).getCreatedFromResId());

		// Back returns to the live map: its title bar and the watch's marker
		main.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Wait.until(() -> main.get().getSupportFragmentManager().findFragmentById(R.id.settings_content) == null);
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.layout_title_bar).getVisibility());
		// The live marker is again at the watch's offset coordinates.
		assertTrue(ScreenText.markers(main.get().getCurrentFragment())
				.contains(ManbuConfig.CurDevice.getOffsetLat() + "," + ManbuConfig.CurDevice.getOffsetLng()));
	}

	@Test
	@Config(qualifiers = "en-rUS")
	public void googleMapPlaybackReplaysTheRange() throws InterruptedException {
		// The en-US qualifier makes MainActivity show GoogleMapFragment, whose googleMap is set
		// later.
		main = Robolectric.buildActivity(MainActivity.class).setup();
		Wait.until(() -> ManbuConfig.CurDevice != null && main.get().getCurrentFragment() instanceof GoogleMapFragment
				&& ((GoogleMapFragment) main.get().getCurrentFragment()).googleMap != null);
		GoogleMapFragment map = (GoogleMapFragment) main.get().getCurrentFragment();
		map.btnPlay.performClick();
		assertTrue(map.playbackWindow.isShowing());
		pick(map.startEdit, "2024-05-20 10:00");
		pick(map.endEdit, "2024-05-20 12:30");
		// The count of points drawn before the replay. It must not change while the test holds the
		// main thread.
		int drawn = map.latLngList.size();
		map.playbackWindow.getContentView().findViewById(R.id.button_confirm).performClick();
		List<double[]> track = track(10);
		// the replay's ticks draw on the main thread: nothing is drawn while it is busy
		for (int i = 0; i < 500 && !(map.timerTask instanceof GoogleMapFragment$28$2); i++) {
			Thread.sleep(20);
		}
		// 600 ms of wall time is long enough for three 200 ms ticks, yet latLngList is unchanged
		// because their drawing waits for the looper.
		Thread.sleep(600);
		assertEquals(drawn, map.latLngList.size());
		// one point every 200 ms
		Wait.until(() -> map.latLngList.size() == track.size() && map.pointQueue.isEmpty());
		double[] last = track.get(track.size() - 1);
		assertAt(last, map.deviceMarker.getPosition().latitude, map.deviceMarker.getPosition().longitude);
		assertAt(last, map.googleMap.getCameraTarget().latitude, map.googleMap.getCameraTarget().longitude);
		List<com.google.android.gms.maps.model.LatLng> line = map.trackLine.getPoints();
		assertEquals(track.size(), line.size());
		// Only the first vertex is compared here; the end of the line is covered by the marker and
		// camera checks.
		assertAt(track.get(0), line.get(0).latitude, line.get(0).longitude);
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void rangeWithoutPointsAndNoWatchSaySo() {
		MapFragment page = openTracePage();
		pick(page.startAddressInput, "2020-01-01 00:00");
		pick(page.endAddressInput, "2020-01-01 01:00");
		page.tracePopup.getContentView().findViewById(R.id.button_confirm).performClick();
		// The progress dialog closes once the reply is handled, whatever its outcome.
		Wait.until(() -> !page.progressDialog.isShowing());
		assertEquals(main.get().getString(R.string.no_trace), ShadowToast.getTextOfLatestToast());
		// An empty range draws no polyline.
		assertTrue(page.aMap.getPolylines().isEmpty());

		ManbuConfig.CurDevice = null;
		// With no device set, the locate button reopens the popup, and confirming is refused with
		// the no_device toast.
		page.locateButton.performClick();
		page.tracePopup.getContentView().findViewById(R.id.button_confirm).performClick();
		Wait.until(() -> !page.progressDialog.isShowing());
		assertEquals(main.get().getString(R.string.no_device), ShadowToast.getTextOfLatestToast());
	}

	/** The title bar's history button opens the trace-query page (model 3) over the map, with its popup up. */
	private MapFragment openTracePage() {
		// The default locale is set before building MainActivity, so the map screen is chosen
		// under zh-CN.
		Locale.setDefault(Locale.CHINA);
		main = Robolectric.buildActivity(MainActivity.class).setup();
		Wait.until(() -> ManbuConfig.CurDevice != null && main.get().getCurrentFragment() instanceof MapFragment);
		main.get().findViewById(R.id.trace_button).performClick();
		Wait.until(() -> main.get().getSupportFragmentManager().findFragmentById(R.id.settings_content) != null);
		MapFragment page = (MapFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.settings_content);
		// The trace page shows its popup only after it is added, so the test waits for both.
		Wait.until(() -> page.tracePopup != null && page.tracePopup.isShowing());
		return page;
	}

	/** Taps the field and turns the wheel to time ("yyyy-MM-dd HH:mm"), then OK. */
	private static void pick(View field, String time) {
		field.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Splits a value of the form yyyy-MM-dd HH:mm on dash, space and colon into five numbers
		// in wheel order.
		String[] parts = time.split("[- :]");
		int[] ids = {R.id.year, R.id.month, R.id.day, R.id.hour, R.id.minute};
		int[] offsets = {1990, 1, 1, 0, 0};
		// Each wheel index is the number minus its offset: month 5 is item 4, day 20 is item 19,
		// and hour and minute are their own index. A year is counted from 1990.
		for (int i = 0; i < ids.length; i++) {
			((WheelView) dialog.findViewById(ids[i])).setCurrentItem(Integer.parseInt(parts[i]) - offsets[i], false);
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The 10 ms idle lets the OK click write the chosen time into the field, which must then
		// read back in the same format.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		assertEquals(time, ((android.widget.TextView) field).getText().toString());
	}

	/** The current watch's stored positions from fromHour to the end of the seeded day. */
	private List<double[]> track(int fromHour) {
		List<double[]> points = new ArrayList<double[]>();
		for (String record : server.track(ManbuConfig.CurDevice.getSerialnumber())) {
			String[] fields = record.split(",");
			// String comparison works because each record starts with a fixed-width timestamp, so
			// lexical order is time order. For example, fromHour 9 gives the bound 09:00 on the
			// seeded day.
			if (fields[0].compareTo(String.format("2024-05-20 %02d:00", fromHour)) >= 0) {
				// Fields 2 and 3 of a record are its latitude and longitude.
				points.add(new double[] {Double.parseDouble(fields[2]), Double.parseDouble(fields[3])});
			}
		}
		// At least two points are required, so the line and last-point checks test a real replay.
		assertTrue(points.size() > 1);
		return points;
	}

	private static void assertAt(double[] expected, double lat, double lng) {
		// The 1e-6 tolerance absorbs rounding from the LatLng conversions.
		assertEquals(expected[0], lat, 1e-6);
		assertEquals(expected[1], lng, 1e-6);
	}

	private static String text(View root, int id) {
		return ((android.widget.TextView) root.findViewById(id)).getText().toString();
	}
}
