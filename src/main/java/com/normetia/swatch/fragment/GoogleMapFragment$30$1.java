package com.normetia.swatch.fragment;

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
    this.action.fragment.btnSos.setBackgroundResource(2130837639);
    this.action.fragment.progressText.showText(this.action.fragment.activity.getResources().getString(2131230859), 0L, null, true);
  }
}
