/*
 * Shows the active travel on a map. onCreateView sets up a MapView and requests its GoogleMap
 * asynchronously, and onMapReady wires the map callbacks. When the map finishes loading, mapLoaded
 * builds marker groups for scheduled events and destinations. refreshMarkerState then acts on the
 * fragment's data: a DisplayTarget focuses one marker, a Destination draws all its bicycle routes
 * and fits the camera, and a BicycleRoute draws its destination's routes and frames the selected
 * one. The options menu toggles the route selector, and the hosting activity must implement
 * FragmentLauncher and OnFragmentTitleChangedListener to open detail and photo screens and to
 * report title changes.
 */
package com.obrilio.travelapp.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.BicycleRoute;
import com.obrilio.travelapp.data.entities.Coordinate;
import com.obrilio.travelapp.data.entities.Destination;
import com.obrilio.travelapp.data.entities.DisplayTarget;
import com.obrilio.travelapp.data.entities.MarkerDetails;
import com.obrilio.travelapp.data.entities.PhotoSet;
import com.obrilio.travelapp.data.entities.Picture;
import com.obrilio.travelapp.data.entities.ScheduledEvent;
import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.enums.ScheduledEventStatus;
import com.obrilio.travelapp.view.CheckableMenuItem;
import com.obrilio.travelapp.view.CruiseawayNavigationView;
import com.obrilio.travelapp.view.MarkerSelectView;
import com.obrilio.travelapp.view.RouteSelectView;
import com.obrilio.travelapp.view.fragment.listeners.OnFragmentTitleChangedListener;
import com.obrilio.travelapp.view.util.ViewUtils;
import com.obrilio.util.CollectionUtils;
import com.obrilio.util.Predicate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The fields map, allMarkers and the marker groups stay null until onMapReady and then the
 * map-loaded callback have run, so every method that uses them relies on that order of calls.
 */
public class CruiseMapFragment extends CruiseBaseFragment {
    private static final String TAG = CruiseMapFragment.class.getSimpleName();
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION = 100;
    /**
     * Serves as a zoom level in newLatLngZoom and in the zoom cap in moveCameraTo, and as the
     * padding in pixels when route bounds are framed with newLatLngBounds.
     */
    private static final int DEFAULT_CAMERA_ZOOM = 14;

    /**
     * Created in onCreateOptionsMenu and read in onPrepareOptionsMenu, so the menu must be
     * inflated before it is prepared.
     */
    private CheckableMenuItem toggleMarkerGroupSelector;
    private GoogleMap map;
    /**
     * Merged group of every event and destination marker, set in createMarkerGroups; marker
     * lookups by id or by item go through it, so they need the map to have loaded first.
     */
    private MarkerSelectView.MarkerGroup allMarkers;
    private MarkerSelectView.MarkerGroup eventsGroup;
    private MarkerSelectView.MarkerGroup destinationsGroup;

    private MapView mapView;
    private Button cityMapButton;

    /**
     * Route selector overlay. The menu toggle flips its visibility, and selectMarker uses its
     * height to shift the camera.
     */
    private RouteSelectView markerSelectView;
    private FragmentLauncher fragmentLauncher;
    private OnFragmentTitleChangedListener fragmentTitleChangedListener;
    /**
     * Saved state kept from onCreate so that onCreateView can pass it to the MapView's own
     * onCreate.
     */
    private Bundle bundle;
    /**
     * Set to true at the end of refreshMarkerState and used to decide whether the selector toggle
     * is shown.
     */
    private boolean mapLoaded;
    private boolean isHide = true;

    /**
     * View ids searched inside mapView so the built-in my-location button can be repositioned
     * relative to the zoom controls.
     */
    private static final int GOOGLE_MAP_ZOOM_CONTROLS_ID = 1;
    private static final int GOOGLE_MAP_MY_LOCATION_BUTTON_ID = 2;

    @Override
    protected void onDatabaseReady() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not used here; onCreateView hands it to the MapView.
        bundle = savedInstanceState;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cruise_map, container, false);
        Log.i(TAG, new Date().toString() + "fragment view start");
        // Initializes the Maps SDK before the MapView is used, so that factories such as
        // CameraUpdateFactory work.
        MapsInitializer.initialize(getActivity());
        mapView = view.findViewById(R.id.cr_map_view);
        // MapView needs its host to forward lifecycle events. This is the onCreate one; onResume,
        // onPause and onDestroy below forward the rest.
        mapView.onCreate(bundle);
        // The map arrives asynchronously, and map stays null until this callback runs. The route
        // listener below and the marker code depend on it having run.
        mapView.getMapAsync(new OnMapReadyCallback() {


            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                GoogleMapCallBacks mapCallBacks = new GoogleMapCallBacks();

                // The location layer is enabled at once only if fine or coarse permission is
                // already held. Otherwise a request is made, and the answer is handled in
                // onRequestPermissionsResult.
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
                } else {
                    // Access to the location has been granted to the app.
                    map.setMyLocationEnabled(true);
                }

                // One callbacks object serves map load, info-window click and marker click. Its
                // load callback is what triggers marker creation.
                map.setOnMapLoadedCallback(mapCallBacks);
                map.setOnInfoWindowClickListener(mapCallBacks);
                map.setOnMarkerClickListener(mapCallBacks);
                // Custom adapter that returns a complete info window filled from the marker's
                // entity.
                map.setInfoWindowAdapter(new InfoWindowAdapterImpl());
                map.getUiSettings().setMapToolbarEnabled(false);
                map.getUiSettings().setZoomControlsEnabled(true);



                // Runs after zoom controls are enabled so the my-location button can be placed
                // above them.
                changePositionOfMyLocationButton();
            }


        });
        markerSelectView = view.findViewById(R.id.map_marker_select);

        // Picking a route from the selector frames that route's bounds, with DEFAULT_CAMERA_ZOOM
        // as the padding.
        markerSelectView.setOnRouteSelectListener(new RouteSelectView.OnRouteSelectListener() {
            @Override
            public void onRouteSelected(BicycleRoute route) {
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(route.getBounds(), DEFAULT_CAMERA_ZOOM));
            }
        });

        setMainNavigationView((CruiseawayNavigationView) view.findViewById(R.id.cr_main_navigation_map));
        cityMapButton = (Button) view.findViewById(R.id.cr_show_city_map);

        Log.i(TAG, new Date().toString() + "fragment view fin");
        return view;
    }

    /**
     * Frames the group's marker bounds and makes its markers visible. It then sets the fragment
     * title to the group title and notifies the activity so the host can show the new title.
     */
    private void markerGroupSelected(MarkerSelectView.MarkerGroup markerGroup) {
        moveCameraTo(markerGroup.getMarkerBounds());
        markerGroup.setMarkersVisility(true);
        setTitle(markerGroup.getTitle());
        fragmentTitleChangedListener.onFragmentTitleChanged();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. Because the request lists coarse before fine,
        // that is the coarse-location result.
        if (requestCode == REQUEST_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Access to the location has been granted to the app.
                map.setMyLocationEnabled(true);
            }
        }
    }

    /**
     * Moves the map's own my-location button above its zoom controls by editing the button's
     * RelativeLayout rules. It returns without change if no view with that id exists inside the
     * map view.
     */
    private void changePositionOfMyLocationButton() {
        // Get the button view
        View locationButton = mapView.findViewById(GOOGLE_MAP_MY_LOCATION_BUTTON_ID);
        if (locationButton == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
               locationButton.getLayoutParams();
        // place it above the zoom controls
        layoutParams.addRule(RelativeLayout.ABOVE, GOOGLE_MAP_ZOOM_CONTROLS_ID);
        // Passing 0 removes the ALIGN_PARENT_TOP rule, so the ABOVE rule alone decides the
        // vertical position.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        layoutParams.bottomMargin = 10;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.map, menu);
        MenuItem menuItem = menu.findItem(R.id.toggle_marker_group_selector);
        // Wraps the menu item so that its title and icon switch between the hide and show
        // resources as its checked state changes.
        toggleMarkerGroupSelector = new CheckableMenuItem.Builder(menuItem).
                setCheckedTitle(R.string.hide_selector).
                setCheckedIcon(R.drawable.ic_arrow_up).
                setUncheckedTitle(R.string.show_selector).
                setUncheckedIcon(R.drawable.ic_arrow_down).
                build();
        Log.e(TAG, "onCreateOptionsMenu");
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        Object data = getData();
        // The toggle is offered only for Destination or BicycleRoute data. Its checked state
        // mirrors whether the route selector is visible right now.
        if (data instanceof Destination || data instanceof BicycleRoute) {
            toggleMarkerGroupSelector.setVisible(mapLoaded);
            toggleMarkerGroupSelector.setVisible(allMarkers != null && allMarkers.hasCoordinates());
            toggleMarkerGroupSelector.setChecked(markerSelectView.getVisibility() == View.VISIBLE);
        } else {
            toggleMarkerGroupSelector.setVisible(false);
        }
        Log.e(TAG, "onPrepareOptionsMenu");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.toggle_marker_group_selector) {
            // Checked means the selector is showing, so a click hides it, and unchecked shows it.
            // invalidateMenu then runs onPrepareOptionsMenu again, which re-syncs the checked
            // state with the new visibility.
            markerSelectView.setVisibility(ViewUtils.visibleIf(!toggleMarkerGroupSelector.isChecked()));
            invalidateMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        // The MapView is resumed before the fragment's super call, and it is destroyed before the
        // fragment's super call in onDestroy.
        mapView.onResume();

        super.onResume();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Draws every route of the selected route's destination, fills the selector with them and
     * updates the city map button, then frames the selected route. If the destination lookup
     * returns null, only the camera moves. A null route does nothing.
     */
    private void drawAllRoutesAndMoveCamera(BicycleRoute selectedRoute) {
        if (selectedRoute != null) {
            Destination destination = dbservice.getDestination(selectedRoute.getDestinationId());
            if (destination != null) {
                List<BicycleRoute> routes = destination.getBicycleRoutes();
                for (BicycleRoute route : routes) {
                    showRouteOnMap(route);
                }

                markerSelectView.setRoutes(routes);
                // The city map is set only when the destination lookup returns a destination.
                setCityMap(destination);
            }
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(selectedRoute.getBounds(), DEFAULT_CAMERA_ZOOM));
        }
    }

    /**
     * The city map button is shown only when the destination's map photo set exists and has a
     * first picture. Otherwise the button is hidden and its listener is given photo id -1.
     */
    private void setCityMap(Destination destination) {
        PhotoSet photoSet = dbservice.getPhotoSet(destination.getMapPhotoSetId());
        Picture mapPicture = photoSet == null ? null : photoSet.first();
        if (mapPicture != null) {
            cityMapButton.setVisibility(View.VISIBLE);
            cityMapButton.setOnClickListener(createMapClickListener(destination, mapPicture.getId()));
        } else {
            cityMapButton.setVisibility(View.GONE);
            cityMapButton.setOnClickListener(createMapClickListener(destination, -1));
        }
    }

    /**
     * Builds a polyline from the route's coordinates in their stored order, colored by difficulty
     * and 8 pixels wide, and adds it to the map. Callers read the points back from the returned
     * Polyline.
     */
    private Polyline showRouteOnMap(BicycleRoute route) {
        PolylineOptions lineOptions = new PolylineOptions();
        for (Coordinate coordinate : route.getCoordinates()) {
            lineOptions.add(new LatLng(coordinate.getLatitude(), coordinate.getLongitude()));
        }
        lineOptions.color(getDifficultyColor(route.getDifficulty())).width(8);

        return map.addPolyline(lineOptions);
    }

    private void focusOnPolyline(Polyline polyline) {
        List<LatLng> points = polyline.getPoints();
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            boundsBuilder.include(point);
        }
        LatLngBounds bounds = boundsBuilder.build();
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, DEFAULT_CAMERA_ZOOM));
    }

    /**
     * A click opens the photo screen with the destination's name as its title.
     */
    private View.OnClickListener createMapClickListener(final Destination destination,
                                                        final long photoId) {
        return new ShowPhotoListener(fragmentLauncher, destination.getName(), photoId);
    }

    /**
     * Handles the map-load callback. It skips all work when the fragment has no activity, because
     * building groups needs string and drawable resources.
     */
    private void mapLoaded() {
        if (getActivity() != null) {
            createMarkerGroups();

            refreshMarkerState();
        }
    }

    /**
     * Applies the current data again to the map that is already loaded, without rebuilding the
     * marker groups.
     */
    public void onReuse() {
        refreshMarkerState();
    }


    /**
     * Applies getData() to the map. The three instanceof checks are separate ifs, not else-ifs.
     * Each ends up with the camera and selector set for that kind of data. Finally mapLoaded is
     * set and the menu is refreshed so the toggle can appear.
     */
    private void refreshMarkerState() {
        Object data = getData();
        // For a DisplayTarget, the city map button is hidden first and shown again only for a
        // destination that has a map picture. The marker for getItemId() is selected, and the
        // route selector is hidden.
        if (data instanceof DisplayTarget) {
            cityMapButton.setVisibility(View.GONE);
            DisplayTarget displayTarget = getDisplayTarget();
            if (displayTarget != null) {
                selectTargetItemMarker(displayTarget);
                if (displayTarget == DisplayTarget.DESTINATION) {
                    setCityMap(dbservice.getDestination(getItemId()));
                }
            }
            markerSelectView.setVisibility(View.INVISIBLE);

        }
        if (data instanceof Destination) {
            Destination destination = (Destination) data;
            markerSelectView.setRoutes(destination.getBicycleRoutes());
            // The bounds collect every point of every route. For example, routes with 3 and 5
            // points give bounds over all 8 points, and the camera frames them all.
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            if (destination != null) {
                List<BicycleRoute> routes = destination.getBicycleRoutes();
                boolean hasPoints = false;
                for (BicycleRoute route : routes) {
                    Polyline polyline = showRouteOnMap(route);
                    List<LatLng> points = polyline.getPoints();
                    for (LatLng point : points) {
                        boundsBuilder.include(point);
                        hasPoints = true;
                    }
                }
                // Building bounds from an empty LatLngBounds.Builder throws, so the camera is
                // moved only when at least one point was included.
                if (hasPoints) {
                    LatLngBounds bounds = boundsBuilder.build();
                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, DEFAULT_CAMERA_ZOOM));
                    bounds = boundsBuilder.build();

                }
            }
            // The selector is shown for a destination so the user can pick one of its routes.
            markerSelectView.setVisibility(View.VISIBLE);
            setCityMap(destination);
        }
        if (data instanceof BicycleRoute) {
            drawAllRoutesAndMoveCamera((BicycleRoute) data);

        }
        mapLoaded = true;
        invalidateMenu();

    }

    /**
     * Looks up the marker for the current item id under the given target. If found, it centers on
     * the marker and opens its info window; if not, the camera stays where it is.
     */
    private void selectTargetItemMarker(DisplayTarget target) {
        MarkerSelectView.MarkerWrapper markerWrapper = allMarkers.findMarkerWrapper(getItemId(), target);
        if (markerWrapper != null) {
            moveCameraTo(markerWrapper.marker.getPosition());
            selectMarker(markerWrapper);
        }
    }

    private DisplayTarget getDisplayTarget() {
        return getData(DisplayTarget.class);
    }

    /**
     * Opens the detail screen for the clicked marker's entity, with its title and id. A
     * SCHEDULED_EVENT type is replaced by SCHEDULED_EVENT_CRUISE. Markers without an entity are
     * ignored.
     */
    private void infoWindowClicked(Marker marker) {
        MarkerDetails markerDetails = findEntityByMarkerId(marker.getId());
        if (markerDetails == null) {
            return;
        }
        FragmentType fragmentType = markerDetails.getFragmentType(getAppDependedLogic());
        if (fragmentType == FragmentType.SCHEDULED_EVENT) {
            fragmentType = FragmentType.SCHEDULED_EVENT_CRUISE;
        }
        fragmentLauncher.launch(new LaunchData.Builder(fragmentType)
                .setTitle(markerDetails.getMarkerTitle()).setItemId(markerDetails.getId()).build());
    }

    private MarkerDetails findEntityByMarkerId(String markerId) {
        MarkerSelectView.MarkerWrapper markerWrapper = allMarkers.findMarkerWrapper(markerId);
        if (markerWrapper != null) {
            return markerWrapper.entity;
        }
        return null;
    }

    /**
     * After centering, the camera is scrolled by the negative of the selector's height. With a
     * 200-pixel selector, the marker ends up 200 pixels below the screen center, out from under
     * the overlay.
     */
    private void selectMarker(MarkerSelectView.MarkerWrapper markerWrapper) {
        if (markerWrapper != null) {
            markerWrapper.marker.setVisible(true);
            markerWrapper.marker.showInfoWindow();
            moveCameraTo(markerWrapper.marker.getPosition());
            map.moveCamera(CameraUpdateFactory.scrollBy(0, -markerSelectView.getHeight()));
        }
    }

    /**
     * Adds the event and destination markers to the map through the factory. Each group joins the
     * list only if it is non-empty. allMarkers merges that list and is appended itself when
     * non-empty. Selecting allMarkers then frames every marker and sets the title.
     */
    private List<MarkerSelectView.MarkerGroup> createMarkerGroups() {
        MarkerSelectView.MarkerFactory markerFactory = new GoogleMapMarkerFactory(map);
        eventsGroup = MarkerSelectView.MarkerGroup.create(getString(R.string.events), getImage(R.drawable.icon_event), getNormalAndMovedEvents(), markerFactory);
        List<MarkerSelectView.MarkerGroup> markerList = new ArrayList<>();
        if (!eventsGroup.isEmpty()) {
            markerList.add(eventsGroup);
        }
        destinationsGroup = MarkerSelectView.MarkerGroup.create(getString(R.string.destinations), getImage(R.drawable.icon_destination), getDestinationsMarkerDetails(), markerFactory);
        if (!destinationsGroup.isEmpty()) {
            markerList.add(destinationsGroup);
        }
        allMarkers = MarkerSelectView.MarkerGroup.merge(getString(R.string.all), getImage(R.drawable.icon_all), markerList);
        if (!allMarkers.isEmpty()) {
            markerList.add(allMarkers);
        }

        markerGroupSelected(allMarkers);
        return markerList;
    }

    private ArrayList<MarkerDetails> getDestinationsMarkerDetails() {
        return createDestinationsMarkerDetails(dbservice.getDestinationsForActiveTravel());
    }

    /**
     * Destinations are added as they are, because a Destination is itself a MarkerDetails.
     */
    private ArrayList<MarkerDetails> createDestinationsMarkerDetails(List<Destination> destinations) {
        ArrayList<MarkerDetails> markerList = new ArrayList<>();
        for (final Destination destination : destinations) {
            markerList.add(destination);
        }
        return markerList;
    }

    /**
     * Keeps only events whose status is NORMAL or MOVED; events with any other status get no
     * marker.
     */
    private List<ScheduledEvent> getNormalAndMovedEvents() {
        return CollectionUtils.filter(dbservice.getScheduledEventsForActiveTravel(), new Predicate<ScheduledEvent>() {
            @Override
            public boolean apply(ScheduledEvent item) {
                return item.getStatus() == ScheduledEventStatus.NORMAL || item.getStatus() == ScheduledEventStatus.MOVED;
            }
        });
    }

    private Bitmap getImage(int drawableId) {
        return BitmapFactory.decodeResource(getResources(), drawableId);
    }


    /**
     * A null position is ignored. Otherwise the camera centers on it at DEFAULT_CAMERA_ZOOM.
     */
    private void moveCameraTo(LatLng where) {
        if (where == null) {
            return;
        }
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(where, DEFAULT_CAMERA_ZOOM));
    }

    /**
     * Frames the bounds with 150 pixels of padding, then caps the zoom at DEFAULT_CAMERA_ZOOM. For
     * example, a group with one marker would zoom past 14 and is pulled back to 14. With null
     * bounds, only the cap is applied to the current camera.
     */
    private void moveCameraTo(LatLngBounds where) {
        if (where != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(where, 150));
        }
        if (map.getCameraPosition().zoom > DEFAULT_CAMERA_ZOOM)
        {
            map.moveCamera(CameraUpdateFactory.zoomTo(DEFAULT_CAMERA_ZOOM));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            fragmentLauncher = (FragmentLauncher) activity;
            fragmentTitleChangedListener = (OnFragmentTitleChangedListener) activity;
        } catch (ClassCastException castException) {
            throw new ClassCastException(activity + " must implement FragmentLauncher, OnFragmentTitleChangedListener");
        }

    }

    // All routes are currently drawn in the same color, whatever the difficulty.
    private int getDifficultyColor(int difficulty) {
        return Color.parseColor("#FF00FF");
    }


    /**
     * Creates markers for MarkerSelectView by adding the given options to the wrapped map.
     */
    private static final class GoogleMapMarkerFactory implements MarkerSelectView.MarkerFactory {
        private final GoogleMap map;

        public GoogleMapMarkerFactory(GoogleMap map) {
            this.map = map;
        }

        @Override
        public Marker createMarker(MarkerOptions options) {
            return map.addMarker(options);
        }


    }

    /**
     * A single view is inflated once and refilled for each marker. Because getInfoWindow always
     * returns that view, the map never asks getInfoContents.
     */
    private class InfoWindowAdapterImpl implements GoogleMap.InfoWindowAdapter {
        private final View view;
        private final ImageView image;
        private final TextView title;
        private final TextView desctiption;

        public InfoWindowAdapterImpl() {
            view = getActivity().getLayoutInflater().inflate(R.layout.view_map_info_contents, null);
            image = view.findViewById(R.id.map_info_contents_image);
            title = view.findViewById(R.id.map_info_contents_title);
            desctiption = view.findViewById(R.id.map_info_contents_description);
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // The marker is matched back to its entity through allMarkers by the marker's id.
            MarkerDetails markerDetails = findEntityByMarkerId(marker.getId());
            if (markerDetails != null) {
                PhotoSet photoSet = markerDetails.getPhotoSet();
                image.setImageBitmap(photoSet.getFirstPictureBitmap(R.drawable.no_image));
                this.title.setText(markerDetails.getMarkerTitle());
                desctiption.setText(markerDetails.getPlainDescription());
            } else {
                title.setText(null);
                desctiption.setText(null);
            }
            return view;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    }

    /**
     * Holds the title and photo id given at creation, so a later click opens the photo chosen when
     * setCityMap ran.
     */
    private static final class ShowPhotoListener implements View.OnClickListener {
        private FragmentLauncher fragmentLauncher;
        private String title;
        private long photoId;

        public ShowPhotoListener(FragmentLauncher fragmentLauncher, String title, long photoId) {
            this.fragmentLauncher = fragmentLauncher;
            this.title = title;
            this.photoId = photoId;
        }

        @Override
        public void onClick(View v) {
            fragmentLauncher.launch(new LaunchData.Builder(FragmentType.PHOTO).setTitle(title).setItemId(photoId).build());
        }
    }

    /**
     * onMarkerClick returns false, so the map keeps its default behavior on marker taps: it moves
     * the camera to the marker and opens the info window.
     */
    private class GoogleMapCallBacks implements GoogleMap.OnMapLoadedCallback, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerClickListener {
        @Override
        public void onInfoWindowClick(Marker marker) {
            infoWindowClicked(marker);
        }

        @Override
        public void onMapLoaded() {
            mapLoaded();
        }

        @Override
        public boolean onMarkerClick(Marker marker) {
            return false;
        }
    }
}
