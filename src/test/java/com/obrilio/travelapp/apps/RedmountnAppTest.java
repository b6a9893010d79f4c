/*
 * Checks one NL-screen variant. Its start must report the variant's own package name and open on
 * the login screen, and logInAndSync must then reach the NL top menu. The travel label comes from
 * this variant's layout, so comparing its text confirms that the variant's own resources are in
 * use.
 */
package com.obrilio.travelapp.apps;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.obrilio.travelapp.AppDriver;
import com.obrilio.travelapp.R;
import com.obrilio.travelapp.view.fragment.LoginFragment;
import com.obrilio.travelapp.view.fragment.NlTopMenuFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app com.obrilio.redmountn (its execution in pom.xml): the NL screens. */
@RunWith(RobolectricTestRunner.class)
public class RedmountnAppTest {

    @Rule
    public final AppDriver app = new AppDriver();

    @Test
    public void opensOnTheLoginScreenThenOnTheNlTopMenuWithTheLayoutsTravelLabel() {
        assertEquals("com.obrilio.redmountn", app.start().getPackageName());
        assertEquals(LoginFragment.class, app.screen().getClass());

        // Logs in with the traveller password through the driver's combined login-and-sync step.
        app.logInAndSync(AppDriver.TRAVELLER_PASSWORD);
        app.waitForScreen(NlTopMenuFragment.class);
        // the summitweek app names the transport here ("Bus travel")
        assertEquals("Info about my travel", app.<TextView>view(R.id.travel_info_label).getText().toString());
    }
}
