/*
 * Tracks the binding to a service for the map fragment. On connect it wraps the returned binder in
 * a Messenger and stores it on the fragment. On disconnect it clears that field, so later senders
 * see null.
 */
package com.normetia.swatch.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

class MapFragment$1 implements ServiceConnection {
    final MapFragment outerFragment;

    MapFragment$1(MapFragment fragment) {
        outerFragment = fragment;
    }

    @Override
    public void onServiceDisconnected(ComponentName paramComponentName) {
        outerFragment.logger.warn("ServiceConnection", "--onServiceDisconnected--");
        outerFragment.serviceMessenger = null;
    }

    @Override
    public void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder) {
        outerFragment.logger.info("ServiceConnection", "--onServiceConnected--");
        outerFragment.serviceMessenger = new Messenger(paramIBinder);
    }
}
