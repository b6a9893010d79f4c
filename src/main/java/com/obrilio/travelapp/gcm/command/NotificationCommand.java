/*
 * Shows a free-text push message in the top bar, then acknowledges receipt to the server. The
 * constructor requires the text, sound and showInTopBar keys and throws JSONException if any of
 * them is absent.
 */
package com.obrilio.travelapp.gcm.command;

import com.obrilio.travelapp.DbService;
import com.obrilio.travelapp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationCommand extends PushMessageCommandBase {

    private long pushMessageId;
    private String text;
    private String sound;
    private boolean playSound;

    private static final String PROPERTY_DATA_TEXT = "text";
    private static final String PROPERTY_DATA_SOUND = "sound";
    private static final String PROPERTY_DATA_SHOW_IN_TOP_BAR = "showInTopBar";

    public NotificationCommand(long pushMessageId, JSONObject data) throws JSONException {
        if (data == null) {
            throw new IllegalArgumentException("data == null");
        }
        this.pushMessageId = pushMessageId;

        // showInTopBar only controls whether the notification uses the default sound.
        playSound = data.getBoolean(PROPERTY_DATA_SHOW_IN_TOP_BAR);
        sound = data.getString(PROPERTY_DATA_SOUND);
        text = data.getString(PROPERTY_DATA_TEXT);
    }

    @Override
    public void execute(DbService dbService) {
        // The push message id is carried into the notification's intent extras and its request
        // code.
        NotificationParametersImpl params = new NotificationParametersImpl(pushMessageId);
        params.setTitle(dbService.getString(R.string.new_message_received));
        params.setMessage(text);
        params.setPlaySound(playSound);

        showNotificationInTopBar(dbService.getContext(), params);
        // The acknowledgement comes after the display and is skipped when no user is stored.
        sendPushMessageResponceToServer(pushMessageId, dbService);
    }

}
