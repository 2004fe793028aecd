package com.normetia.swatch.fragment;

import android.media.MediaPlayer;

import com.normetia.swatch.R;

class GoogleMapFragment$5
  implements MediaPlayer.OnCompletionListener
{
  final GoogleMapFragment fragment;

  GoogleMapFragment$5(GoogleMapFragment paramGoogleMapFragment)
  {
    this.fragment = paramGoogleMapFragment;
  }

  @Override
  public void onCompletion(MediaPlayer paramMediaPlayer)
  {
    // At playback end the final text shows at once, replacing the loading state.
    // The finished player is released (stopPlayback), so none is left behind when the screen goes.
    this.fragment.stopPlayback();
    this.fragment.progressText.showText(R.string.play_complete, 0L, null, true);
  }
}
