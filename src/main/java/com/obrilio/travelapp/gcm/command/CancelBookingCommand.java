/*
 * Parses a cancel-booking payload into a scheduled event id, a top-bar flag and a text, all of
 * them required. A missing or mistyped key makes the constructor throw JSONException, which
 * PushMessageParser catches and reports as null. A null payload is rejected with
 * IllegalArgumentException.
 */
package com.obrilio.travelapp.gcm.command;

import com.obrilio.travelapp.DbService;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelBookingCommand extends PushMessageCommandBase {

    private final long pushMessageId;
    private final long scheduledEventId;
    private final boolean showInTopBar;
    private final String text;

    private static final String PROPERTY_DATA_SCHEDULED_EVENT_ID = "scheduledEventId";
    private static final String PROPERTY_DATA_SHOW_IN_TOP_BAR = "showInTopBar";
    private static final String PROPERTY_DATA_TEXT = "text";

    public CancelBookingCommand(long pushMessageId, JSONObject data) throws JSONException {
        if (data == null) {
            throw new IllegalArgumentException("data == null");
        }
        this.pushMessageId = pushMessageId;

        scheduledEventId = data.getLong(PROPERTY_DATA_SCHEDULED_EVENT_ID);
        showInTopBar = data.getBoolean(PROPERTY_DATA_SHOW_IN_TOP_BAR);
        text = data.getString(PROPERTY_DATA_TEXT);
    }

    @Override
    public void execute(DbService dbService) {

    }
}
