package com.normetia.swatch.fragment;

import com.normetia.swatch.R;

class GoogleMapFragment$30$1
  implements Runnable
{
  final GoogleMapFragment$30 action;

  GoogleMapFragment$30$1(GoogleMapFragment$30 paramAction)
  {
    this.action = paramAction;
  }

  /**
   * Queued from the enclosing response through scheduleTask. It resets the status button and shows
   * its text at once.
   */
  @Override
  public void run()
  {
    this.action.fragment.btnSos.setBackgroundResource(R.drawable.sos_normal);
    this.action.fragment.progressText.showText(this.action.fragment.activity.getResources().getString(R.string.find_device_done), 0L, null, true);
  }
}
