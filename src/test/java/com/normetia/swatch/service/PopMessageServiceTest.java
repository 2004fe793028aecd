/*
 * Starts PopMessageService under Robolectric against a StandInServer, queues one message there,
 * then watches for it in three places: the application's realTimeUpdatePopMessages list, the
 * shadowed NotificationManager and an ACTION_POP_MESSAGE event. The first test checks the
 * notification's hint text, icon and auto-cancel flag, and that destroy clears the running flag,
 * the notification and the kept list. The second counts getPopMessage requests to show that the
 * message server's socket triggers a fetch. Connection.socket and RequestManager.pollInterval are
 * static and are reset around each test.
 */
package com.normetia.swatch.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.normetia.swatch.R;
import com.normetia.swatch.Wait;
import com.normetia.swatch.config.ApiAction;
import com.normetia.swatch.config.ManbuApplication;
import com.normetia.swatch.entity.MG_UserMsgM;
import com.normetia.swatch.event.EventBus;
import com.normetia.swatch.util.RequestManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;
import java.util.List;

import standin.server.StandInServer;

/** Push messages: the running service polls getPopMessage, keeps and notifies each new message and tells the map screen. */
@RunWith(RobolectricTestRunner.class)
public class PopMessageServiceTest {
	private static final String WATCH = "860000000000027";
	private StandInServer server;
	private ServiceController<PopMessageService> service;
	private NotificationManager notifications;

	@Before
	public void startServer() {
		server = StandInServer.start(18090);
		Connection.socket = null;
		// shadowOf on this manager later lists what the service posted.
		notifications = (NotificationManager) ManbuApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@After
	public void stopServer() {
		EventBus.getDefault().unregister(this);
		server.stop();
		// pollInterval is static and each test changes it, so the 5000 ms value is restored.
		RequestManager.pollInterval = 5000;
	}

	@SuppressWarnings("unchecked")
	private static List<MG_UserMsgM> kept() {
		// The service keeps its messages in the application's real-time data under this key.
		// Before any message arrives the key may be absent, so null becomes an empty list.
		List<MG_UserMsgM> kept = (List<MG_UserMsgM>) ManbuApplication.getInstance().getRealTimeData().get("realTimeUpdatePopMessages");
		return kept == null ? Collections.<MG_UserMsgM>emptyList() : kept;
	}

	@Test
	public void aMessageFromTheServerIsKeptNotifiedAndPassedToTheMapScreen() {
		RequestManager.pollInterval = 200;
		// A one-element array lets the lambda set the flag.
		boolean[] told = { false };
		EventBus.getDefault().register(ApiAction.ACTION_POP_MESSAGE, this, () -> told[0] = true);
		service = Robolectric.buildService(PopMessageService.class).create().startCommand(0, 1);
		assertTrue(PopMessageService.running);

		server.queueMessage(WATCH, "[SHX520_0088_Bluetooth_disconnect]", "");
		Wait.until(() -> !shadowOf(notifications).getAllNotifications().isEmpty());

		// The newest message is the last one in the list.
		assertEquals("[SHX520_0088_Bluetooth_disconnect]", kept().get(kept().size() - 1).getDesc());
		assertTrue(told[0]);
		Notification shown = shadowOf(notifications).getNotification(service.get().getNotificationId());
		assertEquals(ManbuApplication.getInstance().getString(R.string.bluetooth_disconnect_hint),
				shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.app_ico, shown.getSmallIcon().getResId());
		assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);

		service.destroy();
		assertFalse(PopMessageService.running);
		assertNull(shadowOf(notifications).getNotification(service.get().getNotificationId()));
		assertTrue(kept().isEmpty());
	}

	@Test
	public void theServiceConnectsToTheMessageServerAndFetchesWhatItTellsOfAtOnce() throws Exception {
		// With a one-minute poll the timer does not fire again during the test, so a further
		// getPopMessage request is taken to come from the socket's notice.
		RequestManager.pollInterval = 60 * 1000;
		service = Robolectric.buildService(PopMessageService.class).create().startCommand(0, 1);
		Wait.until(() -> Connection.socket != null && Connection.socket.isConnected() && server.requests().contains("getPopMessage"));
		// the server takes the socket on its own thread
		Thread.sleep(300);
		// Baseline count of the fetches made before the message is queued.
		int polls = Collections.frequency(server.requests(), "getPopMessage");

		server.queueMessage(WATCH, "[SHX520_004_Location]", "No. 1");
		Wait.until(() -> !kept().isEmpty());

		assertEquals("[SHX520_004_Location]", kept().get(0).getDesc());
		assertTrue(Collections.frequency(server.requests(), "getPopMessage") > polls);
		service.destroy();
		assertTrue(Connection.socket.isClosed());
	}
}
