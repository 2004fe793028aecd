/*
 * Keeps two device lists, bonded and found, plus the single connected device, and shows them
 * through an inner adapter on the popup's list view. Devices are matched by address, not by object
 * identity, so a new BluetoothDevice object for the same hardware counts as the same entry. The
 * screen changes the state through the add, remove, setConnected, setDisconnected and clear
 * methods, then calls refresh to redraw, because none of those methods redraws by itself. The
 * owner fragment is used only for its logger.
 */
package com.normetia.swatch.fragment;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.normetia.swatch.R;
import com.normetia.swatch.view.ProgressTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The Bluetooth popup of both map screens: a status line, scan and send buttons and the list of
 * bonded and found devices. The row buttons carry their BluetoothDevice as tag and go to the
 * connect, bond, reconnect and unbond listeners the screen sets; a row has no button for a
 * listener the screen leaves unset.
 */
public class BluetoothPopupWindow extends PopupWindow {
	/** Devices waiting for an activity result, by request code. */
	public final SparseArray<BluetoothDevice> paramMap = new SparseArray<BluetoothDevice>();

	/**
	 * Rows appear in insertion order, with bonded devices before found ones.
	 */
	final List<BluetoothDevice> bondedDevices = new ArrayList<BluetoothDevice>();

	final List<BluetoothDevice> foundDevices = new ArrayList<BluetoothDevice>();

	private final BaseFragment owner;

	private final Context context;

	private final ProgressTextView progressTextView;

	private final DeviceListAdapter adapter = new DeviceListAdapter();

	/**
	 * Null when nothing is connected; isConnected compares it by address.
	 */
	private BluetoothDevice connectedDevice;

	/**
	 * The four row listeners are read each time a row is built, so a change shows after the next
	 * refresh.
	 */
	private View.OnClickListener connectClickListener;

	private View.OnClickListener bondClickListener;

	private View.OnClickListener reconnectClickListener;

	private View.OnClickListener unbondClickListener;

	public BluetoothPopupWindow(BaseFragment owner, Context context, int width, int height) {
		// The layout is inflated without a parent and handed to PopupWindow together with the
		// given size.
		super(LayoutInflater.from(context).inflate(R.layout.popup_bluetooth, null), width, height);
		this.owner = owner;
		this.context = context;
		View root = getContentView();
		progressTextView = new ProgressTextView(context);
		((FrameLayout) root.findViewById(R.id.bt_popup_status)).addView(progressTextView,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		((ListView) root.findViewById(R.id.bt_popup_devices)).setAdapter(adapter);
	}

	public ProgressTextView getProgressTextView() {
		return progressTextView;
	}

	public void setOnSendClickListener(View.OnClickListener listener) {
		getContentView().findViewById(R.id.bt_popup_send).setOnClickListener(listener);
	}

	public void setOnScanClickListener(View.OnClickListener listener) {
		getContentView().findViewById(R.id.bt_popup_scan).setOnClickListener(listener);
	}

	public void setOnConnectClickListener(View.OnClickListener listener) {
		connectClickListener = listener;
	}

	public void setOnBondClickListener(View.OnClickListener listener) {
		bondClickListener = listener;
	}

	public void setOnReconnectClickListener(View.OnClickListener listener) {
		reconnectClickListener = listener;
	}

	public void setOnUnbondClickListener(View.OnClickListener listener) {
		unbondClickListener = listener;
	}

	/** Lists device as bonded; it leaves the found list. */
	public void addBondedDevice(BluetoothDevice device) {
		// Moving a device to bonded also removes it from found, which keeps one address out of
		// both lists at once.
		if (!containsBonded(device)) {
			bondedDevices.add(device);
		}
		remove(foundDevices, device);
	}

	/** Lists device as found, unless it is bonded or listed already. */
	public void addFoundDevice(BluetoothDevice device) {
		// A bonded device is never added to found, and a device seen twice by a scan is added only
		// once.
		if (!containsBonded(device) && !containsFound(device)) {
			foundDevices.add(device);
		}
	}

	public void removeBondedDevice(BluetoothDevice device) {
		remove(bondedDevices, device);
		// Unbonding the connected device also clears the connection. The found list is not
		// touched, so the device shows again only when a scan adds it.
		if (isConnected(device)) {
			connectedDevice = null;
		}
	}

	public boolean containsBonded(BluetoothDevice device) {
		return indexOf(bondedDevices, device) >= 0;
	}

	public boolean containsFound(BluetoothDevice device) {
		return indexOf(foundDevices, device) >= 0;
	}

	public void setConnected(BluetoothDevice device) {
		// Connecting implies bonding: the device joins the bonded list and leaves the found one.
		// Only one device is held as connected, so a new call replaces the old one.
		connectedDevice = device;
		addBondedDevice(device);
	}

	public void setDisconnected(BluetoothDevice device) {
		// A device other than the connected one is ignored, so a late disconnect from an older
		// device does not clear a newer connection.
		if (isConnected(device)) {
			connectedDevice = null;
		}
	}

	/** Empties both lists, e.g. when the adapter is turned off. */
	public void clear() {
		// Does not redraw; call refresh afterwards.
		bondedDevices.clear();
		foundDevices.clear();
		connectedDevice = null;
	}

	/** Shows the lists as they are now. */
	public void refresh() {
		// Logs both list sizes through the owner fragment's logger before redrawing.
		owner.logger.debug("BluetoothPopupWindow", "bonded " + bondedDevices.size() + ", found " + foundDevices.size());
		adapter.notifyDataSetChanged();
	}

	boolean isConnected(BluetoothDevice device) {
		// Null on either side gives false; otherwise the addresses decide.
		return connectedDevice != null && device != null && connectedDevice.getAddress().equals(device.getAddress());
	}

	private static int indexOf(List<BluetoothDevice> devices, BluetoothDevice device) {
		for (int i = 0; i < devices.size(); i++) {
			// device must not be null, or getAddress throws.
			if (devices.get(i).getAddress().equals(device.getAddress())) {
				return i;
			}
		}
		return -1;
	}

	private static void remove(List<BluetoothDevice> devices, BluetoothDevice device) {
		int index = indexOf(devices, device);
		if (index >= 0) {
			// Removes by index, so only the first matching address goes; the add methods keep at
			// most one per list.
			devices.remove(index);
		}
	}

	/** Bonded devices first, then found ones; each row has the buttons its state allows. */
	class DeviceListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// With 2 bonded and 3 found the list has 5 rows; position 3 maps to
			// foundDevices.get(1).
			return bondedDevices.size() + foundDevices.size();
		}

		@Override
		public BluetoothDevice getItem(int position) {
			return position < bondedDevices.size() ? bondedDevices.get(position)
					: foundDevices.get(position - bondedDevices.size());
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BluetoothDevice device = getItem(position);
			// Position alone decides whether a row is bonded, using the same split as getItem.
			boolean bonded = position < bondedDevices.size();
			// A new row is built on every call and convertView is not reused, so each refresh
			// shows current state and listeners.
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			TextView name = new TextView(context);
			// A connected device shows the connected label, any other bonded device the bonded
			// label, and a found device no label.
			String state = isConnected(device) ? context.getString(R.string.bt_popup_connected)
					: bonded ? context.getString(R.string.bt_popup_bonded) : "";
			name.setText(device.getName() + "\n" + device.getAddress() + (state.length() > 0 ? "  " + state : ""));
			row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			if (bonded) {
				// A connected bonded device gets no connect button. Reconnect and unbond appear
				// only when the screen has set those listeners.
				if (!isConnected(device)) {
					addButton(row, R.string.bt_popup_connect, device, connectClickListener);
				}
				if (reconnectClickListener != null) {
					addButton(row, R.string.bt_popup_reconnect, device, reconnectClickListener);
				}
				if (unbondClickListener != null) {
					addButton(row, R.string.bt_popup_unbond, device, unbondClickListener);
				}
			} else {
				// A found device offers only the bond button.
				addButton(row, R.string.bt_popup_bond, device, bondClickListener);
			}
			return row;
		}

		private void addButton(LinearLayout row, int textId, BluetoothDevice device, View.OnClickListener listener) {
			Button button = new Button(context);
			button.setText(textId);
			// The tag carries the device, so one shared listener can tell which row was clicked.
			button.setTag(device);
			button.setOnClickListener(listener);
			row.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}
}
