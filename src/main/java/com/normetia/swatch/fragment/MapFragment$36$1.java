/*
 * Send-button listener: when the fragment holds a service Messenger, it sends it a freshly
 * obtained Message with a fixed what code. With no Messenger it does nothing, and a
 * RemoteException is printed and swallowed.
 */
package com.normetia.swatch.fragment;

import android.os.Message;
import android.os.RemoteException;
import android.view.View;

class MapFragment$36$1 implements View.OnClickListener {
  final MapFragment$36 outer;

  MapFragment$36$1(MapFragment$36 outer) {
    this.outer = outer;
  }
  
  @Override
  public void onClick(View view) {
    try {
      if (this.outer.fragment.serviceMessenger != null) {
        Message message = Message.obtain();
        message.what = 4082;
        this.outer.fragment.serviceMessenger.send(message);
      } 
    } catch (RemoteException remoteException) {
      remoteException.printStackTrace();
    } 
  }
}
