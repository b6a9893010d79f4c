/*
 * Shows the active travel's places on a Google map inside a fragment and lets the user switch
 * which group of markers is visible. onCreateView starts the MapView and asks for the map
 * asynchronously; onMapReady stores it, sets up location and callbacks, and the later load
 * callback calls mapLoaded. mapLoaded builds every marker group from dbservice, hands them to the
 * selector strip, selects the launch target's marker or the merged "all" group, then wires the
 * destination map buttons and route lines. The group fields, the map and the mapLoaded flag are
 * shared between these steps and the options menu. The host activity must implement
 * FragmentLauncher and OnFragmentTitleChangedListener, which onAttach checks.
 */
package com.obrilio.travelapp.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import androidx.annotation.NonNull;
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
import com.obrilio.travelapp.data.Routes;
import com.obrilio.travelapp.data.entities.Accomodation;
import com.obrilio.travelapp.data.entities.Category;
import com.obrilio.travelapp.data.entities.Destination;
import com.obrilio.travelapp.data.entities.DisplayTarget;
import com.obrilio.travelapp.data.entities.MarkerDetails;
import com.obrilio.travelapp.data.entities.PhotoSet;
import com.obrilio.travelapp.data.entities.Picture;
import com.obrilio.travelapp.data.entities.ScheduledEvent;
import com.obrilio.travelapp.data.entities.Transportation;
import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.enums.ScheduledEventStatus;
import com.obrilio.travelapp.view.CheckableMenuItem;
import com.obrilio.travelapp.view.MarkerSelectView;
import com.obrilio.travelapp.view.fragment.listeners.OnFragmentTitleChangedListener;
import com.obrilio.travelapp.view.util.ViewUtils;
import com.obrilio.util.CollectionUtils;
import com.obrilio.util.Predicate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Uses dbservice, getData, getItemId, getExtraData, setTitle and invalidateMenu, which are not
 * declared here and so come from CustomFragment.
 */
public class MapFragment extends CustomFragment {

    private static final String TAG = MapFragment.class.getSimpleName();

    /**
     * Used both as the fixed zoom when centering on one point and as the upper limit after fitting
     * a group's bounds.
     */
    private static final int DEFAULT_CAMERA_ZOOM = 14;
    /**
     * These ids are looked up inside the MapView to reach the map's built-in controls; if no child
     * has id 2, the button is left where it is.
     */
    private static final int GOOGLE_MAP_ZOOM_CONTROLS_ID = 1;
    private static final int GOOGLE_MAP_MY_LOCATION_BUTTON_ID = 2;
    /**
     * Request code matched in onRequestPermissionsResult to tell this location request apart.
     */
    private static final int REQUEST_LOCATION = 100;

    private MapView mapView;
    private GoogleMap map;
    /**
     * Set to true in refreshMarkerState once the markers have been placed and a group selected.
     */
    private boolean mapLoaded;

    /**
     * Saved state from onCreate, passed on to mapView.onCreate in onCreateView.
     */
    private Bundle bundle;
    /**
     * Both callbacks are taken from the host activity in onAttach.
     */
    private FragmentLauncher fragmentLauncher;
    private OnFragmentTitleChangedListener fragmentTitleChangedListener;
    private Button skiMapButton, cityMapButton, routesButton;
    // route
    private boolean isHide = true;
    /**
     * Null until onCreateOptionsMenu has run; its checked state mirrors whether the selector strip
     * is visible.
     */
    private CheckableMenuItem toggleMarkerGroupSelector;

    private MarkerSelectView markerSelectView;
    /**
     * Each group field is rebuilt by createMarkerGroups every time the map finishes loading.
     */
    private MarkerSelectView.MarkerGroup eventsGroup;
    private MarkerSelectView.MarkerGroup myAccomodationGroup;
    private MarkerSelectView.MarkerGroup allAccomodationsGroup;
    private MarkerSelectView.MarkerGroup transportationGroup;
    /**
     * Cleared and refilled in createMarkerGroups, one group per category of each destination.
     */
    private List<MarkerSelectView.MarkerGroup> attractionGroups = new ArrayList<MarkerSelectView.MarkerGroup>();
    /**
     * Merged from every included group in createMarkerGroups; selected when no display target was
     * passed in.
     */
    private MarkerSelectView.MarkerGroup allMarkers;
    private MarkerSelectView.MarkerGroup allPointsOfInterestGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = savedInstanceState;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        Log.i(TAG, new Date().toString() + "fragment view start");
        // Initializes the Maps API before the MapView or factory classes are used.
        MapsInitializer.initialize(getActivity());
        mapView = (MapView) view.findViewById(R.id.map_view);
        // A MapView must get the fragment's lifecycle calls forwarded, starting with onCreate and
        // the saved state.
        mapView.onCreate(bundle);
        // map stays null until this callback runs, so marker and camera work is driven from the
        // load callback registered inside it.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;                                                   // map ready! - now can use this variable
                GoogleMapCallBacks callbacks = new GoogleMapCallBacks();
                // The request is made only when both fine and coarse location are denied; if
                // either is granted, the my-location layer is enabled at once.
                if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[] {android.Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION }, REQUEST_LOCATION);
                } else {
                    map.setMyLocationEnabled(true);
                }
                // The load callback leads to mapLoaded, which creates all markers; the info window
                // click opens the entity's own fragment.
                map.setOnMapLoadedCallback(callbacks);
                map.setOnInfoWindowClickListener(callbacks);
                map.setOnMarkerClickListener(callbacks);
                map.setInfoWindowAdapter(new InfoWindowAdapterImpl());
                map.getUiSettings().setMapToolbarEnabled(false);
                map.getUiSettings().setZoomControlsEnabled(true);
                // Moves the built-in my-location button to sit above the zoom controls.
                changePositionOfMyLocationButton();
            }
        });

        markerSelectView = (MarkerSelectView)view.findViewById(R.id.map_marker_select);
        // Picking a group in the strip shows that group alone and retitles the fragment.
        markerSelectView.setOnMarkerGroupSelectListener(new MarkerSelectView.OnMarkerGroupSelectListener() {
            @Override
            public void onMarkerGroupSelected(MarkerSelectView.MarkerGroup markerGroup) {
                markerGroupSelected(markerGroup);
            }
        });
        skiMapButton = (Button) view.findViewById(R.id.show_destination_map);
        cityMapButton = (Button) view.findViewById(R.id.show_city_map);
        routesButton = (Button) view.findViewById(R.id.show_gps_routes);
        Log.i(TAG,new Date().toString()+"fragment view fin");
        return view;
    }

    /**
     * Moves the camera before changing visibility, hides every other group the selector holds,
     * shows the chosen one, then updates the title and tells the activity so it can refresh its
     * title display.
     */
    private void markerGroupSelected(MarkerSelectView.MarkerGroup markerGroup) {
        moveCameraTo(markerGroup.getMarkerBounds());
        for(MarkerSelectView.MarkerGroup group : markerSelectView){
            if(group != markerGroup){
                group.setMarkersVisility(false);
            }
        }
        markerGroup.setMarkersVisility(true);
        setTitle(markerGroup.getTitle());
        fragmentTitleChangedListener.onFragmentTitleChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read; the request array lists coarse location first, so
        // grantResults[0] is the coarse grant, and granting only fine location leaves the layer
        // off until the next onMapReady check.
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                map.setMyLocationEnabled(true);
            }
        }
    }

    /**
     * Finds the map's own location button by id and changes its RelativeLayout rules; it returns
     * silently when the button is not present.
     */
    private void changePositionOfMyLocationButton() {
        View locationButton = mapView.findViewById(GOOGLE_MAP_MY_LOCATION_BUTTON_ID);
        if (locationButton == null) {
            return;
        }
        RelativeLayout.LayoutParams locationButtonParameters = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
        locationButtonParameters.addRule(RelativeLayout.ABOVE, GOOGLE_MAP_ZOOM_CONTROLS_ID);
        // Passing 0 as the anchor clears the ALIGN_PARENT_TOP rule so that the ABOVE rule decides
        // the vertical position.
        locationButtonParameters.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        // The margin is in pixels, not density-independent units.
        locationButtonParameters.bottomMargin = 10;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.map, menu);
        MenuItem item = menu.findItem(R.id.toggle_marker_group_selector);
        // Wraps the menu item so its title and icon switch between the hide and show variants with
        // its checked state.
        toggleMarkerGroupSelector = new CheckableMenuItem.Builder(item)
                .setCheckedTitle(R.string.hide_selector)
                .setCheckedIcon(R.drawable.ic_arrow_up)
                .setUncheckedTitle(R.string.show_selector)
                .setUncheckedIcon(R.drawable.ic_arrow_down)
                .build();
        Log.e(TAG,"onCreateOptionsMenu");
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        toggleMarkerGroupSelector.setVisible(mapLoaded);
        // The toggle is shown only when the merged group exists and has coordinates, so a travel
        // with no located items has no selector toggle.
        toggleMarkerGroupSelector.setVisible(allMarkers != null && allMarkers.hasCoordinates());
        // onOptionsItemSelected reads this checked state to decide the next visibility, so it must
        // be resynced whenever the menu is invalidated.
        toggleMarkerGroupSelector.setChecked(markerSelectView.getVisibility() == View.VISIBLE);
        // When the selector is hidden, both map buttons are made visible again, whatever
        // showDestinationMapButtonIfNeeded chose earlier.
        if (markerSelectView.getVisibility() == View.VISIBLE) {                         //close map buttons after open selector
            cityMapButton.setVisibility(View.GONE);
            skiMapButton.setVisibility(View.GONE);
        }else {
            cityMapButton.setVisibility(View.VISIBLE);
            skiMapButton.setVisibility(View.VISIBLE);
        }
        Log.e(TAG,"onPrepareOptionsMenu");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.toggle_marker_group_selector) {                    //show bar with buttons
            // Checked means the strip is visible, so an unchecked item shows it and a checked one
            // hides it; invalidateMenu then reruns onPrepareOptionsMenu to flip the check and the
            // map buttons.
            markerSelectView.setVisibility(ViewUtils.visibleIf(!toggleMarkerGroupSelector.isChecked()));
            invalidateMenu();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each lifecycle call below is forwarded to the MapView so the map pauses, resumes and
        // frees its resources with the fragment.
        mapView.onPause();
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onDatabaseReady() {
        Log.i(TAG, new Date().toString() + " onDbReady start");
        Log.i(TAG, new Date().toString() + " onDbReady finish");
    }

    /**
     * Wires the city and ski map buttons only when the active travel has exactly one destination,
     * and hides both otherwise. Each button opens the first picture of the destination's matching
     * photo set, or passes -1 when the set or its first picture is missing.
     */
    private void showDestinationMapButtonIfNeeded() {
        if (dbservice.getDestinationCountForActiveTravel() == 1) {
            Destination destination = dbservice.getFirstDestinationFromActiveTravel();
            PhotoSet skiMap = dbservice.getPhotoSet(destination.getSkiMapPhotoSetId());
            PhotoSet CityMap = dbservice.getPhotoSet(destination.getMapPhotoSetId());

            Picture citypicture = null;
            Picture skipicture = null;
            if (skiMap != null) {
                skipicture = skiMap.first();
            }
            if (CityMap != null) {
                citypicture = CityMap.first();
            }
            if (citypicture != null) {
                cityMapButton.setOnClickListener(createMapClickListener(destination, citypicture.getId()));
            } else {
                cityMapButton.setOnClickListener(createMapClickListener(destination, -1));
            }
            if (skipicture != null) {
                skiMapButton.setOnClickListener(createMapClickListener(destination, skipicture.getId()));
            } else {
                skiMapButton.setOnClickListener(createMapClickListener(destination, -1));
            }
            // Route lines are set up only when the application package name equals this literal.
            if (getActivity().getApplicationContext().getPackageName().equals("com.obrilio.ukraineinsideout"))
            {
                Log.i(TAG, new Date().toString() + "polylines s");
                // Launch extra data, when present, is taken as the list of route polylines;
                // otherwise routes are parsed from the bundled R.xml.routes resource.
                List<PolylineOptions> routes = (List<PolylineOptions>)getExtraData();
                if (routes == null) {
                    routes = Routes.getListOfRoutes(getResources().getXml(R.xml.routes));
                }
                final List<Polyline> listPolyline = new ArrayList<>();
                for (PolylineOptions p : routes) {
                    // Every route is added to the map hidden and remembered in listPolyline, which
                    // the click listener below captures.
                    Polyline polyline = map.addPolyline(p);
                    polyline.setVisible(false);
                    listPolyline.add(polyline);
                }
                Log.i(TAG, new Date().toString() + "polylines f");
                routesButton.setVisibility(View.VISIBLE);
                routesButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Each click flips all route lines together and swaps the button
                        // background to match.
                        if (isHide) {
                            routesButton.setBackgroundResource(R.drawable.route_enabled);
                            for (Polyline polyline : listPolyline) {
                                polyline.setVisible(true);
                            }
                        isHide = false;
                        }else {
                            routesButton.setBackgroundResource(R.drawable.route_disable);

                           for (Polyline polyline : listPolyline) {
                            polyline.setVisible(false);
                            }
                         isHide = true;
                        }
                    }
                });
            }
        } else {
            cityMapButton.setVisibility(View.GONE);
            skiMapButton.setVisibility(View.GONE);
        }
    }

    /**
     * A pictureId of -1 is passed on unchanged as the item id of the photo fragment.
     */
    private View.OnClickListener createMapClickListener(Destination destination, long pictureId) {
        return new ShowPhotoListener(fragmentLauncher, destination.getName(), pictureId);
    }

    /**
     * Static so that it holds only the launcher, title and id, not a reference to the enclosing
     * fragment.
     */
    private final static class ShowPhotoListener implements View.OnClickListener {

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
            // Opens a PHOTO fragment titled with the destination name and showing the given
            // picture id.
            fragmentLauncher.launch(new LaunchData.Builder(FragmentType.PHOTO)
                    .setTitle(title)
                    .setItemId(photoId).build());
        }
    }

    /**
     * Returns one view, inflated once, for every marker's info window; because getInfoWindow
     * always returns a view, the map never falls back to getInfoContents.
     */
    private class InfoWindowAdapterImpl implements GoogleMap.InfoWindowAdapter{

        private final View view;
        private final ImageView image;
        private final TextView title;
        private final TextView desctiption;

        public InfoWindowAdapterImpl() {
            // Inflated once with no parent and refilled on each call, so the adapter keeps one set
            // of child views.
            view = getActivity().getLayoutInflater().inflate(R.layout.view_map_info_contents, null);
            image = (ImageView) view.findViewById(R.id.map_info_contents_image);
            title = (TextView) view.findViewById(R.id.map_info_contents_title);
            desctiption = (TextView) view.findViewById(R.id.map_info_contents_description);
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Markers belonging to no group get an empty title and description.
            MarkerDetails entity = findEntityByMarkerId(marker.getId());
            if (entity != null) {
                PhotoSet photoSet = entity.getPhotoSet();
                // The no_image drawable id is handed to getFirstPictureBitmap along with the set.
                image.setImageBitmap(photoSet.getFirstPictureBitmap(R.drawable.no_image));
                title.setText(entity.getMarkerTitle());
                desctiption.setText(entity.getPlainDescription());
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
     * Skipped when the fragment is no longer attached, since it needs resources and the database.
     * Groups are built first because refreshMarkerState selects among them, and button setup runs
     * last because it adds route lines to the map.
     */
    private void mapLoaded() {
        Log.i(TAG, new Date().toString() + "map loaded");
        if(getActivity() != null) {
            markerSelectView.setMarkerGroups(createMarkerGroups());  // create markerGroups
            refreshMarkerState();
            Log.i(TAG, new Date().toString() + "showDestinationMapButtonIfNeeded() s");
            showDestinationMapButtonIfNeeded();                                 // show maps buttons
            Log.i(TAG, new Date().toString() + "showDestinationMapButtonIfNeeded() f");
        }
        Log.i(TAG, new Date().toString() + "map loaded end");
    }

    /**
     * Re-applies the current display target without rebuilding the groups, so it relies on an
     * earlier mapLoaded having created them.
     */
    public void onReuse()
    {
        refreshMarkerState();
    }

    /**
     * With a display target, only that item's marker is selected, and nothing is selected if it
     * cannot be found; without one, the merged "all" group is selected. In both cases the strip is
     * shown and the menu refreshed.
     */
    private void refreshMarkerState() {
        DisplayTarget target = getDisplayTarget();

        if(target != null) {
            selectTargetItemMarker(target);
        }else{
            markerSelectView.setMarkerGroupSelected(allMarkers);
        }

        markerSelectView.setVisibility(View.VISIBLE);
        mapLoaded = true;
        invalidateMenu();
    }

    private DisplayTarget getDisplayTarget() {
        return getData(DisplayTarget.class);
    }

    /**
     * The item id comes from the launch data via getItemId.
     */
    private void selectTargetItemMarker(DisplayTarget target) {
        MarkerSelectView.MarkerGroup group = getMarkerGroupForFragmentType(target);
        // no attraction group contains the item
        if (group == null) {
            return;
        }
        // The target is passed with the id because one group can hold an accommodation together
        // with its key pickup and key deposit details.
        MarkerSelectView.MarkerWrapper markerWrapper = group.findMarkerWrapper(getItemId(), target);
        if(markerWrapper != null){
            markerSelectView.setMarkerGroupSelected(group);
            selectMarker(markerWrapper);
        }
    }

    /**
     * All three accommodation targets map to the group of all accommodations, not to the user's
     * own.
     */
    private MarkerSelectView.MarkerGroup getMarkerGroupForFragmentType(DisplayTarget target) {
        switch (target) {
            case ACCOMMODATION:
            case ACCOMMODATION_KEY_PICKUP:
            case ACCOMMODATION_KEY_DEPOSIT:
                return allAccomodationsGroup;
            case ATTRACTION:
                return findAttractionGroupForItemId();
            case SCHEDULED_EVENT:
                return eventsGroup;
            case TRANSPORTATION_ARRIVAL:
            case TRANSPORTATION_DEPARTURE:
                return transportationGroup;

        }
        // Reached for any DisplayTarget value not listed in the switch.
        throw new IllegalArgumentException("Uknown display target: " + target);
    }

    /**
     * Returns the first category group, in creation order, whose markers include the current item
     * id, or null if none does.
     */
    private MarkerSelectView.MarkerGroup findAttractionGroupForItemId() {
        for(MarkerSelectView.MarkerGroup group : attractionGroups){
            if(group.findMarkerWrapper(getItemId()) != null){
                return group;
            }
        }
        return null;
    }

    /**
     * The entity decides which fragment type opens, given the app-dependent logic, and the new
     * fragment gets its title and id.
     */
    private void infoWindowClicked(Marker marker) {
        MarkerDetails entity = findEntityByMarkerId(marker.getId());
        if (entity == null) {
            return;
        }
        FragmentType fragmentType = entity.getFragmentType(getAppDependedLogic());
        fragmentLauncher.launch(new LaunchData.Builder(fragmentType)
                .setTitle(entity.getMarkerTitle())
                .setItemId(entity.getId())
                .build());
    }

    /**
     * Searches the selector's groups in order and returns the entity of the first marker with a
     * matching id, or null.
     */
    private MarkerDetails findEntityByMarkerId(String id) {
        for(MarkerSelectView.MarkerGroup group : markerSelectView){
            MarkerSelectView.MarkerWrapper wrapper = group.findMarkerWrapper(id);
            if(wrapper != null){
                return wrapper.entity;
            }
        }
        return null;
    }

    /**
     * Shows the marker even if its group is hidden, opens its info window and centers on it at
     * zoom 14. The scroll then moves the camera up by the strip's height, so the marker lands that
     * many pixels below center; a 120 px strip puts it 120 px below.
     */
    private void selectMarker(MarkerSelectView.MarkerWrapper wrapper) {
        if (wrapper != null) {
             wrapper.marker.setVisible(true);
            wrapper.marker.showInfoWindow();
            moveCameraTo(wrapper.marker.getPosition());
           map.moveCamera(CameraUpdateFactory.scrollBy (0, -markerSelectView.getHeight()));
        }
    }

    /**
     * Creating a group adds its markers to the map through the factory. The returned order is
     * transportation, events, all accommodations, my accommodation, each category, then the merged
     * "all" group; the four fixed groups and the merged group are left out when empty.
     */
    private List<MarkerSelectView.MarkerGroup> createMarkerGroups() {
        GoogleMapMarkerFactory markerFactory = new GoogleMapMarkerFactory(map);
        Log.i(TAG,new Date().toString()+" createMarkerGroups() dest start");
        List<Destination> destinations = dbservice.getDestinationsForActiveTravel();
        Log.i(TAG,new Date().toString()+" createMarkerGroups() dest finish");
        eventsGroup = MarkerSelectView.MarkerGroup.create(getString(R.string.events), getImage(R.drawable.icon_event), getNormalAndMovedEvents(), markerFactory);                                                    //marker group
        allAccomodationsGroup = MarkerSelectView.MarkerGroup.create(getString(R.string.all_accommodations), getImage(R.drawable.icon_accommodation), getAllAccomodationsMarkerDetails(), markerFactory);   //marker group
        myAccomodationGroup = MarkerSelectView.MarkerGroup.create(getString(R.string.my_accomodation), getImage(R.drawable.icon_accommodation), getMyAccomodationMarkerDetails(), markerFactory);                //marker group
        transportationGroup = MarkerSelectView.MarkerGroup.create(getString(R.string.transportation), getImage(R.drawable.icon_transportation), getTransportationMarkerDetails(), markerFactory);            //marker group

        Log.i(TAG, new Date().toString() + " createMarkerGroups() mark group created");
        List<MarkerSelectView.MarkerGroup> markerGroups = new ArrayList<>();
        // Cleared so that a second map load does not keep category groups from the previous one.
        attractionGroups.clear();
        for (Destination destination : destinations) {
            for(Category category : destination) {
                MarkerSelectView.MarkerGroup markerGroup;
                markerGroup = MarkerSelectView.MarkerGroup.create(category.getName(), category.getIconBitmap(), category, markerFactory);
                attractionGroups.add(markerGroup);
            }
        }

        Log.i(TAG, new Date().toString() + " createMarkerGroups() mark group Category finished");
        final List<MarkerSelectView.MarkerGroup> markerGroups2 = new ArrayList<>();
       if (!transportationGroup.isEmpty()) { markerGroups2.add(transportationGroup);}
       if (!eventsGroup.isEmpty()){ markerGroups2.add(eventsGroup); }
       if (!allAccomodationsGroup.isEmpty()){ markerGroups2.add(allAccomodationsGroup);    }
       if (!myAccomodationGroup.isEmpty()){  markerGroups2.add(myAccomodationGroup); }
       // Category groups are added without testing whether each one has markers, since the check
       // reads the list being iterated.
       for(MarkerSelectView.MarkerGroup markerGroup : attractionGroups) {
           if (!attractionGroups.isEmpty()) { markerGroups2.add(markerGroup);}
       }
       // allMarkers is assigned even when empty, and refreshMarkerState may then select it.
       allMarkers = MarkerSelectView.MarkerGroup.merge(getString(R.string.all), getImage(R.drawable.icon_all), markerGroups2);
       if (!allMarkers.isEmpty()){markerGroups2.add(allMarkers);}
        Log.i(TAG,new Date().toString()+" createMarkerGroups() return markerGroups");
        return markerGroups2;
    }

    /**
     * A transportation adds an arrival entry, a departure entry, both or neither, depending on
     * which details are non-null.
     */
    private ArrayList<MarkerDetails> getTransportationMarkerDetails() {
        ArrayList<MarkerDetails> markerDetailsList = new ArrayList<>();
        for (Transportation t : dbservice.getTransportationsForActiveTravel()) {
            if (t.getArrivalMarkerDetails() != null) {
                markerDetailsList.add(t.getArrivalMarkerDetails());
            }
            if (t.getDepartureMarkerDetails() != null) {
                markerDetailsList.add(t.getDepartureMarkerDetails());
            }
        }
        return markerDetailsList;
    }

    private ArrayList<MarkerDetails> getMyAccomodationMarkerDetails() {
        return createAccomodationMarkerDetails(dbservice.getMyAccomodationsForCurrentTravel());
    }

    private ArrayList<MarkerDetails> getAllAccomodationsMarkerDetails() {
         return createAccomodationMarkerDetails(dbservice.getAccomodationsForActiveTravel());
     }

    /**
     * Each accommodation adds itself plus optional key pickup and key deposit details; one with
     * both offices gives three entries.
     */
    private ArrayList<MarkerDetails> createAccomodationMarkerDetails(Iterable<Accomodation> accomodations) {
        ArrayList<MarkerDetails> markerDetailsList = new ArrayList<>();
        for (Accomodation accomodation : accomodations) {
            markerDetailsList.add(accomodation);
            if (accomodation.hasKeyPickupOffice()) {
                markerDetailsList.add(accomodation.getKeyPickupMarkerDetails());
            }
            if (accomodation.hasDepositeOffice()) {
                markerDetailsList.add(accomodation.getKeyDepositMarkerDetails());
            }
        }
        return markerDetailsList;
    }

    /**
     * Keeps events whose status is NORMAL or MOVED; any other status is left off the map.
     */
    private List<ScheduledEvent> getNormalAndMovedEvents() {
        List<ScheduledEvent> events = CollectionUtils.filter(dbservice.getScheduledEventsForActiveTravel(), new Predicate<ScheduledEvent>() {
            @Override
            public boolean apply(ScheduledEvent object) {
                return object.getStatus() == ScheduledEventStatus.NORMAL || object.getStatus() == ScheduledEventStatus.MOVED;
            }
        });

        return events;
    }

    /**
     * Adds each marker straight to the map, so markers exist as soon as their group is created.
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
     * Decodes a new bitmap from the resource on every call.
     */
    private Bitmap getImage(int resourceId) {
        return BitmapFactory.decodeResource(getResources(), resourceId);
    }

    /**
     * A null location leaves the camera unchanged.
     */
    private void moveCameraTo(LatLng location) {
        if (location == null) {
            return;
        }
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, DEFAULT_CAMERA_ZOOM));
    }

    /**
     * Fits the bounds with 150 px padding, then caps the zoom; markers close together might fit at
     * zoom 18 and are pulled back to 14. With null bounds only the cap is applied to the current
     * view.
     */
    private void moveCameraTo(LatLngBounds markerBounds) {
        if (markerBounds != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(markerBounds, 150));
        }
        if (map.getCameraPosition().zoom > DEFAULT_CAMERA_ZOOM) {
            map.moveCamera(CameraUpdateFactory.zoomTo(DEFAULT_CAMERA_ZOOM));
        }
    }

    /**
     * One object serves as the load callback, the info window click listener and the marker click
     * listener.
     */
    private class GoogleMapCallBacks implements GoogleMap.OnMapLoadedCallback, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerClickListener {
        @Override
        public void onMapLoaded() {
            MapFragment.this.mapLoaded();
        }

        @Override
        public void onInfoWindowClick(Marker marker) {
            infoWindowClicked(marker);
        }

        @Override
        public boolean onMarkerClick(Marker marker) {
            // Returning false keeps the map's default marker click behaviour of showing the info
            // window and moving the camera.
            return false;
        }
    }

    private int mapPaddingTop;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            fragmentLauncher = (FragmentLauncher)activity;
            fragmentTitleChangedListener = (OnFragmentTitleChangedListener)activity;
        } catch (ClassCastException ex) {
            throw new ClassCastException(activity + " must implement FragmentLauncher, OnFragmentTitleChangedListener");
        }
    }
}
