/*
 * Turns the data object of one push message into an update of a single scheduled event. The
 * constructor reads every field from the JSON first, so a malformed message fails before anything
 * changes. execute then writes the event through DbService, may post a top-bar notification keyed
 * by the push message id, and finally restarts InfoActivity with an update action if it is already
 * running.
 */
package com.obrilio.travelapp.gcm.command;

import android.content.Intent;

import com.obrilio.travelapp.DbService;
import com.obrilio.travelapp.InfoActivity;
import com.obrilio.travelapp.R;
import com.obrilio.travelapp.TravelApp;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduledEventUpdateCommand extends PushMessageCommandBase {

    private static final String PROPERTY_DATA_SCHEDULED_EVENT_ID = "scheduledEventId";
    private static final String PROPERTY_DATA_SHOW_IN_TOP_BAR = "showInTopBar";
    private static final String PROPERTY_DATA_STATUS = "status";
    private static final String PROPERTY_DATA_DATE = "date";
    private static final String PROPERTY_DATA_TIME = "time";
    private static final String PROPERTY_DATA_TEXT = "text";

    private final long pushMessageId;
    private final long scheduledEventId;
    private final boolean showInTopBar;
    private final int status;
    private final String date;
    private final String time;
    private final String text;

    /**
     * All six keys are required, because org.json's getLong, getBoolean, getInt and getString
     * throw JSONException when a key is absent or cannot be converted.
     */
    public ScheduledEventUpdateCommand(long pushMessageId, JSONObject data) throws JSONException {
        if (data == null)
            throw new IllegalArgumentException("data == null");
        this.pushMessageId = pushMessageId;
        this.scheduledEventId = data.getLong(PROPERTY_DATA_SCHEDULED_EVENT_ID);
        this.showInTopBar = data.getBoolean(PROPERTY_DATA_SHOW_IN_TOP_BAR);
        this.status = data.getInt(PROPERTY_DATA_STATUS);
        this.time = data.getString(PROPERTY_DATA_TIME);
        this.date = data.getString(PROPERTY_DATA_DATE);
        this.text = data.getString(PROPERTY_DATA_TEXT);
    }

    @Override
    public void execute(DbService service) {
        service.updateScheduledEvent(scheduledEventId, status, date, time);
        if (showInTopBar) {
            showNotificationInTopBar(service.getContext(), new NotificationParametersImpl(pushMessageId).setTitle(service.getString(R.string.info)).setMessage(text));
        }
        // The cast requires the application object to be a TravelApp. FLAG_ACTIVITY_NEW_TASK lets
        // startActivity be called from a context that is not an Activity.
        TravelApp app = (TravelApp)service.getApplicationContext();
        if (app.isActivityRunning(InfoActivity.class)) {
            service.getContext().startActivity(new Intent(service.getApplicationContext(), InfoActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("action", "com.obrilio.travelapp.UPDATE_EVENTS"));
        }
    }

}
