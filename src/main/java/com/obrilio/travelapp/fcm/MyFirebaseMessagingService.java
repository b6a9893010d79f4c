/*
 * Receives push messages from Firebase Cloud Messaging, turns each data payload into a command
 * through PushMessageParser, and runs it at once against a DbService built from the application
 * context. A new registration token is written to the same private preferences file and key that
 * GcmUtils reads, so later uploads pick it up. Commands pass through a queue that processData
 * fills and executeCommands drains within the same onMessageReceived call.
 */
package com.obrilio.travelapp.fcm;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obrilio.travelapp.DbService;
import com.obrilio.travelapp.gcm.PushMessageParser;
import com.obrilio.travelapp.gcm.command.PushMessageCommand;

import java.util.LinkedList;
import java.util.Queue;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    private Queue<PushMessageCommand> commandQueue = new LinkedList<>();
    private DbService dbService;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Parsing runs whether or not the message also has a notification part, because the parser
        // reads only the data map.
        processData(remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        SharedPreferences prefs = getSharedPreferences("DEVICE_TOKEN_PREFERENCES", MODE_PRIVATE);
        prefs.edit().putString("DEVICE_TOKEN", token).apply();
    }

    private void processData(RemoteMessage data) {
        PushMessageCommand command = PushMessageParser.parseCommand(data);
        // Messages that the parser rejects or ignores yield null and are dropped here without
        // touching the database.
        if (command != null) {
            commandQueue.add(command);
            // A fresh DbService is created for every accepted message, and the queue is then
            // drained with it.
            bindDbService();
        }
    }

    private void bindDbService() {
        dbService = new DbService(getApplicationContext());
        executeCommands();
    }

    private void executeCommands() {
        while (!commandQueue.isEmpty()) {
            PushMessageCommand command = commandQueue.poll();
            command.execute(dbService);
        }
    }
}
