package com.normetia.swatch.fragment;

import android.os.Message;
import android.os.RemoteException;
import android.view.View;

class GoogleMapFragment$36$1
  implements View.OnClickListener
{
  final GoogleMapFragment$36 action;

  GoogleMapFragment$36$1(GoogleMapFragment$36 paramAction)
  {
    this.action = paramAction;
  }

  /**
   * Sends only the what code 4082. With no messenger set the click does nothing, and a
   * RemoteException is only printed.
   */
  @Override
  public void onClick(View paramView)
  {
    try
    {
      if (this.action.fragment.messenger != null)
      {
        Message localMessage = Message.obtain();
        localMessage.what = 4082;
        this.action.fragment.messenger.send(localMessage);
      }
    }
    catch (RemoteException localRemoteException)
    {
      localRemoteException.printStackTrace();
    }
  }
}
