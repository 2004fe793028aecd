// Stand-in for the Play services API client (GoogleApiClient). connect() checks the
// stand-in availability and calls back connected (or failed) on the main looper; there is no device GPS.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.List;

public final class GoogleApiClient {
    private final Context context;
    private final List<Api> apis;
    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failureListeners;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean connected;

    GoogleApiClient(Context context, List<Api> apis, List<ConnectionCallbacks> callbacks,
            List<OnConnectionFailedListener> failureListeners) {
        this.context = context;
        // The added APIs are kept but never used: connect() reports success without them, while
        // the real client connects each added API's service.
        this.apis = new ArrayList<Api>(apis);
        this.callbacks = new ArrayList<ConnectionCallbacks>(callbacks);
        this.failureListeners = new ArrayList<OnConnectionFailedListener>(failureListeners);
    }

    /** Connects; the callbacks run on the main looper. */
    public void connect() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
                if (status == GooglePlayServicesUtil.SUCCESS) {
                    connected = true;
                    for (ConnectionCallbacks callback : callbacks) {
                        // The hint is always null, and onConnectionSuspended is never called here,
                        // whereas the real client calls it when its service connection drops.
                        callback.onConnected(null);
                    }
                } else {
                    connected = false;
                    ConnectionResult result = new ConnectionResult(status);
                    for (OnConnectionFailedListener listener : failureListeners) {
                        listener.onConnectionFailed(result);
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

    /** Connection callbacks: onConnected, or onConnectionSuspended with a cause. */
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    /** Told when a connection fails. */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /** Builds the client. */
    public static final class Builder {
        private final Context context;
        private final List<Api> apis = new ArrayList<Api>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failureListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failureListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, apis, callbacks, failureListeners);
        }
    }
}
