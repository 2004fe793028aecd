// Stand-in for the Google Maps marker icon (BitmapDescriptor), made by BitmapDescriptorFactory: a default pin of a hue or a bitmap.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final float hue;
    private final Bitmap bitmap;

    BitmapDescriptor(float hue, Bitmap bitmap) {
        this.hue = hue;
        this.bitmap = bitmap;
    }

    /** Hue of the default pin, or -1 for a bitmap icon. */
    public float getHue() {
        // Google Maps' descriptor is opaque, so this getter and getBitmap exist only here.
        return hue;
    }

    /** The icon's bitmap, or null for a default pin. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
