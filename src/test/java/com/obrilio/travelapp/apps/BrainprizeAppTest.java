package com.obrilio.travelapp.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.obrilio.travelapp.AppDriver;
import com.obrilio.travelapp.R;
import com.obrilio.travelapp.view.adapter.ProgramAdapter;
import com.obrilio.travelapp.view.fragment.AttractionFragment;
import com.obrilio.travelapp.view.fragment.ContactFragment;
import com.obrilio.travelapp.view.fragment.DestinationMenuFragment;
import com.obrilio.travelapp.view.fragment.DestinationOverviewFragment;
import com.obrilio.travelapp.view.fragment.ForecastFragment;
import com.obrilio.travelapp.view.fragment.MapFragment;
import com.obrilio.travelapp.view.fragment.ProgramFragment;
import com.obrilio.travelapp.view.fragment.ScheduledEventFragment;
import com.obrilio.travelapp.view.fragment.TopMenuFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Job 27 in app com.obrilio.brainprize (its execution in pom.xml) on a Danish device, and the
 * generic screens it has: top menu (job 8), programme (job 16), map (job 24).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "da")
public class BrainprizeAppTest {

    @Rule
    public final AppDriver app = new AppDriver();

    @Test
    public void onADanishDeviceTheTravelComesInEnglishAndEachTileOpensItsScreen() {
        assertEquals("da", Locale.getDefault().getLanguage());
        startLoggedIn();
        assertEquals("com.obrilio.brainprize", app.activity().getPackageName());

        List<Class<?>> screens = List.of(ProgramFragment.class, DestinationMenuFragment.class, MapFragment.class,
                DestinationOverviewFragment.class, ContactFragment.class, ForecastFragment.class);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < screens.size(); i++) {
            names.add(((TextView) tile(i).findViewById(R.id.menu_icon_text)).getText().toString());
            tile(i).performClick();
            app.idle();
            assertEquals(screens.get(i), app.screen().getClass());
            back();
        }
        // on this device the other apps choose the travel in Danish: "Program", "Seværdigheder", "Kort" …
        assertEquals(List.of("Programme", "Attractions", "Map", "My travel", "Contact guide"), names.subList(0, 5));
    }

    @Test
    public void theProgrammeGroupsTheEventsByDayAndExpandsOrCollapsesThemAll() {
        startLoggedIn();
        tile(0).performClick();
        app.waitForScreen(ProgramFragment.class);
        ExpandableListView list = app.view(R.id.program_list);
        ProgramAdapter adapter = (ProgramAdapter) list.getExpandableListAdapter();
        assertEquals(8, adapter.getGroupCount());
        // the default locale is English too: no "lørdag"
        assertEquals("Saturday, 6 July", ((ProgramAdapter.ProgramGroup) adapter.getGroup(0)).getHeadline());
        assertTrue(list.isGroupExpanded(0));

        Toolbar toolbar = app.view(R.id.my_toolbar);
        assertEquals("Collapse all", toolbar.getMenu().findItem(R.id.toggle_all).getTitle());
        toolbar.getMenu().performIdentifierAction(R.id.toggle_all, 0);
        app.idle();
        assertFalse(list.isGroupExpanded(0) || list.isGroupExpanded(4));
        assertEquals("Expand all", toolbar.getMenu().findItem(R.id.toggle_all).getTitle());
        toolbar.getMenu().performIdentifierAction(R.id.toggle_all, 0);
        app.idle();
        assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(4));

        View event = list.getChildAt(1);
        assertEquals("Welcome meeting", ((TextView) event.findViewById(R.id.programitem_headline_id)).getText().toString());
        TextView seeMore = event.findViewById(R.id.programitem_button_id);
        // a traveller of the NL apps is offered "See more" only
        assertEquals("See more or book", seeMore.getText().toString());
        seeMore.performClick();
        app.waitForScreen(ScheduledEventFragment.class);
        assertEquals("Welcome meeting", app.activity().getSupportActionBar().getTitle());
    }

    @Test
    public void theMapShowsTheTravelsMarkersAndATappedMarkerOpensItsScreen() {
        startLoggedIn();
        tile(2).performClick();
        app.waitForScreen(MapFragment.class);
        GoogleMap[] map = new GoogleMap[1];
        app.<MapView>view(R.id.map_view).getMapAsync(m -> map[0] = m);
        app.waitFor("the markers", () -> map[0] != null && !map[0].getMarkers().isEmpty());
        app.idle();
        assertEquals("All", app.activity().getSupportActionBar().getTitle());

        Marker marker = map[0].getMarkers().stream().filter(m -> m.getTitle().equals("Golden Roof")).findFirst().get();
        assertTrue(marker.isVisible());
        map[0].clickMarker(marker);
        assertEquals("Golden Roof", ((TextView) map[0].getInfoWindowView()
                .findViewById(R.id.map_info_contents_title)).getText().toString());
        map[0].clickInfoWindow(marker);
        app.waitForScreen(AttractionFragment.class);
        assertEquals("Golden Roof", app.activity().getSupportActionBar().getTitle());
    }

    private void startLoggedIn() {
        app.start();
        app.logInAndSync(AppDriver.TRAVELLER_PASSWORD);
        app.waitForScreen(TopMenuFragment.class);
    }

    private View tile(int index) {
        return ((ViewGroup) app.screen().requireView().findViewById(R.id.menu_container)).getChildAt(index);
    }

    /** The back key, down and up, as the device sends it. */
    private void back() {
        app.activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        app.idle();
    }
}
