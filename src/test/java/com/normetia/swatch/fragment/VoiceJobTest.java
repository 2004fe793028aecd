/*
 * Exercises the record-and-play flow on both map screens. A tap sends a record command,
 * StandInServer later queues the watch's voice message, PopMessageService delivers it, and the
 * screen downloads the file into ManbuConfig.RECORED_DIR and plays it with a Robolectric-shadowed
 * MediaPlayer. open() brings MainActivity up in the given locale, waits out the first-start
 * address query, and then gives the watch a one-second reply delay. Each screen's progress text is
 * checked on its own view, and the private mediaPlayer field is read by reflection.
 */
package com.normetia.swatch.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.google.gson.Gson;
import com.normetia.swatch.R;
import com.normetia.swatch.Wait;
import com.normetia.swatch.activity.MainActivity;
import com.normetia.swatch.activity.VoicePushActivity;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.entity.Device;
import com.normetia.swatch.service.PopMessageService;
import com.normetia.swatch.util.RequestManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Locale;

import standin.server.StandInServer;

/**
 * Recording from the watch and push messages on the map screens, run from MainActivity: the record button asks the watch to record,
 * the watch's voice message comes through PopMessageService, and the screen downloads and plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceJobTest {
	private static final String W27 = "860000000000027", W36 = "860000000000036";
	private StandInServer server;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private ServiceController<PopMessageService> service;

	@Before
	public void setUp() {
		ManbuConfig.curUser = null;
		ManbuConfig.CurDevice = null;
		server = StandInServer.start(18090);
		server.setWatchDelay(0);
		// The static poll interval drops from 5000 to 200 ms so messages arrive quickly, and
		// tearDown restores 5000.
		RequestManager.pollInterval = 200;
	}

	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
		}
		controller.pause().stop().destroy();
		server.stop();
		RequestManager.pollInterval = 5000;
		Locale.setDefault(Locale.US);
	}

	/** Starts the app as a new user and waits for the first-start address query to be answered. */
	private BaseFragment open(Locale locale, Class<? extends BaseFragment> screen) {
		Locale.setDefault(locale);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		Wait.until(() -> ManbuConfig.CurDevice != null && screen.isInstance(activity.getCurrentFragment()));
		// Moves the looper clock by at most 6 s in 1 s steps until the server has seen the
		// first-start address query.
		for (int i = 0; i < 6 && !server.requests().contains("SHX520SigleAddressQuery"); i++) {
			idleFor(1000);
		}
		// the first poll after the reply ends that query and writes its hint in the progress text
		Wait.until(() -> !addressQueryRunning(activity.getCurrentFragment()));
		idleFor(1000);
		// From here on, the watch answers commands after a one-second delay.
		server.setWatchDelay(1000);
		return (BaseFragment) activity.getCurrentFragment();
	}

	private static boolean addressQueryRunning(Object screen) {
		if (screen instanceof MapFragment) {
			// The two screens keep their busy flag under different tag keys. A tag that was never
			// set throws on unboxing.
			return (Boolean) ((MapFragment) screen).queryIcon.getTag(R.id.locateBusyStatusIcon);
		}
		return (Boolean) ((GoogleMapFragment) screen).addressQueryView.getTag(R.id.btn_address);
	}

	private void startMessageService() {
		// Creates PopMessageService and delivers one start command so it begins taking in queued
		// messages.
		service = Robolectric.buildService(PopMessageService.class).create().startCommand(0, 1);
	}

	private static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private String text(int resId) {
		return activity.getString(resId);
	}

	private static File recording(String name) {
		// The name is appended directly to RECORED_DIR, so that path must end with a separator.
		return new File(ManbuConfig.RECORED_DIR + name + ".awr");
	}

	/** The recording the watch makes first, known to the player as a half-second clip. */
	private static File firstRecording() {
		File file = recording(W27 + "_1");
		// Deleting the file first means its later existence proves the download.
		file.delete();
		// Registering the path as a 500 ms clip lets playback complete within the later
		// idleFor(600).
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(500, 0));
		return file;
	}

	private static MediaPlayer player(BaseFragment map) {
		try {
			// getDeclaredField sees only fields declared on the runtime class itself, so both map
			// screens must declare mediaPlayer themselves.
			Field field = map.getClass().getDeclaredField("mediaPlayer");
			field.setAccessible(true);
			return (MediaPlayer) field.get(map);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private void use(String serial) {
		ManbuConfig.switchDevice(activity, new Gson().fromJson(new Gson().toJson(server.watch(serial)), Device.class));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void mapScreenRecordsDownloadsAndPlaysTheWatchsVoice() {
		MapFragment map = (MapFragment) open(Locale.CHINA, MapFragment.class);
		startMessageService();
		File file = firstRecording();
		// The recordButton tag under R.id.btnPrivateSure is the screen's waiting flag, set while a
		// recording is awaited.
		map.recordButton.performClick();
		assertTrue(map.recordAnimation.isRunning());
		assertTrue((Boolean) map.recordButton.getTag(R.id.btnPrivateSure));
		Wait.until(() -> text(R.string.record_waiting).equals(map.progressTextView.getText().toString()));

		Wait.until(() -> player(map) != null);
		assertTrue(file.isFile());
		// The local file is exactly as long as the server's recording, showing the download
		// completed.
		assertEquals(server.recording(W27 + "_1").length, file.length());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player(map)).getState());
		assertEquals(DataSource.toDataSource(file.getAbsolutePath()), shadowOf(player(map)).getDataSource());
		assertEquals(text(R.string.start_play), map.progressTextView.getText().toString());
		assertFalse(map.recordAnimation.isRunning());
		assertFalse((Boolean) map.recordButton.getTag(R.id.btnPrivateSure));
		// 600 ms passes the 500 ms clip, so playback completes and the player is released.
		idleFor(600);
		assertEquals(text(R.string.play_complete), map.progressTextView.getText().toString());
		assertNull(player(map));
		assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("设备录音成功!")));

		// the play-complete texts stay their time before the next text can show
		idleFor(3000);
		// queueMessage hands W27 a message that PopMessageService delivers on its next poll.
		server.queueMessage(W27, "[SHX520_0088_Bluetooth_disconnect]", "");
		Wait.until(() -> text(R.string.bluetooth_disconnect_hint).equals(map.progressTextView.getText().toString()));
		server.queueMessage(W27, "[SHX520_004_Location]", "No. 1");
		Wait.until(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("宝贝定位成功!")));
	}

	@Test
	@Config(qualifiers = "en-rUS")
	public void googleMapScreenRecordsDownloadsAndPlaysTheWatchsVoice() {
		GoogleMapFragment map = (GoogleMapFragment) open(Locale.US, GoogleMapFragment.class);
		startMessageService();
		File file = firstRecording();
		map.btnVoice.performClick();
		assertTrue(map.animationDrawable.isRunning());
		Wait.until(() -> text(R.string.record_waiting).equals(map.progressText.getText().toString()));

		Wait.until(() -> player(map) != null);
		assertEquals(server.recording(W27 + "_1").length, file.length());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player(map)).getState());
		assertEquals(DataSource.toDataSource(file.getAbsolutePath()), shadowOf(player(map)).getDataSource());
		assertEquals(text(R.string.start_play), map.progressText.getText().toString());
		assertFalse(map.animationDrawable.isRunning());
		// The Google map screen keeps its waiting flag under R.id.btn_voice.
		assertFalse((Boolean) map.btnVoice.getTag(R.id.btn_voice));
		idleFor(600);
		assertEquals(text(R.string.play_complete), map.progressText.getText().toString());
		assertNull(player(map));

		// the play-complete texts stay their time before the next text can show
		idleFor(3000);
		server.queueMessage(W27, "[SHX520_0088_Bluetooth_disconnect]", "");
		// This screen shows bluetooth_disconnect, while MapFragment shows
		// bluetooth_disconnect_hint for the same message.
		Wait.until(() -> text(R.string.bluetooth_disconnect).equals(map.progressText.getText().toString()));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void aSecondTapCancelsAndFiveMinutesTimeOut() {
		MapFragment map = (MapFragment) open(Locale.CHINA, MapFragment.class);
		map.stopTimer();
		// A ten-minute watch delay means no reply arrives while the test runs.
		server.setWatchDelay(10 * 60 * 1000);
		map.recordButton.performClick();
		Wait.until(() -> text(R.string.record_waiting).equals(map.progressTextView.getText().toString()));
		// A tap while waiting cancels, clears the flag and stops the animation.
		map.recordButton.performClick();
		assertEquals(text(R.string.canceling), map.progressTextView.getText().toString());
		assertFalse((Boolean) map.recordButton.getTag(R.id.btnPrivateSure));
		assertFalse(map.recordAnimation.isRunning());

		map.recordButton.performClick();
		Wait.until(() -> text(R.string.record_waiting).equals(map.progressTextView.getText().toString()));
		// The wait is measured on the looper clock: 298 s still leaves it waiting, and 2 s more
		// reaches 300 s, which ends it with request_timeout.
		idleFor(298000);
		assertTrue("still waiting", (Boolean) map.recordButton.getTag(R.id.btnPrivateSure));
		idleFor(2000);
		assertFalse("timed out", (Boolean) map.recordButton.getTag(R.id.btnPrivateSure));
		assertEquals(text(R.string.request_timeout), map.progressTextView.getText().toString());
		assertFalse(map.recordAnimation.isRunning());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void aFailedDownloadIsDeletedAndSaysSo() throws Exception {
		MapFragment map = (MapFragment) open(Locale.CHINA, MapFragment.class);
		startMessageService();
		server.setWatchDelay(10 * 60 * 1000);
		File part = recording("gone_1");
		// The four bytes give the local file something to delete when the download named gone_1
		// fails.
		try (FileOutputStream out = new FileOutputStream(part)) {
			out.write(new byte[] { 'R', 'I', 'F', 'F' });
		}
		map.recordButton.performClick();
		Wait.until(() -> text(R.string.record_waiting).equals(map.progressTextView.getText().toString()));
		server.queueMessage(W27, "[SHX520_434B_Voice]", "gone_1");
		Wait.until(() -> !part.exists());
		assertFalse((Boolean) map.recordButton.getTag(R.id.btnPrivateSure));
		assertFalse(map.recordAnimation.isRunning());
		// The failure text shows within 1.5 s, and after another 1.5 s it gives way to
		// click_play_record.
		idleFor(1500);
		assertEquals(text(R.string.download_record_failed), map.progressTextView.getText().toString());
		idleFor(1500);
		assertEquals(text(R.string.click_play_record), map.progressTextView.getText().toString());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void watchesOfType36OpenVoicePush() {
		MapFragment map = (MapFragment) open(Locale.CHINA, MapFragment.class);
		// For W36 the record button opens VoicePushActivity instead of sending SHX520StartRecord.
		use(W36);
		map.recordButton.performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(VoicePushActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("isLocalMessage", false));
		assertFalse((Boolean) map.recordButton.getTag(R.id.btnPrivateSure));
		assertFalse(server.requests().contains("SHX520StartRecord"));
	}

	@Test
	@Config(qualifiers = "en-rUS")
	public void watchesOfType36OpenVoicePushOnTheGoogleMap() {
		GoogleMapFragment map = (GoogleMapFragment) open(Locale.US, GoogleMapFragment.class);
		use(W36);
		map.btnVoice.performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(VoicePushActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("isLocalMessage", false));
		assertFalse(server.requests().contains("SHX520StartRecord"));
	}
}
