/*
 * Shows a questionnaire link as a notification that always plays the default sound. The title
 * names the scheduled event when the payload has one, and the travel product otherwise.
 */
package com.obrilio.travelapp.gcm.command;

import com.obrilio.travelapp.DbService;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionnaireCommand extends PushMessageCommandBase {

    public static final String PROP_TRAVEL_PRODUCT_ID = "travelProductId";
    public static final String PROP_SCHEDULED_EVENT_ID = "scheduledEventId";
    public static final String PROP_LINK = "link";

    private final long traveProductId;
    private final Long scheduledEventId;
    private final String href;
    private final long pushMessageId;

    /**
     * travelProductId and link are required, while scheduledEventId is optional and becomes null
     * when absent. A null data throws NullPointerException at the first read.
     */
    public QuestionnaireCommand(long pushMessageId, JSONObject data) throws JSONException {
        this.pushMessageId = pushMessageId;

        traveProductId = data.getLong(PROP_TRAVEL_PRODUCT_ID);

        if (data.has(PROP_SCHEDULED_EVENT_ID)) {
            scheduledEventId = data.getLong(PROP_SCHEDULED_EVENT_ID);
        } else {
            scheduledEventId = null;
        }

        href = data.getString(PROP_LINK);
    }

    @Override
    public void execute(DbService dbService) {
        // The link goes through the connection's createQuestionnaireLink before it is displayed.
        showNotificationInTopBar(dbService.getContext(),
                new NotificationParametersImpl(pushMessageId)
                        .setMessage("Link: " + dbService.getConnection().createQuestionnaireLink(href))
                        .setPlaySound(true)
                        .setTitle(getTitle()));
    }

    /**
     * For example, a payload with travelProductId 7 and no scheduledEventId gives "Travel
     * Questionnaire (7)".
     */
    private String getTitle() {
        if (scheduledEventId != null) {
            return "Event Questionnaire (" + scheduledEventId + ")";
        }

        return "Travel Questionnaire (" + traveProductId + ")";
    }

}
