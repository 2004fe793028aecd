// Stand-in for the Play services connection callbacks (ConnectionCallbacks, called l by the app):
// a(Bundle) connected, a(int) suspended with a cause.
package com.google.android.gms.common.api;

import android.os.Bundle;

public interface l {
    void a(Bundle connectionHint);

    void a(int cause);
}
