/*
 * Drives the Bluetooth popup end to end on MapFragment (zh locale) and GoogleMapFragment (en
 * locale). setUp starts the StandInServer, routes the app's bind to one created BluetoothService,
 * and gives Robolectric's adapter one bonded watch. start() then launches MainActivity and waits
 * for the map fragment. The helpers send the system's broadcasts, idle the main looper so
 * receivers run before assertions, and read the popup's rows back through its ListAdapter. runJob,
 * runReceiverBranches and runOfflineRefusal hold the scenarios; each test's locale picks the
 * fragment, the button id and the strings checked.
 */
package com.normetia.swatch.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.normetia.swatch.R;
import com.normetia.swatch.Wait;
import com.normetia.swatch.activity.MainActivity;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.fragment.BluetoothPopupWindow;
import com.normetia.swatch.fragment.GoogleMapFragment;
import com.normetia.swatch.fragment.MapFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import standin.server.StandInServer;

/**
 * The Bluetooth popup (scan, bond, connect, send) on both map screens, started from MainActivity against the stand-in server. Robolectric's
 * adapter is the phone's; the test plays the system's broadcasts (found, bond state, adapter
 * state) and Robolectric's RFCOMM socket is the watch's end of the link.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothJobTest {
	/**
	 * Serial the server's config and watch maps are keyed by; used as it stands.
	 */
	private static final String WATCH = "860000000000027";
	/**
	 * BONDED is in the adapter's bonded set from setUp. FOUND is only announced by an ACTION_FOUND
	 * broadcast, and is also the address whose RFCOMM socket socket() returns.
	 */
	private static final String BONDED = "00:11:22:33:44:01", FOUND = "00:11:22:33:44:02";

	private StandInServer server;
	private ServiceController<BluetoothService> service;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private Fragment map;
	private BluetoothAdapter adapter;

	@Before
	public void setUp() {
		// These statics outlive a test, so they are cleared here; otherwise the wait in start()
		// could pass on an earlier test's device.
		ManbuConfig.curUser = null;
		ManbuConfig.CurDevice = null;
		server = StandInServer.start(18090);
		server.setWatchDelay(60000);
		Application app = RuntimeEnvironment.getApplication();
		// the system's part of binding: the screens' bind reaches this service
		service = Robolectric.buildService(BluetoothService.class).create();
		// Any bindService for this intent gets the created service's binder, so the screens and
		// service.get() reach the same BluetoothService instance.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BluetoothService.class),
				new ComponentName(app, BluetoothService.class), service.get().onBind(null));
		adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>(Collections.singleton(device(BONDED, "Watch A"))));
		shadowOf(device(BONDED, "Watch A")).setBondState(BluetoothDevice.BOND_BONDED);
	}

	@After
	public void tearDown() throws Exception {
		if (controller != null) {
			// Only set when the test called start(); the service controller always exists from
			// setUp.
			controller.pause().stop().destroy();
		}
		service.destroy();
		// ends the service's reader on the watch's end
		shadowOf(socket()).getInputStreamFeeder().close();
		server.stop();
		// The default locale is process-wide and start() changes it, so it is put back for the
		// next test.
		Locale.setDefault(Locale.US);
	}

	private void start(Locale locale) {
		Locale.setDefault(locale);
		// setup() runs the activity through create, start and resume before the wait below.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// the screen shows the watch (and, outside China, has its detail with the Bluetooth state)
		Wait.until(() -> ManbuConfig.CurDevice != null && activity.getCurrentFragment() != null
				&& activity.getCurrentFragment().getView() != null
				&& (isChinese() || field(activity.getCurrentFragment(), "device") != null));
		map = activity.getCurrentFragment();
		// The locale alone decides the fragment: zh gives MapFragment, any other language
		// GoogleMapFragment.
		assertEquals(isChinese() ? MapFragment.class : GoogleMapFragment.class, map.getClass());
	}

	private boolean isChinese() {
		// Only the language is compared, so any zh country counts as Chinese.
		return Locale.getDefault().getLanguage().equals("zh");
	}

	private BluetoothDevice device(String address, String name) {
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		return device;
	}

	private static BluetoothSocket socket() throws Exception {
		// runJob's isConnected check and tearDown treat this as the socket the service opened to
		// FOUND with SPP_UUID.
		return device(FOUND).createRfcommSocketToServiceRecord(BluetoothService.SPP_UUID);
	}

	private static BluetoothDevice device(String address) {
		return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
	}

	/** The map screen's Bluetooth button. */
	private View bluetoothButton() {
		// The two fragments' layouts use different ids for the same button.
		return map.getView().findViewById(isChinese() ? R.id.btnDevicePlanetVertically : R.id.btn_power);
	}

	private BluetoothPopupWindow popup() {
		// Read from the fragment's private field by reflection; it may be null, as
		// runOfflineRefusal allows.
		return (BluetoothPopupWindow) field(map, "bluetoothPopup");
	}

	private void openPopup() {
		// The click opens the popup, starts discovery and asks the server to set the watch's
		// BluetoothState to "true"; the test then plays the DISCOVERY_STARTED broadcast itself.
		bluetoothButton().performClick();
		Wait.until(() -> popup() != null && popup().isShowing());
		assertTrue(adapter.isDiscovering());
		assertEquals("true", server.config(WATCH).get("BluetoothState"));
		system(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
	}

	/** What the system broadcasts. */
	private void system(Intent intent) {
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// Idling the main looper delivers the broadcast to the registered receivers before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void found(BluetoothDevice device) {
		system(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
	}

	private void bondState(BluetoothDevice device, int state) {
		// The shadow's bond state is updated before the broadcast, so a receiver that re-reads the
		// device sees the new state.
		shadowOf(device).setBondState(state);
		if (state == BluetoothDevice.BOND_BONDED) {
			// Only BOND_BONDED adds to the adapter's bonded set; nothing here removes from it, so
			// the unpair step resets the set itself.
			HashSet<BluetoothDevice> bonded = new HashSet<BluetoothDevice>(adapter.getBondedDevices());
			bonded.add(device);
			shadowOf(adapter).setBondedDevices(bonded);
		}
		system(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
				.putExtra(BluetoothDevice.EXTRA_BOND_STATE, state));
	}

	private void adapterState(int state) {
		// The shadow's state changes first, so a receiver that asks the adapter agrees with the
		// broadcast's extra.
		shadowOf(adapter).setState(state);
		system(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
	}

	private ListAdapter rows() {
		return ((ListView) popup().getContentView().findViewById(R.id.bt_popup_devices)).getAdapter();
	}

	/** The popup's rows as "address label" (label: connected, paired or nothing). */
	private List<String> listed() {
		List<String> listed = new ArrayList<String>();
		for (int i = 0; i < rows().getCount(); i++) {
			// Child 0 of a row is a TextView holding the name, a newline, then the address and
			// label. Only the text after the first newline is kept, e.g. "Watch A\n" + BONDED + "
			// " + paired gives BONDED + "  " + paired. With no newline, indexOf is -1 and the
			// whole text is kept.
			String text = ((TextView) ((ViewGroup) row(i)).getChildAt(0)).getText().toString();
			listed.add(text.substring(text.indexOf('\n') + 1));
		}
		return listed;
	}

	private View row(int position) {
		// No convertView is passed, so every call binds a fresh row view through the adapter.
		return rows().getView(position, null, (ListView) popup().getContentView().findViewById(R.id.bt_popup_devices));
	}

	/** Taps the button labelled textId in the row of address. */
	private void tap(String address, int textId) {
		for (int i = 0; i < rows().getCount(); i++) {
			if (((BluetoothDevice) rows().getItem(i)).getAddress().equals(address)) {
				ViewGroup row = (ViewGroup) row(i);
				// Index 0 is the text view; buttons start at 1 and are matched by their label
				// against the string resource.
				for (int j = 1; j < row.getChildCount(); j++) {
					Button button = (Button) row.getChildAt(j);
					if (button.getText().toString().equals(activity.getString(textId))) {
						button.performClick();
						shadowOf(Looper.getMainLooper()).idle();
						return;
					}
				}
			}
		}
		// Fails with the current rows, so a missing button shows what the popup listed instead.
		throw new AssertionError("no " + activity.getString(textId) + " for " + address + " in " + listed());
	}

	/** The system's discoverable request is accepted for 500 s. */
	private void acceptDiscoverable(int requestCode) {
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, request.intent.getAction());
		// Only the low 16 bits are compared, because a request started from a support Fragment
		// carries the fragment's index in the upper bits.
		assertEquals(requestCode, request.requestCode & 0xffff);
		// For ACTION_REQUEST_DISCOVERABLE the result code is the granted duration in seconds,
		// hence 500 rather than RESULT_OK.
		shadowOf(activity).receiveResult(request.intent, 500, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String status() {
		return popup().getProgressTextView().getText().toString();
	}

	private void runJob() throws Exception {
		openPopup();
		BluetoothDevice watch = device(FOUND, "Watch B");
		found(watch);
		String paired = activity.getString(R.string.bt_popup_bonded);
		// Before bonding, the found watch's row has no label.
		assertEquals(List.of(BONDED + "  " + paired, FOUND), listed());

		// bond: the watch accepts, the system reports it bonded
		shadowOf(watch).setCreatedBond(true);
		tap(FOUND, R.string.bt_popup_bond);
		// Only GoogleMapFragment asks for discoverability before bonding, with code 255; both
		// fragments ask before connecting, with code 204.
		if (!isChinese()) {
			acceptDiscoverable(255);
		}
		assertEquals(BluetoothDevice.BOND_BONDED, watch.getBondState());
		// The bond state already reads BONDED, but the row's label only changes once the broadcast
		// arrives.
		bondState(watch, BluetoothDevice.BOND_BONDED);
		assertEquals(List.of(BONDED + "  " + paired, FOUND + "  " + paired), listed());

		// connect: the device goes to the service, which links to the watch and reports it
		tap(FOUND, R.string.bt_popup_connect);
		acceptDiscoverable(204);
		// The link is made off the main thread, so this polls until both the service state and the
		// row's label show it.
		Wait.until(() -> service.get().getState() == BluetoothService.STATE_CONNECTED
				&& listed().contains(FOUND + "  " + activity.getString(R.string.bt_popup_connected)));
		assertTrue(socket().isConnected());

		// send: the phone's time reaches the watch
		popup().getContentView().findViewById(R.id.bt_popup_send).performClick();
		InputStream watchEnd = shadowOf(socket()).getOutputStreamSink();
		// The service's bytes reach the watch end asynchronously. Reading exactly available()
		// bytes takes the whole line, which must be a local time as yyyy-MM-dd HH:mm:ss followed
		// by a newline.
		Wait.until(() -> available(watchEnd) > 0);
		byte[] sent = new byte[available(watchEnd)];
		watchEnd.read(sent);
		assertTrue(new String(sent).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\n"));

		// the next device detail shows the watch's Bluetooth on the button
		call(map, isChinese() ? "requestDeviceDetail" : "loadDeviceDetail");
		Wait.until(() -> Boolean.TRUE.equals(bluetoothButton().getTag(bluetoothButton().getId())));
		// pressed again, the button switches the watch's Bluetooth off
		bluetoothButton().performClick();
		Wait.until(() -> "false".equals(server.config(WATCH).get("BluetoothState"))
				&& Boolean.FALSE.equals(bluetoothButton().getTag(bluetoothButton().getId())));
	}

	private static int available(InputStream in) {
		// Wraps the checked IOException so the call can sit inside Wait.until lambdas.
		try {
			return in.available();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Found devices once each, the bond states and the adapter going off and on. */
	private void runReceiverBranches() {
		openPopup();
		BluetoothDevice watch = device(FOUND, "Watch B");
		found(watch);
		// Announcing the same device twice must still give a single row.
		found(watch);
		String paired = activity.getString(R.string.bt_popup_bonded);
		assertEquals(List.of(BONDED + "  " + paired, FOUND), listed());

		bondState(watch, BluetoothDevice.BOND_BONDING);
		// The bonding status text comes from a different string resource on each fragment.
		assertEquals(activity.getString(isChinese() ? R.string.bt_popup_bonding : R.string.bt_pairing), status());
		bondState(watch, BluetoothDevice.BOND_BONDED);
		assertEquals(List.of(BONDED + "  " + paired, FOUND + "  " + paired), listed());

		if (!isChinese()) {
			// unpair: the system drops the bond, and the watch leaves the list
			shadowOf(watch).setCreatedBond(true);
			tap(FOUND, R.string.bt_popup_unbond);
			// The bonded set is put back by hand because bondState() only ever adds to it.
			shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>(Collections.singleton(device(BONDED, "Watch A"))));
			bondState(watch, BluetoothDevice.BOND_NONE);
			assertEquals(List.of(BONDED + "  " + paired), listed());
		}

		adapterState(BluetoothAdapter.STATE_OFF);
		// With the adapter off the list is emptied, including the bonded watch.
		assertEquals(List.of(), listed());
		assertEquals(activity.getString(isChinese() ? R.string.bt_popup_off : R.string.bt_state_off), status());
		// Discovery is cancelled first, so the isDiscovering check proves that STATE_ON restarts
		// it.
		adapter.cancelDiscovery();
		adapterState(BluetoothAdapter.STATE_ON);
		assertTrue(adapter.isDiscovering());
	}

	private void runOfflineRefusal() {
		// An offline watch is refused before anything is sent: a toast, no SHX520BluetoothControl
		// request, and no popup shown.
		bluetoothButton().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.sos_state_open), ShadowToast.getTextOfLatestToast());
		assertFalse(server.requests().contains("SHX520BluetoothControl"));
		assertTrue(popup() == null || !popup().isShowing());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void bluetoothJobOnMapFragment() throws Exception {
		start(Locale.CHINA);
		runJob();
		// MapFragment also reports the send in the popup
		Wait.until(() -> status().equals(activity.getString(R.string.bt_popup_sent)));
	}

	@Test
	@Config(qualifiers = "en-rUS")
	public void bluetoothJobOnGoogleMapFragment() throws Exception {
		start(Locale.US);
		runJob();
		// GoogleMapFragment reports the connection with a toast instead.
		assertEquals(activity.getString(R.string.bt_connected), ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void mapFragmentReceiverBranches() {
		start(Locale.CHINA);
		runReceiverBranches();
		// a bond removed by the system puts the device back among the found ones
		bondState(device(BONDED, "Watch A"), BluetoothDevice.BOND_NONE);
		// Without its paired label, the row is the bare address.
		assertEquals(List.of(BONDED), listed());
	}

	@Test
	@Config(qualifiers = "en-rUS")
	public void googleMapFragmentReceiverBranches() {
		start(Locale.US);
		runReceiverBranches();
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void offlineWatchIsRefusedOnMapFragment() {
		// Set before start() so the first device load already sees it; runOfflineRefusal expects
		// this value to block the button.
		server.watch(WATCH).put("DeviceOnLineState", 1L);
		start(Locale.CHINA);
		runOfflineRefusal();
	}

	@Test
	@Config(qualifiers = "en-rUS")
	public void offlineWatchIsRefusedOnGoogleMapFragment() {
		server.watch(WATCH).put("DeviceOnLineState", 1L);
		start(Locale.US);
		runOfflineRefusal();
	}

	private static Object field(Object owner, String name) {
		try {
			// getDeclaredField only searches the runtime class, not its superclasses, so the field
			// must be declared on the concrete fragment.
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void call(Object owner, String name) {
		try {
			// Same lookup rule as field(); only a method taking no arguments is found.
			Method method = owner.getClass().getDeclaredMethod(name);
			method.setAccessible(true);
			method.invoke(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
