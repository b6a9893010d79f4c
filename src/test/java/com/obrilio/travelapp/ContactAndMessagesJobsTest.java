/*
 * Drives the contact and messaging features through the UI with AppDriver, which starts the app
 * and logs in as a traveller or as a guide. Each test starts, logs in and syncs, then reaches its
 * screen through a helper. The guide service is reached through the NL navigation bar, the inbox
 * and settings through the options menu, and contact and feedback through a generic top menu
 * launched directly. Results are read from the views, from Robolectric's records of toasts,
 * dialogs and started intents, from DbService, and from what app.server received.
 */
package com.obrilio.travelapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.view.NlMainNavigationView;
import com.obrilio.travelapp.view.fragment.ContactFragment;
import com.obrilio.travelapp.view.fragment.FeedbackFragment;
import com.obrilio.travelapp.view.fragment.LaunchData;
import com.obrilio.travelapp.view.fragment.MessageFragment;
import com.obrilio.travelapp.view.fragment.NlGuideServiceFragment;
import com.obrilio.travelapp.view.fragment.NlPushMessagesFragment;
import com.obrilio.travelapp.view.fragment.TopMenuFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Contact, the messages inbox, a guide's message, feedback. */
@RunWith(RobolectricTestRunner.class)
public class ContactAndMessagesJobsTest {

    /**
     * Expected text of the one message the traveller's inbox holds after the first sync; inbox
     * rows are compared to it exactly.
     */
    private static final String WELCOME = "Welcome to Summit Week Tyrol! The bus leaves Copenhagen on 5 July at 20:00.";
    /**
     * Positions in the options dialog that opens when a guest row is tapped. chooseForGuest passes
     * one of them to clickOnItem, and every position from PUSH_MESSAGE up leads to the message
     * screen.
     */
    private static final int DIAL = 0, PUSH_MESSAGE = 2, MESSAGE_TO_ALL = 3;

    @Rule
    public final AppDriver app = new AppDriver();

    /** A traveller calls and texts the guide service; a guide finds guides and guests and calls a guest. */
    @Test
    public void travellerCallsTheGuideServiceAndTheGuideCallsAGuest() {
        app.start();
        app.logInAndSync(AppDriver.TRAVELLER_PASSWORD);
        openGuideService();
        assertTrue(shows("Anna Holm")); // the guides grid
        app.click(R.id.nl_guide_contact_phone);
        // assertStarted takes the next started intent off the queue, so each call consumes one
        // intent and the checks must follow the order of the taps.
        assertStarted(Intent.ACTION_DIAL, "tel:+43 512 000100");
        app.click(R.id.nl_guide_contact_sms_phone);
        assertStarted(Intent.ACTION_VIEW, "sms:+4370203040");

        // logInAgain returns to the login screen through settings and syncs as the guide, so the
        // same activity now shows the guide's side of the guide service.
        logInAgain(AppDriver.GUIDE_PASSWORD);
        openGuideService();
        chooseForGuest("Peter Jensen", DIAL);
        assertStarted(Intent.ACTION_DIAL, "tel:+4520304050");

        openGenericContact();
        assertTrue(shows("Anna"));
        // The guest tab must be tapped before guests are listed; the guide's name was found on the
        // contact screen's first view.
        tap(R.id.contact_tab_button_guest);
        assertTrue(shows("Lars Nielsen"));
    }

    /** The traveller's inbox downloads the server's message, stores it and lists it. */
    @Test
    public void inboxDownloadsStoresAndListsTheMessages() {
        app.start();
        app.logInAndSync(AppDriver.TRAVELLER_PASSWORD);
        ListView list = openInbox();

        // After the first sync the downloaded message is the only row, at position 0.
        assertEquals(WELCOME, rowText(list, 0));
        // Checks that the download was also stored: the first stored push message holds the same
        // text.
        assertEquals(WELCOME, new DbService(app.activity()).getPushMessages().get(0).getText());
    }

    /** A guide writes to a chosen guest, who then finds it first in the inbox. */
    @Test
    public void guideMessagesAGuestWhoFindsItFirstInTheInbox() {
        app.start();
        app.logInAndSync(AppDriver.GUIDE_PASSWORD);
        openGuideService();
        chooseForGuest("Peter Jensen", PUSH_MESSAGE);
        app.<EditText>view(R.id.et_push_message_text).getText().insert(0, "Meet at the bus at 8.");
        // The toast count is reset before sending, so the wait below ends on the toast of this
        // send and not on an earlier one.
        ShadowToast.reset();
        app.click(R.id.send_button);
        app.waitFor("the answer", () -> ShadowToast.shownToastCount() > 0);
        assertEquals("Your message was sent.", ShadowToast.getTextOfLatestToast());

        // Back is sent as a key down followed by a key up, like a real key press, to leave the
        // message screen before the user is switched.
        app.activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        logInAgain(AppDriver.TRAVELLER_PASSWORD);
        ListView list = openInbox();
        // The sent text arrives with the sending guide's name appended after a greeting line.
        // Being the newest message, it is listed before the welcome message.
        assertEquals("Meet at the bus at 8.\n\nBest regards,\nAnna Holm", rowText(list, 0));
        assertEquals(WELCOME, rowText(list, 1));
    }

    /** Feedback, here from the generic top menu, is sent and thanked. */
    @Test
    public void feedbackIsSentAndThanked() {
        app.start();
        app.logInAndSync(AppDriver.TRAVELLER_PASSWORD);
        openFeedback();
        app.type(R.id.feedback_text, "Great hotel!");
        app.click(R.id.send_feedback);
        app.waitForScreen(TopMenuFragment.class);

        // dialogMessage reads the latest alert dialog, which is the thank-you shown after the app
        // returns to the top menu.
        assertEquals("Thanks for your feedback!", dialogMessage());
        // The server's feedback list holds exactly the one text that was typed, printed as a
        // one-item list.
        assertEquals("[Great hotel!]", app.server.getFeedback().toString());
    }

    /** With no message on the server the inbox says so; the contact screen's download dialog closes. */
    @Test
    public void anEmptyInboxSaysSoAndLeavesNoDialogOpen() {
        app.start();
        app.logInAndSync(AppDriver.GUIDE_PASSWORD);
        openInbox();
        // The guide's inbox gets no message, so the list's empty view is shown with its text.
        assertTrue(app.view(R.id.empty).isShown());
        assertEquals("No messages", app.<TextView>view(R.id.empty).getText().toString());

        openGenericContact();
        tap(R.id.contact_tab_button_messages);
        // The tab opens the download dialog at once. The dialog is captured before waiting, so the
        // wait watches this exact dialog close.
        Dialog download = ShadowDialog.getLatestDialog();
        assertEquals("Downloading messages", shadowOf(download).getTitle().toString());
        app.waitFor("the download", () -> !download.isShowing());
    }

    /** A blank message, or one with no receiver left, can't be sent. */
    @Test
    public void blankMessageOrNoReceiverIsNotSent() {
        app.start();
        app.logInAndSync(AppDriver.GUIDE_PASSWORD);
        openGuideService();
        chooseForGuest("Peter Jensen", MESSAGE_TO_ALL);
        // A single space counts as blank. The send button is disabled, and a click forced anyway
        // sets an error on the field instead of sending.
        app.type(R.id.et_push_message_text, " ");
        assertFalse(app.view(R.id.send_button).isEnabled());
        app.click(R.id.send_button);
        assertEquals("Please write a message first.",
                app.<EditText>view(R.id.et_push_message_text).getError().toString());

        app.type(R.id.et_push_message_text, "Dinner at 7.");
        tap(R.id.receivers_tab_button);
        ListView receivers = app.view(R.id.receivers_list);
        // Clicking every laid-out row of the receivers list deselects them all, so the message has
        // text but no receiver.
        for (int i = 0; i < receivers.getChildCount(); i++) {
            receivers.getChildAt(i).performClick();
        }
        tap(R.id.message_tab_button);
        // With no receiver, send is disabled again, and a forced click shows a dialog instead of a
        // field error.
        assertFalse(app.view(R.id.send_button).isEnabled());
        app.click(R.id.send_button);
        assertEquals("Please select at least one receiver.", dialogMessage());
    }

    /** SMSes go within the agency's SMS preferences: the sixth over the limit of five is refused. */
    @Test
    public void smsBeyondTheLimitIsRefused() {
        app.start();
        app.logInAndSync(AppDriver.GUIDE_PASSWORD);
        openGuideService();
        chooseForGuest("Peter Jensen", PUSH_MESSAGE);
        tap(R.id.deliver_as_sms);
        // The label multiplies SMS parts by receivers: a short text to one guest gives 1 × 1.
        assertEquals("Deliver as SMS (1 SMS × 1 receivers)", app.<TextView>view(R.id.deliver_as_sms).getText().toString());
        ShadowToast.reset();
        // Each pass waits until the toast count reaches i or an alert dialog is showing. Passes 1
        // to 5 each end on a new toast, and pass 6 ends on the limit dialog.
        for (int i = 1; i <= 6; i++) {
            app.type(R.id.et_push_message_text, "Bus at " + i);
            app.click(R.id.send_button);
            // The lambda needs an effectively final copy of the loop counter.
            int sent = i;
            app.waitFor("answer " + i, () -> ShadowToast.shownToastCount() == sent
                    || ShadowAlertDialog.getLatestAlertDialog().isShowing());
        }
        // Exactly five toasts means five sends went through and the sixth did not.
        assertEquals(5, ShadowToast.shownToastCount());
        assertEquals("You have reached the limit of 5 messages. Please contact Karen Lund.", dialogMessage());
    }

    /** Feedback with a blank text gets its message and is not sent. */
    @Test
    public void blankFeedbackGetsItsMessage() {
        app.start();
        app.logInAndSync(AppDriver.TRAVELLER_PASSWORD);
        openFeedback();
        app.type(R.id.feedback_text, " ");
        // A blank text disables the send button; the forced click below must still produce the
        // dialog and nothing on the server.
        assertFalse(app.view(R.id.send_feedback).isEnabled());
        app.click(R.id.send_feedback);

        assertEquals("Please write your feedback first.", dialogMessage());
        assertTrue(app.server.getFeedback().isEmpty());
    }

    /**
     * Waits until the navigation bar exists after the sync, then clicks its guide service item
     * found by tag. performClick returns true only when a listener handled the click. The final
     * idle lets the screen finish loading its lists.
     */
    private void openGuideService() {
        app.waitFor("the navigation", () -> app.activity().findViewById(R.id.nl_main_navigation) != null);
        assertTrue(app.view(R.id.nl_main_navigation)
                .findViewWithTag(NlMainNavigationView.Item.GUIDE_SERVICE).performClick());
        app.waitForScreen(NlGuideServiceFragment.class);
        app.idle();
    }

    /** Taps the guest's row in the guide's guest list, then an option of its dialog. */
    private void chooseForGuest(String name, int option) {
        ListView guests = app.view(R.id.nl_guest_container);
        for (int i = 0; i < guests.getChildCount(); i++) {
            View row = guests.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.guest_full_name)).getText().toString())) {
                assertTrue(row.performClick());
                // clickOnItem picks the option by its position in the dialog's list.
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
                app.idle();
                // Only options from PUSH_MESSAGE up open MessageFragment. DIAL starts an intent
                // and stays on the guest list.
                if (option >= PUSH_MESSAGE) {
                    app.waitForScreen(MessageFragment.class);
                }
                return;
            }
        }
        // Reached when no laid-out row shows that exact full name.
        throw new AssertionError("no guest " + name);
    }

    /**
     * Uses the options menu item, which works from any screen of the activity.
     */
    private ListView openInbox() {
        shadowOf(app.activity()).clickMenuItem(R.id.nl_push_messages);
        app.waitForScreen(NlPushMessagesFragment.class);
        ListView list = app.view(R.id.nl_push_message_list);
        // The list counts as loaded once it has no header view, and rows are read only after that.
        app.waitFor("the messages", () -> list.getHeaderViewsCount() == 0);
        return list;
    }

    /**
     * getChildAt counts laid-out rows, so row 0 is the first row on screen.
     */
    private static String rowText(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.push_message_text)).getText().toString();
    }

    /** Logs in as another user through the settings menu item. */
    private void logInAgain(String password) {
        // The settings item brings back the login screen, where logInAndSync can log in with the
        // new password.
        shadowOf(app.activity()).clickMenuItem(R.id.nl_settings);
        app.idle();
        app.logInAndSync(password);
    }

    /** The generic variant's top menu, which the default app doesn't reach. */
    private void openGenericTopMenu() {
        // The default app opens the NL top menu, so the generic TOP_MENU fragment is launched
        // directly with LaunchData.
        app.activity().launch(new LaunchData.Builder(FragmentType.TOP_MENU).setTitle("My travel").build());
        app.waitForScreen(TopMenuFragment.class);
    }

    private void openGenericContact() {
        openGenericTopMenu();
        ArrayList<View> tiles = new ArrayList<>();
        // The tile is found by its visible text. That text can sit in a non-clickable child, so
        // the loop climbs the parents up to the first clickable view. tiles.get(0) throws when no
        // view has the text.
        app.screen().requireView().findViewsWithText(tiles, "Contact guide", View.FIND_VIEWS_WITH_TEXT);
        View tile = tiles.get(0);
        while (!tile.isClickable()) {
            tile = (View) tile.getParent();
        }
        assertTrue(tile.performClick());
        app.waitForScreen(ContactFragment.class);
        app.idle();
    }

    private void openFeedback() {
        openGenericTopMenu();
        shadowOf(app.activity()).clickMenuItem(R.id.feedback);
        app.waitForScreen(FeedbackFragment.class);
    }

    /** Taps a tab or a check box: these take the tap themselves, with no click listener. */
    private void tap(int id) {
        // The result of performClick is ignored, because views handling the tap themselves return
        // false. The idle lets the toggled state take effect.
        app.view(id).performClick();
        app.idle();
    }

    private boolean shows(String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text that contains the given string, ignoring case, so a
        // first name matches a full name.
        app.screen().requireView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private void assertStarted(String action, String data) {
        // The intent is taken from the activity's queue of started activities, oldest first.
        Intent intent = shadowOf(app.activity()).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        assertEquals(data, intent.getDataString());
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
