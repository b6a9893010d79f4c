/*
 * Drives the programme and event screens through the UI, as a traveller and as a guide. programme
 * logs in, waits for the first sync's toast and opens the events list. openEvent and bookingScreen
 * build on it to reach an event's screen and its booking screen. Dialogs are answered through
 * answer and read through message. Results are checked in the views, the toasts, and the reports
 * and bookings the server recorded.
 */
package com.obrilio.travelapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obrilio.travelapp.view.NlMainNavigationView;
import com.obrilio.travelapp.view.adapter.ProgramAdapter;
import com.obrilio.travelapp.view.fragment.BookFragment;
import com.obrilio.travelapp.view.fragment.NlEventsFragment;
import com.obrilio.travelapp.view.fragment.ScheduledEventFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/** The programme, an event's screen and booking, by a guide and by a traveller; card payment is in BrainprizeAppTest. */
@RunWith(RobolectricTestRunner.class)
public class EventsAndBookingJobsTest {

    @Rule
    public final AppDriver app = new AppDriver();

    /** Logs in, waits for the end of the first sync, and taps Events in the top menu's navigation bar. */
    private ExpandableListView programme(String password) {
        app.start();
        app.logInAndSync(password);
        // The events list is opened only after the sync toast, so it is built from the synced
        // travel.
        app.waitFor("the first sync", () -> "Travel data Updated!".equals(ShadowToast.getTextOfLatestToast()));
        ((View) app.screen().requireView().findViewWithTag(NlMainNavigationView.Item.EVENTS)).performClick();
        app.waitForScreen(NlEventsFragment.class);
        return app.screen().requireView().findViewById(R.id.nl_program_list);
    }

    /** The row of the event as the programme's adapter binds it. */
    private static View row(ExpandableListView list, String event) {
        // Rows are built from the adapter instead of looked up in the list, so an event is found
        // even in a collapsed group or off screen.
        ProgramAdapter adapter = (ProgramAdapter) list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                View row = adapter.getChildView(g, c, false, null, list);
                if (event.equals(text(row, R.id.programitem_headline_id))) {
                    return row;
                }
            }
        }
        throw new AssertionError("no event " + event);
    }

    private void openEvent(String password, String event) {
        row(programme(password), event).findViewById(R.id.programitem_button_id).performClick();
        app.waitForScreen(ScheduledEventFragment.class);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return text(app.screen().requireView(), id);
    }

    /** Taps a DoubleClickIgnoreButton, which ignores taps in the first 2 s of the clock. */
    private void tap(int id) {
        // Advancing the main looper's clock by 3 s moves past the 2 s window, so every tap here
        // counts, including the first one after start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        app.click(id);
    }

    private void menu(int id) {
        Toolbar toolbar = app.view(R.id.my_toolbar);
        // performIdentifierAction returns true only when the menu item was handled.
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
        app.idle();
    }

    private void back() {
        app.activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        app.idle();
    }

    /** Types into the dialog's field and taps OK. */
    private void answer(int field, String text) {
        // The latest dialog is the one the previous tap or menu item opened; the cast gives access
        // to its field and its OK button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(field)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.idle();
    }

    /** Waits for the message dialog that answers a request, and returns its message. */
    private String message() {
        // While a request runs, a progress dialog or a dialog without a message can be the latest
        // one. The wait skips both and ends on the message that answers the request.
        app.waitFor("a message", () -> ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage() != null);
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    /** The guide opens the event's booking screen. */
    private ListView bookingScreen(String event) {
        openEvent(AppDriver.GUIDE_PASSWORD, event);
        tap(R.id.signup_book_button);
        app.waitForScreen(BookFragment.class);
        return app.view(R.id.book_event_participants);
    }

    private static View participant(ListView list, int position) {
        // Builds a fresh row from the adapter, so its checked and enabled state come from the
        // adapter's data and not from a laid-out row.
        return list.getAdapter().getView(position, null, list);
    }

    private static void choose(ListView list, int position) {
        // Goes through the list's item click handling with the row, its position and its id, as a
        // tap on that row would.
        list.performItemClick(participant(list, position), position, list.getAdapter().getItemId(position));
    }

    private <T extends View> T view(int id) {
        return app.screen().requireView().findViewById(id);
    }

    @Test
    public void programmeShowsTheEventsByDayAndExpandsOrCollapsesAll() {
        ExpandableListView list = programme(AppDriver.TRAVELLER_PASSWORD);
        ProgramAdapter adapter = (ProgramAdapter) list.getExpandableListAdapter();

        // Eight day groups. The first group is expanded after opening, and its first event is the
        // welcome meeting.
        assertEquals(8, adapter.getGroupCount());
        assertEquals("Saturday, 6 July", ((ProgramAdapter.ProgramGroup) adapter.getGroup(0)).getHeadline());
        assertEquals("Welcome meeting", text(adapter.getChildView(0, 0, false, null, list), R.id.programitem_headline_id));
        assertTrue(list.isGroupExpanded(0));

        // The first toggle collapses the groups and renames the item to expand. The second expands
        // them again, checked here on groups 0 and 4.
        menu(R.id.toggle_all);
        assertFalse(list.isGroupExpanded(0));
        assertEquals("Expand all", app.<Toolbar>view(R.id.my_toolbar).getMenu().findItem(R.id.toggle_all).getTitle());
        menu(R.id.toggle_all);
        assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(4));
    }

    @Test
    public void guideCancelsAnEventAfterTypingTheConfirmation() {
        openEvent(AppDriver.GUIDE_PASSWORD, "Innsbruck city walk");
        // The heading joins the event's day, month and time with its booking deadline.
        assertEquals("7/7 - 10:00 (booking deadline 06/07 - 12:00)", text(R.id.signup_heading));
        assertEquals("150.00 DKK", text(R.id.signup_price));

        tap(R.id.signup_cancel_button);
        // Cancelling requires the confirmation word typed into the dialog's field.
        answer(R.id.pin, "Cancel");

        assertEquals("The event was cancelled.", message());
        assertTrue(text(R.id.signup_heading).endsWith("The event has been cancelled."));
        assertEquals(View.GONE, view(R.id.signup_cancel_button).getVisibility());
        back();
        // Back on the programme, the cancelled event's row shows See more on its button.
        assertEquals("See more", text(row(view(R.id.nl_program_list), "Innsbruck city walk"), R.id.programitem_button_id));
    }

    @Test
    public void guideEmailsTheListOfBookedParticipants() {
        openEvent(AppDriver.GUIDE_PASSWORD, "Welcome meeting");

        menu(R.id.send_report);
        answer(R.id.report_email, "anna.holm@example.com");

        assertEquals("The report was sent to your e-mail address.", message());
        // Exactly one report reached the server, recorded with the typed address.
        assertEquals(Collections.singletonList("anna.holm@example.com 4001 17"), app.server.getReports());
    }

    @Test
    public void guideInputIsCheckedBeforeAnythingIsSent() {
        openEvent(AppDriver.GUIDE_PASSWORD, "Welcome meeting");

        tap(R.id.signup_cancel_button);
        // A word other than the confirmation leaves the event uncancelled, as the visible cancel
        // button at the end shows.
        answer(R.id.pin, "stop");
        menu(R.id.send_report);
        answer(R.id.report_email, " ");
        // A blank address is stopped with a toast before any request. A malformed address gets a
        // message dialog, and no report is recorded in either case.
        assertEquals("Please enter an e-mail address.", ShadowToast.getTextOfLatestToast());
        menu(R.id.send_report);
        answer(R.id.report_email, "anna.holm@");

        assertEquals("The e-mail address is invalid.", message());
        assertTrue(app.server.getReports().isEmpty());
        assertEquals(View.VISIBLE, view(R.id.signup_cancel_button).getVisibility());
    }

    @Test
    public void guideBooksAParticipantFoundBySearch() {
        ListView list = bookingScreen("Zillertal brewery visit");
        assertEquals(4, list.getAdapter().getCount());
        // The search text narrows the four participants to the single one that matches.
        app.type(R.id.book_event_participants_search, "pet");
        assertEquals(1, list.getAdapter().getCount());
        choose(list, 0);

        app.click(R.id.book_button);

        assertEquals("The event has been booked.", message());
        assertTrue(app.server.isBooked(4004, 18));
        // Once booked, the participant's row is checked and disabled, and choosing it again only
        // shows a toast.
        assertTrue(((Checkable) participant(list, 0)).isChecked() && !participant(list, 0).isEnabled());
        choose(list, 0);
        assertEquals("The event is already booked for this participant.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookingNobodyOrPastTheDeadlineIsRefused() {
        ListView list = bookingScreen("Swarovski Crystal Worlds");
        // The book button stays disabled while nobody is chosen, including after select all
        // followed by unselect all.
        assertFalse(app.view(R.id.book_button).isEnabled());
        menu(R.id.select_all);
        menu(R.id.unselect_all);
        assertFalse(app.view(R.id.book_button).isEnabled());

        choose(list, 3);
        app.click(R.id.book_button);

        // This event's deadline has passed, so the server refuses and records no booking.
        assertEquals("The booking deadline has passed.", message());
        assertFalse(app.server.isBooked(4003, 18));
    }
}
