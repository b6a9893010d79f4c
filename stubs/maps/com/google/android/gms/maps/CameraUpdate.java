// Stand-in for the Google Maps SDK class com.google.android.gms.maps.CameraUpdate, written for
// this app from its callers: Google Play services can't run under Robolectric, so the real Maps
// SDK can't be used.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera move, made by {@link CameraUpdateFactory}; it keeps what it was made from, and
 * {@link GoogleMap#moveCamera} carries it out.
 */
public final class CameraUpdate {

    enum Kind {
        /** Centre on {@link #target} at {@link #zoom}. */
        LAT_LNG_ZOOM,
        /** Fit {@link #bounds} with {@link #padding} pixels to spare at each edge. */
        LAT_LNG_BOUNDS,
        /** Keep the centre, set {@link #zoom}. */
        ZOOM_TO,
        /** Move the centre by {@link #xPixel}, {@link #yPixel} screen pixels. */
        SCROLL_BY
    }

    final Kind kind;
    final LatLng target;
    final float zoom;
    final LatLngBounds bounds;
    final int padding;
    final float xPixel;
    final float yPixel;

    CameraUpdate(Kind kind, LatLng target, float zoom, LatLngBounds bounds, int padding,
            float xPixel, float yPixel) {
        this.kind = kind;
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
        this.xPixel = xPixel;
        this.yPixel = yPixel;
    }

    @Override
    public String toString() {
        switch (kind) {
            case LAT_LNG_ZOOM:
                return "CameraUpdate{newLatLngZoom " + target + ", " + zoom + "}";
            case LAT_LNG_BOUNDS:
                return "CameraUpdate{newLatLngBounds " + bounds + ", " + padding + "}";
            case ZOOM_TO:
                return "CameraUpdate{zoomTo " + zoom + "}";
            default:
                return "CameraUpdate{scrollBy " + xPixel + ", " + yPixel + "}";
        }
    }
}
