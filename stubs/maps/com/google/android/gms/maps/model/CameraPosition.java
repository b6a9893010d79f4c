// Stand-in for the Google Maps SDK class com.google.android.gms.maps.model.CameraPosition,
// written for this app from its callers: Google Play services can't run under Robolectric, so
// the real Maps SDK can't be used. Only the members the app calls (no tilt or bearing).
package com.google.android.gms.maps.model;

/**
 * Where the map's camera looks: the point at the centre of the map and the zoom level.
 */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /**
     * @param target the centre of the map, not null
     * @param zoom the zoom level
     */
    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        if (target == null) {
            throw new IllegalArgumentException("target == null");
        }
        return new CameraPosition(target, zoom);
    }

    /**
     * Without equals, positions compare by identity; the SDK class compares target, zoom, tilt and
     * bearing.
     */
    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
    }
}
