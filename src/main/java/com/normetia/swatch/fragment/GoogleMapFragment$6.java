package com.normetia.swatch.fragment;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.normetia.swatch.R;
import com.normetia.swatch.bluetooth.BluetoothService;
import com.normetia.swatch.util.ToastUtil;
import com.normetia.swatch.view.ProgressTextView;

import java.util.Iterator;

/**
 * Bluetooth broadcast handler. Three independent checks run for each intent: device and bond
 * events, then discovery and service events, then adapter state. Most branches act only while
 * popupHidden is false, which needs bluetoothPopup already built.
 */
class GoogleMapFragment$6 extends BroadcastReceiver
{
  final GoogleMapFragment fragment;

  GoogleMapFragment$6(GoogleMapFragment paramGoogleMapFragment)
  {
    this.fragment = paramGoogleMapFragment;
  }

  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    ProgressTextView localProgressTextView = this.fragment.progressText;
    String str = paramIntent.getAction();
    boolean popupHidden = this.fragment.bluetoothPopup == null || !this.fragment.bluetoothPopup.isShowing();
    // while the popup is in use, report into its own status line
    if (!popupHidden)
      localProgressTextView = this.fragment.bluetoothPopup.getProgressTextView();
    if (("android.bluetooth.device.action.FOUND".equals(str)) && (!popupHidden))
    {
      BluetoothDevice localFoundDevice = (BluetoothDevice)paramIntent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
      // Every bonded device is handed to addBondedDevice on each found event. The address
      // comparison does not change that.
      for (BluetoothDevice localBondedDevice : this.fragment.bluetoothAdapter.getBondedDevices())
      {
        localBondedDevice.getAddress().equals(localFoundDevice.getAddress());
        this.fragment.bluetoothPopup.addBondedDevice(localBondedDevice);
      }
      // The name is announced only for a device in neither list, so repeated found events stay
      // quiet. addFoundDevice still runs every time.
      if ((!this.fragment.bluetoothPopup.containsBonded(localFoundDevice)) && (!this.fragment.bluetoothPopup.containsFound(localFoundDevice)))
        localProgressTextView.showText(new StringBuilder(String.valueOf(paramContext.getResources().getString(R.string.bt_found))).append(localFoundDevice.getName()).toString(), true);
      this.fragment.bluetoothPopup.addFoundDevice(localFoundDevice);
      this.fragment.bluetoothPopup.refresh();
    }
    else if ("android.bluetooth.device.action.ACL_CONNECTED".equals(str))
    {
      this.fragment.logger.debug(this.fragment.logTag, "-----ACTION_ACL_CONNECTED----");
    }
    else if ("android.bluetooth.device.action.ACL_DISCONNECTED".equals(str))
    {
      this.fragment.logger.debug(this.fragment.logTag, "-----ACTION_ACL_DISCONNECTED----");
    }
    else if (("android.bluetooth.device.action.BOND_STATE_CHANGED".equals(str)) && (!popupHidden))
    {
      this.fragment.logger.info(this.fragment.logTag, "-----ACTION_BOND_STATE_CHANGED----");
      BluetoothDevice localBluetoothDevice = (BluetoothDevice)paramIntent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
      new StringBuilder(String.valueOf(localBluetoothDevice.getName())).append("\n").append(localBluetoothDevice.getAddress()).toString();
      // Bond states are 10 none, 11 bonding and 12 bonded. Other values are ignored.
      switch (localBluetoothDevice.getBondState())
      {
      case 11:
        this.fragment.logger.warn(this.fragment.logTag, "正在配对......");
        localProgressTextView.setText(R.string.bt_pairing);
        localProgressTextView.setLoading(true);
        break;
      case 12:
        localProgressTextView.showText(R.string.bt_paired, false);
        this.fragment.bluetoothPopup.addBondedDevice(localBluetoothDevice);
        this.fragment.bluetoothPopup.refresh();
        this.fragment.logger.warn(this.fragment.logTag, "完成配对");
        // bonded devices also go through the unbond check below
      case 10:
        this.fragment.logger.warn(this.fragment.logTag, "取消配对：" + localBluetoothDevice.getAddress());
        Iterator<BluetoothDevice> localIterator = this.fragment.bluetoothAdapter.getBondedDevices().iterator();
        boolean stillBonded = false;
        while (localIterator.hasNext())
        {
          if (localIterator.next().getAddress().equals(localBluetoothDevice.getAddress()))
          {
            stillBonded = true;
            break;
          }
        }
        // A device leaves the popup list only once the adapter no longer lists its address and an
        // unbond was requested. The flag resets only then.
        if ((!stillBonded) && (this.fragment.unbondRequested))
        {
          localProgressTextView.showText(R.string.bt_unpaired, true);
          this.fragment.bluetoothPopup.removeBondedDevice(localBluetoothDevice);
          this.fragment.bluetoothPopup.refresh();
          this.fragment.unbondRequested = false;
        }
        break;
      default:
        break;
      }
    }
    // Runs for every action, including those handled above. DISCOVERY_STARTED updates the status
    // line even while the popup is hidden, and a pairing request skips all the service checks.
    if (("android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(str)) && (!popupHidden))
    {
      localProgressTextView.showText(R.string.bt_scan_finished, false);
    }
    else if ("android.bluetooth.adapter.action.DISCOVERY_STARTED".equals(str))
    {
      localProgressTextView.setText(R.string.bt_scanning);
      localProgressTextView.setLoading(true);
    }
    else if (!"android.bluetooth.device.action.PAIRING_REQUEST".equals(str))
    {
      // State intents are handled whether or not the popup is hidden, so bluetoothPopup must
      // exist. Only state 3 is acted on.
      if (BluetoothService.ACTION_STATE.equals(str))
      {
        int state = paramIntent.getIntExtra("state", -1);
        BluetoothDevice localBluetoothDevice = (BluetoothDevice)paramIntent.getParcelableExtra(BluetoothService.EXTRA_DEVICE);
        switch (state)
        {
        case 3:
          this.fragment.logger.info(this.fragment.logTag, "has connected: " + localBluetoothDevice.getName());
          this.fragment.bluetoothPopup.setConnected(localBluetoothDevice);
          this.fragment.bluetoothPopup.refresh();
          localProgressTextView.setText(R.string.bt_connected);
          localProgressTextView.showText(R.string.bt_connected, false);
          localProgressTextView.showText(new StringBuilder(String.valueOf(paramContext.getResources().getString(R.string.bt_connected_to))).append(localBluetoothDevice.getName()).toString(), 3000L, null, false);
          ToastUtil.show(paramContext, R.string.bt_connected);
          break;
        default:
          break;
        }
      }
      else if ((BluetoothService.ACTION_CONNECTED.equals(str)) && (!popupHidden))
      {
        BluetoothDevice localBluetoothDevice = (BluetoothDevice)paramIntent.getParcelableExtra(BluetoothService.EXTRA_DEVICE);
        this.fragment.logger.info(this.fragment.logTag, "has connected: " + localBluetoothDevice.getName());
        this.fragment.bluetoothPopup.setConnected(localBluetoothDevice);
        this.fragment.bluetoothPopup.refresh();
        localProgressTextView.setText(R.string.bt_connected);
        localProgressTextView.showText(R.string.bt_connected, false);
        localProgressTextView.showText(new StringBuilder(String.valueOf(paramContext.getResources().getString(R.string.bt_connected_to))).append(localBluetoothDevice.getName()).toString(), 3000L, null, false);
        ToastUtil.show(paramContext, R.string.bt_connected);
      }
      else if ((BluetoothService.ACTION_CONNECTION_LOST.equals(str)) && (!popupHidden))
      {
        BluetoothDevice localBluetoothDevice = (BluetoothDevice)paramIntent.getParcelableExtra(BluetoothService.EXTRA_DEVICE);
        localProgressTextView.showText(R.string.bt_disconnected, true);
        this.fragment.bluetoothPopup.setDisconnected(localBluetoothDevice);
        this.fragment.logger.info(this.fragment.logTag, "setText disconnect bt name: " + localBluetoothDevice.getName());
      }
      else if ((BluetoothService.ACTION_DISCONNECTED.equals(str)) && (!popupHidden))
      {
        BluetoothDevice localBluetoothDevice = (BluetoothDevice)paramIntent.getParcelableExtra(BluetoothService.EXTRA_DEVICE);
        localProgressTextView.showText(R.string.bt_disconnected, false);
        this.fragment.bluetoothPopup.setDisconnected(localBluetoothDevice);
        this.fragment.bluetoothPopup.refresh();
        this.fragment.logger.info(this.fragment.logTag, "setText disconnect bt name: " + localBluetoothDevice.getName());
      }
    }
    // Reads the adapter's current state rather than the intent extra. With the popup open, off
    // clears the list and on restarts discovery. While hidden, only the message is shown.
    if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(str))
    {
      this.fragment.logger.info(this.fragment.logTag, "-----ACTION_STATE_CHANGED----");
      // 10 = STATE_OFF, 12 = STATE_ON
      if (this.fragment.bluetoothAdapter.getState() == 10)
      {
        if (!popupHidden)
        {
          localProgressTextView.showText(R.string.bt_state_off, false);
          this.fragment.bluetoothPopup.clear();
          this.fragment.bluetoothPopup.refresh();
        }
        else
        {
          localProgressTextView.showText(R.string.bt_state_off, 2000L, null, true);
        }
      }
      else if (this.fragment.bluetoothAdapter.getState() == 12)
      {
        if (!popupHidden)
        {
          localProgressTextView.showText(R.string.bt_state_on, false);
          this.fragment.bluetoothAdapter.startDiscovery();
        }
        else
        {
          localProgressTextView.showText(R.string.bt_state_on, 2000L, null, true);
        }
      }
    }
  }
}
