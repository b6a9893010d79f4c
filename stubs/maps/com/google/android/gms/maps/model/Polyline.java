// Stand-in for the Google Maps SDK class com.google.android.gms.maps.model.Polyline, written for
// this app from its callers: Google Play services can't run under Robolectric, so the real Maps
// SDK can't be used. Only the members the app calls, and getters for tests.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A line on a {@link com.google.android.gms.maps.GoogleMap}, made by its {@code addPolyline}. It
 * keeps a copy of the points, the colour and width it was made with, and its visibility.
 */
public class Polyline {
    private final String id;
    private final List<LatLng> points;
    private final int color;
    private final float width;
    /**
     * Always starts visible; the SDK takes the starting visibility from PolylineOptions, which has
     * no visible setter here.
     */
    private boolean visible = true;

    /**
     * Only the map makes polylines.
     *
     * @param id the polyline's id, unique on its map
     * @param options what the line is made from; its points are copied
     */
    protected Polyline(String id, PolylineOptions options) {
        if (id == null) {
            throw new IllegalArgumentException("id == null");
        }
        if (options == null) {
            throw new IllegalArgumentException("options == null");
        }
        this.id = id;
        this.points = new ArrayList<>(options.getPoints());
        this.color = options.getColor();
        this.width = options.getWidth();
    }

    public String getId() {
        return id;
    }

    /**
     * @return a copy of the line's points, in order
     */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public String toString() {
        return "Polyline{id=" + id + ", points=" + points.size() + ", visible=" + visible + "}";
    }
}
