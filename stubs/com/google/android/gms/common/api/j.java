// Stand-in for the Play services API client (GoogleApiClient, called j by the app). connect() checks the
// stand-in availability and calls back connected (or failed) on the main looper; there is no device GPS.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.a_2;
import com.google.android.gms.common.g;

import java.util.ArrayList;
import java.util.List;

public final class j {
    private final Context context;
    private final List<Api> apis;
    private final List<l> callbacks;
    private final List<m> failureListeners;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean connected;

    j(Context context, List<Api> apis, List<l> callbacks, List<m> failureListeners) {
        this.context = context;
        this.apis = new ArrayList<Api>(apis);
        this.callbacks = new ArrayList<l>(callbacks);
        this.failureListeners = new ArrayList<m>(failureListeners);
    }

    /** Connects; the callbacks run on the main looper. */
    public void connect() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                int status = g.a(context);
                if (status == g.SUCCESS) {
                    connected = true;
                    for (l callback : callbacks) {
                        callback.a((Bundle) null);
                    }
                } else {
                    connected = false;
                    a_2 result = new a_2(status);
                    for (m listener : failureListeners) {
                        listener.a(result);
                    }
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
