package com.normetia.swatch.fragment;

import android.media.MediaPlayer;

/**
 * Once the player is prepared, shows a text with progress enabled.
 */
class MapFragment$5 implements MediaPlayer.OnPreparedListener {
  final MapFragment fragment;

  MapFragment$5(MapFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void onPrepared(MediaPlayer player) {
    this.fragment.progressTextView.setText(2131230914);
    this.fragment.progressTextView.setLoading(true);
  }
}
