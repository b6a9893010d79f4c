// Stand-in for the Google Maps SDK class com.google.android.gms.maps.GoogleMap, written for this
// app from its callers: Google Play services can't run under Robolectric, so the real Maps SDK
// can't be used. Only the members the app calls, and a few test hooks (marked as such below).
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map of one {@link MapView}, given by {@link MapView#getMapAsync}. It draws no tiles; it
 * keeps the markers, polylines, camera, UI settings, my-location flag and listeners given to it.
 *
 * <p>The camera uses the Web Mercator square of 256 dp at zoom 0, doubling with each zoom level,
 * so pixel moves and bounds fits come out as on a screen of the map view's size (the display's
 * size before layout). Zoom stays within [{@value #MIN_ZOOM}, {@value #MAX_ZOOM}]; the camera
 * starts at (0, 0), zoom {@value #MIN_ZOOM}.
 *
 * <p>Test hooks, not in the real class: {@link #getMarkers()}, {@link #getPolylines()},
 * {@link #clickMarker(Marker)}, {@link #clickInfoWindow(Marker)} and {@link #getInfoWindowView()}
 * let a test see what the app put on the map and play a user's taps.
 */
public final class GoogleMap {
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;
    private static final double TILE_SIZE_DP = 256.0;
    private static final double MAX_MERCATOR_LATITUDE = 85.05112878;

    private final MapView mapView;
    private final UiSettings uiSettings;
    private final List<MapMarker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), MIN_ZOOM);
    private boolean myLocationEnabled;
    private int nextMarkerId;
    private int nextPolylineId;
    private boolean destroyed;

    private OnMapLoadedCallback onMapLoadedCallback;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private MapMarker infoWindowMarker;
    private View infoWindowView;

    GoogleMap(MapView mapView) {
        this.mapView = mapView;
        this.uiSettings = new UiSettings(mapView::updateControls);
    }

    /** Called by {@link MapView#onDestroy()}: pending callbacks are dropped from then on. */
    void destroy() {
        destroyed = true;
    }

    // --- markers, polylines, info windows ---

    /**
     * @param options the marker's options; the position must be set
     * @return the new marker, kept by this map
     */
    public Marker addMarker(MarkerOptions options) {
        // No method of this stub checks the thread, whereas the real map throws
        // IllegalStateException when called off the main thread.
        if (options == null) {
            throw new IllegalArgumentException("options == null");
        }
        MapMarker marker = new MapMarker("m" + nextMarkerId++, options);
        markers.add(marker);
        return marker;
    }

    /**
     * @param options the line's options; the points are copied
     * @return the new polyline, kept by this map
     */
    public Polyline addPolyline(PolylineOptions options) {
        if (options == null) {
            throw new IllegalArgumentException("options == null");
        }
        Polyline polyline = new MapPolyline("pl" + nextPolylineId++, options);
        polylines.add(polyline);
        return polyline;
    }

    /**
     * Test hook: the markers added to this map, in the order added.
     */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<Marker>(markers));
    }

    /**
     * Test hook: the polylines added to this map, in the order added.
     */
    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<>(polylines));
    }

    /**
     * Test hook: plays a user's tap on a marker. The {@link OnMarkerClickListener} runs; unless it
     * returns true, the map does what it does by default: it centres the camera on the marker
     * (keeping the zoom) and opens the marker's info window.
     *
     * @param marker a visible marker of this map
     * @throws IllegalArgumentException when the marker is not from this map
     * @throws IllegalStateException when the marker is hidden, so a user could not tap it
     */
    public void clickMarker(Marker marker) {
        MapMarker own = ownMarker(marker);
        if (!own.isVisible()) {
            throw new IllegalStateException("a hidden marker can't be tapped: " + marker);
        }
        OnMarkerClickListener listener = onMarkerClickListener;
        if (listener != null && listener.onMarkerClick(own)) {
            return;
        }
        cameraPosition = CameraPosition.fromLatLngZoom(own.getPosition(), cameraPosition.zoom);
        own.showInfoWindow();
    }

    /**
     * Test hook: plays a user's tap on a marker's info window; the
     * {@link OnInfoWindowClickListener} runs, if one is set.
     *
     * @param marker a marker of this map whose info window is open
     * @throws IllegalArgumentException when the marker is not from this map
     * @throws IllegalStateException when its info window is not open, so a user could not tap it
     */
    public void clickInfoWindow(Marker marker) {
        MapMarker own = ownMarker(marker);
        if (!own.isInfoWindowShown()) {
            throw new IllegalStateException("the marker's info window is not open: " + marker);
        }
        OnInfoWindowClickListener listener = onInfoWindowClickListener;
        if (listener != null) {
            listener.onInfoWindowClick(own);
        }
    }

    /**
     * Test hook: the view the {@link InfoWindowAdapter} gave for the open info window, or null when
     * no window is open or the adapter gave none (the map would then draw its default window).
     */
    public View getInfoWindowView() {
        return infoWindowMarker == null ? null : infoWindowView;
    }

    private MapMarker ownMarker(Marker marker) {
        if (marker == null) {
            throw new IllegalArgumentException("marker == null");
        }
        for (MapMarker own : markers) {
            if (own == marker) {
                return own;
            }
        }
        throw new IllegalArgumentException("not a marker of this map: " + marker);
    }

    private void openInfoWindow(MapMarker marker) {
        if (infoWindowMarker != null && infoWindowMarker != marker) {
            infoWindowMarker.closed();
        }
        infoWindowMarker = marker;
        marker.opened();
        View view = null;
        InfoWindowAdapter adapter = infoWindowAdapter;
        if (adapter != null) {
            view = adapter.getInfoWindow(marker);
            if (view == null) {
                view = adapter.getInfoContents(marker);
            }
        }
        infoWindowView = view;
    }

    private void closeInfoWindow(MapMarker marker) {
        marker.closed();
        if (infoWindowMarker == marker) {
            infoWindowMarker = null;
            infoWindowView = null;
        }
    }

    // --- camera ---

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /**
     * Moves the camera at once. A {@link CameraUpdateFactory#newLatLngBounds} move centres on the
     * bounds' centre at the largest zoom that fits them into the map view less the padding.
     */
    public void moveCamera(CameraUpdate update) {
        if (update == null) {
            throw new IllegalArgumentException("update == null");
        }
        LatLng target = cameraPosition.target;
        float zoom = cameraPosition.zoom;
        switch (update.kind) {
            case LAT_LNG_ZOOM:
                target = update.target;
                zoom = update.zoom;
                break;
            case LAT_LNG_BOUNDS:
                target = update.bounds.getCenter();
                zoom = zoomToFit(update.bounds, update.padding);
                break;
            case ZOOM_TO:
                zoom = update.zoom;
                break;
            case SCROLL_BY:
                target = scroll(target, zoom, update.xPixel, update.yPixel);
                break;
            default:
                throw new IllegalStateException("unknown camera update: " + update);
        }
        cameraPosition = CameraPosition.fromLatLngZoom(target, clampZoom(zoom));
    }

    private static float clampZoom(float zoom) {
        if (Float.isNaN(zoom)) {
            return MIN_ZOOM;
        }
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    private double tileSizePx() {
        return TILE_SIZE_DP * mapView.getResources().getDisplayMetrics().density;
    }

    private float zoomToFit(LatLngBounds bounds, int padding) {
        int width = mapView.getWidth();
        int height = mapView.getHeight();
        // Before layout the display's size is used, where the real map throws
        // IllegalStateException for a bounds move while the map view's size is still zero.
        if (width == 0 || height == 0) {
            DisplayMetrics metrics = mapView.getResources().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
        double freeWidth = Math.max(1, width - 2 * padding);
        double freeHeight = Math.max(1, height - 2 * padding);
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0) {
            lngSpan += 360.0;
        }
        double xShare = lngSpan / 360.0;
        double yShare = Math.abs(mercatorY(bounds.southwest.latitude) - mercatorY(bounds.northeast.latitude));
        double tile = tileSizePx();
        double zoomX = xShare > 0 ? log2(freeWidth / (xShare * tile)) : MAX_ZOOM;
        double zoomY = yShare > 0 ? log2(freeHeight / (yShare * tile)) : MAX_ZOOM;
        return (float) Math.min(zoomX, zoomY);
    }

    private LatLng scroll(LatLng from, float zoom, float xPixel, float yPixel) {
        double world = tileSizePx() * Math.pow(2, zoom);
        double x = (from.longitude + 180.0) / 360.0 * world + xPixel;
        double y = mercatorY(from.latitude) * world + yPixel;
        y = Math.max(0, Math.min(world, y));
        double longitude = x / world * 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
        return new LatLng(latitude, longitude);
    }

    /** The Mercator y of a latitude, 0 at the top of the world square and 1 at the bottom. */
    private static double mercatorY(double latitude) {
        double clamped = Math.max(-MAX_MERCATOR_LATITUDE, Math.min(MAX_MERCATOR_LATITUDE, latitude));
        double sin = Math.sin(Math.toRadians(clamped));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    // --- settings and listeners ---

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Turns the my-location layer on or off; while on, the map view shows its my-location button.
     * There is no location source, so no location dot is drawn.
     *
     * @throws SecurityException when turning it on without ACCESS_FINE_LOCATION or
     *         ACCESS_COARSE_LOCATION granted
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && !hasLocationPermission(mapView.getContext())) {
            throw new SecurityException("my location needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
        mapView.updateControls();
    }

    private static boolean hasLocationPermission(Context context) {
        int pid = Process.myPid();
        int uid = Process.myUid();
        return context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, pid, uid)
                == PackageManager.PERMISSION_GRANTED
                || context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, pid, uid)
                == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /**
     * Sets the callback for when the map has finished loading. With no tiles to load, a callback
     * set here runs once, posted to the main thread, unless it has been replaced or the map view
     * destroyed by then.
     */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
        if (callback == null) {
            return;
        }
        mapView.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && onMapLoadedCallback == callback) {
                    callback.onMapLoaded();
                }
            }
        });
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    /**
     * @param adapter gives the view of an info window when it opens, or null for the default window
     */
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    // --- nested types ---

    /** Told when the map has finished loading. */
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    /** Told when the user taps a marker. */
    public interface OnMarkerClickListener {

        /**
         * @return true when the tap is handled; false lets the map centre on the marker and open
         *         its info window
         */
        boolean onMarkerClick(Marker marker);
    }

    /** Told when the user taps a marker's info window. */
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    /** Gives the views of info windows. */
    public interface InfoWindowAdapter {

        /**
         * @return the whole window for the marker, or null to ask {@link #getInfoContents}
         */
        View getInfoWindow(Marker marker);

        /**
         * @return the contents of the default window frame, or null for the default contents
         */
        View getInfoContents(Marker marker);
    }

    /** A marker whose info window goes through this map. */
    private final class MapMarker extends Marker {

        MapMarker(String id, MarkerOptions options) {
            super(id, options);
        }

        @Override
        protected void onShowInfoWindow() {
            openInfoWindow(this);
        }

        @Override
        protected void onHideInfoWindow() {
            closeInfoWindow(this);
        }

        void opened() {
            setInfoWindowShown(true);
        }

        void closed() {
            setInfoWindowShown(false);
        }
    }

    private static final class MapPolyline extends Polyline {

        MapPolyline(String id, PolylineOptions options) {
            super(id, options);
        }
    }
}
