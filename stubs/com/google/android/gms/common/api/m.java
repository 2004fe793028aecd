// Stand-in for the Play services connection failure listener (OnConnectionFailedListener, called m by the app).
package com.google.android.gms.common.api;

import com.google.android.gms.common.a_2;

public interface m {
    void a(a_2 result);
}
