package com.normetia.swatch.fragment;

import com.normetia.swatch.R;

import com.normetia.swatch.config.Api;

class GoogleMapFragment$32
  implements Runnable
{
  final GoogleMapFragment fragment;

  GoogleMapFragment$32(GoogleMapFragment paramGoogleMapFragment)
  {
    this.fragment = paramGoogleMapFragment;
  }

  /**
   * The start-time tag must hold a Long. A missing tag throws on unboxing.
   */
  @Override
  public void run()
  {
    // give up on the address query after two minutes
    if (System.currentTimeMillis() - ((Long)this.fragment.addressQueryView.getTag(R.id.frame_voice)).longValue() >= 120000L)
    {
      // The busy flag is cleared before the cancel, reset and refresh. The timer stops last so
      // these checks end.
      this.fragment.addressQueryView.setTag(R.id.btn_address, Boolean.valueOf(false));
      this.fragment.progressText.showText(R.string.request_timeout, 100L, null, false);
      this.fragment.taskRunner.cancel(Api.SHX520SigleAddressQuery);
      this.fragment.stopTimer();
      this.fragment.startTimer();
      this.fragment.progressText.showText(R.string.query_location_end, 0L, null, true);
      this.fragment.animation.cancel();
    }
  }
}
