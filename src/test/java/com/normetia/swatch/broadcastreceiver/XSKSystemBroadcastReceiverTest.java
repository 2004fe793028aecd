/*
 * Checks how XSKSystemBroadcastReceiver turns connectivity changes and OPTION broadcasts into
 * start and stop calls for PopMessageService. Results are read back from ShadowApplication's
 * started and stopped service queues and from the static PopMessageService.running flag. setUp
 * loads the config so ManbuConfig's static settings Properties exists, takes it by reflection and
 * saves isMessagePush. restoreSetting writes that value back, so a test that edits the setting
 * does not reach the next one.
 */
package com.normetia.swatch.broadcastreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.service.PopMessageService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Properties;

/** Push messages: the connectivity broadcast and the OPTION broadcasts start and stop PopMessageService. */
@RunWith(RobolectricTestRunner.class)
public class XSKSystemBroadcastReceiverTest {
	private static final String SERVICE_ACTION = ManbuConfig.APP_PACKAGE_NAME + ".SERVICE_POP_MESSAGE";
	private Application app;
	private ShadowApplication shadowApp;
	private Properties settings;
	private String isMessagePush;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowApp = shadowOf(app);
		// Called for its side effect of loading the settings; the returned value is ignored.
		ManbuConfig.getFromConfig(app, "isMessagePush", Boolean.class);
		Field field = ManbuConfig.class.getDeclaredField("settings");
		field.setAccessible(true);
		settings = (Properties) field.get(null);
		isMessagePush = settings.getProperty("isMessagePush");
		// A static flag survives between tests, so each one starts from not running.
		PopMessageService.running = false;
	}

	@After
	public void restoreSetting() {
		settings.setProperty("isMessagePush", isMessagePush);
	}

	private void send(Intent intent) {
		// Addressing the app's own package makes the broadcast explicit.
		app.sendBroadcast(intent.setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void connectivityChanged(boolean connected) {
		if (!connected) {
			// Only the disconnected case clears the active network; the connected case keeps
			// Robolectric's default connected network.
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		}
		send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private void option(int option) {
		send(new Intent(XSKSystemBroadcastReceiver.receiverClassName).putExtra("OPTION", option));
	}

	private static void assertServiceIntent(Intent intent) {
		// Both the action and the package are checked, so a start or stop for another service
		// fails here.
		assertEquals(SERVICE_ACTION, intent.getAction());
		assertEquals(ManbuConfig.APP_PACKAGE_NAME, intent.getPackage());
	}

	@Test
	public void aNetworkStartsTheService() {
		connectivityChanged(true);
		assertServiceIntent(shadowApp.getNextStartedService());
		assertTrue(PopMessageService.running);
	}

	@Test
	public void noNetworkStopsTheService() {
		PopMessageService.running = true;
		connectivityChanged(false);
		assertServiceIntent(shadowApp.getNextStoppedService());
		assertFalse(PopMessageService.running);
	}

	@Test
	public void aFalseOrMissingSettingDoesNothing() {
		settings.setProperty("isMessagePush", "false");
		connectivityChanged(true);
		connectivityChanged(false);
		settings.remove("isMessagePush");
		connectivityChanged(true);
		// A false or absent isMessagePush leaves both queues empty across all three broadcasts.
		assertNull(shadowApp.getNextStartedService());
		assertNull(shadowApp.getNextStoppedService());
	}

	@Test
	public void option1RestartsTheServiceOnlyWhenItIsNotRunning() {
		option(1);
		assertServiceIntent(shadowApp.getNextStartedService());

		// Listing PopMessageService among the running services makes the receiver treat it as
		// running, so the second OPTION 1 starts nothing.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, PopMessageService.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		option(1);
		assertNull(shadowApp.getNextStartedService());
	}

	@Test
	public void option2StopsTheServiceAndOtherOptionsOnlyLog() {
		PopMessageService.running = true;
		option(2);
		assertServiceIntent(shadowApp.getNextStoppedService());
		assertFalse(PopMessageService.running);

		// OPTION 3 changes neither queue.
		option(3);
		assertNull(shadowApp.getNextStartedService());
		assertNull(shadowApp.getNextStoppedService());
	}
}
