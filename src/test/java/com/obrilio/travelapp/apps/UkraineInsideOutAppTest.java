/*
 * Drives this variant through the AppDriver rule. Login always passes through the phone-number
 * settings screen, and saving it leads to the variant's own top menu. The first test taps each
 * top-menu tile by position, expects a fixed fragment for each index, and sends a back key after
 * each one. The other tests log in with the one-destination booking to reach the map's route
 * toggle and an attraction's coordinates. Here a tile is found by its visible text, and the test
 * taps the parent of the matched label.
 */
package com.obrilio.travelapp.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Polyline;
import com.obrilio.travelapp.AppDriver;
import com.obrilio.travelapp.R;
import com.obrilio.travelapp.view.fragment.AttractionFragment;
import com.obrilio.travelapp.view.fragment.DestinationFragment;
import com.obrilio.travelapp.view.fragment.DestinationMenuFragment;
import com.obrilio.travelapp.view.fragment.ForecastFragment;
import com.obrilio.travelapp.view.fragment.LoginFragment;
import com.obrilio.travelapp.view.fragment.MapFragment;
import com.obrilio.travelapp.view.fragment.PhoneNumberFragment;
import com.obrilio.travelapp.view.fragment.ProgramFragment;
import com.obrilio.travelapp.view.fragment.TravelFragment;
import com.obrilio.travelapp.view.fragment.UkrTopMenuFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The app com.obrilio.ukraineinsideout (its execution in pom.xml): its start, top menu, map and attractions. */
@RunWith(RobolectricTestRunner.class)
public class UkraineInsideOutAppTest {

    @Rule
    public final AppDriver app = new AppDriver();

    @Test
    public void firstStartWaitsForABookingThenItsOwnTopMenuTilesOpenTheirScreens() {
        assertEquals("com.obrilio.ukraineinsideout", app.start().getPackageName());
        assertEquals(LoginFragment.class, app.screen().getClass());
        // No alert dialog is shown on the first start before login.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        logIn(AppDriver.BOOKING, AppDriver.TRAVELLER_PASSWORD);
        List<Class<?>> screens = List.of(ProgramFragment.class, DestinationMenuFragment.class, MapFragment.class,
                TravelFragment.class, DestinationFragment.class, ForecastFragment.class);
        // Tile order matters: the child at index i must open screens.get(i).
        for (int i = 0; i < screens.size(); i++) {
            ((ViewGroup) app.screen().requireView().findViewById(R.id.menu_container)).getChildAt(i).performClick();
            app.idle();
            assertEquals(screens.get(i), app.screen().getClass());
            // Back must return to the top menu, or the next index would be read from another
            // screen's container.
            back();
        }
    }

    @Test
    public void settingsLogInAgainAtOnceWithTheStoredBookingAndBackReturnsToTheTopMenu() {
        app.start();
        logIn(AppDriver.BOOKING, AppDriver.TRAVELLER_PASSWORD);

        // The settings menu item reopens the phone-number screen, filled in with the stored
        // number.
        shadowOf(app.activity()).clickMenuItem(R.id.settings);
        app.waitForScreen(PhoneNumberFragment.class);
        assertEquals("+4520304050", app.<TextView>view(R.id.phone_number_phone).getText().toString());
        // Back from settings returns to the top menu, not to the login screen.
        back();
        assertEquals(UkrTopMenuFragment.class, app.screen().getClass());
    }

    @Test
    public void theRoutesButtonShowsAndHidesTheRoutesOnTheMap() {
        app.start();
        logIn(AppDriver.ONE_DESTINATION_BOOKING, AppDriver.ONE_DESTINATION_PASSWORD);
        tile("Map");
        GoogleMap[] map = new GoogleMap[1];
        app.<MapView>view(R.id.map_view).getMapAsync(m -> map[0] = m);
        app.waitFor("the routes button", () -> map[0] != null
                && app.view(R.id.show_gps_routes).getVisibility() == View.VISIBLE);

        // The single route polyline starts hidden, and each click on the routes button switches
        // its visibility.
        Polyline route = map[0].getPolylines().get(0);
        assertEquals(1, map[0].getPolylines().size());
        assertFalse(route.isVisible());
        app.click(R.id.show_gps_routes);
        assertTrue(route.isVisible());
        app.click(R.id.show_gps_routes);
        assertFalse(route.isVisible());
    }

    @Test
    public void anAttractionShowsItsCoordinates() {
        app.start();
        logIn(AppDriver.ONE_DESTINATION_BOOKING, AppDriver.ONE_DESTINATION_PASSWORD);
        tile("Attractions");
        tile("Hiking");
        // a phone has been up for a while: the list takes no taps in its first 5 s, as repeats
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        app.click(R.id.city_item_button_id);
        app.waitForScreen(AttractionFragment.class);

        ArrayList<View> coordinates = new ArrayList<>();
        // Collects views whose text contains the coordinates; isShown then requires the first of
        // them and all its ancestors to be visible.
        app.view(R.id.attraction_address).findViewsWithText(coordinates, "47.181 11.833", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(coordinates.get(0).isShown());
    }

    /** Logs in from the login screen and saves the first-run settings, up to the top menu. */
    private void logIn(String booking, String password) {
        app.type(R.id.login_travel_id, booking);
        app.type(R.id.login_password, password);
        app.click(R.id.login_login);
        // The settings screen always follows login here, together with a toast that advises WIFI.
        app.waitForScreen(PhoneNumberFragment.class);
        assertEquals("The app contains a lot of pictures - we recommend using WIFI for the first download.",
                ShadowToast.getTextOfLatestToast());
        app.click(R.id.phone_number_save);
        app.waitForScreen(UkrTopMenuFragment.class);
    }

    /**
     * Taps the parent of the first view whose text contains title. If another view containing the
     * same text comes first in the tree, that view's parent is tapped instead.
     */
    private void tile(String title) {
        ArrayList<View> found = new ArrayList<>();
        app.screen().requireView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        app.idle();
    }

    /** The back key, down and up, as the device sends it. */
    private void back() {
        // Sends both the down and the up event, so handlers that act on either one see a full key
        // press.
        app.activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        app.idle();
    }
}
