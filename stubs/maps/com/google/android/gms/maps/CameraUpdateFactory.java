// Stand-in for the Google Maps SDK class com.google.android.gms.maps.CameraUpdateFactory, written
// for this app from its callers: Google Play services can't run under Robolectric, so the real
// Maps SDK can't be used. Only the members the app calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Makes camera moves for {@link GoogleMap#moveCamera}.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /**
     * @param latLng the new centre, not null
     * @param zoom the new zoom level
     */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        if (latLng == null) {
            throw new IllegalArgumentException("latLng == null");
        }
        // Unlike the real factory, which throws a NullPointerException until a map or
        // MapsInitializer has initialized the Maps SDK, every method here works at any time.
        return new CameraUpdate(CameraUpdate.Kind.LAT_LNG_ZOOM, latLng, zoom, null, 0, 0f, 0f);
    }

    /**
     * Centres the camera on the bounds at the largest zoom that shows them whole inside the map,
     * less {@code padding} pixels at each edge.
     *
     * @param bounds the area to show, not null
     * @param padding pixels to keep free at each edge, not negative
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        if (bounds == null) {
            throw new IllegalArgumentException("bounds == null");
        }
        if (padding < 0) {
            throw new IllegalArgumentException("padding must not be negative: " + padding);
        }
        return new CameraUpdate(CameraUpdate.Kind.LAT_LNG_BOUNDS, null, 0f, bounds, padding, 0f, 0f);
    }

    /**
     * @param zoom the new zoom level; the centre stays
     */
    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(CameraUpdate.Kind.ZOOM_TO, null, zoom, null, 0, 0f, 0f);
    }

    /**
     * Moves the view by screen pixels: positive x to the right, positive y down.
     */
    public static CameraUpdate scrollBy(float xPixel, float yPixel) {
        return new CameraUpdate(CameraUpdate.Kind.SCROLL_BY, null, 0f, null, 0, xPixel, yPixel);
    }
}
