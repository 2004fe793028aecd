// Stand-in for the AMap SDK's BitmapDescriptor: a marker image, kept as a resource id, a bitmap or a
// default-marker hue (whichever the factory was given).
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
	private final int resourceId;
	private final Bitmap bitmap;
	private final float hue;
	private boolean recycled;

	BitmapDescriptor(int resourceId, Bitmap bitmap, float hue) {
		this.resourceId = resourceId;
		this.bitmap = bitmap;
		this.hue = hue;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/** The default-marker hue; NaN for resource and bitmap images. */
	public float getHue() {
		return hue;
	}

	public void recycle() {
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
		recycled = true;
	}
}
