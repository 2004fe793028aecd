/*
 * Calls BluetoothDevice's bonding methods by name through reflection. pair checks the bond state
 * and creates a bond only when there is none. Any lookup or invocation failure is thrown to the
 * caller.
 */
package com.normetia.swatch.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Bonding calls on BluetoothDevice made through reflection, as the map screens use them.
 */
public class BluetoothReflect {
	/** Starts bonding with device; true when the bond process has started. */
	public static boolean createBond(Class<?> deviceClass, BluetoothDevice device) throws Exception {
		// getMethod finds only public methods on deviceClass. A missing method throws
		// NoSuchMethodException.
		Method createBond = deviceClass.getMethod("createBond");
		// The result is unboxed, so the invoked method must return a boolean.
		return (Boolean) createBond.invoke(device);
	}

	/** Removes the bond with device; true when the removal has started. */
	public static boolean removeBond(Class<?> deviceClass, BluetoothDevice device) throws Exception {
		Method removeBond = deviceClass.getMethod("removeBond");
		return (Boolean) removeBond.invoke(device);
	}

	/**
	 * Pairs with device: an already bonded or bonding device is left as it is, any other one is
	 * bonded. True when the device is bonded or bonding afterwards.
	 */
	public static boolean pair(Class<?> deviceClass, BluetoothDevice device) throws Exception {
		Method getBondState = deviceClass.getMethod("getBondState");
		int state = (Integer) getBondState.invoke(device);
		// BOND_BONDED and BOND_BONDING return true without a call. Only BOND_NONE starts a new
		// bond.
		if (state == BluetoothDevice.BOND_BONDED || state == BluetoothDevice.BOND_BONDING) {
			return true;
		}
		return createBond(deviceClass, device);
	}
}
