/*
 * Handles a tap on a row of the device-list popup. The tapped entry becomes the current device,
 * the title shows its name, the list redraws to reflect the new selection and the fragment's timer
 * is restarted.
 */
package com.normetia.swatch.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.entity.MobileDevicAndLocation;

class MapFragment$10$3 implements AdapterView.OnItemClickListener
{
  final MapFragment$10 outerCallback;

  MapFragment$10$3(MapFragment$10 callback)
  {
    outerCallback = callback;
  }

  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    MobileDevicAndLocation localMobileDevicAndLocation = (MobileDevicAndLocation)outerCallback.outerFragment.deviceAdapter.getItem(paramInt);
    ManbuConfig.switchDevice(outerCallback.outerFragment.activity, localMobileDevicAndLocation);
    outerCallback.outerFragment.titleText.setText(ManbuConfig.CurDevice.getDeviecName());
    outerCallback.outerFragment.deviceAdapter.notifyDataSetChanged();
    // The timer is stopped and then started again, so it restarts for the newly chosen device.
    outerCallback.outerFragment.stopTimer();
    outerCallback.outerFragment.startTimer();
  }
}
