package com.normetia.swatch.fragment;

class GoogleMapFragment$31
  implements Runnable
{
  final GoogleMapFragment fragment;

  GoogleMapFragment$31(GoogleMapFragment paramGoogleMapFragment)
  {
    this.fragment = paramGoogleMapFragment;
  }

  /**
   * Wraps the showLocation call so it can run later as a Runnable.
   */
  @Override
  public void run()
  {
    this.fragment.getAddress(0.0D, 0.0D);
  }
}
