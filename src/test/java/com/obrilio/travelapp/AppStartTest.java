/*
 * Runs the app from a cold start through AppDriver. The first start must show the login screen
 * with no dialog still showing. Once a traveller has logged in and synced, a second start must
 * skip the login and open the NL top menu, with the synced travel active in the database.
 */
package com.obrilio.travelapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.obrilio.travelapp.view.fragment.LoginFragment;
import com.obrilio.travelapp.view.fragment.NlTopMenuFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Rule
    public final AppDriver app = new AppDriver();

    @Test
    public void opensOnTheLoginScreenThenOnTheTopMenuOfTheStoredTravel() {
        app.start();
        assertEquals(LoginFragment.class, app.screen().getClass());
        // Dismissed dialogs stay in the list of shown dialogs, so the check is that none is still
        // showing, not that the list is empty.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

        app.logInAndSync(AppDriver.TRAVELLER_PASSWORD);
        // Starting again after the sync checks that the stored login and travel carry over to a
        // new start.
        app.start();

        app.waitForScreen(NlTopMenuFragment.class);
        assertEquals("Summit Week Tyrol 2030", new DbService(app.activity()).getActiveTravel().getName());
    }
}
