// Stand-in for the Play services availability check (GooglePlayServicesUtil).
// The stand-in's services are present for any context; there is no device GPS behind them.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private GooglePlayServicesUtil() {
    }

    /** Status of Play services for the context: SUCCESS, or SERVICE_MISSING without a context. */
    public static int isGooglePlayServicesAvailable(Context context) {
        // Nothing on the device is checked; the real call inspects the installed Play services and
        // can report them missing, outdated or disabled.
        return context != null ? SUCCESS : SERVICE_MISSING;
    }

    /** Dialog explaining a failed status, or null when the status is SUCCESS. */
    public static Dialog getErrorDialog(int status, Activity activity, int requestCode) {
        if (status == SUCCESS) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services unavailable (" + status + ", request " + requestCode + ")")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
