package com.normetia.swatch.fragment;

import com.normetia.swatch.R;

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
    long startTime = ((Long)this.fragment.btnVoice.getTag(R.string.start_recording)).longValue();
    long elapsed = System.currentTimeMillis() - startTime;
    if (elapsed >= 0L)
    {
      // Clears the recording flag, cancels the request, and rewinds the animation to its first
      // frame.
      this.fragment.btnVoice.setTag(R.id.btn_voice, Boolean.valueOf(false));
      this.fragment.progressText.showText(R.string.request_timeout, 0L, null, true);
      this.fragment.taskRunner.cancel(Api.SHX520StartRecord);
      this.fragment.animationDrawable.stop();
      this.fragment.animationDrawable.selectDrawable(0);
    }
  }
}
