/*
 * Drives a logged-in traveller through the NL and generic travel screens under Robolectric,
 * checking what each screen shows and which fragment each tap opens. Every test starts on the NL
 * top menu, which logIn reaches through the AppDriver rule. The helpers find views on the current
 * screen, click them, and then wait on the driver until the expected fragment is showing. Text
 * checks flatten every shown TextView of the screen into one pipe-delimited string, and
 * descriptions are read from the HTML last loaded into a WebView. Row taps first lay their list
 * out in a tall phone-sized box, then move the main looper's clock past the app's repeat-tap
 * window.
 */
package com.obrilio.travelapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.view.NlMainNavigationView.Item;
import com.obrilio.travelapp.view.fragment.AccomodationFragment;
import com.obrilio.travelapp.view.fragment.AttractionFragment;
import com.obrilio.travelapp.view.fragment.AttractionMenuFragment;
import com.obrilio.travelapp.view.fragment.AttractionOverviewFragment;
import com.obrilio.travelapp.view.fragment.ContactFragment;
import com.obrilio.travelapp.view.fragment.DestinationFragment;
import com.obrilio.travelapp.view.fragment.DestinationMenuFragment;
import com.obrilio.travelapp.view.fragment.DestinationOverviewFragment;
import com.obrilio.travelapp.view.fragment.FeedbackFragment;
import com.obrilio.travelapp.view.fragment.ForecastFragment;
import com.obrilio.travelapp.view.fragment.LaunchData;
import com.obrilio.travelapp.view.fragment.NlAttractionOverviewFragment;
import com.obrilio.travelapp.view.fragment.NlCategoryOverviewFragment;
import com.obrilio.travelapp.view.fragment.NlEventsFragment;
import com.obrilio.travelapp.view.fragment.NlGuideServiceFragment;
import com.obrilio.travelapp.view.fragment.NlMapFragment;
import com.obrilio.travelapp.view.fragment.NlPushMessagesFragment;
import com.obrilio.travelapp.view.fragment.NlTopMenuFragment;
import com.obrilio.travelapp.view.fragment.ProgramFragment;
import com.obrilio.travelapp.view.fragment.TopMenuFragment;
import com.obrilio.travelapp.view.fragment.TransportationFragment;
import com.obrilio.travelapp.view.fragment.TravelFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

/**
 * The top menus and their tiles, travel, transportation and accommodation, destinations,
 * attractions; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TravelContentJobsTest {

    /**
     * The rule owns the activity and the server the tests talk to; JUnit wraps it around each
     * test, so it is ready before logIn runs.
     */
    @Rule
    public final AppDriver app = new AppDriver();

    @Before
    public void logIn() {
        // The order matters: the activity must be started before login. The final wait makes each
        // test begin on the NL top menu rather than on a screen still loading.
        app.start();
        app.logInAndSync(AppDriver.TRAVELLER_PASSWORD);
        app.waitForScreen(NlTopMenuFragment.class);
        // Rows ignore a tap within 5 s of the last one; a phone's clock has run long, Robolectric's
        // starts near 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    /** The NL top menu shows the travel; its cards and navigation items open their screens. */
    @Test
    public void nlTopMenuShowsTheTravelAndOpensEachScreen() {
        // Each string must equal the whole text of one shown TextView, because assertShows
        // searches for it between pipes.
        assertShows("Summit Week Tyrol 2030", "Bus travel", "06 July 2030 - 13 July 2030",
                "Hotel Alpenhof", "Welcome to Innsbruck", "22℃, wind 2.6 m/s");

        tap(R.id.nl_weather_info, ForecastFragment.class);
        // Going back returns to the top menu, so the navigation taps below start from there.
        app.activity().goBack();
        // The navigation items are visited in turn, and MY_TRAVEL brings the top menu back before
        // the options menu is used.
        nav(Item.EVENTS, NlEventsFragment.class);
        nav(Item.ATTRACTIONS, NlCategoryOverviewFragment.class);
        nav(Item.MAP, NlMapFragment.class);
        nav(Item.GUIDE_SERVICE, NlGuideServiceFragment.class);
        nav(Item.MY_TRAVEL, NlTopMenuFragment.class);
        // Push messages open from the options menu, not the bar, so the item is clicked through
        // the activity's shadow and the main looper is idled before the class check.
        shadowOf(app.activity()).clickMenuItem(R.id.nl_push_messages);
        app.idle();
        assertEquals(NlPushMessagesFragment.class, app.screen().getClass());
    }

    /** The generic top menu: countdown, tiles, destination and attraction menus down to an attraction. */
    @Test
    public void genericTopMenuCountsDownAndLeadsThroughDestinationsAndCategories() {
        // countdownWasShown is a static flag that outlives a test in the same JVM. Resetting it
        // lets the countdown appear on the first open, as it would in a fresh process.
        InfoActivity.countdownWasShown = false; // a new process
        openGenericTopMenu();
        // The app counts whole hours to the start and rounds a part of a day up.
        long days = (ChronoUnit.HOURS.between(LocalDateTime.now(), LocalDate.of(2030, 7, 6).atStartOfDay()) + 23) / 24;
        // Worked example: 49 hours to the start gives (49 + 23) / 24 = 3 days, and exactly 48
        // hours gives 2. The expected value is computed from the clock at run time, just like the
        // screen's value.
        assertShows(String.valueOf(days), "days to", "Innsbruck", "Programme", "Attractions", "Map", "My travel",
                "Contact guide", "22℃");
        app.activity().goBack();
        openGenericTopMenu();
        // On the second open in the same process the countdown is GONE, because the first open set
        // the flag.
        assertEquals("once a process", View.GONE, on(R.id.travel_countdown).getVisibility());

        // Each tile tap is followed by goBack, so the next tapText searches the top menu's tiles
        // again.
        tapText("Programme", ProgramFragment.class);
        app.activity().goBack();
        tapText("Contact guide", ContactFragment.class);
        app.activity().goBack();
        tapText("22℃", ForecastFragment.class);
        app.activity().goBack();
        shadowOf(app.activity()).clickMenuItem(R.id.feedback);
        app.waitForScreen(FeedbackFragment.class);
        app.activity().goBack();

        // This chain goes from the destination menu to the attraction menu, the category overview
        // and the detail, following one destination down to its first attraction.
        tapText("Attractions", DestinationMenuFragment.class);
        assertShows("Select a destination", "Innsbruck", "Mayrhofen");
        tapText("Mayrhofen", AttractionMenuFragment.class);
        assertShows("Hiking", "Food & drink");
        tapText("Hiking", AttractionOverviewFragment.class);
        tapRow(R.id.attraction_container, 0, AttractionFragment.class);
        assertEquals("Ahornbahn", ((AttractionFragment) app.screen()).getTitle());
    }

    /** The cards open transportation, accommodation with its key offices, and the travel. */
    @Test
    public void cardsOpenTransportationAccommodationAndTravel() {
        // An address is one TextView holding street, postcode and town, so it is matched as a
        // single string.
        tap(R.id.nl_my_travel_info, TransportationFragment.class);
        assertShows("Südtiroler Platz 5 6020 Innsbruck", "Rådhuspladsen 1 1550 København V");
        assertDescription(R.id.transportation_description, "Night bus with reclining seats");
        app.activity().goBack();

        tap(R.id.nl_accomodation_info, AccomodationFragment.class);
        // Opening hours sit on a second line of the same TextView as the reception address, so the
        // expected strings contain a newline.
        assertShows("Hauptstraße 420 6290 Mayrhofen", "Hauptstraße 420, reception 6290 Mayrhofen\n14:00 - 22:00",
                "Hauptstraße 420, reception 6290 Mayrhofen\n07:00 - 11:00", "info@alpenhof.example", "+43 5285 6345");
        assertDescription(R.id.accomodation_description, "Four-star family hotel");
        // The child index picks which part of the address group is clicked; the map then opens
        // with one marker's info window shown.
        tap(R.id.accomodation_key_pickup_address, NlMapFragment.class, 1);
        assertEquals("Key pickup: Hotel Alpenhof", markerOnMap());
        // The two goBack calls leave the map and then the accommodation screen, returning to the
        // top menu for the next card.
        app.activity().goBack();
        app.activity().goBack();

        tap(R.id.nl_my_selection_info, TravelFragment.class);
        assertDescription(R.id.travel_description, "Eight days of mountains");
    }

    /** The travel overview lists the travel's parts and opens a destination. */
    @Test
    public void destinationOverviewOpensADestination() {
        openGenericTopMenu();
        tapText("My travel", DestinationOverviewFragment.class);
        // The list is laid out before assertShows so that its rows exist as views; without a
        // layout the list has no children to collect texts from.
        layOut(R.id.destination_container_id);
        assertShows("Summit Week Tyrol 2030", "Bus Copenhagen – Innsbruck", "Hotel Alpenhof", "Innsbruck",
                "Mayrhofen");

        // The position counts from the top of the laid-out list. Because every row fits in the
        // 4000-pixel box, the first visible position is 0.
        tapRow(R.id.destination_container_id, 5, DestinationFragment.class);
        assertEquals("Mayrhofen", ((DestinationFragment) app.screen()).getTitle());
        assertDescription(R.id.destination_description, "The heart of the Zillertal");
        // pictureDots counts one dot per picture, so this destination has two pictures.
        assertEquals(2, pictureDots(R.id.destination_picture_slide_show));
    }

    /** Categories of the first destination, their attractions, an attraction's detail. */
    @Test
    public void attractionsByCategoryOpenTheDetailWithAddressAndPictures() {
        nav(Item.ATTRACTIONS, NlCategoryOverviewFragment.class);
        assertShows("Innsbruck", "Sights", "Food & drink");
        tapRow(R.id.nl_attraction_overview_list, 1, NlAttractionOverviewFragment.class);
        assertShows("Golden Roof", "Bergisel Ski Jump");

        tapRow(R.id.nl_attraction_item_container, 0, AttractionFragment.class);
        assertShows("Herzog-Friedrich-Straße 15 6020 Innsbruck", "http://www.goldenes-dachl.example",
                "+43 512 5360 1441", "Rating: 4.3 / 5");
        assertDescription(R.id.attraction_description, "The balcony of Emperor Maximilian I");
        assertEquals(2, pictureDots(R.id.attraction_picture_slide_show));

        // Clicking child 1 of the address group opens the map on this attraction.
        tap(R.id.attraction_address, NlMapFragment.class, 1);
        assertEquals("Golden Roof", markerOnMap());
    }

    /** The navigation bar ignores the screen's own item and goes back to a screen already open. */
    @Test
    public void navigationIgnoresTheOpenItemAndReturnsToAnOpenScreen() {
        nav(Item.ATTRACTIONS, NlCategoryOverviewFragment.class);
        // A second tap on the open screen's own item must not push another entry, which the count
        // of 3 after the next row tap confirms.
        nav(Item.ATTRACTIONS, NlCategoryOverviewFragment.class);
        tapRow(R.id.nl_attraction_overview_list, 2, NlAttractionOverviewFragment.class);
        // The three entries are the top menu, the category overview and the attraction overview.
        assertEquals(3, app.activity().getSupportFragmentManager().getBackStackEntryCount());

        // Tapping the item of a screen already on the back stack pops back to it instead of adding
        // one. The count goes from 3 to 2 here, and to 1 for the top menu.
        nav(Item.ATTRACTIONS, NlCategoryOverviewFragment.class);
        assertEquals(2, app.activity().getSupportFragmentManager().getBackStackEntryCount());
        nav(Item.MY_TRAVEL, NlTopMenuFragment.class);
        assertEquals(1, app.activity().getSupportFragmentManager().getBackStackEntryCount());
    }

    /** The detail hides the contact details an attraction lacks, and the rating where it can't be rated. */
    @Test
    public void attractionDetailHidesWhatTheAttractionLacks() {
        nav(Item.ATTRACTIONS, NlCategoryOverviewFragment.class);
        tapRow(R.id.nl_attraction_overview_list, 1, NlAttractionOverviewFragment.class);
        tapRow(R.id.nl_attraction_item_container, 1, AttractionFragment.class);
        assertShows("Bergiselweg 3 6020 Innsbruck");
        // This attraction has an address but no further contact details, so that block is GONE
        // while its rating stays visible.
        assertEquals(View.GONE, on(R.id.attraction_address_details).getVisibility());
        assertEquals(View.VISIBLE, on(R.id.attraction_rating).getVisibility());

        // Two goBack calls return to the category list so that another category can be opened.
        app.activity().goBack();
        app.activity().goBack();
        tapRow(R.id.nl_attraction_overview_list, 2, NlAttractionOverviewFragment.class);
        tapRow(R.id.nl_attraction_item_container, 0, AttractionFragment.class);
        // The first attraction in category row 2 is the reverse case: no rating, but contact
        // details are shown.
        assertEquals(View.GONE, on(R.id.attraction_rating).getVisibility());
        assertEquals(View.VISIBLE, on(R.id.attraction_address_details).getVisibility());
    }

    /** The generic variant's start screen, as InfoActivity opens it under another package name. */
    private void openGenericTopMenu() {
        // A TOP_MENU LaunchData with the my_travel title opens the generic TopMenuFragment instead
        // of the NL menu. idle then runs the pending fragment transaction before the class check.
        app.activity().launch(new LaunchData.Builder(FragmentType.TOP_MENU)
                .setTitle(app.activity().getString(R.string.my_travel)).build());
        app.idle();
        assertEquals(TopMenuFragment.class, app.screen().getClass());
    }

    /** The marker whose info window the map opened. */
    private String markerOnMap() {
        // A one-element array lets the callback hand the map out, because a lambda can only
        // capture effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) on(R.id.nl_map_view)).getMapAsync(ready -> map[0] = ready);
        // Waiting for the info window view as well as the map means the app has already opened its
        // chosen marker's window.
        app.waitFor("a marker", () -> map[0] != null && map[0].getInfoWindowView() != null);
        // If no marker shows its info window, get() throws and the test fails.
        return map[0].getMarkers().stream().filter(Marker::isInfoWindowShown).findFirst().get().getTitle();
    }

    private <T extends View> T on(int id) {
        // Lookup covers only the current fragment's view, so an id from a screen just left is not
        // found and the caller fails when it uses the null.
        return app.screen().getView().findViewById(id);
    }

    private void tap(int id, Class<? extends Fragment> opens) {
        // performClick returns false when the view has no click listener, so a dead view fails
        // here rather than during the wait.
        assertTrue(on(id).performClick());
        app.waitForScreen(opens);
    }

    private void nav(Item item, Class<? extends Fragment> opens) {
        // The bar's child at the item's ordinal is taken as that item's view, so the Item order
        // must match the bar's layout.
        tap(R.id.nl_main_navigation, opens, item.ordinal());
    }

    private void tap(int groupId, Class<? extends Fragment> opens, int child) {
        ((ViewGroup) on(groupId)).getChildAt(child).performClick();
        app.waitForScreen(opens);
    }

    /** Taps the menu tile with the title. */
    private void tapText(String title, Class<? extends Fragment> opens) {
        ViewGroup tiles = on(R.id.menu_container);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            // contentEquals compares the tile's CharSequence directly, so a styled text needs no
            // conversion. The first tile whose title matches is the one tapped.
            if (title.contentEquals(((TextView) tiles.getChildAt(i).findViewById(R.id.menu_icon_text)).getText())) {
                tap(R.id.menu_container, opens, i);
                return;
            }
        }
        // Reached only when no tile carries the title, and the error names the missing title.
        throw new AssertionError("no tile " + title);
    }

    /** Taps the button of a list or grid row, as laid out on a phone screen. */
    private void tapRow(int listId, int position, Class<? extends Fragment> opens) {
        AdapterView<?> list = layOut(listId);
        // getChildAt takes view indexes, so the adapter position is shifted by the first visible
        // position.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // The row's last child is taken as its button; a row that is not a ViewGroup is clicked
        // itself.
        View button = row instanceof ViewGroup ? ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1) : row;
        // When that last child has no listener, the whole row is clicked instead.
        assertTrue((button.hasOnClickListeners() ? button : row).performClick());
        app.waitForScreen(opens);
        // Advancing the clock also runs any delayed tasks that the opened screen posted within
        // those seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the next tap is no repeat
    }

    /** Lays a list out on a tall phone screen, so that all its rows are there. */
    private AdapterView<?> layOut(int listId) {
        AdapterView<?> list = on(listId);
        // Both specs are EXACTLY, so the list gets a 1080 by 4000 box whatever its layout params
        // say.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // Measuring alone creates no row views; layout is what fills the AdapterView with its
        // children.
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private void assertShows(String... texts) {
        StringBuilder screen = new StringBuilder();
        collectTexts(app.screen().getView(), screen);
        for (String text : texts) {
            // Example: searching for "22℃" matches a view reading exactly 22℃, but not one reading
            // "22℃, wind 2.6 m/s".
            assertTrue(text + " not in\n" + screen, screen.indexOf("|" + text + "|") >= 0);
        }
    }

    private static void collectTexts(View view, StringBuilder into) {
        // isShown is false for a view that is GONE or INVISIBLE or has a hidden ancestor, so texts
        // inside hidden blocks never match.
        if (view instanceof TextView && view.isShown()) {
            into.append('|').append(((TextView) view).getText()).append('|');
        }
        // The loop condition checks for a ViewGroup on every pass, so leaf views stop the
        // recursion; texts are collected depth first in child order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectTexts(((ViewGroup) view).getChildAt(i), into);
        }
    }

    private void assertDescription(int id, String start) {
        // This is the HTML most recently passed to loadDataWithBaseURL. If nothing was loaded, the
        // shadow returns null and the dereference fails the test.
        String html = shadowOf((WebView) on(id)).getLastLoadDataWithBaseURL().data;
        // The HTML is used as the failure message, so the whole body is printed when its start
        // does not match.
        assertTrue(html, html.startsWith(start));
    }

    /** The dots under a slide show, one a picture. */
    private int pictureDots(int slideShowId) {
        ViewGroup slideShow = on(slideShowId);
        // The slide show's last child is taken as the row of dots, and its child count is the
        // number of pictures.
        return ((ViewGroup) slideShow.getChildAt(slideShow.getChildCount() - 1)).getChildCount();
    }
}
