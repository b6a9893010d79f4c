/*
 * Runs the brainprize app's generic screens under a Danish default locale: top menu tiles, a
 * programme grouped by day, a map with markers, and card booking through a payment window. Every
 * test logs in through the AppDriver rule and lands on TopMenuFragment. Helpers then open an event
 * from the programme, book participants with its book button, and read the page the gateway loaded
 * into the DibsPayment WebView. Outcomes are checked on app.server's bookings, and a back key sent
 * down and up drives the cancel path.
 */
package com.obrilio.travelapp.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.obrilio.travelapp.AppDriver;
import com.obrilio.travelapp.R;
import com.obrilio.travelapp.view.adapter.ProgramAdapter;
import com.obrilio.travelapp.view.fragment.AttractionFragment;
import com.obrilio.travelapp.view.fragment.BookFragment;
import com.obrilio.travelapp.view.fragment.ContactFragment;
import com.obrilio.travelapp.view.fragment.DestinationMenuFragment;
import com.obrilio.travelapp.view.fragment.DestinationOverviewFragment;
import com.obrilio.travelapp.view.fragment.ForecastFragment;
import com.obrilio.travelapp.view.fragment.MapFragment;
import com.obrilio.travelapp.view.fragment.PaymentFragment;
import com.obrilio.travelapp.view.fragment.PaymentPreviewFragment;
import com.obrilio.travelapp.view.fragment.ProgramFragment;
import com.obrilio.travelapp.view.fragment.ScheduledEventFragment;
import com.obrilio.travelapp.view.fragment.TopMenuFragment;

import dk.dorvatec.android.library.DibsPayment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app com.obrilio.brainprize (its execution in pom.xml) on a Danish device, and the
 * generic screens it has: top menu, programme, map, and card payment, which a traveller of this
 * app reaches from the event's book button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "da")
public class BrainprizeAppTest {

    @Rule
    public final AppDriver app = new AppDriver();

    @Test
    public void onADanishDeviceTheTravelComesInEnglishAndEachTileOpensItsScreen() {
        // The @Config qualifier sets the default locale, and it is checked first so that the
        // English names below must come from the travel, not the device.
        assertEquals("da", Locale.getDefault().getLanguage());
        startLoggedIn();
        // The package name confirms that the brainprize build is the one running.
        assertEquals("com.obrilio.brainprize", app.activity().getPackageName());

        List<Class<?>> screens = List.of(ProgramFragment.class, DestinationMenuFragment.class, MapFragment.class,
                DestinationOverviewFragment.class, ContactFragment.class, ForecastFragment.class);
        List<String> names = new ArrayList<>();
        // Each tile is opened by index, its class compared with the list, and then closed with
        // back, so index i always refers to the top menu's tiles.
        for (int i = 0; i < screens.size(); i++) {
            names.add(((TextView) tile(i).findViewById(R.id.menu_icon_text)).getText().toString());
            tile(i).performClick();
            app.idle();
            assertEquals(screens.get(i), app.screen().getClass());
            back();
        }
        // on this device the other apps choose the travel in Danish: "Program", "Seværdigheder", "Kort" …
        assertEquals(List.of("Programme", "Attractions", "Map", "My travel", "Contact guide"), names.subList(0, 5));
    }

    @Test
    public void theProgrammeGroupsTheEventsByDayAndExpandsOrCollapsesThemAll() {
        startLoggedIn();
        tile(0).performClick();
        app.waitForScreen(ProgramFragment.class);
        ExpandableListView list = app.view(R.id.program_list);
        ProgramAdapter adapter = (ProgramAdapter) list.getExpandableListAdapter();
        // There is one group per day of the programme.
        assertEquals(8, adapter.getGroupCount());
        // the default locale is English too: no "lørdag"
        assertEquals("Saturday, 6 July", ((ProgramAdapter.ProgramGroup) adapter.getGroup(0)).getHeadline());
        // Groups start expanded, which is why the toolbar first offers Collapse all.
        assertTrue(list.isGroupExpanded(0));

        Toolbar toolbar = app.view(R.id.my_toolbar);
        assertEquals("Collapse all", toolbar.getMenu().findItem(R.id.toggle_all).getTitle());
        // performIdentifierAction runs the item's handler as a tap would. The title flips on each
        // run, so one toggle item serves both actions.
        toolbar.getMenu().performIdentifierAction(R.id.toggle_all, 0);
        app.idle();
        // Groups 0 and 4 sample the first day and a later one.
        assertFalse(list.isGroupExpanded(0) || list.isGroupExpanded(4));
        assertEquals("Expand all", toolbar.getMenu().findItem(R.id.toggle_all).getTitle());
        toolbar.getMenu().performIdentifierAction(R.id.toggle_all, 0);
        app.idle();
        assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(4));

        // Child 0 is the first group's header, so child 1 is its first event; this holds only
        // while group 0 is expanded.
        View event = list.getChildAt(1);
        assertEquals("Welcome meeting", ((TextView) event.findViewById(R.id.programitem_headline_id)).getText().toString());
        TextView seeMore = event.findViewById(R.id.programitem_button_id);
        // a traveller of the NL apps is offered "See more" only
        assertEquals("See more or book", seeMore.getText().toString());
        seeMore.performClick();
        app.waitForScreen(ScheduledEventFragment.class);
        assertEquals("Welcome meeting", app.activity().getSupportActionBar().getTitle());
    }

    @Test
    public void theMapShowsTheTravelsMarkersAndATappedMarkerOpensItsScreen() {
        startLoggedIn();
        tile(2).performClick();
        app.waitForScreen(MapFragment.class);
        GoogleMap[] map = new GoogleMap[1];
        app.<MapView>view(R.id.map_view).getMapAsync(m -> map[0] = m);
        app.waitFor("the markers", () -> map[0] != null && !map[0].getMarkers().isEmpty());
        app.idle();
        assertEquals("All", app.activity().getSupportActionBar().getTitle());

        // get() fails the test when no marker has this title.
        Marker marker = map[0].getMarkers().stream().filter(m -> m.getTitle().equals("Golden Roof")).findFirst().get();
        assertTrue(marker.isVisible());
        // clickMarker opens the marker's info window, whose title view is read before the window
        // itself is clicked.
        map[0].clickMarker(marker);
        assertEquals("Golden Roof", ((TextView) map[0].getInfoWindowView()
                .findViewById(R.id.map_info_contents_title)).getText().toString());
        map[0].clickInfoWindow(marker);
        app.waitForScreen(AttractionFragment.class);
        assertEquals("Golden Roof", app.activity().getSupportActionBar().getTitle());
    }

    @Test
    public void cardPaymentNotMadeCancelsThePendingBooking() {
        openCityWalk();
        // Rows 0 and 1 book the traveller and one other participant, so two prices of 150.00 make
        // the 300.00 total.
        bookByCard(0, 1);
        ListView preview = app.screen().requireView().findViewById(R.id.payment_preview_participants);
        // The row is built from the adapter directly, so the check does not depend on the list
        // being laid out.
        View first = preview.getAdapter().getView(0, null, preview);
        assertEquals("Peter Jensen 150.00 DKK", text(first, R.id.payment_preview_participant) + " "
                + text(first, R.id.payment_preview_price) + " " + text(first, R.id.payment_preview_currency));
        assertEquals("300.00", text(app.screen().requireView(), R.id.payment_preview_total_price_value));

        // Without setPaymentAccepted, the gateway page reports the refusal.
        assertTrue(paymentPage().contains("Payment refused"));
        // the window's Cancel button injects this key with Instrumentation, which Robolectric doesn't deliver
        back();

        app.waitForScreen(ScheduledEventFragment.class);
        // Neither participant may remain booked on event 4002 once the payment window is left.
        assertFalse(app.server.isBooked(4002, 18) || app.server.isBooked(4002, 30));
        bookByCard(0, 1); // not refused as held by another booking: the server dropped the pending one
        assertEquals("300.00", text(app.screen().requireView(), R.id.payment_preview_total_price_value));
    }

    @Test
    public void acceptedCardPaymentBooksTheEvent() throws Exception {
        // This is set before the booking so that the gateway page carries the acceptance call.
        app.server.setPaymentAccepted(true);
        openCityWalk();
        ListView list = bookByCard(0);
        String page = paymentPage();
        // The page embeds a call to Android.paymentAccepted with a quoted argument, and group 1
        // captures the text between the quotes.
        Matcher accepted = Pattern.compile("Android\\.paymentAccepted\\('([^']*)'\\)").matcher(page);
        assertTrue(page, accepted.find());

        Object bridge = shadowOf(window()).getJavascriptInterface("Android"); // the package's PaymentBridge
        // The method is found on the bridge's runtime class. setAccessible lets invoke reach it
        // even when that class is not public, calling it as the page's script would.
        Method paymentAccepted = bridge.getClass().getMethod("paymentAccepted", String.class);
        paymentAccepted.setAccessible(true);
        paymentAccepted.invoke(bridge, accepted.group(1));
        // idle runs whatever the bridge posted to the main thread before the server and the list
        // are checked.
        app.idle();

        assertTrue(app.server.isBooked(4002, 18));
        // The booked traveller's row, rebuilt from the adapter, is now disabled, so it cannot be
        // booked again.
        assertFalse(list.getAdapter().getView(0, null, list).isEnabled());
        back();
        app.waitForScreen(ScheduledEventFragment.class);
    }

    private void startLoggedIn() {
        app.start();
        app.logInAndSync(AppDriver.TRAVELLER_PASSWORD);
        app.waitForScreen(TopMenuFragment.class);
    }

    private View tile(int index) {
        // Tiles are the children of menu_container in display order.
        return ((ViewGroup) app.screen().requireView().findViewById(R.id.menu_container)).getChildAt(index);
    }

    /** Opens Innsbruck city walk (4002, 150.00 DKK) from its row in the programme. */
    private void openCityWalk() {
        startLoggedIn();
        tile(0).performClick();
        app.waitForScreen(ProgramFragment.class);
        ExpandableListView list = app.view(R.id.program_list);
        ProgramAdapter adapter = (ProgramAdapter) list.getExpandableListAdapter();
        // Rows are built from the adapter rather than taken from the list, so collapsed groups are
        // searched too. If no row matches, the method returns without opening anything and the
        // next step fails.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                View row = adapter.getChildView(g, c, false, null, list);
                if (text(row, R.id.programitem_headline_id).equals("Innsbruck city walk")) {
                    // A row built outside the list still carries its button's listener, which
                    // opens the event screen.
                    row.findViewById(R.id.programitem_button_id).performClick();
                    app.waitForScreen(ScheduledEventFragment.class);
                    return;
                }
            }
        }
    }

    /** From the event's screen, books the rows (0 is the traveller) with the book button, by card for a traveller. */
    private ListView bookByCard(int... rows) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // DoubleClickIgnoreButton ignores the first 2 s
        app.click(R.id.signup_book_button);
        app.waitForScreen(BookFragment.class);
        ListView list = app.view(R.id.book_event_participants);
        for (int row : rows) {
            // performItemClick with the row view, position and id selects the participant as a tap
            // on the row would.
            list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        }
        app.click(R.id.book_button);
        app.waitForScreen(PaymentPreviewFragment.class);
        return list;
    }

    /** Proceeds from the preview and returns the page the gateway served into the payment window. */
    private String paymentPage() {
        app.click(R.id.payment_preview_proceed_button);
        app.waitForScreen(PaymentFragment.class);
        // The page loads into the window asynchronously, so the wait polls until the WebView's
        // shadow has recorded a load.
        app.waitFor("the payment window", () -> shadowOf(window()).getLastLoadDataWithBaseURL() != null);
        return shadowOf(window()).getLastLoadDataWithBaseURL().data;
    }

    private WebView window() {
        // The DibsPayment view's first child is taken as the WebView that receives the page.
        return (WebView) ((DibsPayment) app.screen().requireView().findViewById(R.id.DibsPayment)).getChildAt(0);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The back key, down and up, as the device sends it. */
    private void back() {
        // An activity handles back on the key's up event only after it has tracked the matching
        // down, so both events are sent, then idle lets the result run.
        app.activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        app.idle();
    }
}
