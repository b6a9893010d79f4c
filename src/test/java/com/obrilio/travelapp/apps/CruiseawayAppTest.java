/*
 * Robolectric tests that drive the cruiseaway app end to end through the AppDriver rule, which
 * starts the activity, types, clicks, idles the main looper and polls conditions with waitFor
 * until they hold. Most tests start with startLoggedIn, which logs in and waits for the cruise top
 * menu before any tile or navigation item is tapped. The helpers find views only in the fragment
 * on top through screenView, and texts flattens a view tree into its non-empty TextView strings in
 * depth-first order. Menu tiles and "see more" rows ignore taps for a few seconds, so tile and
 * openRow idle the looper and advance the clock by six seconds before they click.
 */
package com.obrilio.travelapp.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.messaging.RemoteMessage;
import com.obrilio.travelapp.AppDriver;
import com.obrilio.travelapp.DbService;
import com.obrilio.travelapp.R;
import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.fcm.MyFirebaseMessagingService;
import com.obrilio.travelapp.gcm.PushMessageParser;
import com.obrilio.travelapp.view.CruiseawayNavigationView;
import com.obrilio.travelapp.view.PictureView;
import com.obrilio.travelapp.view.fragment.BicycleRoutesFragment;
import com.obrilio.travelapp.view.fragment.CityOverviewFragment;
import com.obrilio.travelapp.view.fragment.ContactFragment;
import com.obrilio.travelapp.view.fragment.ContactNewFragment;
import com.obrilio.travelapp.view.fragment.CruiseBikeFragment;
import com.obrilio.travelapp.view.fragment.CruiseListFragment;
import com.obrilio.travelapp.view.fragment.CruiseMapFragment;
import com.obrilio.travelapp.view.fragment.CruiseawayTopMenuFragment;
import com.obrilio.travelapp.view.fragment.DestinationOverviewFragment;
import com.obrilio.travelapp.view.fragment.DrinksMenuOverviewFragment;
import com.obrilio.travelapp.view.fragment.ExtraMenuFragment;
import com.obrilio.travelapp.view.fragment.LaunchData;
import com.obrilio.travelapp.view.fragment.LoginFragment;
import com.obrilio.travelapp.view.fragment.PhotoFragment;
import com.obrilio.travelapp.view.fragment.ProgramFragment;
import com.obrilio.travelapp.view.fragment.ScheduledEventCruiseFragment;
import com.obrilio.travelapp.view.fragment.ShipProfileFragment;
import com.obrilio.travelapp.view.fragment.ShipRatingFragment;
import com.obrilio.travelapp.view.fragment.StateroomFragment;
import com.obrilio.travelapp.view.fragment.StateroomsOverviewFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The app com.obrilio.cruiseaway (its own surefire execution runs this class on that
 * package name): its start, login, top menu and navigation, ship catalogue, cities, bicycle routes,
 * ship pages, staterooms, drinks, contact, map and event screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CruiseawayAppTest {

    /**
     * A new driver for each test, so app state is not carried from one test to the next; tests
     * reach the activity, its controller and the test server through it.
     */
    @Rule
    public final AppDriver app = new AppDriver();

    @Test
    public void startsOnTheLoginWithShipsReviewAndLogsInStraightToTheCruiseTopMenu() {
        assertEquals("com.obrilio.cruiseaway", RuntimeEnvironment.getApplication().getPackageName());
        app.start();
        assertEquals(LoginFragment.class, app.screen().getClass());
        assertEquals(View.VISIBLE, app.view(R.id.login_ships_review_button).getVisibility());

        logIn(AppDriver.TRAVELLER_PASSWORD);
        // Any dialog shown while logging in, such as a progress dialog, must be closed once the
        // top menu is up.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // texts keeps every non-empty TextView under the container in depth-first order, so the
        // temperature tile's "22℃" label sits in the list between the other tile titles.
        assertEquals(List.of("Programme", "Attractions", "Map", "My travel", "Contact guide", "22℃",
                "Travel blog", "Good to know"), texts(screenView(R.id.ex_tv_menu_container)));
        // A second start after login goes straight to the top menu, which shows that the active
        // travel stored by logIn is kept across restarts.
        app.start();
        app.waitForScreen(CruiseawayTopMenuFragment.class);
    }

    @Test
    public void theShipsReviewListsTheCatalogueBeforeLoginAndOpensAShip() {
        app.start();
        app.click(R.id.login_ships_review_button);
        app.waitForScreen(CruiseListFragment.class);
        ListView ships = app.view(R.id.ca_ship_list);
        // The list fills from the server asynchronously, so this polls until both ship names are
        // shown instead of checking once.
        app.waitFor("the ships", () -> texts(ships).containsAll(List.of("MS Nordlys", "MS Baltic Star")));

        // The same six-second clock advance as in openRow, so this tap on the first row is not
        // ignored.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        ships.getChildAt(0).findViewById(R.id.city_item_button_id).performClick();
        app.waitForScreen(ShipRatingFragment.class);
        assertEquals("MS Nordlys", text(R.id.sr_tv_menu_title));
        assertEquals(4, app.<ViewGroup>view(R.id.sr_ll_container).getChildCount());
        // Opened before login, the rating page hides the navigation bar; the same page opened from
        // the ship menu after login shows it.
        assertEquals(View.GONE, app.view(R.id.cr_main_navigation).getVisibility());
    }

    @Test
    public void theNavigationBarOpensTheShipMenuHomeAndTheProgramme() {
        startLoggedIn();
        navigate(CruiseawayNavigationView.Item.SHIP);
        app.waitForScreen(ExtraMenuFragment.class);
        assertEquals("Hotel Alpenhof", text(R.id.ex_tv_menu_title));
        // Only the menu_icon_text labels are compared, so any other text in the tiles does not
        // change the expected list.
        assertEquals(List.of("About the hotel", "Hotel map", "Wellness", "Staterooms"),
                texts(screenView(R.id.ex_tv_menu_container), R.id.menu_icon_text));
        navigate(CruiseawayNavigationView.Item.HOME);
        app.waitForScreen(CruiseawayTopMenuFragment.class);
        navigate(CruiseawayNavigationView.Item.CALENDAR);
        app.waitForScreen(ProgramFragment.class);
    }

    @Test
    public void theShipMenuOpensTheShipsRatingAndProfilePages() {
        startLoggedIn();
        tile("Attractions");
        app.waitForScreen(ExtraMenuFragment.class);
        tile("About the hotel");
        app.waitForScreen(ShipRatingFragment.class);
        assertEquals("Hotel Alpenhof", text(R.id.sr_tv_menu_title));
        assertEquals(View.VISIBLE, app.view(R.id.cr_main_navigation).getVisibility());
        // Going back returns to the ship menu, which tile needs so it can find "Wellness" among
        // that menu's tiles.
        app.activity().onBackPressed();
        tile("Wellness");
        app.waitForScreen(ShipProfileFragment.class);
        assertEquals("Wellness", text(R.id.sr_tv_menu_title));
    }

    @Test
    public void theStateroomsPageListsItsRoomsAndOpensOne() {
        startLoggedIn();
        tile("Attractions");
        app.waitForScreen(ExtraMenuFragment.class);
        tile("Staterooms");
        app.waitForScreen(StateroomsOverviewFragment.class);
        openRow("Junior suite");
        app.waitForScreen(StateroomFragment.class);
        assertEquals("Junior suite", text(R.id.sr_tv_menu_title));
    }

    @Test
    public void theDrinksMenuListsThePackagesAndOpensOne() {
        startLoggedIn();
        tile("Travel blog");
        app.waitForScreen(DrinksMenuOverviewFragment.class);
        openRow("Tyrolean wine package");
        app.waitForScreen(StateroomFragment.class);
        assertEquals("Tyrolean wine package", text(R.id.sr_tv_menu_title));
    }

    @Test
    public void aCityShowsItsPageAndOpensTheMapOnItsMarkerWithTheCityMap() {
        startLoggedIn();
        openInnsbruck();
        // The city description is loaded into the WebView with loadDataWithBaseURL, so the HTML
        // given in the last such call is checked instead of any rendered text.
        assertTrue(shadowOf((WebView) screenView(R.id.wv_city_description)).getLastLoadDataWithBaseURL().data
                .contains("<body>The capital of Tyrol, with its old town"));
        app.click(R.id.ib_city_allroutes);
        GoogleMap map = cruiseMap();
        // Opening all routes from a city must both place its marker and open that marker's info
        // window.
        app.waitFor("the city's marker", () -> map.getMarkers().stream()
                .anyMatch(m -> m.getTitle().equals("Innsbruck") && m.isInfoWindowShown()));
        app.click(R.id.cr_show_city_map);
        app.waitForScreen(PhotoFragment.class);
        assertEquals("Innsbruck", app.activity().getSupportActionBar().getTitle());
    }

    @Test
    public void theBikesPageShowsTheHotelsBikesAndACitysBicycleRoutesAreListedAndDrawnOnTheMap() {
        startLoggedIn();
        tile("Good to know");
        app.waitForScreen(CruiseBikeFragment.class);
        assertEquals("Bikes to rent", text(R.id.sr_tv_menu_title));
        // Back returns to the top menu, which openInnsbruck needs because it starts with a tile
        // tap.
        app.activity().onBackPressed();

        openInnsbruck();
        app.click(R.id.ib_city_bicycleroutes);
        app.waitForScreen(BicycleRoutesFragment.class);
        ListView routes = screenView(R.id.ca_bicycle_routes_list);
        assertEquals(List.of("Inn river path"), texts(routes, R.id.tv_route_name));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        // Tapping a route's bicycle icon opens the map with only that route drawn, hence a single
        // polyline.
        routes.getChildAt(0).findViewById(R.id.ib_bicycle_icon).performClick();
        GoogleMap map = cruiseMap();
        app.waitFor("the route", () -> map.getPolylines().size() == 1);
        assertEquals(View.VISIBLE, screenView(R.id.cr_show_city_map).getVisibility());

        // Back leaves the map for the route list, so "see all on map" can be tested from there.
        app.activity().onBackPressed();
        app.waitForScreen(BicycleRoutesFragment.class);
        app.click(R.id.ca_btn_see_all_on_map);
        // cruiseMap is called inside the condition so the map of the newly shown map screen is
        // read, not the one from the earlier route; with one route in the list, showing all routes
        // still draws one polyline.
        app.waitFor("the routes", () -> cruiseMap().getPolylines().size() == 1
                && screenView(R.id.map_marker_select).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theContactPagesDialTheCruiseManagerAndShowTheFirstGuide() {
        startLoggedIn();
        tile("Contact guide");
        app.waitForScreen(ContactNewFragment.class);
        assertEquals("Ship reception +43 5285 6345", text(R.id.ex_bt_phone_reception));
        app.click(R.id.ex_bt_phone_manager);
        // The dial button starts an activity instead of placing a call; the shadow hands back the
        // intent it started.
        Intent dial = shadowOf(app.activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+4522334455", dial.getDataString());

        // the generic contact screen shows the first guide's picture and description here
        app.activity().launch(new LaunchData.Builder(FragmentType.CONTACT).setTitle("Contact").build());
        app.waitForScreen(ContactFragment.class);
        assertTrue(shadowOf((WebView) screenView(R.id.contact_guide_description)).getLastLoadDataWithBaseURL().data
                .contains("Anna has guided in Tyrol"));
        // A non-null drawable shows that the guide's picture was loaded into the PictureView.
        assertTrue(this.<PictureView>screenView(R.id.contact_guide_picture).getDrawable() != null);
    }

    @Test
    public void theMapShowsEventsAndCitiesAndAnEventsInfoWindowOpensTheCruiseEventScreen() {
        startLoggedIn();
        navigate(CruiseawayNavigationView.Item.MAP);
        GoogleMap map = cruiseMap();
        app.waitFor("the markers", () -> !map.getMarkers().isEmpty());
        // distinct keeps the failure message short when several markers share a title.
        List<String> titles = map.getMarkers().stream().map(Marker::getTitle).distinct().collect(Collectors.toList());
        assertTrue(titles.toString(), titles.containsAll(List.of("Innsbruck city walk", "Innsbruck", "Mayrhofen")));

        Marker walk = map.getMarkers().stream().filter(m -> m.getTitle().equals("Innsbruck city walk")).findFirst().get();
        // The marker is clicked before its info window, as a user would tap it, so the info window
        // belongs to the selected marker.
        map.clickMarker(walk);
        map.clickInfoWindow(walk);
        app.waitForScreen(ScheduledEventCruiseFragment.class);
        assertEquals("Innsbruck city walk", app.activity().getSupportActionBar().getTitle());
    }

    @Test
    public void theCruiseEventScreenFollowsAnEventCancelledByPush() {
        startLoggedIn();
        navigate(CruiseawayNavigationView.Item.CALENDAR);
        app.waitForScreen(ProgramFragment.class);
        ExpandableListView list = screenView(R.id.program_list);
        ExpandableListAdapter programme = list.getExpandableListAdapter();
        // Child rows are built straight from the adapter for every group and child, so the event
        // is found whether or not its group is expanded; every matching row is clicked, not only
        // the first.
        for (int g = 0; g < programme.getGroupCount(); g++) {
            for (int c = 0; c < programme.getChildrenCount(g); c++) {
                View row = programme.getChildView(g, c, false, null, list);
                if (texts(row).contains("Innsbruck city walk")) {
                    row.findViewById(R.id.programitem_button_id).performClick();
                }
            }
        }
        app.waitForScreen(ScheduledEventCruiseFragment.class);
        // Before the push arrives, the event screen shows no signup block.
        assertEquals(View.GONE, app.view(R.id.scheduled_event_signupblock_id_cr).getVisibility());

        // The bundle uses the keys PushMessageParser reads: an operation id, a message id, and a
        // JSON payload written with single quotes.
        Bundle data = new Bundle();
        data.putString(PushMessageParser.PROPERTY_OPERATION_ID, "scheduledEventUpdate");
        data.putString(PushMessageParser.PROPERTY_PUSH_MESSAGE_ID, "81");
        data.putString(PushMessageParser.PROPERTY_DATA, "{'scheduledEventId':4002,'showInTopBar':true,'status':2,"
                + "'date':'2030-07-07','time':'10:00','text':'The city walk is cancelled.'}");
        // setupService creates the messaging service, and onMessageReceived is called on it
        // directly, so no messaging backend is involved.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        List<Intent> started = new ArrayList<>();
        // Drains every intent the service started, since getNextStartedActivity consumes one
        // intent per call and returns null when none remain.
        for (Intent intent; (intent = shadowOf(app.activity()).getNextStartedActivity()) != null; ) {
            started.add(intent);
        }
        // The shadow hands out the most recent intent first, so reversing replays the intents in
        // the order they were started.
        Collections.reverse(started);
        // Each intent is delivered to the running activity as a new intent, in place of a real
        // activity launch.
        started.forEach(app.controller::newIntent);
        // Idling lets the screen handle the delivered intents before its text is read.
        app.idle();
        // Only the end of the deadline text is checked, so any date or time text before the
        // cancellation notice does not matter.
        assertTrue(text(R.id.deadline_time_cr).endsWith("The event has been cancelled."));
    }

    @Test
    public void theShipsReviewWithoutTheServerShowsTheNetworkErrorOnTheLoginScreen() {
        app.start();
        // The server is stopped after start so that only the ships request made by the click
        // fails.
        app.server.stop();
        app.click(R.id.login_ships_review_button);
        String noNetwork = "No network connection. Please check your connection and try again.";
        // the "Please wait…" progress dialog comes first
        app.waitFor("the error", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && noNetwork.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // The failed request leaves the app on the login screen instead of opening the ship list.
        assertEquals(LoginFragment.class, app.screen().getClass());
    }

    /** Logs in as cruiseaway does: no settings screen, the user's stored settings are saved at once. */
    private void logIn(String password) {
        // The booking number goes into the travel id field; the password decides which user is
        // logged in.
        app.type(R.id.login_travel_id, AppDriver.BOOKING);
        app.type(R.id.login_password, password);
        app.click(R.id.login_login);
        // Waits for two things: an active travel saved in the database and the top menu on screen,
        // so later tests do not run against a half-finished login.
        app.waitFor("the top menu", () -> new DbService(app.activity()).getActiveTravel() != null
                && app.screen() instanceof CruiseawayTopMenuFragment);
    }

    /** Opens Innsbruck's page from the top menu's "My travel". */
    private void openInnsbruck() {
        tile("My travel");
        app.waitForScreen(DestinationOverviewFragment.class);
        openRow("Innsbruck");
        app.waitForScreen(CityOverviewFragment.class);
        assertEquals("Innsbruck", text(R.id.sr_city_tv_menu_title));
    }

    private void startLoggedIn() {
        app.start();
        logIn(AppDriver.TRAVELLER_PASSWORD);
    }

    private void tile(String title) {
        // Idling first lets the previous screen change finish, and the clock advance gets past the
        // interval in which taps are ignored.
        app.idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        ViewGroup tiles = screenView(R.id.ex_tv_menu_container);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            // Tiles are matched on their menu_icon_text label alone, and the first tile with an
            // equal title is clicked.
            if (((TextView) tiles.getChildAt(i).findViewById(R.id.menu_icon_text)).getText().toString().equals(title)) {
                assertTrue(tiles.getChildAt(i).performClick());
                app.idle();
                return;
            }
        }
        // The error lists every text in the container, so a renamed or missing tile shows up in
        // the test output.
        throw new AssertionError("no tile " + title + " in " + texts(tiles));
    }

    /** Taps an item of the top menu's navigation bar. */
    private void navigate(CruiseawayNavigationView.Item item) {
        // The navigation items are tagged with their Item value, so findViewWithTag finds the view
        // for a given item.
        this.<ViewGroup>screenView(R.id.cr_main_navigation_main_menu).findViewWithTag(item).performClick();
        app.idle();
    }

    /** Taps "see more" on the row of the given headline (item_city rows). */
    private void openRow(String headline) {
        app.idle();
        // the rows ignore taps for five seconds after the last one, counted from boot
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        // Destination and attraction lists use different container ids; findViewById returns null
        // when a view is not in the tree, so the attraction list is used when the destination list
        // is absent.
        ListView list = screenView(R.id.destination_container_id) != null
                ? screenView(R.id.destination_container_id) : screenView(R.id.attraction_container);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows are matched on their label and opened through the row's own "see more" button,
            // not by clicking the list item.
            if (((TextView) row.findViewById(R.id.city_item_sbs_label_id)).getText().toString().equals(headline)) {
                assertTrue(row.findViewById(R.id.city_item_button_id).performClick());
                app.idle();
                return;
            }
        }
        throw new AssertionError("no row " + headline + " in " + texts(list));
    }

    private String text(int id) {
        // Reads the text from the top screen only, so an equal id on a screen below is never read.
        return this.<TextView>screenView(id).getText().toString();
    }

    /** A view of the screen on top (the screens below stay in the activity's view tree). */
    private <T extends View> T screenView(int id) {
        // requireView throws if the top fragment has no view yet, which makes a too-early call
        // fail at once.
        return app.screen().requireView().findViewById(id);
    }

    private GoogleMap cruiseMap() {
        app.waitForScreen(CruiseMapFragment.class);
        // A one-element array lets the callback lambda store the map, since a local variable it
        // captures must be effectively final.
        GoogleMap[] map = new GoogleMap[1];
        // getMapAsync hands the map to the callback later, so the loop below waits until it has
        // arrived.
        app.<MapView>view(R.id.cr_map_view).getMapAsync(m -> map[0] = m);
        app.waitFor("the map", () -> map[0] != null);
        return map[0];
    }

    private static List<String> texts(View root) {
        // An id of 0 switches off the id filter, so every non-empty TextView is collected.
        return texts(root, 0);
    }

    /** The texts of the TextViews under root, or of those with the given id. */
    private static List<String> texts(View root, int id) {
        List<String> result = new ArrayList<>();
        // A TextView whose id does not match, or whose text is empty, falls through to the
        // ViewGroup branch, is not a ViewGroup, and adds nothing.
        if (root instanceof TextView && (id == 0 || root.getId() == id) && ((TextView) root).getText().length() > 0) {
            result.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Children are visited in index order and their results appended, which gives the
                // depth-first order the list assertions depend on.
                result.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return result;
    }
}
