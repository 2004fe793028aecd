/*
 * Exercises the history route screen inside a minimal BaseActivity host against a local server on
 * port 18090, with ManbuConfig.CurDevice built from the server's watch record. open() picks
 * HistoryRouteFragment or GoogleHistoryRouteFragment from ManbuApplication.isChinese() and commits
 * it to the back stack. A range is set either through the time wheel or by typing into the popup's
 * fields, and selectButton then loads the track. A playback thread moves deviceMarker along the
 * track while the test samples its position, and the play, reset and close buttons start, stop or
 * clear that thread through the playing flag. tearDown clears that flag and the static device.
 */
package com.normetia.swatch.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.google.gson.Gson;
import com.normetia.swatch.Activities;
import com.normetia.swatch.R;
import com.normetia.swatch.Wait;
import com.normetia.swatch.activity.BaseActivity;
import com.normetia.swatch.config.ManbuApplication;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.entity.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.server.StandInServer;

/** The history route screen against the stand-in server: load a range, play, pause, reset, close. */
@RunWith(RobolectricTestRunner.class)
public class HistoryRouteFragmentTest {
	/**
	 * Serial of the watch whose records seed both the current device and the track queries.
	 */
	private static final String SERIAL = "860000000000027";

	/** The screen's host, with the content area the map's history button opens it into. */
	public static class Host extends BaseActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			FrameLayout content = new FrameLayout(this);
			// The id must be R.id.settings_content, because open() replaces into that container.
			content.setId(R.id.settings_content);
			setContentView(content);
		}
	}

	private StandInServer server;
	private Host host;
	private HistoryRouteFragment fragment;

	@Before
	public void setUp() {
		server = StandInServer.start(18090);
		// Round-trips the server's record through a Gson tree to get a typed Device with the same
		// fields the server serves.
		ManbuConfig.CurDevice = new Gson().fromJson(new Gson().toJsonTree(server.watch(SERIAL)), Device.class);
	}

	@After
	public void tearDown() {
		Activities.destroyAll();
		if (fragment != null) {
			// Clearing playing lets a playback thread that outlived its test finish.
			fragment.playing = false;
		}
		ManbuConfig.CurDevice = null;
		server.stop();
	}

	/** Opens the screen as MapFragment$2$2 does: the locale picks the class, on the back stack. */
	private void open() {
		host = Activities.setup(Host.class, null);
		fragment = ManbuApplication.isChinese() ? new HistoryRouteFragment() : new GoogleHistoryRouteFragment();
		fragment.setParentClass(MapFragment.class);
		host.getSupportFragmentManager().beginTransaction().replace(R.id.settings_content, fragment)
				.addToBackStack(null).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		// Idled so that setup work the fragment posted has run before any test reads the marker or
		// map.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sets one time through the wheel that the popup's time button opens, then OK. */
	private void pickWithWheel(View timeButton, int year, int month, int day, int hour, int minute) {
		timeButton.performClick();
		AlertDialog wheel = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(wheel.isShowing());
		// The wheel's values are set directly instead of by scrolling; the month is zero-based, so
		// 4 here gives the 2024-05-20 texts.
		fragment.wheelPicker.initDateTimePicker(year, month, day, hour, minute);
		wheel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the range popup, types the range into its fields and selects it. */
	private void select(String start, String end) {
		fragment.layerButton.performClick();
		fragment.startTimeEdit.setText(start);
		fragment.endTimeEdit.setText(end);
		fragment.selectButton.performClick();
		// The progress dialog closes when the load ends, whether or not points came back.
		Wait.until(() -> !fragment.progressDialog.isShowing());
	}

	/**
	 * Each record is comma-separated, with latitude in field 2 and longitude in field 3:
	 * "2024-05-20 08:00:00,1,39.904700,116.392300" gives (39.9047, 116.3923).
	 */
	private List<LatLng> track(List<String> records) {
		List<LatLng> points = new ArrayList<LatLng>();
		for (String record : records) {
			String[] fields = record.split(",");
			points.add(new LatLng(Double.parseDouble(fields[2]), Double.parseDouble(fields[3])));
		}
		return points;
	}

	private LatLng devicePosition() {
		return new LatLng(ManbuConfig.CurDevice.getOffsetLat(), ManbuConfig.CurDevice.getOffsetLng());
	}

	@Test
	public void chosenRangeLoadsAndTheMarkerStepsAlongIt() {
		open();
		assertEquals(devicePosition(), fragment.deviceMarker.getPosition());
		// Before any range is loaded, the device marker is the only marker on the map.
		assertEquals(1, fragment.aMap.getMapScreenMarkers().size());

		// The popup offers the five hours up to the watch's last GPS time (12:30).
		fragment.layerButton.performClick();
		assertTrue(fragment.popupWindow.isShowing());
		assertEquals("2024-05-20 07:30", fragment.startTimeEdit.getText().toString());
		assertEquals("2024-05-20 12:30", fragment.endTimeEdit.getText().toString());

		pickWithWheel(fragment.startButton, 2024, 4, 20, 9, 0);
		pickWithWheel(fragment.endButton, 2024, 4, 20, 12, 30);
		assertEquals(fragment.wheelPicker.getTime(), fragment.endTimeEdit.getText().toString());
		fragment.selectButton.performClick();
		assertFalse(fragment.popupWindow.isShowing());

		// 09:00 to 12:30 holds the last eight of the ten seeded positions.
		List<LatLng> expected = track(server.track(SERIAL)).subList(2, 10);
		List<LatLng> seen = new ArrayList<LatLng>();
		// The marker moves on another thread, so its position is sampled on every check and only
		// changes are recorded; the wait ends once pointIndex is the last index and playing has
		// cleared.
		Wait.until(() -> {
			LatLng at = fragment.deviceMarker == null ? null : fragment.deviceMarker.getPosition();
			if (at != null && !at.equals(seen.isEmpty() ? null : seen.get(seen.size() - 1))) {
				seen.add(at);
			}
			return fragment.pointIndex == expected.size() - 1 && !fragment.playing;
		});
		assertFalse(fragment.progressDialog.isShowing());
		assertEquals(View.VISIBLE, fragment.controlLayout.getVisibility());
		assertEquals(expected, fragment.routePoints);
		assertEquals(View.VISIBLE, fragment.infoLayout.getVisibility());
		assertEquals(fragment.startTime + " ~ " + fragment.endTime, fragment.infoText.getText().toString());
		// The marker visits the points in order and stops on the last but one.
		int last = -1;
		// The first sample is skipped because it may still be the position from before playback;
		// every later sample must lie further along the track.
		for (LatLng at : seen.subList(1, seen.size())) {
			int index = expected.indexOf(at);
			assertTrue(at + " is not on the track after point " + last, index > last);
			last = index;
		}
		assertTrue(seen.size() >= 4);
		// The marker lags pointIndex by one: with eight points pointIndex ends at 7 while the
		// marker rests on expected.get(6).
		assertEquals(expected.get(expected.size() - 2), fragment.deviceMarker.getPosition());
		Polyline route = fragment.aMap.getPolylines().get(0);
		assertEquals(expected, route.getPoints());
	}

	@Test
	public void pauseResumeResetAndClose() throws InterruptedException {
		// Thirty fresh positions make the handler redraw the line and move the camera.
		for (int i = 0; i < 30; i++) {
			server.moveTo(SERIAL, 39.91 + i * 0.0003, 116.40 + i * 0.0002, 1);
		}
		// The ten seeded records come first, so the thirty new moves are indices 10 to 39; a range
		// of an hour either side of now contains only those.
		List<LatLng> expected = track(server.track(SERIAL)).subList(10, 40);
		// The pattern matches the text fields; a fixed locale keeps the digits the same whatever
		// the default locale is.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		long now = System.currentTimeMillis();
		open();
		select(format.format(new Date(now - 3600000L)), format.format(new Date(now + 3600000L)));
		// Both the parsed trackPoints and the drawn polyline must hold the thirty moves in order.
		assertEquals(expected, fragment.trackPoints);

		Wait.until(() -> fragment.trackPolyline != null && fragment.pointIndex >= 15);
		assertEquals(expected, fragment.trackPolyline.getPoints());
		assertTrue(fragment.trackPolyline.isVisible());
		// The camera has been moved onto one of the track points.
		assertTrue(expected.contains(fragment.aMap.getCameraPosition().target));

		// Pause: the playback thread ends, so the marker stays where it is.
		Thread playback = fragment.playbackThread;
		fragment.playButton.performClick();
		assertFalse(fragment.playing);
		playback.join(5000);
		assertFalse(playback.isAlive());
		LatLng paused = fragment.deviceMarker.getPosition();
		int pausedIndex = fragment.pointIndex;
		Wait.until(() -> true);
		assertEquals(paused, fragment.deviceMarker.getPosition());
		assertEquals(pausedIndex, fragment.pointIndex);

		// Resume: it goes on from there to the last but one point.
		fragment.playButton.performClick();
		assertTrue(fragment.playing);
		playback = fragment.playbackThread;
		// Up to 15 s for the remaining steps; playing is then waited on, because it may clear
		// slightly after the thread ends.
		playback.join(15000);
		Wait.until(() -> !fragment.playing);
		assertEquals(expected.size() - 1, fragment.pointIndex);
		assertEquals(expected.get(expected.size() - 2), fragment.deviceMarker.getPosition());

		// Reset: the track plays again from the first point, on a new thread.
		fragment.resetButton.performClick();
		assertTrue(fragment.playing);
		assertNotNull(fragment.deviceMarker);
		assertTrue(fragment.playbackThread.isAlive());
		Wait.until(() -> fragment.pointIndex >= 5);
		// Playback started over, because pointIndex is below the end again.
		assertTrue(fragment.pointIndex < expected.size() - 1);

		// Close: once the playback thread has ended, the device marker is alone on the map.
		playback = fragment.playbackThread;
		fragment.closeButton.performClick();
		playback.join(5000);
		assertFalse(playback.isAlive());
		Wait.until(() -> true);
		assertEquals(View.GONE, fragment.controlLayout.getVisibility());
		assertEquals(View.GONE, fragment.infoLayout.getVisibility());
		assertTrue(fragment.aMap.getPolylines().isEmpty());
		// Close removes the polyline and the track markers, leaving the device marker at its own
		// position.
		List<Marker> markers = fragment.aMap.getMapScreenMarkers();
		assertEquals(1, markers.size());
		assertEquals(devicePosition(), markers.get(0).getPosition());
	}

	@Test
	public void rangeWithoutPointsAndNoWatchSaySo() {
		open();
		// A range in 2020 has no records, so the screen shows no_trace and draws neither controls
		// nor a polyline.
		select("2020-01-01 00:00", "2020-01-01 01:00");
		assertEquals(host.getString(R.string.no_trace), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, fragment.controlLayout.getVisibility());
		assertTrue(fragment.aMap.getPolylines().isEmpty());

		// With no current device the load is refused with no_device, and the map then has no
		// markers at all.
		ManbuConfig.CurDevice = null;
		select("2024-05-20 08:00", "2024-05-20 12:30");
		assertEquals(host.getString(R.string.no_device), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, fragment.controlLayout.getVisibility());
		assertTrue(fragment.aMap.getMapScreenMarkers().isEmpty());
	}

	@Test
	public void mapTapClosesTheInfoWindowAndCameraKeepsZoom() {
		open();
		fragment.aMap.performMarkerClick(fragment.deviceMarker);
		assertTrue(fragment.deviceMarker.isInfoWindowShown());
		fragment.aMap.performMapClick(new LatLng(39.9, 116.3));
		assertFalse(fragment.deviceMarker.isInfoWindowShown());
		// A camera move stores its zoom in zoomLevel, so later redraws keep it.
		fragment.aMap.performCameraMove(devicePosition(), 17);
		assertEquals(17f, fragment.zoomLevel, 0f);
	}

	@Test
	public void slopeAndMarkerIconFollowTheDirection() throws Exception {
		open();
		LatLng origin = new LatLng(0, 0);
		// The slope is Δlatitude/Δlongitude: (0,0) to (1,2) gives 1/2 = 0.5; zero longitude
		// change, including identical points, gives Double.MAX_VALUE.
		assertEquals(0.5, fragment.calcSlope(origin, new LatLng(1, 2)), 1e-9);
		assertEquals(Double.MAX_VALUE, fragment.calcSlope(origin, new LatLng(1, 0)), 0);
		assertEquals(Double.MAX_VALUE, fragment.calcSlope(origin, origin), 0);

		// updateMarkerIcon is private; it is invoked reflectively and returns the rotation as a
		// Double.
		Method update = HistoryRouteFragment.class.getDeclaredMethod("updateMarkerIcon", LatLng.class, LatLng.class);
		update.setAccessible(true);
		// Due north or south turns the icon; other steps pick the icon set.
		assertEquals(0.0, (Double) update.invoke(fragment, origin, new LatLng(1, 0)), 0);
		assertEquals(180.0, (Double) update.invoke(fragment, origin, new LatLng(-1, 0)), 0);
		// A step with falling longitude returns 0 and selects pauseIcons, while one with rising
		// longitude selects playIcons.
		assertEquals(0.0, (Double) update.invoke(fragment, origin, new LatLng(1, -1)), 0);
		assertEquals(fragment.pauseIcons, fragment.deviceMarker.getIcons());
		update.invoke(fragment, origin, new LatLng(1, 1));
		assertEquals(fragment.playIcons, fragment.deviceMarker.getIcons());
	}

	@Test
	public void recordsParseToPointsAndAnEmptyReplyToNone() {
		// Records are separated by ';'; an empty or null reply gives an empty list instead of
		// failing.
		assertEquals(Arrays.asList(new LatLng(39.9047, 116.3923), new LatLng(39.905528, 116.392869)),
				HistoryRouteFragment$4$3$3.parseTrace(
						"2024-05-20 08:00:00,1,39.904700,116.392300;2024-05-20 08:30:00,1,39.905528,116.392869"));
		assertTrue(HistoryRouteFragment$4$3$3.parseTrace("").isEmpty());
		assertTrue(HistoryRouteFragment$4$3$3.parseTrace(null).isEmpty());
	}
}
