/*
 * Fetches the Firebase registration token and keeps it in a private preferences file, either just
 * refreshing it or also sending it to the server for a user. Both public entry points start an
 * AsyncTask. The stored token is read in onPreExecute, a missing one is obtained in
 * doInBackground, and the result is saved in onPostExecute. The preferences file and key are the
 * ones MyFirebaseMessagingService writes when the token changes.
 */
package com.obrilio.travelapp.gcm;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.obrilio.travelapp.TravelApp;
import com.obrilio.travelapp.webservice.WebService;
import com.obrilio.util.StringUtils;

import java.util.Date;

public final class GcmUtils {
    private static final String DEVICE_TOKEN_PROP = "DEVICE_TOKEN";
    private static final String DEVICE_TOKEN_PREFS = "DEVICE_TOKEN_PREFERENCES";

    /**
     * Throws so the class cannot be instantiated, even through reflection, since it holds only
     * static helpers.
     */
    private GcmUtils() {
        throw new AssertionError("Invalid usage");
    }

    private static final String TAG = GcmUtils.class.getSimpleName();

    /**
     * Returns immediately and the upload runs in the background. The activity must not be null,
     * because the sender's constructor rejects it.
     */
    public static void sendGcmRegistrationId(long userServerId, WebService webService, Activity activity) {
        new FcmRegistrationIdSender(userServerId, webService, activity).execute();
    }

    /**
     * Despite the parameter name, any Context works, and null is accepted: the task then reads
     * through TravelApp.getInstance() but skips the save.
     */
    public static void refreshGcmRegistrationId(Context activity){
        new UpdateDeviceTokenTask(activity).execute();
    }

    private static class UpdateDeviceTokenTask extends AsyncTask<Void, Void, Void>{
        private static final String DEVICE_TOKEN_PROP = "DEVICE_TOKEN";
        private static final String DEVICE_TOKEN_PREFS = "DEVICE_TOKEN_PREFERENCES";

        private String deviceToken;
        private Context activity;

        public UpdateDeviceTokenTask(Context activity){
            this.activity=activity;

        }

        @Override
        protected void onPreExecute() {


            // Runs on the UI thread before doInBackground. A null activity falls back to the
            // application instance for the read.
            if (activity!=null)
                deviceToken = activity.getSharedPreferences(DEVICE_TOKEN_PREFS, Application.MODE_PRIVATE)
                    .getString(DEVICE_TOKEN_PROP, null);
            else
                deviceToken = TravelApp.getInstance().getSharedPreferences(DEVICE_TOKEN_PREFS, Application.MODE_PRIVATE)
                        .getString(DEVICE_TOKEN_PROP, null);

        }

        @Override
        protected Void doInBackground(Void... params) {

            Log.i("PUSH_Ref", "sendtoken start doinbackground "+ new Date().toString());

            // The token is only looked up here, not sent anywhere, and an empty result is just
            // logged.
            if (  StringUtils.isNullOrEmpty( getGcmRegistrationId() ) ) {
                Log.e(TAG, "Device token is null or empty");
            }
            return null;
        }

        /**
         * Fills deviceToken lazily, so a stored token is reused and the Firebase lookup happens
         * only when nothing was stored.
         */
        private String getGcmRegistrationId() {
            if (this.deviceToken == null){
                this.deviceToken = generateDeviceId();
            }
            return this.deviceToken;
        }

        /**
         * Waits on the calling background thread for the instance ID task and returns its token,
         * or null when the lookup fails.
         */
        private String generateDeviceId()  {
            try {
                return Tasks.await(FirebaseInstanceId.getInstance().getInstanceId()).getToken();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            // Saves whatever doInBackground left in deviceToken, which may be null when the lookup
            // failed.
            if (activity!=null) {
                activity.getSharedPreferences(DEVICE_TOKEN_PREFS, Application.MODE_PRIVATE)
                        .edit()
                        .putString(DEVICE_TOKEN_PROP, deviceToken)
                        .apply();
                Log.i("PUSH_Ref", "Postexecute token saved " + new Date().toString() + "  " + deviceToken);
            }

        }

    }


    private static class FcmRegistrationIdSender extends AsyncTask<Void, Void, Void> {
        private final long userId;
        private final WebService webService;

        private final Activity activity;

        private String deviceToken;

        public FcmRegistrationIdSender(long userId, WebService webService, Activity activity) {
            // Fails fast on a null activity, because onPostExecute writes the token through it.
            if (activity == null) {
                throw new IllegalArgumentException("activity == null");
            }

            this.userId = userId;
            this.activity = activity;
            this.webService = webService;
        }

        @Override
        protected void onPreExecute() {
            // Reads through the application instance rather than the activity; a preferences file
            // opened by name is the same from any context of the app.
            deviceToken = TravelApp.getInstance().getSharedPreferences(DEVICE_TOKEN_PREFS, Application.MODE_PRIVATE)
                    .getString(DEVICE_TOKEN_PROP, null);


        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.i("PUSH", "doInBack GCM token start" + new Date().toString());

            if (StringUtils.isNullOrEmpty(deviceToken)) {
                Log.e(TAG, "Device token is null or empty");

                try {

                    // The lookup is not awaited. doInBackground returns straight away, and the
                    // listener later sets deviceToken and performs the upload itself.
                    FirebaseInstanceId.getInstance().getInstanceId()
                            .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                                @Override
                                public void onSuccess(InstanceIdResult instanceIdResult) {
                                    deviceToken = instanceIdResult.getToken();
                                    webService.updateUserDeviceTokenId(userId, deviceToken);

                                }
                            });

                } catch (Exception e) {
                    Log.i("PUSH", "GCM token exception = null" +  new Date().toString());

                }

            } else {
                Log.i("PUSH", "start updateUserDeviceTokenId() " + new Date().toString() + "  " + deviceToken);
                // A stored token is sent synchronously on the background thread, bracketed by
                // timing logs.
                webService.updateUserDeviceTokenId(userId, deviceToken);
                Log.i("PUSH", "end updateUserDeviceTokenId() " + new Date().toString() + "  " + deviceToken);

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Skips the write when StringUtils.isNullOrEmpty reports the token, which leaves any
            // stored value in place.
            if (!StringUtils.isNullOrEmpty(deviceToken)) {
                activity.getSharedPreferences(DEVICE_TOKEN_PREFS, Application.MODE_PRIVATE)
                        .edit()
                        .putString(DEVICE_TOKEN_PROP, deviceToken)
                        .apply();

                Log.i("PUSH", "onPost save GCM token " + new Date().toString() + " " + deviceToken);
            }
        }
    }

}
