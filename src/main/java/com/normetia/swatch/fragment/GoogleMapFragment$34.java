package com.normetia.swatch.fragment;

import com.normetia.swatch.config.Api;

class GoogleMapFragment$34
  implements Runnable
{
  final GoogleMapFragment fragment;

  GoogleMapFragment$34(GoogleMapFragment paramGoogleMapFragment)
  {
    this.fragment = paramGoogleMapFragment;
  }

  /**
   * The tag must hold a Long. Any non-negative elapsed time passes, so the reset runs unless the
   * clock went backwards.
   */
  @Override
  public void run()
  {
    long startTime = ((Long)this.fragment.recordButton.getTag(2131230909)).longValue();
    long elapsed = System.currentTimeMillis() - startTime;
    if (elapsed >= 0L)
    {
      // Clears the recording flag, cancels the request, and rewinds the animation to its first
      // frame.
      this.fragment.recordButton.setTag(2131558718, Boolean.valueOf(false));
      this.fragment.progressText.showText(2131230908, 0L, null, true);
      this.fragment.apiManager.cancel(Api.SHX520StartRecord);
      this.fragment.recordAnimation.stop();
      this.fragment.recordAnimation.selectDrawable(0);
    }
  }
}
