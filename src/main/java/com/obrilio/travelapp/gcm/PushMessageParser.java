/*
 * Turns an incoming push message into a PushMessageCommand chosen by its operation id. Both
 * parseCommand overloads read the same three string fields, from either a Bundle or the
 * RemoteMessage data map. They parse the data field as a JSON object and the message id as a
 * decimal long, then dispatch through parseCommandPayload. Any failure along the way is logged and
 * reported as null, so callers need only a null check.
 */
package com.obrilio.travelapp.gcm;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;
import com.obrilio.travelapp.gcm.command.BookingCommand;
import com.obrilio.travelapp.gcm.command.CancelBookingCommand;
import com.obrilio.travelapp.gcm.command.NotificationCommand;
import com.obrilio.travelapp.gcm.command.PushMessageCommand;
import com.obrilio.travelapp.gcm.command.ScheduledEventUpdateCommand;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushMessageParser {

    private static final String TAG = PushMessageParser.class.getSimpleName();

    public static final String PROPERTY_PUSH_MESSAGE_ID = "pushMessageId";
    public static final String PROPERTY_OPERATION_ID = "operationId";
    public static final String PROPERTY_DATA = "data";

    public static final String OPERATION_NOTIFICATION = "notification";
    public static final String OPERATION_BOOKING = "booking";
    public static final String OPERATION_CANCEL_BOOKING = "cancelBooking";
    public static final String OPERATION_SCHEDULED_EVENT_UPDATE = "scheduledEventUpdate";
    public static final String OPERATION_QUESTIONNAIRE = "QuestionnairePushMessage";

    /**
     * A missing or non-numeric id makes Long.valueOf throw NumberFormatException, which is caught
     * like every other exception here and turned into null.
     */
    public static PushMessageCommand parseCommand(Bundle data) {
        PushMessageCommand command = null;
        try {
            JSONObject payload = new JSONObject(data.getString(PROPERTY_DATA));
            long pushMessageId = Long.valueOf(data.getString(PROPERTY_PUSH_MESSAGE_ID));
            String operationId = data.getString(PROPERTY_OPERATION_ID);
            command = parseCommandPayload(operationId, pushMessageId, payload);
        } catch (Exception e) {
            Log.w(TAG, "Failed to parse push message bundle:\n" + data + "\n", e);
        }
        return command;
    }

    /**
     * Same as the Bundle overload but reads from getData(). The logged text is the RemoteMessage
     * itself, not its map.
     */
    public static PushMessageCommand parseCommand(RemoteMessage data) {
        PushMessageCommand command = null;
        try {
            Map<String, String> dataMap = data.getData();

            JSONObject payload = new JSONObject(dataMap.get(PROPERTY_DATA));
            long pushMessageId = Long.valueOf(dataMap.get(PROPERTY_PUSH_MESSAGE_ID));
            String operationId = dataMap.get(PROPERTY_OPERATION_ID);
            command = parseCommandPayload(operationId, pushMessageId, payload);
        } catch (Exception e) {
            Log.w(TAG, "Failed to parse push message bundle:\n" + data + "\n", e);
        }
        return command;
    }

    /**
     * The four main operations match ignoring case, so "BOOKING" yields a BookingCommand. The
     * questionnaire id must match exactly, so "questionnairepushmessage" falls through to the
     * unknown branch and is logged. A null operationId throws NullPointerException, and missing
     * payload keys make the command constructors throw JSONException; the callers catch both.
     */
    private static PushMessageCommand parseCommandPayload(String operationId, long pushMessageId, JSONObject data)
            throws JSONException {
        if (operationId.equalsIgnoreCase(OPERATION_NOTIFICATION)) {
            return new NotificationCommand(pushMessageId, data);
        } else if (operationId.equalsIgnoreCase(OPERATION_BOOKING)) {
            return new BookingCommand(pushMessageId, data);
        } else if (operationId.equalsIgnoreCase(OPERATION_CANCEL_BOOKING)) {
            return new CancelBookingCommand(pushMessageId, data);
        } else if (operationId.equalsIgnoreCase(OPERATION_SCHEDULED_EVENT_UPDATE)) {
            return new ScheduledEventUpdateCommand(pushMessageId, data);
        } else if (operationId.equals(OPERATION_QUESTIONNAIRE)) {
            // Questionnaire messages are ignored
            return null;
        } else {
            Log.w(TAG, "Unknown operationId: " + operationId);
            return null;
        }
    }

    private PushMessageParser() {
        throw new AssertionError("Illegal class usage");
    }

}
