/*
 * Handles a booking push by recording the booked event for the listed users and then possibly
 * posting a top-bar notification that describes the booking. All payload fields are required. A
 * missing key makes the constructor throw JSONException, and the parser then returns null.
 */
package com.obrilio.travelapp.gcm.command;

import com.obrilio.travelapp.DbService;
import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.Participant;
import com.obrilio.travelapp.data.entities.ScheduledEvent;
import com.obrilio.travelapp.data.entities.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingCommand extends PushMessageCommandBase {

    private long pushMessageId;
    private int bookerId;
    private long scheduledEventId;
    private int[] userIds;
    private boolean playSound;

    public static final String PROPERTY_DATA_BOOKER_ID = "bookerId";
    public static final String PROPERTY_DATA_SCHEDULED_EVENT_ID = "scheduledEventId";
    public static final String PROPERTY_DATA_USERS = "users";
    public static final String PROPERTY_DATA_SHOW_IN_TOP_BAR = "showInTopBar";

    public BookingCommand(long pushMessageId, JSONObject data) throws JSONException {
        if (data == null) {
            throw new IllegalArgumentException("data == null");
        }
        this.pushMessageId = pushMessageId;
        bookerId = data.getInt(PROPERTY_DATA_BOOKER_ID);
        scheduledEventId = data.getLong(PROPERTY_DATA_SCHEDULED_EVENT_ID);
        userIds = parseUserIds(data.getJSONArray(PROPERTY_DATA_USERS));
        // The showInTopBar flag is stored as playSound and only decides whether the notification
        // uses the default sound.
        playSound = data.getBoolean(PROPERTY_DATA_SHOW_IN_TOP_BAR);
    }

    /**
     * Copies the JSON array into a plain int array in the same order; a non-integer element throws
     * JSONException.
     */
    private int[] parseUserIds(JSONArray source) throws JSONException {
        int[] result = new int[source.length()];
        for (int i = 0; i < source.length(); i++) {
            result[i] = source.getInt(i);
        }
        return result;
    }

    @Override
    public void execute(DbService service) {
        // Database records are written first, whichever branch runs below, so the event is booked
        // even when the notification is suppressed.
        service.createBookedEventRecords(scheduledEventId, userIds);

        // For the three listed application packages, a notification appears only when a known
        // booker differs from the current user. For example, a user server id of 42 and a
        // participant user id of 42 stay silent, and if either record is missing nothing is shown.
        // Every other package always notifies.
        if (service.getApplicationContext().getPackageName().equals("com.obrilio.summitweek") ||
        service.getApplicationContext().getPackageName().equals("com.obrilio.rollinsnow") ||
        service.getApplicationContext().getPackageName().equals("com.obrilio.redmountn")) {

            User user = service.getUser();
            Participant participant = service.getParticipantByUserServerId(bookerId);
            if (participant != null && user != null && user.getServerId() != participant.getUserId()) {
                showNotificationInTopBar(service.getContext(), createNotificationParams(service));
            }
        } else {
            showNotificationInTopBar(service.getContext(), createNotificationParams(service));
        }
    }

    private NotificationParameters createNotificationParams(DbService service) {
        return new NotificationParametersImpl(pushMessageId)
                .setTitle(service.getString(R.string.booking))
                .setMessage(createMessage(service))
                .setPlaySound(playSound);
    }

    private String createMessage(DbService service) {
        User user = service.getUser();
        Participant participant = service.getParticipantByUserServerId(bookerId);
        ScheduledEvent scheduledEvent = service.getScheduledEventByServerId(scheduledEventId);

        // A missing record produces a generic message instead of a failure.
        if (participant == null || user == null || scheduledEvent == null) {
            String errorMsg = service.getContext().getString(R.string.unknown_scheduled_event_booking);
            return errorMsg;
        }

        // A booker who is the current user gets the payment-confirmed text; otherwise the booker's
        // first name and the event name fill the format.
        if (user.getServerId() == participant.getUserId()) {
            return service.getContext().getString(R.string.your_payment_for_event_was_confirmed, scheduledEvent.getName());
        }

        return service.getContext().getString(R.string.event_has_booked_for_you_format,
                participant.getFirstName(), scheduledEvent.getName());
    }

}
