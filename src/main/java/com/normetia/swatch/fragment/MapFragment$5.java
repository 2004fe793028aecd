/*
 * Player-prepared listener that sets the start-play text and turns on the progress view's loading
 * indicator once preparation finishes.
 */
package com.normetia.swatch.fragment;

import android.media.MediaPlayer;

import com.normetia.swatch.R;

class MapFragment$5 implements MediaPlayer.OnPreparedListener {
  final MapFragment fragment;

  MapFragment$5(MapFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void onPrepared(MediaPlayer player) {
    this.fragment.progressTextView.setText(R.string.start_play);
    this.fragment.progressTextView.setLoading(true);
  }
}
