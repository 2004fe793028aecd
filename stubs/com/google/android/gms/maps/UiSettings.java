// Stand-in for the Google Maps UI settings (UiSettings) returned by the map's getUiSettings(); the app turns off its zoom controls.
package com.google.android.gms.maps;

public final class UiSettings {
    private volatile boolean zoomControlsEnabled = true;

    /** Shows or hides the zoom controls. */
    public void setZoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
