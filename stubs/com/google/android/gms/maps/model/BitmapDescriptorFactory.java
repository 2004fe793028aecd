// Stand-in for the Google Maps marker icon factory (BitmapDescriptorFactory).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    /** Default pin tinted with the given hue (0..360). */
    public static BitmapDescriptor defaultMarker(float hue) {
        if (hue < 0.0F || hue >= 360.0F) {
            throw new IllegalArgumentException("hue must be in [0, 360): " + hue);
        }
        // Google Maps throws here until its factory is initialized; this stub never does.
        return new BitmapDescriptor(hue, null);
    }

    /** Icon drawn from a bitmap. */
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            throw new IllegalArgumentException("bitmap is null");
        }
        return new BitmapDescriptor(-1.0F, bitmap);
    }
}
