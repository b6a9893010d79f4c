/*
 * A JUnit ExternalResource used as a test rule. before() installs the app's content providers,
 * starts a TravelServer on the port given by the http.proxyPort system property and points
 * PaymentServer at it. after() drains background work, tears down the activity and stops the
 * server. Between the two, start() launches InfoActivity through Robolectric, and the helpers
 * type, click and poll the main looper, so tests drive the app only through its views. waitFor and
 * finishBackgroundWork are how results of work on other threads become visible to a test.
 */
package com.obrilio.travelapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import dk.dorvatec.android.library.PaymentServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import travelserver.TravelServer;

/**
 * Plays the host and the user for the tests: the backend stand-in on the proxy port that surefire
 * sets, the app started from its launcher intent, typing, taps and waiting for the app's work.
 */
public class AppDriver extends ExternalResource {

    /** The stand-in's booking number and users (its data file). */
    public static final String BOOKING = "100200300";
    public static final String TRAVELLER_PASSWORD = "peter18";
    public static final String GUIDE_PASSWORD = "guide17";
    /** The travel with one destination, and its traveller's password. */
    public static final String ONE_DESTINATION_BOOKING = "100200400";
    public static final String ONE_DESTINATION_PASSWORD = "olga40";

    public TravelServer server;
    public ActivityController<InfoActivity> controller;

    /**
     * Creates the content providers of the merged manifest, as Android does before the app runs
     * and Robolectric does not (Picasso gets its context from its provider).
     */
    public static void installContentProviders() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
        // Registers every provider the app's package declares, by class and authority.
        // Class.forName throws if a declared class is missing from the test classpath, which fails
        // the setup.
        for (ProviderInfo provider : info.providers) {
            Robolectric.setupContentProvider(
                    Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
    }

    @Override
    protected void before() throws Exception {
        installContentProviders();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as a phone has it
        server = TravelServer.start(Integer.getInteger("http.proxyPort"));
        // Payment calls go to the same local server under the mobilelib path, and an empty list is
        // passed as the third argument.
        PaymentServer.setupPaymentServers(new URL("http://127.0.0.1:" + server.getPort()),
                "/mobilelib/?mobilelib=android", Collections.<URL>emptyList());
    }

    @Override
    protected void after() {
        // Background work is drained first, while the activity and the server still exist, so late
        // answers land in this test and not in a destroyed activity or in the next test.
        finishBackgroundWork();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** Starts the app as the launcher does and returns its activity. */
    public InfoActivity start() {
        // A second start in the same test first destroys the previous activity, so only one
        // InfoActivity is live at a time.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() runs create, start, postCreate, resume and visible; idle() then runs the
        // messages those steps posted.
        controller = Robolectric.buildActivity(InfoActivity.class, launcher).setup();
        idle();
        return controller.get();
    }

    public InfoActivity activity() {
        return controller.get();
    }

    /** The screen on top of the back stack. */
    public Fragment screen() {
        return activity().getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while the app's workers run. */
    public void waitFor(String what, BooleanSupplier condition) {
        // The deadline is 30 seconds of wall-clock time. The main looper is drained before each
        // check, and the 20 ms pauses give worker threads time to post results. A condition that
        // holds at the first check returns without sleeping.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until the app's background work queued so far has ended and its answers have reached
     * the main thread: the sync (DbService's executor), then the web calls (AsyncTask's serial
     * executor, which runs them in the order they were queued). Each test ends with it, so that no
     * call of one test answers in the next.
     */
    public void finishBackgroundWork() {
        try {
            // Blocks for up to 30 seconds on an empty task submitted to DbService's private
            // SYNC_EXECUTOR, which is reached by reflection. A timeout, a renamed field or any
            // other failure fails the test.
            Field sync = DbService.class.getDeclaredField("SYNC_EXECUTOR");
            sync.setAccessible(true);
            ((ExecutorService) sync.get(null)).submit(() -> { }).get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError("the sync did not end", e);
        }
        // Runs what the sync posted to the main thread before the marker below is queued, so any
        // web calls that this work queues come ahead of the marker.
        idle();
        AtomicBoolean calls = new AtomicBoolean();
        // The marker runs on the serial executor only after every task queued before it, and
        // waitFor polls the looper until it has run.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> calls.set(true));
        waitFor("the web calls", calls::get);
        idle();
    }

    public void waitForScreen(Class<? extends Fragment> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(screen()));
    }

    /**
     * T is inferred at the call site, so a wrong view type fails there as a ClassCastException,
     * not inside this method.
     */
    public <T extends View> T view(int id) {
        T view = activity().findViewById(id);
        assertTrue("no view " + id, view != null);
        return view;
    }

    public void type(int id, String text) {
        this.<TextView>view(id).setText(text);
    }

    public void click(int id) {
        // performClick returns false when the view has no click listener, which fails the test;
        // idle() then runs what the click posted.
        assertTrue(view(id).performClick());
        idle();
    }

    public void logInAndSync(String password) {
        logInAndSync(BOOKING, password);
    }

    /** Logs in with the login screen and saves the first-run settings, up to the top menu. */
    public void logInAndSync(String booking, String password) {
        type(R.id.login_travel_id, booking);
        type(R.id.login_password, password);
        click(R.id.login_login);
        // The phone number screen appears only after the server has accepted the login; it is
        // saved with nothing typed.
        waitForScreen(com.obrilio.travelapp.view.fragment.PhoneNumberFragment.class);
        click(R.id.phone_number_save);
        // Waiting ends once an active travel is stored and the phone number screen is gone; each
        // check opens a new DbService.
        waitFor("the travel", () -> new DbService(activity()).getActiveTravel() != null
                && !(screen() instanceof com.obrilio.travelapp.view.fragment.PhoneNumberFragment));
    }
}
