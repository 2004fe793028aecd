/*
 * Keeps one socket to the message server alive from a daemon timer thread. open() runs connect()
 * on that timer; connect() starts a reader thread for the socket and then calls
 * scheduleHeartbeat(), which writes a heartbeat and queues HeartbeatTask or, with no live socket,
 * queues another connect(). close() sets closed under the object's lock, which every scheduling
 * step also takes.
 */
package com.normetia.swatch.service;

import com.normetia.swatch.util.Logger;
import com.normetia.swatch.util.LoggerFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The socket to the message server. The server writes a line for each new message and answers each
 * line sent to it; HeartbeatTask checks the socket, and a lost socket is connected again at the next
 * beat.
 */
public class Connection {
	/** The pause between two heartbeats. */
	static long heartbeatInterval = 20 * 1000;
	/**
	 * Static, so every Connection shares it; volatile because the timer, reader and caller threads
	 * read it without always holding a lock.
	 */
	static volatile Socket socket;
	/** When the server last sent something. */
	volatile long lastActiveTime;

	private final Logger logger = LoggerFactory.getLogger(this);
	private final String host;
	private final int port;
	/** Runs when the server tells of a new message. */
	private final Runnable onMessage;
	private final Timer timer = new Timer("message-connection", true);
	private boolean closed;

	Connection(String host, int port, Runnable onMessage) {
		this.host = host;
		this.port = port;
		this.onMessage = onMessage;
	}

	/** Connects off the calling thread, then keeps the heartbeat going until close(). */
	void open() {
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				connect();
			}
		}, 0);
	}

	private void connect() {
		Socket connected = new Socket();
		try {
			// Blocks the timer thread for at most 10 s; a failure skips to the warning and still
			// reaches scheduleHeartbeat, which queues the next try.
			connected.connect(new InetSocketAddress(host, port), 10 * 1000);
			synchronized (this) {
				// Checked under the lock close() takes, so a socket that connects after close() is
				// shut at once instead of becoming current.
				if (closed) {
					connected.close();
					return;
				}
				socket = connected;
				lastActiveTime = System.currentTimeMillis();
			}
			logger.info("Connection", "connected to " + host + ":" + port);
			read(connected);
		} catch (IOException e) {
			logger.warn("Connection", "cannot connect to " + host + ":" + port + ": " + e);
		}
		scheduleHeartbeat();
	}

	private void read(final Socket connected) throws IOException {
		final BufferedReader in = new BufferedReader(new InputStreamReader(connected.getInputStream(), "UTF-8"));
		new Thread("message-connection-reader") {
			@Override
			public void run() {
				try {
					for (String line; (line = in.readLine()) != null;) {
						lastActiveTime = System.currentTimeMillis();
						// "0" answers a heartbeat line; anything else is a message
						if (!"0".equals(line.trim())) {
							onMessage.run();
						}
					}
				} catch (IOException e) {
					logger.warn("Connection", "reading failed: " + e);
				}
				// Only the current socket's reader calls onDisconnect, so an old reader ending
				// after a reconnect leaves the new socket open.
				if (connected == socket) {
					onDisconnect();
				}
			}
		}.start();
	}

	/** Closes the socket; the next heartbeat connects again. */
	synchronized void onDisconnect() {
		// Returning on a null or closed socket makes a second call harmless, as when close()
		// follows the reader's own disconnect.
		if (socket == null || socket.isClosed()) {
			return;
		}
		logger.warn("Connection", "disconnected from " + host + ":" + port);
		try {
			socket.close();
		} catch (IOException e) {
			logger.error("Connection", e);
		}
	}

	/**
	 * Writes a line the server answers, so that a live server is never silent for long, and runs
	 * the next heartbeat (or, when disconnected, the next attempt to connect) after heartbeatInterval.
	 */
	synchronized void scheduleHeartbeat() {
		// Checked under the lock close() holds, so nothing is scheduled on the cancelled timer,
		// where schedule would throw IllegalStateException.
		if (closed) {
			return;
		}
		if (socket == null || socket.isClosed()) {
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					connect();
				}
			}, heartbeatInterval);
			return;
		}
		try {
			OutputStream out = socket.getOutputStream();
			out.write("0\n".getBytes("UTF-8"));
			out.flush();
		} catch (IOException e) {
			logger.warn("Connection", "writing failed: " + e);
			onDisconnect();
		}
		timer.schedule(new HeartbeatTask(this), heartbeatInterval);
	}

	/** Stops the heartbeat and closes the socket for good. */
	synchronized void close() {
		closed = true;
		timer.cancel();
		onDisconnect();
	}
}
