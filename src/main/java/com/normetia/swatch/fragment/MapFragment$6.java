package com.normetia.swatch.fragment;

import android.media.MediaPlayer;

import com.normetia.swatch.R;

/**
 * Shows a status message when playback completes.
 */
class MapFragment$6 implements MediaPlayer.OnCompletionListener {
  final MapFragment fragment;

  MapFragment$6(MapFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void onCompletion(MediaPlayer player) {
    // The finished player is released (stopPlaying), so none is left behind when the screen goes.
    this.fragment.stopPlaying();
    this.fragment.progressTextView.showText(R.string.play_complete, 0L, null, true);
  }
}
