// Stand-in for the Google Maps SDK class com.google.android.gms.maps.model.PolylineOptions,
// written for this app from its callers: Google Play services can't run under Robolectric, so the
// real Maps SDK can't be used. Only the members the app calls, and their getters.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What a polyline is made from: its points, colour and width. Each setter returns this object so
 * the calls can be chained.
 */
public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();
    private int color = 0xFF000000;
    private float width = 10f;

    public PolylineOptions() {
    }

    /**
     * @param point the next point of the line, not null
     * @return this object
     */
    public PolylineOptions add(LatLng point) {
        if (point == null) {
            throw new IllegalArgumentException("point == null");
        }
        points.add(point);
        return this;
    }

    /**
     * @param color the line's ARGB colour; black unless set
     * @return this object
     */
    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    /**
     * @param width the line's width in pixels, not negative; 10 unless set
     * @return this object
     */
    public PolylineOptions width(float width) {
        if (!(width >= 0f)) {
            throw new IllegalArgumentException("width must not be negative: " + width);
        }
        this.width = width;
        return this;
    }

    /**
     * @return the points in the order added, read-only
     */
    public List<LatLng> getPoints() {
        return Collections.unmodifiableList(points);
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }
}
