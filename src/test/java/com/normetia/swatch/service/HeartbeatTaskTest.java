/*
 * Runs HeartbeatTask.run by hand against a StandInServer and reads the outcome from the static
 * Connection.socket. A fresh connection stays open, while a lastActiveTime past the limit or a
 * shut-down output closes it. With a 100 ms interval, a new socket follows.
 */
package com.normetia.swatch.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.normetia.swatch.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.Socket;

import standin.server.StandInServer;

/** The heartbeat's rule: 60 s of silence or a failed urgent-data send is a disconnect. */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatTaskTest {
	private StandInServer server;
	private Connection connection;

	@Before
	public void connect() {
		server = StandInServer.start(18090);
		// The socket is static, so clearing it keeps a socket left by an earlier test from
		// satisfying the wait below.
		Connection.socket = null;
		connection = new Connection("127.0.0.1", 18091, () -> {
		});
		connection.open();
		Wait.until(HeartbeatTaskTest::connected);
	}

	@After
	public void close() {
		connection.close();
		server.stop();
		// The interval is static and one test lowers it, so 20 s is put back for the next test.
		Connection.heartbeatInterval = 20 * 1000;
	}

	private static boolean connected() {
		Socket socket = Connection.socket;
		return socket != null && socket.isConnected() && !socket.isClosed();
	}

	@Test
	public void aLiveConnectionStaysConnected() {
		new HeartbeatTask(connection).run();
		assertTrue(connected());
	}

	@Test
	public void sixtySecondsOfSilenceIsADisconnect() {
		// 61 s back is one second past the 60 s limit.
		connection.lastActiveTime = System.currentTimeMillis() - 61 * 1000;
		new HeartbeatTask(connection).run();
		assertTrue(Connection.socket.isClosed());
	}

	@Test
	public void aFailedUrgentDataSendIsADisconnect() throws Exception {
		Connection.socket.shutdownOutput();
		new HeartbeatTask(connection).run();
		assertTrue(Connection.socket.isClosed());
	}

	@Test
	public void theNextBeatConnectsAgain() {
		Connection.heartbeatInterval = 100;
		Socket lost = Connection.socket;
		connection.lastActiveTime = 0;
		new HeartbeatTask(connection).run();
		assertTrue(lost.isClosed());
		Wait.until(() -> Connection.socket != lost && connected());
		assertFalse(Connection.socket.isClosed());
	}
}
