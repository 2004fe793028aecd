/*
 * Handler bound to the given Looper that hands every message to the fragment's
 * retryLocateAfterLogin on that looper's thread.
 */
package com.normetia.swatch.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MapFragment$30 extends Handler {
  final MapFragment fragment;

  MapFragment$30(MapFragment fragment, Looper looper) {
    super(looper);
    this.fragment = fragment;
  }
  
  @Override
  public void handleMessage(Message message) {
    this.fragment.retryLocateAfterLogin(message);
  }
}
