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
    public MarkerOptions a(LatLng position) {
        this.position = position;
        return this;
    }

    /** Anchor, as fractions of the icon's width and height. */
    public MarkerOptions a(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    /** Title, shown in the default info window. */
    public MarkerOptions a(String title) {
        this.title = title;
        return this;
    }

    /** Icon. */
    public MarkerOptions a(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** Visibility. */
    public MarkerOptions a(boolean visible) {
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
