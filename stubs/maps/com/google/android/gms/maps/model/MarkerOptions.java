// Stand-in for the Google Maps SDK class com.google.android.gms.maps.model.MarkerOptions, written
// for this app from its callers: Google Play services can't run under Robolectric, so the real
// Maps SDK can't be used. Only the members the app calls, and their getters.
package com.google.android.gms.maps.model;

/**
 * What a marker is made from: position, title, icon and visibility. Each setter returns this
 * object so the calls can be chained.
 */
public final class MarkerOptions {
    private LatLng position;
    private String title;
    private BitmapDescriptor icon;
    private boolean visible = true;

    public MarkerOptions() {
    }

    /**
     * @param position where the marker stands, not null
     * @return this object
     */
    public MarkerOptions position(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("position == null");
        }
        this.position = position;
        return this;
    }

    /**
     * @param title the title shown in the marker's info window, or null
     * @return this object
     */
    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /**
     * @param icon the marker image, or null for the default marker
     * @return this object
     */
    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /**
     * @param visible whether the marker shows; true unless set
     * @return this object
     */
    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    /**
     * @return the position, or null when not set
     */
    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /**
     * @return the icon, or null for the default marker
     */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isVisible() {
        return visible;
    }
}
