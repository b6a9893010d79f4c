// Stand-in for the Google Maps SDK class com.google.android.gms.maps.UiSettings, written for this
// app from its callers: Google Play services can't run under Robolectric, so the real Maps SDK
// can't be used. Only the members the app calls, and their getters.
package com.google.android.gms.maps;

/**
 * The map's built-in controls, got from {@link GoogleMap#getUiSettings()}. Both flags are on until
 * set; the zoom controls show in the {@link MapView} while theirs is on.
 */
public final class UiSettings {
    private final Runnable onChange;
    /**
     * Only kept: this stub shows no toolbar, unlike the real map on a marker tap.
     */
    private boolean mapToolbarEnabled = true;
    private boolean zoomControlsEnabled = true;

    /**
     * @param onChange run after a flag changes, so the map view can update its controls
     */
    UiSettings(Runnable onChange) {
        this.onChange = onChange;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
        onChange.run();
    }

    public boolean isMapToolbarEnabled() {
        return mapToolbarEnabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        onChange.run();
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
