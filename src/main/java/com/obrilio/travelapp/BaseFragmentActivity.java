package com.obrilio.travelapp;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

/**
 * This class is a base utility class for all fragment activities.<br/>
 * A few important items worth noticing is:
 * <ul>
 *     <li>{@link #serviceConnected()} is called from {@link #onStart()}; do your initialization there.</li>
 *     <li>The field {@link #dbservice} is created in {@link #onStart()} right before {@link #serviceConnected()} is called.</li>
 * </ul>
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {

    /**
     * Read through isGoogleAnalyticsUsed(); being a constant, it is the same for every activity.
     */
    private static final boolean USE_GOOGLE_ANALYTICS = true;
    private static final String TAG = BaseFragmentActivity.class.getSimpleName();

    protected DbService dbservice;
    /**
     * Set true at the end of onCreate and false in onPause; nothing sets it back to true on
     * resume.
     */
    private boolean isCreatedAndRunning = false;

    /**
     * Called from {@link #onStart()} once {@link #dbservice} has been created.
     */
    protected abstract void serviceConnected();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Force the English locale for this app.
        if(getPackageName().equals("com.obrilio.brainprize")) {
        	Locale locale = new Locale("en");
        	Locale.setDefault(locale);
        	Configuration config = new Configuration();
        	config.locale = locale;
        	getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }

        // Set after super.onCreate and the locale change, so a true value means creation finished.
        isCreatedAndRunning = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    	// A new DbService is created on every onStart, replacing the previous one, and it must
    	// exist before serviceConnected() runs.
    	startDbService();
    	serviceConnected();
    }


    private void startDbService() {
		dbservice = new DbService(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isCreatedAndRunning = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    public final boolean isCreatedAndRunning() {
        return isCreatedAndRunning;
    }

    public static boolean isGoogleAnalyticsUsed() {
    	return USE_GOOGLE_ANALYTICS;
    }

}
