/*
 * Stores itself in a static field when Android creates it and registers a lifecycle callback that
 * counts started activities per class. The count goes up in onActivityStarted and down in
 * onActivityStopped. A class is removed from the map when its count reaches zero, so
 * isActivityRunning only has to check for the key.
 */
package com.obrilio.travelapp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * The application object. It gives code without a Context of its own the application context,
 * and tracks which activities are started (visible), for the push commands.
 */
public class TravelApp extends Application {

    private static TravelApp instance;

    /**
     * Number of started instances per activity class. Written on the UI thread, read from the
     * push service's thread, so access is synchronized on the map.
     */
    private final Map<Class<?>, Integer> startedActivities = new HashMap<Class<?>, Integer>();

    /**
     * Returns the application object; null before Android has created it.
     */
    public static TravelApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned in onCreate, so getInstance returns the object from then on; code running
        // before this point sees null.
        instance = this;
        registerActivityLifecycleCallbacks(new StartedActivitiesCounter());
    }

    /**
     * Returns true while an activity of the given class is started, that is between its onStart
     * and onStop.
     */
    public boolean isActivityRunning(Class<?> activityClass) {
        if (activityClass == null) {
            throw new IllegalArgumentException("activityClass == null");
        }

        synchronized (startedActivities) {
            return startedActivities.containsKey(activityClass);
        }
    }

    private void changeStartedCount(Activity activity, int change) {
        synchronized (startedActivities) {
            Integer count = startedActivities.get(activity.getClass());
            // Counts per class, not per object. Example: starting two instances of class A gives
            // 2, and stopping one leaves 1, so A still counts as running until both have stopped.
            int newCount = (count == null ? 0 : count) + change;
            // A count of zero or less removes the key instead of storing it, so the map only holds
            // classes with a positive count and containsKey means started.
            if (newCount > 0) {
                startedActivities.put(activity.getClass(), newCount);
            } else {
                startedActivities.remove(activity.getClass());
            }
        }
    }

    private class StartedActivitiesCounter implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityStarted(Activity activity) {
            changeStartedCount(activity, +1);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            changeStartedCount(activity, -1);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
