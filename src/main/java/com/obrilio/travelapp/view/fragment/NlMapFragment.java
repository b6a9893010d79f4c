/*
 * Shows the active travel's transportation stops, events, accommodations and attraction categories
 * as marker groups on an embedded Google map, with a selector overlay for switching between
 * groups. The MapView is set up in onCreateView and then driven by forwarded lifecycle calls. Once
 * the map reports it has loaded, mapLoaded builds the groups from dbservice, selects either the
 * item named by the launch data's DisplayTarget or the combined "all" group, and wires the
 * single-destination city and ski map buttons. Marker taps show a reused info window, and tapping
 * the info window launches the detail fragment for that entity. The options menu toggles the
 * selector overlay, and onPrepareOptionsMenu keeps the toggle and the map buttons in step with the
 * overlay's visibility.
 */
package com.obrilio.travelapp.view.fragment;

import static com.obrilio.travelapp.view.MarkerSelectView.MarkerGroup.create;
import static com.obrilio.travelapp.view.MarkerSelectView.MarkerGroup.merge;
import static com.obrilio.travelapp.view.util.ViewUtils.visibleIf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obrilio.travelapp.R;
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
import com.obrilio.travelapp.view.MarkerSelectView.MarkerFactory;
import com.obrilio.travelapp.view.MarkerSelectView.MarkerGroup;
import com.obrilio.travelapp.view.MarkerSelectView.MarkerWrapper;
import com.obrilio.travelapp.view.NlMainNavigationView;
import com.obrilio.travelapp.view.fragment.listeners.OnFragmentTitleChangedListener;
import com.obrilio.util.CollectionUtils;
import com.obrilio.util.Predicate;

import java.util.ArrayList;
import java.util.List;

public class NlMapFragment extends NlBaseFragment {
	private static final String TAG = NlMapFragment.class.getSimpleName();

	/**
	 * Used both as the zoom for single-marker focus and as the upper limit applied after fitting
	 * group bounds.
	 */
	private static final int DEFAULT_CAMERA_ZOOM = 14;

	private static final int GOOGLE_MAP_ZOOM_CONTROLS_ID = 1;
	private static final int GOOGLE_MAP_MY_LOCATION_BUTTON_ID = 2;

	/**
	 * Request code passed to requestPermissions in onMapReady; onRequestPermissionsResult ignores
	 * results carrying any other code.
	 */
	private static final int REQUEST_LOCATION = 100;

	private GoogleMap map;
	private MarkerSelectView markerSelectView;
	private Button skiMapButton;
	private Button cityMapButton;
	private CheckableMenuItem toggleMarkerGroupSelector;

	/**
	 * Rebuilt by createMarkerGroups with one group per category of each destination, and searched
	 * by findAttractionGroupForItemId to resolve ATTRACTION targets.
	 */
	private List<MarkerGroup> attractionGroups = new ArrayList<MarkerGroup>();
	private MarkerGroup myAccomodationGroup;
	private MarkerGroup allAccomodationsGroup;
	/**
	 * Merge of every group that createMarkerGroups kept; null until the map has loaded, so
	 * refreshMarkerState and onReuse depend on mapLoaded having run first.
	 */
	private MarkerGroup allMarkers;
	private MarkerGroup eventsGroup;
	private MarkerGroup transportationGroup;

	private FragmentLauncher fragmentLauncher;
	private OnFragmentTitleChangedListener fragmentTitleChangedListener;

	/**
	 * Set once refreshMarkerState has run.
	 */
	private boolean mapLoaded;
	private int mapPaddingTop;

	private MapView mapView;
	private Bundle bundle;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // Cache the Bundle received in onCreate(). This will
	    // be passed to the MapViews onCreate() call in onCreateView().
	    bundle = savedInstanceState; 
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_nl_map, container, false);
		// Initialises the Maps SDK before the MapView is created from the inflated layout.
		MapsInitializer.initialize(getActivity());

	    // Get the map view.
	    mapView = (MapView) view.findViewById(R.id.nl_map_view);
	    
	    // Call its onCreate() method.  This must be called whenever the map view's
	    // containing activity's onCreate() method is called.
	    mapView.onCreate(bundle); 
		// The GoogleMap arrives asynchronously, so every use of the map field depends on this
		// callback having run.
		mapView.getMapAsync(new OnMapReadyCallback() {
			
			@Override
			public void onMapReady(GoogleMap googleMap) {
				map = googleMap;
				
				GoogleMapCallBacks callbacks = new GoogleMapCallBacks();
				// Either coarse or fine permission is enough to turn on the my-location layer; if
				// neither is granted, both are requested and the result is handled in
				// onRequestPermissionsResult.
				boolean hasPermissionFineLocation = ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == 
				PackageManager.PERMISSION_GRANTED;
				boolean hasPermissionCoarseLocation = ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == 
				PackageManager.PERMISSION_GRANTED;

				if (hasPermissionFineLocation || hasPermissionCoarseLocation) {
					map.setMyLocationEnabled(true);
				} else {
					requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
				}

				// The same callbacks object receives the load, info-window-click and marker-click
				// events; the load event is what triggers building the marker groups.
				map.setOnMapLoadedCallback(callbacks);
				map.setOnInfoWindowClickListener(callbacks);
				map.setOnMarkerClickListener(callbacks);
				map.setInfoWindowAdapter(new InfoWindowAdapterImpl());
				map.getUiSettings().setMapToolbarEnabled(false);
				map.getUiSettings().setZoomControlsEnabled(true);

				changePositionOfMyLocationButton();

			}
		});
		
		markerSelectView = (MarkerSelectView) view.findViewById(R.id.nl_map_marker_select);
		// The selector reports the group the user picks, and markerGroupSelected applies it to the
		// map.
		markerSelectView.setOnMarkerGroupSelectListener(new MarkerSelectView.OnMarkerGroupSelectListener() {
			@Override
			public void onMarkerGroupSelected(MarkerSelectView.MarkerGroup markerGroup) {
				markerGroupSelected(markerGroup);
			}
		});
		skiMapButton = (Button) view.findViewById(R.id.nl_show_destination_map);
		cityMapButton = (Button) view.findViewById(R.id.nl_show_city_map);

		// The MAP navigation item is ignored because this fragment already is the map.
		setMainNavigationView((NlMainNavigationView) view.findViewById(R.id.nl_main_navigation));
		ignoreMainNavigationItems(NlMainNavigationView.Item.MAP);
		return view;
	}
	

	/**
	 * Fits the camera to the group's bounds, hides the markers of every other group the selector
	 * holds, shows this group's markers and publishes its title to the host activity. The "all"
	 * group is a merge of the others, so selecting it shows every kept marker.
	 */
	private void markerGroupSelected(MarkerGroup markerGroup) {
		moveCameraTo(markerGroup.getMarkerBounds());

		for (MarkerGroup group : markerSelectView) {
			if (group == markerGroup) {
				continue;
			} else {
				group.setMarkersVisility(false);
			}
		}
		markerGroup.setMarkersVisility(true);
		setTitle(markerGroup.getTitle());
		fragmentTitleChangedListener.onFragmentTitleChanged();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Either granted permission enables the my-location layer, as in onMapReady; the results
		// need not come in the order requested (the fragment library passes them on from a map).
		boolean permissionAcquired = false;
		// The request-code check sits in the loop condition, so a different code skips the loop
		// and leaves permissionAcquired false.
		for (int i = 0; requestCode == REQUEST_LOCATION && i < grantResults.length; i++) {
			permissionAcquired |= grantResults[i] == PackageManager.PERMISSION_GRANTED;
		}

		if (permissionAcquired) {
			map.setMyLocationEnabled(true);
		}
	}

	/**
	 * Looks the my-location button up inside the MapView by its view id and re-anchors it above
	 * the zoom controls. Clearing ALIGN_PARENT_TOP (addRule with 0) lets the ABOVE rule take
	 * effect, and a 10 px bottom margin separates the two controls.
	 */
	private void changePositionOfMyLocationButton() {
		//Change position of location button
		View locationButton = mapView.findViewById(GOOGLE_MAP_MY_LOCATION_BUTTON_ID);
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
		rlp.addRule(RelativeLayout.ABOVE, GOOGLE_MAP_ZOOM_CONTROLS_ID);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
		rlp.bottomMargin = 10;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.map, menu);
		
		MenuItem toggleSelectorItem = menu.findItem(R.id.toggle_marker_group_selector);
		// The checked state means the selector is shown, so the item offers "hide" with an up
		// arrow; unchecked offers "show" with a down arrow.
		toggleMarkerGroupSelector = new CheckableMenuItem.Builder(toggleSelectorItem)
			.setCheckedTitle(R.string.hide_selector)
			.setCheckedIcon(R.drawable.ic_arrow_up)
			.setUncheckedTitle(R.string.show_selector)
			.setUncheckedIcon(R.drawable.ic_arrow_down)
			.build();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// Requires onCreateOptionsMenu to have run first, because toggleMarkerGroupSelector is
		// created there.
		toggleMarkerGroupSelector.setVisible(mapLoaded);
		toggleMarkerGroupSelector.setVisible(allMarkers != null && allMarkers.hasCoordinates());
		// Syncs the checked state from the overlay's actual visibility, so onOptionsItemSelected
		// can read isChecked as "selector currently shown".
		toggleMarkerGroupSelector.setChecked(markerSelectView.getVisibility() == View.VISIBLE);

		// The map buttons and the selector overlay share the screen; the buttons show only while
		// the selector is hidden, and only for a travel of one destination, the one they open
		// (showDestinationMapButtonIfNeeded).
		if (markerSelectView.getVisibility() == View.VISIBLE || dbservice.getDestinationCountForActiveTravel() != 1) {
			cityMapButton.setVisibility(View.GONE);
			skiMapButton.setVisibility(View.GONE);
		} else {
			cityMapButton.setVisibility(View.VISIBLE);
			skiMapButton.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.toggle_marker_group_selector) {
			// Inverts the overlay: when the item is checked (selector visible) it is hidden, and
			// otherwise shown. invalidateMenu then re-runs onPrepareOptionsMenu, which flips the
			// checked state and the map buttons to match.
			markerSelectView.setVisibility(visibleIf(!toggleMarkerGroupSelector.isChecked()));
			invalidateMenu();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    mapView.onPause();
	}
	
	@Override
	public void onResume() {
	    // The MapView is resumed before the base fragment and paused after it, and destroyed
	    // before the base fragment is torn down.
	    mapView.onResume();
	    super.onResume();
	}
	
	@Override
	public void onDestroy() {
	    mapView.onDestroy();
	    super.onDestroy();
	}

	/**
	 * Nothing happens here; data is read from dbservice only once the map has loaded, in
	 * mapLoaded.
	 */
	@Override
	protected void onDatabaseReady() {
	}

	/**
	 * Only a travel with exactly one destination gets the city and ski map buttons. Each button
	 * opens the first picture of the matching photo set, or photo id -1 when the set or its
	 * picture is missing. Visibility for the one-destination case is set in onPrepareOptionsMenu.
	 */
	private void showDestinationMapButtonIfNeeded() {
		boolean oneDestination = dbservice.getDestinationCountForActiveTravel() == 1;

		if (oneDestination) {
			Destination oneDestinationForTravel = dbservice.getFirstDestinationFromActiveTravel();
			PhotoSet skiMapPhotoSet = dbservice.getPhotoSet(oneDestinationForTravel.getSkiMapPhotoSetId());
			PhotoSet cityMapPhotoSet = dbservice.getPhotoSet(oneDestinationForTravel.getMapPhotoSetId());
			Picture picture = skiMapPhotoSet != null ? skiMapPhotoSet.first() : null;
			Picture picture2 = cityMapPhotoSet != null ? cityMapPhotoSet.first() : null;

			if (picture2 != null) {
				cityMapButton.setOnClickListener(createMapClickListener(oneDestinationForTravel, picture2.getId()));
			} else {
				cityMapButton.setOnClickListener(createMapClickListener(oneDestinationForTravel, -1L));
			}

			if (picture != null) {
				skiMapButton.setOnClickListener(createMapClickListener(oneDestinationForTravel, picture.getId()));
			} else {
				skiMapButton.setOnClickListener(createMapClickListener(oneDestinationForTravel, -1L));
			}
		} else {
			cityMapButton.setVisibility(View.GONE);
			skiMapButton.setVisibility(View.GONE);
		}
	}

	private OnClickListener createMapClickListener(Destination oneDestinationForTravel, long photoId) {
		return new ShowPhotoListener(fragmentLauncher, oneDestinationForTravel.getName(), photoId);
	}

	/**
	 * The load callback can arrive after the fragment has left its activity, when getString and
	 * getResources are unavailable, so the whole setup is skipped then. Groups must be built
	 * before refreshMarkerState reads allMarkers.
	 */
	private void mapLoaded() {
		if (getActivity() != null) {
			markerSelectView.setMarkerGroups(createMarkerGroups());
			refreshMarkerState();
			showDestinationMapButtonIfNeeded();
		}
	}

	/**
	 * Re-applies the current DisplayTarget to groups that already exist, without rebuilding them.
	 */
	public void onReuse() {
		refreshMarkerState();
	}

	/**
	 * Selects the targeted item's group and marker if a target is given, and otherwise the "all"
	 * group. If a target is given but its marker is not found, this call selects no group. Without
	 * any coordinates, the selector and its menu toggle are hidden. Setting mapLoaded and
	 * invalidating the menu re-runs onPrepareOptionsMenu with the new state.
	 */
	private void refreshMarkerState() {
		DisplayTarget displayTarget = getDisplayTarget();

		if (displayTarget != null) {
			selectTargetItemMarker(displayTarget);
		} else {
			markerSelectView.setMarkerGroupSelected(allMarkers);
		}
		boolean hasCoordinates = allMarkers.hasCoordinates();

		if (hasCoordinates) {
			markerSelectView.setVisibility(View.VISIBLE);
		} else {
			toggleMarkerGroupSelector.setVisible(false);
			markerSelectView.setVisibility(View.GONE);
		}
		mapLoaded = true;
		invalidateMenu();
	}

	/**
	 * Null when the launch data carries no DisplayTarget.
	 */
	private DisplayTarget getDisplayTarget() {
		return getData(DisplayTarget.class);
	}

	private void selectTargetItemMarker(DisplayTarget displayTarget) {
		// The group may be null (ATTRACTION with no matching category) or may lack the item; in
		// both cases nothing is selected.
		MarkerGroup markerGroup = getMarkerGroupForFragmentType(displayTarget);
		// Attraction targets are matched on item id alone by findAttractionGroupForItemId, but the
		// wrapper is looked up here with both id and target type. No attraction group may hold it.
		MarkerWrapper markerWrapper = markerGroup != null
				? markerGroup.findMarkerWrapper(getItemId(), displayTarget) : null;

		if (markerWrapper != null) {
			markerSelectView.setMarkerGroupSelected(markerGroup);
			selectMarker(markerWrapper);
		}
	}

	/**
	 * Maps each target kind to the group that holds its markers. Both key deposit and key pickup
	 * resolve to the user's own accommodation group, which createAccomodationMarkerDetails fills
	 * with these key markers as well. Any other DisplayTarget value throws
	 * IllegalArgumentException.
	 */
	private MarkerGroup getMarkerGroupForFragmentType(DisplayTarget displayTarget) {
		switch (displayTarget) {
		case ACCOMMODATION:
		case ACCOMMODATION_KEY_DEPOSIT:
		case ACCOMMODATION_KEY_PICKUP:
			return myAccomodationGroup;
		case ATTRACTION:
			// May return null when no attraction group holds the current item id.
			return findAttractionGroupForItemId();
		case SCHEDULED_EVENT:
			return eventsGroup;
		case TRANSPORTATION_ARRIVAL:
		case TRANSPORTATION_DEPARTURE:
			return transportationGroup;
		default:
			throw new IllegalArgumentException("Uknown display target: " + displayTarget);
		}
	}

	/**
	 * Returns the first attraction group, in creation order, holding a marker for the current item
	 * id.
	 */
	private MarkerGroup findAttractionGroupForItemId() {
		for (MarkerGroup group : attractionGroups) {
			if (group.findMarkerWrapper(getItemId()) != null) {
				return group;
			}
		}
		return null;
	}

	/**
	 * Markers that no group recognises are ignored. Otherwise the entity decides which fragment
	 * type opens, and the launch carries its title and id.
	 */
	private void infoWindowClicked(Marker marker) {
		MarkerDetails markerDetails = findEntityByMarkerId(marker.getId());

		if (markerDetails == null) {
			return;
		}
		FragmentType fragmentType = markerDetails.getFragmentType(getAppDependedLogic());
		fragmentLauncher.launch(new LaunchData.Builder(fragmentType)
				.setTitle(markerDetails.getMarkerTitle())
				.setItemId(markerDetails.getId())
				.build());
	}

	/**
	 * Searches the groups in the selector's iteration order and returns the entity of the first
	 * group holding the marker id. createMarkerGroups adds the "all" group last.
	 */
	private MarkerDetails findEntityByMarkerId(String markerId) {
		for (MarkerGroup markerGroup : markerSelectView) {
			MarkerSelectView.MarkerWrapper markerWrapper = markerGroup.findMarkerWrapper(markerId);
			if (markerWrapper != null) {
				return markerWrapper.entity;
			}
		}
		return null;
	}

	/**
	 * Forces the marker visible even if its group's markers were hidden, opens its info window and
	 * centres on it at the default zoom. The camera is then scrolled by the selector's pixel
	 * height, which moves the marker that far off centre on screen; for a 200 px selector that is
	 * 200 px.
	 */
	private void selectMarker(MarkerWrapper markerWrapper) {
		if (markerWrapper != null) {
			markerWrapper.marker.setVisible(true);
			markerWrapper.marker.showInfoWindow();
			moveCameraTo(markerWrapper.marker.getPosition());
			map.moveCamera(CameraUpdateFactory.scrollBy(0, -markerSelectView.getHeight()));
		}
	}

	private List<MarkerGroup> createMarkerGroups() {
		// Every marker created by the groups is added to this map through the factory.
		MarkerFactory markerFactory = new GoogleMapMarkerFactory(map);
		List<MarkerGroup> markerGroups;
		List<Destination> destinations = dbservice.getDestinationsForActiveTravel();

		// All four fixed groups are always created, even when empty, so
		// getMarkerGroupForFragmentType never returns null for their target kinds; only the
		// non-empty ones are offered in the selector.
		eventsGroup = create(getString(R.string.events), getImage(R.drawable.icon_event), getNormalAndMovedEvents(), markerFactory);
		allAccomodationsGroup = create(getString(R.string.all_accommodations), getImage(R.drawable.icon_accommodation), getAllAccomodationsMarkerDetails(), markerFactory);
		myAccomodationGroup = create(getString(R.string.my_accomodation), getImage(R.drawable.icon_accommodation), getMyAccomodationMarkerDetails(), markerFactory);
		transportationGroup = create(getString(R.string.transportation), getImage(R.drawable.icon_transportation), getTransportationMarkerDetails(), markerFactory);

		// Cleared first so that rebuilding does not keep groups from an earlier load.
		attractionGroups.clear();
		for (Destination destination : destinations) {
			for (Category category : destination) {
				MarkerGroup categoryGroup = create(category.getName(), category.getIconBitmap(), category, markerFactory);
				attractionGroups.add(categoryGroup);
			}
		}
		// Selector order is transportation, events, all accommodations, my accommodation,
		// attraction categories, then "all". Events and attractions also need coordinates, and all
		// accommodations also needs the travel's show-all flag.
		markerGroups = new ArrayList<MarkerGroup>();

		if (!transportationGroup.isEmpty()) {
			markerGroups.add(transportationGroup);
		}

		if (!eventsGroup.isEmpty() && eventsGroup.hasCoordinates()) {
			markerGroups.add(eventsGroup);
		}

		if (dbservice.getActiveTravel().isShowAllAccomodationsOnMap() && !allAccomodationsGroup.isEmpty()) {
			markerGroups.add(allAccomodationsGroup);			
		}

		if (!myAccomodationGroup.isEmpty()) {
			markerGroups.add(myAccomodationGroup);
		}

		for (MarkerGroup group : attractionGroups) {
			if (!attractionGroups.isEmpty() && group.hasCoordinates()) {
				markerGroups.add(group);
			}
		}
		// Merges only the groups kept above, so a group left out (for example all accommodations
		// with the flag off) is missing from "all" as well.
		allMarkers = merge(getString(R.string.all), getImage(R.drawable.icon_all), markerGroups);

		if (!allMarkers.isEmpty()) {
			markerGroups.add(allMarkers);
		}

		return markerGroups;
	}

	/**
	 * Each transportation contributes up to two markers, arrival and departure, skipping either
	 * one that is null.
	 */
	private ArrayList<MarkerDetails> getTransportationMarkerDetails() {
		ArrayList<MarkerDetails> markers = new ArrayList<MarkerDetails>();

		for (Transportation transportation : dbservice.getTransportationsForActiveTravel()) {
			if (transportation.getArrivalMarkerDetails() != null) {
				markers.add(transportation.getArrivalMarkerDetails());
			}
			if (transportation.getDepartureMarkerDetails() != null) {
				markers.add(transportation.getDepartureMarkerDetails());
			}
		}
		return markers;
	}

	private ArrayList<MarkerDetails> getMyAccomodationMarkerDetails() {
		Iterable<Accomodation> accomodations = dbservice.getMyAccomodationsForCurrentTravel();
		return createAccomodationMarkerDetails(accomodations);
	}
	
	private ArrayList<MarkerDetails> getAllAccomodationsMarkerDetails() {
		Iterable<Accomodation> accomodations = dbservice.getAccomodationsForActiveTravel();
		return createAccomodationMarkerDetails(accomodations);
	}

	/**
	 * Each accommodation is itself a marker entry, followed by its optional key pickup and key
	 * deposit entries; two accommodations with one pickup between them give three entries.
	 */
	private ArrayList<MarkerDetails> createAccomodationMarkerDetails(Iterable<Accomodation> accomodations) {
		ArrayList<MarkerDetails> markers = new ArrayList<MarkerDetails>();

		for (Accomodation accomodation : accomodations) { 
			markers.add(accomodation);

			if (accomodation.getKeyPickupMarkerDetails() != null) {
				markers.add(accomodation.getKeyPickupMarkerDetails());
			}
			if (accomodation.getKeyDepositMarkerDetails() != null) {
				markers.add(accomodation.getKeyDepositMarkerDetails());
			}
		}
		return markers;
	}

	/**
	 * Only NORMAL and MOVED events are placed on the map; events with any other status are left
	 * out.
	 */
	private List<ScheduledEvent> getNormalAndMovedEvents() {
		return CollectionUtils.filter(dbservice.getScheduledEventsForActiveTravel(), new Predicate<ScheduledEvent>() {
			@Override
			public boolean apply(ScheduledEvent instance) {
				return instance.getStatus() == ScheduledEventStatus.NORMAL || instance.getStatus() == ScheduledEventStatus.MOVED;
			}
		});
	}

	/**
	 * Decodes a fresh Bitmap from the drawable resource on every call.
	 */
	private Bitmap getImage(int id) {
		return BitmapFactory.decodeResource(getResources(), id);
	}

	/**
	 * Static, so it holds only the map and no reference to the fragment.
	 */
	private static final class GoogleMapMarkerFactory implements MarkerSelectView.MarkerFactory {
		private final GoogleMap map;

		public GoogleMapMarkerFactory(GoogleMap map) {
			this.map = map;
		}
		@Override
		public Marker createMarker(MarkerOptions markerOptions) {
			return map.addMarker(markerOptions);
		}
	}

	private void moveCameraTo(LatLng point) {
		if (point == null) {
			return;
		}
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(point, DEFAULT_CAMERA_ZOOM));
	}

	/**
	 * Fits the bounds with 150 px padding, then caps the zoom at the default. A single-marker
	 * group has zero-size bounds, which the fit would zoom in as far as possible; the cap brings
	 * it back to 14. With null bounds only the cap is applied, to the current camera.
	 */
	private void moveCameraTo(LatLngBounds bounds) {
		if (bounds != null) {
			map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
		}

		if (map.getCameraPosition().zoom > DEFAULT_CAMERA_ZOOM) {
			map.moveCamera(CameraUpdateFactory.zoomTo(DEFAULT_CAMERA_ZOOM));
		}
	}

	private class GoogleMapCallBacks implements GoogleMap.OnMapLoadedCallback, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerClickListener {

		@Override
		public void onInfoWindowClick(Marker marker) {
			infoWindowClicked(marker);
		}

		@Override
		public void onMapLoaded() {
			mapLoaded();
		}

		/**
		 * Returning false leaves the map's default marker-click handling in place, which shows the
		 * info window through InfoWindowAdapterImpl.
		 */
		@Override
		public boolean onMarkerClick(Marker marker) {
			return false;
		}
	}

	/**
	 * Inflates one info-window view and refills it for each marker. Because getInfoWindow returns
	 * a view, the map draws it as the whole window and does not use getInfoContents.
	 */
	private class InfoWindowAdapterImpl implements GoogleMap.InfoWindowAdapter {

		private final View view;
		private final ImageView image;
		private final TextView title;
		private final TextView desctiption;
		
		public InfoWindowAdapterImpl() {
			// Requires the fragment to be attached, since the layout inflater is taken from the
			// activity; it is constructed in onMapReady.
			view = getActivity().getLayoutInflater().inflate(R.layout.view_map_info_contents, null);
			image = (ImageView) view.findViewById(R.id.map_info_contents_image);
			title = (TextView) view.findViewById(R.id.map_info_contents_title);
			desctiption = (TextView) view.findViewById(R.id.map_info_contents_description);
		}
		
		@Override
		public View getInfoWindow(Marker marker) {
			MarkerDetails markerDetails = findEntityByMarkerId(marker.getId());

			if (markerDetails != null) {
				PhotoSet photoSet = markerDetails.getPhotoSet();
				// Falls back to the no_image drawable when the photo set has no first picture.
				image.setImageBitmap(photoSet.getFirstPictureBitmap(R.drawable.no_image));
				title.setText(markerDetails.getMarkerTitle());
				desctiption.setText(markerDetails.getPlainDescription());
			} else {
				// Only the texts are cleared, so the image from the previously shown marker stays
				// in place.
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
	 * Static listener carrying the destination name and photo id to open; id -1 is passed through
	 * unchanged when no picture exists.
	 */
	private static final class ShowPhotoListener implements OnClickListener {

		private String title;
		private long photoId;
		private FragmentLauncher fragmentLauncher;

		public ShowPhotoListener(FragmentLauncher fragmentLauncher, String title, long photoId) {
			this.fragmentLauncher = fragmentLauncher;
			this.title = title;
			this.photoId = photoId;
		}

		@Override
		public void onClick(View v) {
			fragmentLauncher.launch(new LaunchData.Builder(FragmentType.PHOTO)
					.setTitle(title)
					.setItemId(photoId)
					.build());
		}
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// The activity must implement both interfaces; markerGroupSelected, infoWindowClicked
			// and ShowPhotoListener call them without null checks.
			fragmentLauncher = (FragmentLauncher) activity;
			fragmentTitleChangedListener = (OnFragmentTitleChangedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity + " must implement FragmentLauncher, OnFragmentTitleChangedListener");
		}
	}


}
