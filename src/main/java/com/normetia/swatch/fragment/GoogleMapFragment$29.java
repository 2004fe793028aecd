/*
 * Handler bound to the given Looper that forwards every message to the fragment's handleMessage,
 * which therefore runs on that looper's thread.
 */
package com.normetia.swatch.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class GoogleMapFragment$29
extends Handler
{
  final GoogleMapFragment fragment;
  
  GoogleMapFragment$29(GoogleMapFragment fragment, Looper looper)
  {
    super(looper);
    this.fragment = fragment;
  }
  
  @Override
  public void handleMessage(Message message)
  {
    this.fragment.handleMessage(message);
  }
}
