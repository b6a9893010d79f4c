/*
 * Plays the map and push-message features for a traveller logged in through AppDriver: helpers
 * open a screen from the navigation bar and wait for the map's markers or the programme's rows
 * before tests read them. Push messages are built as RemoteMessage bundles of an operation, an id
 * and a JSON payload; receive hands them to MyFirebaseMessagingService, then replays the intents
 * it started into the running activity, so alerts and programme icons can be checked afterwards.
 * One test calls PushMessageParser directly to see which operations yield a command and which
 * inputs yield null.
 */
package com.obrilio.travelapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.messaging.RemoteMessage;
import com.obrilio.travelapp.fcm.MyFirebaseMessagingService;
import com.obrilio.travelapp.gcm.PushMessageParser;
import com.obrilio.travelapp.gcm.command.BookingCommand;
import com.obrilio.travelapp.gcm.command.CancelBookingCommand;
import com.obrilio.travelapp.gcm.command.NotificationCommand;
import com.obrilio.travelapp.gcm.command.ScheduledEventUpdateCommand;
import com.obrilio.travelapp.view.NlMainNavigationView;
import com.obrilio.travelapp.view.fragment.NlEventsFragment;
import com.obrilio.travelapp.view.fragment.NlMapFragment;
import com.obrilio.travelapp.view.fragment.NlTopMenuFragment;
import com.obrilio.travelapp.view.fragment.PhotoFragment;
import com.obrilio.travelapp.view.fragment.ScheduledEventFragment;
import com.obrilio.travelapp.view.fragment.TransportationFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** The map (NlMapFragment), and push messages played through FCM's service. */
@RunWith(RobolectricTestRunner.class)
public class MapAndPushJobsTest {

    /**
     * A JUnit rule on an instance field, so each test method gets its own driver and app.
     */
    @Rule
    public final AppDriver app = new AppDriver();

    @Test
    public void mapShowsTheTravelsMarkersByGroupAndATappedMarkerOpensItsScreen() {
        // The title All shows the map opens on the group of all markers; containsAll lets other
        // markers be visible too.
        GoogleMap map = openMap();
        assertEquals("All", app.activity().getSupportActionBar().getTitle());
        assertTrue(visibleMarkers(map).containsAll(List.of("Welcome meeting", "Hotel Alpenhof",
                "Departure: Bus Copenhagen – Innsbruck", "Golden Roof", "Ahornbahn")));

        // The menu item toggles the group selector: this click hides it, the second below shows it
        // again so its next button can be tapped.
        shadowOf(app.activity()).clickMenuItem(R.id.toggle_marker_group_selector);
        app.idle();
        assertEquals(View.GONE, app.view(R.id.nl_map_marker_select).getVisibility());
        // two destinations: no city or ski map of one
        assertEquals(View.GONE, app.view(R.id.nl_show_city_map).getVisibility());
        assertEquals(View.GONE, app.view(R.id.nl_show_destination_map).getVisibility());
        shadowOf(app.activity()).clickMenuItem(R.id.toggle_marker_group_selector);
        // Next moves from All to Transportation, leaving only the bus's arrival and departure
        // markers, compared in the order the map lists them.
        app.click(R.id.view_map_maker_select_next);
        assertEquals("Transportation", app.activity().getSupportActionBar().getTitle());
        assertEquals(List.of("Arrival: Bus Copenhagen – Innsbruck", "Departure: Bus Copenhagen – Innsbruck"),
                visibleMarkers(map));

        Marker arrival = marker(map, "Arrival: Bus Copenhagen – Innsbruck");
        // Clicking the marker opens its info window with the title; clicking that window opens
        // TransportationFragment titled after the marker.
        map.clickMarker(arrival);
        assertEquals("Arrival: Bus Copenhagen – Innsbruck",
                ((TextView) map.getInfoWindowView().findViewById(R.id.map_info_contents_title)).getText().toString());
        map.clickInfoWindow(arrival);
        app.waitForScreen(TransportationFragment.class);
        assertEquals("Arrival: Bus Copenhagen – Innsbruck", app.activity().getSupportActionBar().getTitle());
    }

    @Test
    public void onATravelOfOneDestinationTheHiddenSelectorLeavesTheButtonsOfItsCityAndSkiMaps() {
        app.start();
        // This booking has a single destination, Mayrhofen, so hiding the selector leaves its city
        // and ski map buttons on screen.
        app.logInAndSync(AppDriver.ONE_DESTINATION_BOOKING, AppDriver.ONE_DESTINATION_PASSWORD);
        showMap();
        shadowOf(app.activity()).clickMenuItem(R.id.toggle_marker_group_selector);
        app.idle();
        // Both buttons get the same round trip, and the selector must still be hidden each time
        // the map screen comes back.
        for (int button : new int[] {R.id.nl_show_city_map, R.id.nl_show_destination_map}) {
            assertEquals(View.GONE, app.view(R.id.nl_map_marker_select).getVisibility());
            assertEquals(View.VISIBLE, app.view(button).getVisibility());
            app.click(button);
            app.waitForScreen(PhotoFragment.class);
            assertEquals("Mayrhofen", app.activity().getSupportActionBar().getTitle());
            SubsamplingScaleImageView picture = app.view(R.id.destination_map);
            // The wait is on the picture's source width, polled until it reads 320, telling the
            // downloaded map from the placeholder.
            app.waitFor("the map picture, not the placeholder", () -> picture.getSWidth() == 320);
            app.activity().onBackPressed();
            app.waitForScreen(NlMapFragment.class);
        }

        // an event with no picture shows its info window and its row in the programme
        GoogleMap map = loadedMap();
        Marker evening = marker(map, "Zillertal evening");
        map.clickMarker(evening);
        assertEquals("Zillertal evening",
                ((TextView) map.getInfoWindowView().findViewById(R.id.map_info_contents_title)).getText().toString());
        navigateTo(NlMainNavigationView.Item.EVENTS, NlEventsFragment.class);
        // programmeRow throws when no row has this headline, so the call is itself the check.
        programmeRow("Zillertal evening");
    }

    @Test
    public void theLocationPermissionsAnswerTurnsTheMyLocationLayerOn() {
        GoogleMap map = openMap();
        // Opening the map has already asked for both location permissions, coarse first, and the
        // layer stays off until they are answered.
        ShadowActivity.PermissionsRequest request = shadowOf(app.activity()).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
                List.of(request.requestedPermissions));
        assertFalse(map.isMyLocationEnabled());

        // the user allows the approximate location only
        shadowOf(app.activity()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Granting in the shadow only changes the permission state; the answer must be handed to
        // the activity for the map to react, and coarse alone turns the layer on.
        app.activity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(map.isMyLocationEnabled());
    }

    @Test
    public void aNotificationShowsItsAlertOnceAndItsReceiptReachesTheServer() {
        startLoggedIn();
        receive("notification", 77, "{'showInTopBar':true,'sound':'default','text':'The bus leaves at 8.'}");
        assertEquals("The bus leaves at 8.", alertText());
        // The receipt reaches the server after the alert; it starts with the pushed message's id
        // 77 followed by 18.
        app.waitFor("the receipt", () -> !app.server.getReceipts().isEmpty());
        assertTrue(app.server.getReceipts().get(0).startsWith("77 18 "));

        // A second push with the same id 77 brings no new alert: the latest dialog is still the
        // dismissed one.
        ShadowDialog.getLatestDialog().dismiss();
        receive("notification", 77, "{'showInTopBar':true,'sound':'default','text':'The bus leaves at 8.'}");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aNotificationWhileTheAppIsInTheBackgroundGoesToTheTopBarAndOpensTheAlert() throws Exception {
        startLoggedIn();
        // Pausing and stopping puts the app in the background, where the notification goes to the
        // top bar even with showInTopBar false.
        app.controller.pause().stop();
        receive("notification", 78, "{'showInTopBar':false,'sound':'','text':'Dinner moved to 19:00.'}");
        Notification notification = shadowOf((NotificationManager) app.activity()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("New message received", shadowOf(notification).getContentTitle().toString());
        assertEquals("Dinner moved to 19:00.", shadowOf(notification).getContentText().toString());

        // Sending the notification's intent then resuming the activity and delivering what was
        // started makes the alert appear with its text.
        notification.contentIntent.send();
        app.controller.restart().resume();
        deliverStartedIntents();
        assertEquals("Dinner moved to 19:00.", alertText());
    }

    /**
     * The tall screen gives the programme list room for every row as a child view, the only rows
     * programmeRow searches.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void aBookingMadeElsewhereAndACancelledEventShowOnTheOpenProgrammeAndEventScreens() {
        openProgramme();
        // 0 means the row shows no status icon before any booking.
        assertEquals(0, statusIcon("Welcome meeting"));
        // performClick returns true only when a listener handled it, so this also checks the row's
        // button is wired.
        assertTrue(programmeRow("Innsbruck city walk").findViewById(R.id.programitem_button_id).performClick());
        app.waitForScreen(ScheduledEventFragment.class);

        // Booker 17 differs from the logged-in user 18, so the alert names the booker.
        receive("booking", 79, "{'bookerId':17,'scheduledEventId':4001,'users':[18],'showInTopBar':true}");
        assertEquals("Anna has booked Welcome meeting for you.", alertText());
        ShadowDialog.getLatestDialog().dismiss();
        receive("scheduledEventUpdate", 80, "{'scheduledEventId':4002,'showInTopBar':true,'status':2,"
                + "'date':'2030-07-07','time':'10:00','text':'The city walk is cancelled.'}");
        assertEquals("The city walk is cancelled.", alertText());
        ShadowDialog.getLatestDialog().dismiss();
        // The open event screen takes the update at once: its heading ends with the cancellation
        // text.
        assertTrue(app.<TextView>view(R.id.signup_heading).getText().toString()
                .endsWith("The event has been cancelled."));

        app.activity().onBackPressed();
        app.waitForScreen(NlEventsFragment.class);
        assertEquals(R.drawable.ok_green, statusIcon("Welcome meeting"));
        assertEquals(R.drawable.cancel, statusIcon("Innsbruck city walk"));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void ownBookingsAndUpdatesNotForTheTopBarChangeTheProgrammeWithoutAnAlert() {
        openProgramme();
        int dialogs = ShadowDialog.getShownDialogs().size();
        // A booking whose booker is the user himself, and an update with showInTopBar false,
        // change the programme without adding a dialog to the shown count.
        receive("booking", 81, "{'bookerId':18,'scheduledEventId':4001,'users':[18],'showInTopBar':true}");
        receive("scheduledEventUpdate", 82, "{'scheduledEventId':4002,'showInTopBar':false,'status':1,"
                + "'date':'2030-07-07','time':'11:30','text':'Later start.'}");
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(R.drawable.ok_green, statusIcon("Welcome meeting"));
        // Status 1 gives the warning icon, where status 2 above gave the cancel icon.
        assertEquals(R.drawable.warning, statusIcon("Innsbruck city walk"));
    }

    @Test
    public void theParserMakesEachOperationsCommandAndDropsBadPayloads() {
        // NOTIFICATION in capitals still gives a NotificationCommand; the payloads use single
        // quotes, which the parser accepts.
        assertTrue(parse("NOTIFICATION", "7", "{'showInTopBar':true,'sound':'','text':'Hi'}")
                instanceof NotificationCommand);
        assertTrue(parse("booking", "7", "{'bookerId':17,'scheduledEventId':4001,'users':[18],'showInTopBar':true}")
                instanceof BookingCommand);
        assertTrue(parse("cancelBooking", "7", "{'scheduledEventId':4001,'showInTopBar':true,'text':'x'}")
                instanceof CancelBookingCommand);
        assertTrue(parse("scheduledEventUpdate", "7", "{'scheduledEventId':4001,'showInTopBar':false,'status':1,"
                + "'date':'2030-07-06','time':'19:00','text':'x'}") instanceof ScheduledEventUpdateCommand);

        // Null comes back for an operation without a command, an unknown one, a null id, a payload
        // that is not JSON, one missing fields, and users given as a string instead of an array.
        assertNull(parse("QuestionnairePushMessage", "7", "{'travelProductId':7001,'link':'x'}"));
        assertNull(parse("unknown", "7", "{}"));
        assertNull(parse("notification", null, "{'showInTopBar':true,'sound':'','text':'Hi'}"));
        assertNull(parse("notification", "7", "not json"));
        assertNull(parse("notification", "7", "{'text':'Hi'}"));
        assertNull(parse("booking", "7", "{'bookerId':17,'scheduledEventId':4001,'users':'18','showInTopBar':true}"));
    }

    /** Logs in as the traveller and comes back to the top menu. */
    private void startLoggedIn() {
        app.start();
        app.logInAndSync(AppDriver.TRAVELLER_PASSWORD);
        // Waiting for the top menu ensures the navigation bar is there before a helper clicks it.
        app.waitForScreen(NlTopMenuFragment.class);
    }

    private void openProgramme() {
        startLoggedIn();
        navigateTo(NlMainNavigationView.Item.EVENTS, NlEventsFragment.class);
    }

    /** Opens the map from the navigation bar and returns its map once the markers are there. */
    private GoogleMap openMap() {
        startLoggedIn();
        return showMap();
    }

    private GoogleMap showMap() {
        // Split from openMap so a test that logged in with another booking can still open the map.
        navigateTo(NlMainNavigationView.Item.MAP, NlMapFragment.class);
        return loadedMap();
    }

    private GoogleMap loadedMap() {
        // A one-element array lets the callback set the map; getMapAsync may answer later, so the
        // wait holds until it has and the markers are loaded.
        GoogleMap[] map = new GoogleMap[1];
        app.<MapView>view(R.id.nl_map_view).getMapAsync(m -> map[0] = m);
        app.waitFor("the markers", () -> map[0] != null && !map[0].getMarkers().isEmpty());
        return map[0];
    }

    private void navigateTo(NlMainNavigationView.Item item, Class<? extends Fragment> screen) {
        // Navigation items are found by their Item tag; performClick must report a handled click
        // before waiting for the screen.
        assertTrue(app.<ViewGroup>view(R.id.nl_main_navigation).findViewWithTag(item).performClick());
        app.waitForScreen(screen);
    }

    private static List<String> visibleMarkers(GoogleMap map) {
        // Hidden markers are dropped and distinct keeps one entry per title, in the order the map
        // returns its markers.
        return map.getMarkers().stream().filter(Marker::isVisible).map(Marker::getTitle).distinct()
                .collect(Collectors.toList());
    }

    private static Marker marker(GoogleMap map, String title) {
        // Takes the first visible marker with the title; get() throws if none matches.
        return map.getMarkers().stream().filter(m -> m.isVisible() && m.getTitle().equals(title)).findFirst().get();
    }

    private View programmeRow(String event) {
        // Idles first so rows changed by a push are laid out; only existing child views are
        // searched.
        app.idle();
        ViewGroup list = app.view(R.id.nl_program_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView headline = list.getChildAt(i).findViewById(R.id.programitem_headline_id);
            if (headline != null && headline.getText().toString().equals(event)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + event);
    }

    /** The status icon the programme shows on the event's row, or 0 for none. */
    private int statusIcon(String event) {
        ImageView icon = programmeRow(event).findViewById(R.id.programitem_imgbooked_id);
        // The drawable's source resource id is compared with R.drawable ids; a hidden icon reads
        // as 0.
        return icon.getVisibility() == View.VISIBLE ? shadowOf(icon.getDrawable()).getCreatedFromResId() : 0;
    }

    /** Plays FCM: the data message reaches the app's service, whose intents then reach InfoActivity. */
    private void receive(String operation, long id, String data) {
        // Each call sets up a new service instance and delivers the message on the test thread.
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(message(operation, String.valueOf(id), data));
        deliverStartedIntents();
    }

    /** Delivers the intents the app started to the running InfoActivity (singleTop), oldest first. */
    private void deliverStartedIntents() {
        List<Intent> started = new ArrayList<>();
        // Drains the started intents until null; they come back newest first, hence the reverse
        // below.
        for (Intent intent; (intent = shadowOf(app.activity()).getNextStartedActivity()) != null; ) {
            started.add(intent);
        }
        Collections.reverse(started);
        for (Intent intent : started) {
            // The controller delivers each intent to the activity already running, as onNewIntent;
            // the idle afterwards lets the alerts show.
            app.controller.newIntent(intent);
        }
        app.idle();
    }

    private static String alertText() {
        // Reads the message view of the latest dialog, whether or not it is still showing.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static Object parse(String operation, String id, String data) {
        return PushMessageParser.parseCommand(message(operation, id, data));
    }

    private static RemoteMessage message(String operation, String id, String data) {
        Bundle bundle = new Bundle();
        // Keys come from the parser's own constants, so the bundle matches what it reads; a null
        // id is stored as a null value.
        bundle.putString(PushMessageParser.PROPERTY_OPERATION_ID, operation);
        bundle.putString(PushMessageParser.PROPERTY_PUSH_MESSAGE_ID, id);
        bundle.putString(PushMessageParser.PROPERTY_DATA, data);
        return new RemoteMessage(bundle);
    }
}
