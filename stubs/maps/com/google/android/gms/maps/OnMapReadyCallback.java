// Stand-in for the Google Maps SDK interface com.google.android.gms.maps.OnMapReadyCallback,
// written for this app from its callers: Google Play services can't run under Robolectric, so the
// real Maps SDK can't be used.
package com.google.android.gms.maps;

/**
 * Receives the map from {@link MapView#getMapAsync}.
 */
public interface OnMapReadyCallback {

    /**
     * Called on the main thread once the map can be used.
     */
    void onMapReady(GoogleMap googleMap);
}
