// Stand-in for the Play services API client builder (GoogleApiClient.Builder, called k by the app).
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class k {
    private final Context context;
    private final List<Api> apis = new ArrayList<Api>();
    private final List<l> callbacks = new ArrayList<l>();
    private final List<m> failureListeners = new ArrayList<m>();

    public k(Context context) {
        this.context = context;
    }

    /** Adds an API. */
    public k a(Api api) {
        apis.add(api);
        return this;
    }

    /** Adds connection callbacks. */
    public k a(l callback) {
        callbacks.add(callback);
        return this;
    }

    /** Adds a connection failure listener. */
    public k a(m listener) {
        failureListeners.add(listener);
        return this;
    }

    /** Builds the client. */
    public j b() {
        return new j(context, apis, callbacks, failureListeners);
    }
}
