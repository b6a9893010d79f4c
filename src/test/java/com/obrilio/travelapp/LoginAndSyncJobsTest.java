/*
 * Drives the app end to end under Robolectric through the AppDriver rule, which supplies the
 * activity, its controller, a fake server and the waits. Each test starts the app, works the
 * login, settings or top-menu screens, then checks what the screen, the dialogs, the toasts, the
 * log and the local database hold. Private helpers read views and strings, fill the login form,
 * pick out the latest answer or the downloading dialog, and record which hosts the HTTP calls
 * reach. Waits come before any check on work the server's answers drive, because those screens and
 * rows change only after the answer has arrived.
 */
package com.obrilio.travelapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.fcm.MyFirebaseMessagingService;
import com.obrilio.travelapp.view.fragment.ConnectionSelectionFragment;
import com.obrilio.travelapp.view.fragment.LaunchData;
import com.obrilio.travelapp.view.fragment.LoginFragment;
import com.obrilio.travelapp.view.fragment.NlTopMenuFragment;
import com.obrilio.travelapp.view.fragment.PhoneNumberFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Login, first-run settings, CPH 2016 login, connection, delete all travels, sync. */
@RunWith(RobolectricTestRunner.class)
public class LoginAndSyncJobsTest {

    /**
     * As a JUnit rule on an instance field it wraps each test method, and JUnit builds a new test
     * instance per method, so no driver state carries from one test to the next.
     */
    @Rule
    public final AppDriver app = new AppDriver();

    /**
     * Built anew on every call against whatever activity the driver holds at that moment, which
     * matters in tests that call app.start() a second time.
     */
    private DbService db() {
        return new DbService(app.activity());
    }

    private String text(int id) {
        // The view is fetched as a TextView, so an id that names another kind of view fails with a
        // ClassCastException rather than returning text.
        return app.<TextView>view(id).getText().toString();
    }

    /** The message of the dialog shown last, once the call behind it has answered. */
    private String message() {
        // Progress dialogs are AlertDialog subclasses, so they are excluded or a login still in
        // progress would be read as its answer; isShowing is required because the latest dialog
        // may be one dismissed in an earlier step.
        app.waitFor("a message", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        // Dismissing here means the next call's wait cannot match this dialog again and must wait
        // for a new answer.
        dialog.dismiss();
        return message;
    }

    private String string(int id) {
        return app.activity().getString(id);
    }

    /** The "downloading" dialog that the login screens and the sync share. */
    private AlertDialog downloadingDialog() {
        // A test can have shown several progress dialogs, so the one whose title is the
        // downloading string is picked; get() throws NoSuchElementException, failing the test, if
        // none was ever shown.
        return (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof ProgressDialog && string(R.string.downloading_dialog_title)
                        .equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())))
                .findFirst().get();
    }

    private void launchCph2016Login() {
        // Opens the CPH 2016 login screen directly, then idles so the screen is in place before
        // the test types into its fields.
        app.activity().launch(new LaunchData.Builder(FragmentType.CPH_2016_LOG_IN).setTitle("").build());
        app.idle();
    }

    private void logIn(String booking, String password) {
        // Only types and taps; the server's answer arrives later, so every caller follows with a
        // wait for a screen or a message.
        app.type(R.id.login_travel_id, booking);
        app.type(R.id.login_password, password);
        app.click(R.id.login_login);
    }

    /** The hosts that the app's HTTP calls went to while the action ran. */
    private static Set<String> hostsCalledDuring(Runnable action) {
        // A concurrent set, because select runs on whichever thread makes the HTTP call, which
        // need not be the test thread reading the set.
        Set<String> hosts = ConcurrentHashMap.newKeySet();
        ProxySelector proxies = ProxySelector.getDefault();
        // Swaps in a JVM-wide selector that notes each URI's host and then hands the URI to the
        // previous selector, so connections go where they went before; only clients that ask the
        // default ProxySelector are recorded.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                hosts.add(uri.getHost());
                return proxies.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                proxies.connectFailed(uri, address, e);
            }
        });
        try {
            action.run();
        } finally {
            ProxySelector.setDefault(proxies);
        }
        // Calls that begin after the action returns and the selector is restored are not in the
        // set.
        return hosts;
    }

    @Test
    public void logsInWithBookingNumberAndPasswordOntoTheSettings() {
        // The traveller's booking and password lead to the settings screen, pre-filled with the
        // phone and email the server holds for that booking.
        app.start();
        logIn(AppDriver.BOOKING, AppDriver.TRAVELLER_PASSWORD);

        app.waitForScreen(PhoneNumberFragment.class);
        assertEquals("+4520304050", text(R.id.phone_number_phone));
        assertEquals("peter.jensen@example.com", text(R.id.phone_number_email));

        // turned, the screen comes back without the login's data, and the app starts again at the login
        app.controller.recreate();
        app.waitForScreen(LoginFragment.class);
    }

    @Test
    public void savesTheSettingsThenDownloadsTheTravelOntoItsTopMenu() {
        // Hands the messaging service an FCM token before the app starts; the last line waits for
        // the fake server to hold that token for user 18.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-18");
        app.start();
        logIn(AppDriver.BOOKING, AppDriver.TRAVELLER_PASSWORD);
        app.waitForScreen(PhoneNumberFragment.class);
        app.type(R.id.phone_number_phone, "+45 11 22 33 44");
        app.type(R.id.phone_number_email, "peter@example.org");
        app.click(R.id.phone_number_select_language);
        // The language picker is an androidx dialog, so it is taken as the latest dialog from
        // ShadowDialog and cast to the androidx class to reach its list.
        ListView languages = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks position 1 with id 1; the label check below shows that this entry is Dansk.
        languages.performItemClick(null, 1, 1);
        app.idle();
        assertEquals("Travel language: Dansk", text(R.id.phone_number_select_language));
        app.click(R.id.phone_number_save);

        app.waitForScreen(NlTopMenuFragment.class);
        // Reaching the top menu is not enough: the downloading dialog must also have closed by
        // then.
        assertFalse(downloadingDialog().isShowing());
        assertEquals("Summit Week Tyrol 2030", text(R.id.nl_travel_name));
        assertEquals("Program", db().getAppMenu().getProgram().getName());
        // The phone number is stored as typed, spaces included, for the participant whose server
        // id is 18.
        assertEquals("+45 11 22 33 44", db().getParticipantByUserServerId(18).getPhoneNumber());
        app.waitFor("the device token", () -> "token-18".equals(app.server.getDeviceToken(18)));
    }

    @Test
    public void cph2016LogsInByEmailAndPhone() {
        app.start();
        // The CPH 2016 screen logs in by email and phone rather than booking and password, and
        // goes straight to the top menu with user 18 stored.
        launchCph2016Login();
        app.type(R.id.cph_login_email, "peter.jensen@example.com");
        app.type(R.id.cph_login_phone, "+4520304050");
        app.click(R.id.cph_login_save);

        app.waitForScreen(NlTopMenuFragment.class);
        assertEquals(18, db().getUser().getServerId());
        assertEquals("Summit Week Tyrol 2030", text(R.id.nl_travel_name));
    }

    @Test
    public void theHiddenCodeOpensTheConnectionsAndTheChosenOneServesTheNextCall() {
        app.start();
        // This pair as booking and password opens the connection list instead of logging in.
        logIn("#911#*911*", "Time2Change");
        app.waitForScreen(ConnectionSelectionFragment.class);
        ListView list = (ListView) app.screen().getView();
        list.getChildAt(0).performClick(); // DEVELOPMENT, the names sorted
        app.idle();
        assertEquals("DEVELOPMENT", Connections.getCurrentConnection(app.activity()).getName());

        // Back from the list returns to the login, whose revision label now names the chosen
        // connection and its host.
        app.activity().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.idle();
        assertTrue(text(R.id.login_revision).contains("DEVELOPMENT (alpha-api.example)"));
        // Set.of equality fails on any extra host, so every HTTP call of the next login must go to
        // the chosen connection's host.
        assertEquals(Set.of("alpha-api.example"), hostsCalledDuring(() -> {
            logIn(AppDriver.BOOKING, AppDriver.TRAVELLER_PASSWORD);
            app.waitForScreen(PhoneNumberFragment.class);
        }));
    }

    @Test
    public void deletesAllTravelsFromTheLoginScreen() {
        app.start();
        app.logInAndSync(AppDriver.TRAVELLER_PASSWORD);
        // Reaches the login screen from the top menu's settings item, with a synced travel still
        // stored.
        shadowOf(app.activity()).clickMenuItem(R.id.nl_settings);
        app.idle();
        app.click(R.id.login_delete);

        // Waits on the login fragment's own flag before checking that the database has no active
        // travel left.
        app.waitFor("the deletion", () -> ((LoginFragment) app.screen()).isTravelDataDeleted());
        assertNull(db().getActiveTravel());
        // After the deletion, back finishes the activity instead of returning to a top menu.
        app.activity().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(app.activity().isFinishing());
        // A second start finds no travel: it stays on the login screen, and the travel image file
        // named 1000 is gone.
        app.start();
        app.finishBackgroundWork(); // the start's sync downloads nothing
        assertEquals(LoginFragment.class, app.screen().getClass());
        assertNull(db().getActiveTravel());
        assertFalse(new File(db().getTravelImageDirectory(), "1000").exists());
    }

    @Test
    public void aLaterStartSwapsInTheNewRevisionWithItsPicturesAndForecast() {
        app.start();
        app.logInAndSync(AppDriver.TRAVELLER_PASSWORD);
        // The server now offers a newer revision, 8 against the 7 the first sync stored.
        app.server.bumpRevision();
        // Clearing the toasts first means the wait below can only match a toast raised by this
        // second start.
        ShadowToast.reset();
        app.start();

        app.waitFor("the update", () -> "Travel data Updated!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(8, db().getActiveTravel().getRevision());
        assertEquals(NlTopMenuFragment.class, app.screen().getClass());
        // A non-empty image file 1000 shows the new revision's pictures were downloaded, not just
        // its data.
        assertTrue(new File(db().getTravelImageDirectory(), "1000").length() > 0);
        // The view is polled until it holds Picasso's drawable, telling the loaded picture from
        // whatever the view showed before.
        app.waitFor("the travel picture", () -> app.<ImageView>view(R.id.nl_travel_picture_slide_show)
                .getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        assertFalse(text(R.id.nl_weather_info_today_details).isEmpty());
    }

    @Test
    public void loginShowsTheMessageOfEachEmptyFieldAndServerCode() {
        app.start();
        // Each bad input gives its own message; message() dismisses each dialog, so every call
        // waits for the answer to the login just made.
        logIn("", AppDriver.TRAVELLER_PASSWORD);
        assertEquals(string(R.string.travel_id_is_wrong), message());
        // A blank password gets the phone-number message, the string this screen shows for that
        // field.
        logIn(AppDriver.BOOKING, " ");
        assertEquals(string(R.string.phone_number_is_incorect), message());
        logIn(AppDriver.BOOKING, "wrong");
        assertEquals(string(R.string.unable_to_log_in), message());
        // With the fake server in maintenance even the right credentials give the maintenance
        // message, and the screen stays on the login.
        app.server.setMaintenance(true);
        logIn(AppDriver.BOOKING, AppDriver.TRAVELLER_PASSWORD);
        assertEquals(string(R.string.error_agency_is_under_maintenance), message());
        assertEquals(LoginFragment.class, app.screen().getClass());
    }

    @Test
    public void anInvalidEmailKeepsTheSettingsWithTheServersMessage() {
        app.start();
        logIn(AppDriver.BOOKING, AppDriver.TRAVELLER_PASSWORD);
        app.waitForScreen(PhoneNumberFragment.class);
        // The server rejects this address: its message is shown, the settings screen stays, the
        // download dialog is closed and no travel is stored.
        app.type(R.id.phone_number_email, "peter@");
        app.click(R.id.phone_number_save);

        assertEquals(string(R.string.error_invalid_email_address), message());
        assertFalse(downloadingDialog().isShowing());
        assertEquals(PhoneNumberFragment.class, app.screen().getClass());
        assertNull(db().getActiveTravel());
    }

    @Test
    public void cph2016ShowsTheServersErrorThenSkipsToTheDemoTravel() {
        app.start();
        launchCph2016Login();
        // The button reads skip while the email is empty and save once anything is typed.
        assertEquals(string(R.string.skip), text(R.id.cph_login_save));
        app.type(R.id.cph_login_email, "peter@");
        assertEquals(string(R.string.save), text(R.id.cph_login_save));
        app.click(R.id.cph_login_save);
        assertEquals(string(R.string.error_invalid_input_data), message());

        // Emptying the email turns the button back to skip, and skipping signs in as a demo user
        // with server id 30 instead of user 18.
        app.type(R.id.cph_login_email, "");
        app.click(R.id.cph_login_save);
        app.waitForScreen(NlTopMenuFragment.class);
        assertEquals(30, db().getUser().getServerId());
        assertTrue(db().getUser().isDemoUser());
    }

    @Test
    public void tenQuickTapsOnTheRevisionOpenTheConnectionsToo() {
        app.start();
        // Nine taps are one short: the screen must still be the login before the tenth opens the
        // connection list.
        for (int i = 0; i < 9; i++) {
            app.click(R.id.login_revision);
        }
        assertEquals(LoginFragment.class, app.screen().getClass());
        app.click(R.id.login_revision);
        assertEquals(ConnectionSelectionFragment.class, app.screen().getClass());
    }

    @Test
    public void aPackageThatArrivesAfterTheAppClosedIsSwappedInAtTheNextStart() {
        app.start();
        app.logInAndSync(AppDriver.TRAVELLER_PASSWORD);
        app.server.bumpRevision();
        db().startSync(null, false); // a sync whose activity has gone when it ends

        // The download finishes without an activity to swap it in, so it waits in the database and
        // the stored revision stays 7.
        app.waitFor("the waiting package", () -> db().packageReplacementIsRequired());
        assertEquals(7, db().getActiveTravel().getRevision());
        app.start();
        // The next start swaps the waiting revision 8 in at once, with no wait before the check.
        assertEquals(8, db().getActiveTravel().getRevision());
        assertEquals(NlTopMenuFragment.class, app.screen().getClass());
    }

    @Test
    public void aFailedSyncKeepsTheStoredTravel() {
        app.start();
        app.logInAndSync(AppDriver.TRAVELLER_PASSWORD);
        app.server.bumpRevision();
        // With the server stopped, the revision check of the next start fails.
        app.server.stop();
        ShadowToast.reset();
        app.start();

        // After the background work ends, the failure shows only in the DbService log: no toast,
        // revision 7 kept and its travel still on screen.
        app.finishBackgroundWork();
        assertTrue(ShadowLog.getLogsForTag("DbService").stream()
                .anyMatch(log -> log.msg.startsWith("Revision check failed")));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(7, db().getActiveTravel().getRevision());
        assertEquals("Summit Week Tyrol 2030", text(R.id.nl_travel_name));
    }
}
