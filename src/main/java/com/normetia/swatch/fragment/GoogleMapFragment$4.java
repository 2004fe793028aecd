package com.normetia.swatch.fragment;

import android.media.MediaPlayer;

import com.normetia.swatch.R;

class GoogleMapFragment$4
  implements MediaPlayer.OnPreparedListener
{
  final GoogleMapFragment fragment;

  GoogleMapFragment$4(GoogleMapFragment paramGoogleMapFragment)
  {
    this.fragment = paramGoogleMapFragment;
  }

  @Override
  public void onPrepared(MediaPlayer paramMediaPlayer)
  {
    // Set once playback is prepared. The loading state stays on until a later showText replaces
    // it.
    this.fragment.progressText.setText(R.string.start_play);
    this.fragment.progressText.setLoading(true);
  }
}
