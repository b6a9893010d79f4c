// Stand-in for the Google Maps SDK class com.google.android.gms.maps.model.Marker, written for
// this app from its callers: Google Play services can't run under Robolectric, so the real Maps
// SDK can't be used. Only the members the app calls, and getters for tests.
package com.google.android.gms.maps.model;

/**
 * A marker on a {@link com.google.android.gms.maps.GoogleMap}, made by its {@code addMarker}. It
 * keeps the options it was made from, its visibility and whether its info window is shown; the
 * map shows at most one info window at a time.
 */
public class Marker {
    private final String id;
    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    private boolean visible;
    private boolean infoWindowShown;

    /**
     * Only the map makes markers; it subclasses this class to hear about info windows.
     *
     * @param id the marker's id, unique on its map
     * @param options what the marker is made from; the position must be set
     */
    protected Marker(String id, MarkerOptions options) {
        if (id == null) {
            throw new IllegalArgumentException("id == null");
        }
        if (options == null) {
            throw new IllegalArgumentException("options == null");
        }
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("the marker options have no position");
        }
        this.id = id;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
        this.visible = options.isVisible();
    }

    /**
     * @return the id, unique among the markers of one map
     */
    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Test hook of this stand-in (the real class has no getter).
     *
     * @return the icon the marker was made with, or null for the default marker
     */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Shows or hides the marker; hiding it also closes its info window.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible && infoWindowShown) {
            onHideInfoWindow();
        }
    }

    /**
     * Opens this marker's info window, closing any other one on the map. Does nothing while the
     * marker is hidden.
     */
    public void showInfoWindow() {
        if (visible) {
            onShowInfoWindow();
        }
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /**
     * Called when the info window is to open; the map overrides this.
     */
    protected void onShowInfoWindow() {
        setInfoWindowShown(true);
    }

    /**
     * Called when the info window is to close; the map overrides this.
     */
    protected void onHideInfoWindow() {
        setInfoWindowShown(false);
    }

    protected final void setInfoWindowShown(boolean shown) {
        infoWindowShown = shown;
    }

    /**
     * No equals or hashCode here, so markers compare by identity; the SDK class compares the
     * markers they stand for.
     */
    @Override
    public String toString() {
        return "Marker{id=" + id + ", position=" + position + ", title=" + title
                + ", visible=" + visible + ", infoWindowShown=" + infoWindowShown + "}";
    }
}
