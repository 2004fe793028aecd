/*
 * Spreads the link across threads. The main-looper Handler receives connect and send requests.
 * Each connect starts a thread that opens the socket and then stays on as the reader. Each send
 * starts a short writer thread. socket, output, device and state are guarded by the service's own
 * monitor. Comparing the reader's socket with the current one tells a deliberate close apart from
 * a broken link. Every outcome goes out as a broadcast limited to this app, with ACTION_STATE sent
 * before the more specific action.
 */
package com.normetia.swatch.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.normetia.swatch.config.ManbuConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

/**
 * Keeps the Bluetooth link to the watch. The map screens start and bind it and talk to it through
 * its Messenger: MSG_CONNECT (4081) connects to the BluetoothDevice in the "device" extra,
 * MSG_SEND (4082) sends the "data" bytes of the message, or the phone's time when there are none.
 * What happens is broadcast to the screens with the device in EXTRA_DEVICE, the extra the system's
 * Bluetooth broadcasts use, so one receiver reads the device of both alike.
 */
public class BluetoothService extends Service {
	public static final int MSG_CONNECT = 4081;
	public static final int MSG_SEND = 4082;

	/** Every change of the link state, with the new state in "state". */
	public static final String ACTION_STATE = ManbuConfig.APP_PACKAGE_NAME + ".bluetooth.ACTION_STATE";
	/** The link to the device is up. */
	public static final String ACTION_CONNECTED = ManbuConfig.APP_PACKAGE_NAME + ".bluetooth.ACTION_CONNECTED";
	/** The link was closed here, or a connect attempt failed. */
	public static final String ACTION_DISCONNECTED = ManbuConfig.APP_PACKAGE_NAME + ".bluetooth.ACTION_DISCONNECTED";
	/** The link broke while it was up. */
	public static final String ACTION_CONNECTION_LOST = ManbuConfig.APP_PACKAGE_NAME + ".bluetooth.ACTION_CONNECTION_LOST";
	/** Bytes came from the device, in EXTRA_DATA. */
	public static final String ACTION_DATA_AVAILABLE = ManbuConfig.APP_PACKAGE_NAME + ".bluetooth.ACTION_DATA_AVAILABLE";
	/** A send has started, with its bytes in EXTRA_DATA. */
	public static final String A_SYNC_DATA = ManbuConfig.APP_PACKAGE_NAME + ".bluetooth.A_SYNC_DATA";
	/** A send has ended, with "success". */
	public static final String A_SYNC_COMPLETE = ManbuConfig.APP_PACKAGE_NAME + ".bluetooth.A_SYNC_COMPLETE";
	/** A connect request has ended, successfully or not, with the resulting "state". */
	public static final String A_LINK_COMPLETED = ManbuConfig.APP_PACKAGE_NAME + ".bluetooth.A_LINK_COMPLETED";

	/** The device to connect to, in the data of a MSG_CONNECT message. */
	public static final String KEY_DEVICE = "device";
	public static final String EXTRA_DEVICE = BluetoothDevice.EXTRA_DEVICE;
	public static final String EXTRA_STATE = "state";
	public static final String EXTRA_DATA = "data";
	public static final String EXTRA_SUCCESS = "success";

	public static final int STATE_NONE = 0;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	/** The serial port profile the watch speaks. */
	static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private static final String TAG = "BluetoothService";

	/**
	 * The Handler runs on the main thread, so connect() and send() start there. Anything that
	 * blocks is moved to threads they start.
	 */
	private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CONNECT:
				// A MSG_CONNECT without a device is ignored.
				BluetoothDevice device = msg.getData().getParcelable(KEY_DEVICE);
				if (device != null) {
					connect(device);
				}
				break;
			case MSG_SEND:
				// A message without data bytes passes null, which makes send transmit the phone's
				// time.
				send(msg.getData().getByteArray(EXTRA_DATA));
				break;
			default:
				super.handleMessage(msg);
			}
		}
	});

	/**
	 * The current socket. A null socket means no link, and read() compares against it after its
	 * loop ends.
	 */
	private BluetoothSocket socket;
	private BluetoothDevice device;
	private OutputStream output;
	private int state = STATE_NONE;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system recreates the service after killing it. The intent's content is not used.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	@Override
	public void onDestroy() {
		// Closing on destroy still broadcasts ACTION_DISCONNECTED when a link was open.
		close();
		super.onDestroy();
	}

	public synchronized int getState() {
		return state;
	}

	/** Connects to target on a worker thread; an open link to another device is closed first. */
	void connect(final BluetoothDevice target) {
		// Closes the old socket before the new attempt. Its reader then sees a different current
		// socket and reports no CONNECTION_LOST, only the DISCONNECTED from close.
		close();
		synchronized (this) {
			// Stored at once, so a send before the link is up still names this device in its
			// failure broadcast.
			device = target;
		}
		setState(STATE_CONNECTING, target);
		new Thread("bluetooth-connect") {
			@Override
			public void run() {
				BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
				// A running discovery slows connecting, so it is cancelled first.
				if (adapter != null && adapter.isDiscovering()) {
					adapter.cancelDiscovery();
				}
				BluetoothSocket linked = null;
				InputStream input;
				try {
					linked = target.createRfcommSocketToServiceRecord(SPP_UUID);
					// Blocks this worker thread until the link is up or an IOException is thrown.
					linked.connect();
					input = linked.getInputStream();
					// Published only after connect succeeded. Until then, send finds output null
					// and reports failure.
					synchronized (BluetoothService.this) {
						socket = linked;
						output = linked.getOutputStream();
					}
				} catch (IOException e) {
					Log.e(TAG, "connect " + target.getAddress() + " failed", e);
					// On failure the half-open socket is closed. Screens receive ACTION_STATE,
					// ACTION_DISCONNECTED and A_LINK_COMPLETED with STATE_NONE, in that order.
					closeQuietly(linked);
					setState(STATE_NONE, target);
					broadcast(new Intent(ACTION_DISCONNECTED), target);
					broadcast(new Intent(A_LINK_COMPLETED).putExtra(EXTRA_STATE, STATE_NONE), target);
					return;
				}
				setState(STATE_CONNECTED, target);
				broadcast(new Intent(ACTION_CONNECTED), target);
				broadcast(new Intent(A_LINK_COMPLETED).putExtra(EXTRA_STATE, STATE_CONNECTED), target);
				// The connect thread now becomes the reader and only ends when the link breaks or
				// is closed.
				read(linked, input, target);
			}
		}.start();
	}

	/** Reads until the link breaks or is closed, handing each chunk to the screens. */
	private void read(BluetoothSocket linked, InputStream input, BluetoothDevice target) {
		byte[] buffer = new byte[1024];
		try {
			int count;
			// The buffer is reused, so each chunk is copied to its exact length; for example 37
			// bytes read give a 37-byte array. Closing the socket from close() makes read throw,
			// which ends the loop.
			while ((count = input.read(buffer)) != -1) {
				broadcast(new Intent(ACTION_DATA_AVAILABLE).putExtra(EXTRA_DATA,
						Arrays.copyOf(buffer, count)), target);
			}
		} catch (IOException e) {
			Log.w(TAG, "read: " + e.getMessage());
		}
		boolean lost;
		synchronized (this) {
			// a socket that is no longer the current one was closed on purpose
			lost = socket == linked;
			if (lost) {
				socket = null;
				output = null;
			}
		}
		// Only the loss of the current link is reported, as ACTION_STATE with STATE_NONE followed
		// by ACTION_CONNECTION_LOST.
		if (lost) {
			closeQuietly(linked);
			setState(STATE_NONE, target);
			broadcast(new Intent(ACTION_CONNECTION_LOST), target);
		}
	}

	/** Writes data to the device on a worker thread; without data the phone's time is sent. */
	void send(byte[] data) {
		// Without data, the time is formatted as yyyy-MM-dd HH:mm:ss in the default time zone,
		// followed by a newline, and encoded with the default charset.
		final byte[] bytes = data != null ? data : (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date()) + "\n").getBytes();
		final OutputStream out;
		final BluetoothDevice target;
		// A snapshot is taken under the lock, and the write happens outside it, so a blocking
		// write never holds the service monitor.
		synchronized (this) {
			out = output;
			target = device;
		}
		// With no link, only A_SYNC_COMPLETE with success false is sent, without A_SYNC_DATA. If
		// no device was ever set, it also carries no device.
		if (out == null) {
			broadcast(new Intent(A_SYNC_COMPLETE).putExtra(EXTRA_SUCCESS, false), target);
			return;
		}
		// Sent before the write, so screens see which bytes are going out before the result.
		broadcast(new Intent(A_SYNC_DATA).putExtra(EXTRA_DATA, bytes), target);
		new Thread("bluetooth-send") {
			@Override
			public void run() {
				boolean sent = true;
				try {
					out.write(bytes);
					out.flush();
				} catch (IOException e) {
					Log.e(TAG, "send failed", e);
					sent = false;
				}
				broadcast(new Intent(A_SYNC_COMPLETE).putExtra(EXTRA_SUCCESS, sent), target);
			}
		}.start();
	}

	/** Closes the current link and tells the screens. */
	private void close() {
		BluetoothSocket closing;
		BluetoothDevice closed;
		// The fields are cleared under the lock before closing, so the reader treats the end as a
		// deliberate close.
		synchronized (this) {
			closing = socket;
			closed = device;
			socket = null;
			output = null;
		}
		// When nothing was open, there is no broadcast and the state is left as it was. device is
		// kept in either case.
		if (closing != null) {
			closeQuietly(closing);
			setState(STATE_NONE, closed);
			broadcast(new Intent(ACTION_DISCONNECTED), closed);
		}
	}

	private void setState(int newState, BluetoothDevice target) {
		synchronized (this) {
			// Written under the lock that getState also takes, so other threads read the latest
			// value.
			state = newState;
		}
		broadcast(new Intent(ACTION_STATE).putExtra(EXTRA_STATE, newState), target);
	}

	private void broadcast(Intent intent, BluetoothDevice target) {
		// setPackage keeps these broadcasts inside this app.
		intent.setPackage(getPackageName());
		// A null device gives a broadcast without EXTRA_DEVICE, which receivers must allow for.
		if (target != null) {
			intent.putExtra(EXTRA_DEVICE, target);
		}
		sendBroadcast(intent);
	}

	/**
	 * Close errors are only logged, so cleanup always goes on to the state change and broadcasts.
	 */
	private static void closeQuietly(BluetoothSocket closing) {
		if (closing != null) {
			try {
				closing.close();
			} catch (IOException e) {
				Log.w(TAG, "close: " + e.getMessage());
			}
		}
	}
}
