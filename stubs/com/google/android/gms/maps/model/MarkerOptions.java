// Stand-in for the Google Maps marker options (MarkerOptions): position, anchor, title, icon, visibility.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    float anchorU = 0.5F;
    float anchorV = 1.0F;
    String title;
    BitmapDescriptor icon;
    boolean visible = true;

    /** Position. */
    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /** Anchor, as fractions of the icon's width and height. */
    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    /** Title, shown in the default info window. */
    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /** Icon. */
    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** Visibility. */
    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
