/*
 * Action callback for the current device. If the fragment is hidden it returns true at once, and
 * with no current device it returns false. Otherwise it refreshes the device-type UI and title and
 * requests device details. While the map view's tag says the map is not yet set up, it fills the
 * four marker icons on first use and places the device on the map.
 */
package com.normetia.swatch.fragment;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.normetia.swatch.R;
import com.normetia.swatch.config.ManbuConfig;

class MapFragment$15 implements BaseFragment.ActionCallBack
{
  final MapFragment outerFragment;

  MapFragment$15(MapFragment fragment)
  {
    outerFragment = fragment;
  }

  @Override
  public boolean onAction()
  {
    boolean isShowing = true;
    if (outerFragment.isHidden())
      return isShowing;
    if (ManbuConfig.CurDevice != null) {
      isShowing = true;
      outerFragment.updateDeviceTypeUi();
      outerFragment.titleText.setText(ManbuConfig.CurDevice.getDeviecName());
      outerFragment.requestDeviceDetail();
      outerFragment.logger.debug("ActionCallBack", "设备加载成功!");
      if (!((Boolean)outerFragment.mapView.getTag(R.id.mapView)).booleanValue()) {
        if (outerFragment.markerIcons.size() == 0) {
          outerFragment.markerIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.red_marker));
          outerFragment.markerIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.orange_marker));
          outerFragment.markerIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.blue_marker));
          outerFragment.markerIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.green_marker));
        }
        outerFragment.initDeviceInMap();
      }
    }
    else
    {
      isShowing = false;
    }

    return isShowing;
  }
}
