/*
 * Exercises DbService directly. The AppDriver rule supplies the server, reached through
 * app.server, and the waiting. Each test first writes the user fields the login screen would
 * write, then runs a sync and checks the queries. Further tests cover a newer server revision that
 * is downloaded but held until performPackageReplacement, the deletion of every package, and
 * AppDependedLogic choosing fragment types by package name.
 */
package com.obrilio.travelapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import com.obrilio.travelapp.adl.AppDependedLogic;
import com.obrilio.travelapp.data.entities.ScheduledEvent;
import com.obrilio.travelapp.data.entities.User;
import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.enums.ParticipantCategory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The data layer against the backend stand-in: sync, package replacement, deletion. */
@RunWith(RobolectricTestRunner.class)
public class DbServiceTest {

    @Rule
    public final AppDriver app = new AppDriver();

    private final DbService db = new DbService(RuntimeEnvironment.getApplication());

    /** What the login screen stores before it starts the sync. */
    private void logIn() {
        User user = db.getUser();
        user.setServerId(18);
        user.setLanguageCode("en");
        user.setServerActiveTravel(AppDriver.BOOKING);
        // The sync reads the stored user to know which travel to fetch, so it must run after
        // updateUser.
        db.updateUser(user);
    }

    private boolean sync(boolean showDialog) {
        // The reference starts at null, which lets the wait tell a callback that has not run yet
        // from one that reported false.
        AtomicReference<Boolean> updated = new AtomicReference<>();
        db.startSync(updated::set, showDialog);
        app.waitFor("the sync", () -> updated.get() != null);
        return updated.get();
    }

    @Test
    public void syncStoresTheTravelThatTheScreensQuery() {
        logIn();
        // The first sync into an empty store reports that data was updated.
        assertTrue(sync(true));

        assertEquals("Summit Week Tyrol 2030", db.getActiveTravel().getName());
        assertEquals(7, db.getActiveTravel().getRevision());
        assertEquals(2, db.getDestinationsForActiveTravel().size());
        Map<Date, List<ScheduledEvent>> days = db.getGroupedEvents();
        // Events are grouped by day, so the sizes of all day lists are summed to count every
        // event: 5 in total.
        assertEquals(5, days.values().stream().mapToInt(List::size).sum());
        assertEquals(1, db.getParticipantsByCategory(ParticipantCategory.GUIDE).size());
        assertFalse(db.getAccomodationsForActiveTravel().isEmpty());
        assertEquals("Programme", db.getAppMenu().getProgram().getName());
    }

    @Test
    public void aNewRevisionIsStoredThenSwappedIn() {
        logIn();
        sync(true);
        app.server.bumpRevision();

        // A sync with no callback and no dialog downloads the new revision but does not apply it.
        // The active travel keeps revision 7 until performPackageReplacement runs.
        db.startSync(null, false);
        app.waitFor("the new package", db::packageReplacementIsRequired);
        assertEquals(7, db.getActiveTravel().getRevision());

        db.performPackageReplacement();
        // Once the replacement is done, no further replacement is pending and the active travel
        // reports revision 8.
        assertFalse(db.packageReplacementIsRequired());
        assertEquals(8, db.getActiveTravel().getRevision());
    }

    @Test
    public void deletingAllTravelPackagesLeavesNoTravel() {
        logIn();
        sync(true);

        db.deleteAllTravelPackages();

        assertNull(db.getActiveTravel());
        // With no active travel, the destinations query returns an empty list, not null.
        assertTrue(db.getDestinationsForActiveTravel().isEmpty());
    }

    private static AppDependedLogic appOf(String packageName) {
        // getForApp chooses the variant from the context's package name. The wrapper overrides
        // only that name, so one application can pose as each app of the family.
        return AppDependedLogic.getForApp(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return packageName;
            }
        });
    }

    @Test
    public void eachAppOfTheFamilyGetsItsScreens() {
        // The three NL packages share the NL top menu and NL map.
        for (String nl : new String[] {"com.obrilio.summitweek", "com.obrilio.rollinsnow", "com.obrilio.redmountn"}) {
            assertEquals(FragmentType.NL_TOP_MENU, appOf(nl).getTopMenuFragmentType());
            assertEquals(FragmentType.NL_MAP, appOf(nl).getMapFragmentType());
        }
        AppDependedLogic cruise = appOf("com.obrilio.cruiseaway");
        assertEquals(FragmentType.CRUISEAWAY_TOP_MENU, cruise.getTopMenuFragmentType());
        assertEquals(FragmentType.CRUISE_MAP, cruise.getMapFragmentType());
        assertEquals(FragmentType.SCHEDULED_EVENT_CRUISE, cruise.getScheduledEventType());
        assertEquals(FragmentType.CITY_OVERVIEW, cruise.getDestinationType());
        assertEquals(FragmentType.UK_TOP_MENU, appOf("com.obrilio.ukraineinsideout").getTopMenuFragmentType());
        // This package gets the generic fragment types for every screen checked here.
        AppDependedLogic generic = appOf("com.obrilio.brainprize");
        assertEquals(FragmentType.LOG_IN, generic.getLogInFragmentType());
        assertEquals(FragmentType.TOP_MENU, generic.getTopMenuFragmentType());
        assertEquals(FragmentType.MAP, generic.getMapFragmentType());
        assertEquals(FragmentType.SCHEDULED_EVENT, generic.getScheduledEventType());
        assertEquals(FragmentType.DESTINATION, generic.getDestinationType());
        assertEquals(FragmentType.MESSAGE, generic.getPushMessageFragmentType());
    }
}
