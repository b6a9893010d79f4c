/*
 * Exercises attraction rating, the zoomable picture screens and the weather forecast under
 * Robolectric through the AppDriver rule. Tests log in and sync, reach the category overview
 * through the third navigation item, then open a category and an attraction by asking each list's
 * adapter for a row view and clicking it. The rating block is read by child position, so star(),
 * rateButton() and average() all depend on its layout. Photo tests launch the picture fragments
 * directly and send an accelerometer event to check the picture's orientation, and forecast tests
 * first empty the stored forecast so the forecast screen must fetch it again or show dashes.
 */
package com.obrilio.travelapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.FensaLio.WebServices.TravelWebService.DestinationForecastWSModel;
import com.FensaLio.WebServices.TravelWebService.VectorDestinationForecastWSModel;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.obrilio.travelapp.data.entities.Destination;
import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.view.fragment.AttractionFragment;
import com.obrilio.travelapp.view.fragment.ForecastFragment;
import com.obrilio.travelapp.view.fragment.LaunchData;
import com.obrilio.travelapp.view.fragment.NlAttractionOverviewFragment;
import com.obrilio.travelapp.view.fragment.NlCategoryOverviewFragment;
import com.obrilio.travelapp.view.fragment.PhotoFragment;
import com.obrilio.travelapp.view.fragment.PhotoStaticFragment;
import com.obrilio.travelapp.view.util.RoundCornersBitmapDrawable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * Rating an attraction, photos and the weather forecast, and the rules they rest on.
 * The page and blog screens are not reached in the default app: no NL screen launches them.
 */
@RunWith(RobolectricTestRunner.class)
public class RatingPhotoForecastJobsTest {

    /**
     * A new driver for every test method, since JUnit builds a new test instance each time.
     */
    @Rule
    public final AppDriver app = new AppDriver();

    @Test
    public void ratesAnAttractionAndSeesTheNewAverage() {
        openAttraction(0, 0);
        // 4.3 is the average shown before this user has rated.
        assertEquals("Rating: 4.3 / 5", average());

        // One star, then rate: the average the server returns replaces the shown one.
        star(1).performClick();
        assertTrue(rateButton().performClick());
        app.waitFor("the new average", () -> average().equals("Rating: 3.5 / 5"));

        assertEquals("Your rating was added.", ShadowToast.getTextOfLatestToast());
        // After a successful rating the rate button hides.
        assertEquals(View.GONE, rateButton().getVisibility());
        // Leaving and reopening the same attraction keeps the button hidden and the new average,
        // so the rating is remembered past the screen.
        app.activity().onBackPressed();
        openAttractionRow(0);
        assertEquals(View.GONE, rateButton().getVisibility());
        assertEquals("Rating: 3.5 / 5", average());
    }

    @Test
    public void ratingIsSentOnlyWithAStarChosenAndOnlyWhereTheAttractionAllowsIt() {
        openAttraction(0, 0);
        // Rate without a star chosen sends nothing: no toast appears and the button stays visible.
        int toasts = ShadowToast.shownToastCount();
        assertTrue(rateButton().performClick());
        app.idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(View.VISIBLE, rateButton().getVisibility());

        // Two backs return past the attraction list to the category overview; the first attraction
        // of the second category shows no rating block at all.
        app.activity().onBackPressed();
        app.activity().onBackPressed();
        openCategory(1);
        openAttractionRow(0);
        assertEquals(View.GONE, view(R.id.attraction_rating).getVisibility());
    }

    @Test
    public void averageComesFromTheServerAndAFailedRatingCanBeSentAgain() {
        app.start();
        app.logInAndSync(AppDriver.TRAVELLER_PASSWORD);
        // the guide rates the Golden Roof from his own phone
        new DbService(app.activity()).getWebServiceFactory().createWebService().SetAttractionRating(17, 2001, 1);
        openCategory(0);
        openAttractionRow(0);
        // The shown average comes from the server, so the other user's rating is already in it.
        app.waitFor("the server's average", () -> average().equals("Rating: 3.5 / 5"));

        // With the server stopped the rating fails with an error alert, the button stays enabled
        // for another try and the average keeps its value.
        app.server.stop();
        star(4).performClick();
        rateButton().performClick();
        app.waitFor("the error", () -> "The request failed. Please try again later.".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertTrue(rateButton().isEnabled());
        assertEquals("Rating: 3.5 / 5", average());
    }

    @Test
    public void attractionPicturesShowAndAMissingOneShowsThePlaceholder() {
        app.start();
        app.logInAndSync(AppDriver.TRAVELLER_PASSWORD);
        // the Bergisel's only picture is lost, as when its download failed
        assertTrue(new File(new DbService(app.activity()).getTravelImageDirectory(), "2103").delete());
        openCategory(0);
        openAttractionRow(0);
        ViewGroup slideShow = view(R.id.attraction_picture_slide_show);
        assertEquals(2, ((ViewGroup) slideShow.getChildAt(2)).getChildCount());
        // The second slide of the first attraction is drawn from its stored picture with rounded
        // corners.
        assertTrue(slide(slideShow, 1) instanceof RoundCornersBitmapDrawable);

        app.activity().onBackPressed();
        openAttractionRow(1);
        // The second attraction has lost its stored picture, so its slide falls back to the
        // no_image_small resource.
        assertEquals(R.drawable.no_image_small,
                shadowOf(slide(view(R.id.attraction_picture_slide_show), 1)).getCreatedFromResId());
    }

    @Test
    public void zoomablePicturesFollowTheDeviceAndFallBackToThePlaceholder() {
        app.start();
        app.logInAndSync(AppDriver.TRAVELLER_PASSWORD);
        DbService db = new DbService(app.activity());
        Destination innsbruck = db.getFirstDestinationFromActiveTravel();
        SensorManager sensors = (SensorManager) app.activity().getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is added to the sensor manager so the picture screen finds one to
        // listen to.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);

        // as the map's city map button does; the map shows it only for a travel of one destination
        app.activity().launch(LaunchData.newFragment(FragmentType.PHOTO).setTitle("Innsbruck")
                .setItemId(db.getPhotoSet(innsbruck.getMapPhotoSetId()).first().getId()).build());
        app.waitForScreen(PhotoFragment.class);
        SubsamplingScaleImageView picture = app.screen().getView().findViewById(R.id.destination_map);
        // Waits for the decoded picture before tilting, so the orientation is applied to the real
        // picture.
        app.waitFor("the picture", () -> picture.getSWidth() == 320);
        // held in landscape: gravity along x
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {9.8f, 0, 0}).build());
        // Gravity along x, the device on its side, turns the picture by 90 degrees.
        assertEquals(90, picture.getOrientation());

        // as the ship menu's map page does for a ship with no large picture (app cruiseaway)
        app.activity().launch(LaunchData.newFragment(FragmentType.PHOTO_STATIC).setItemId(-1L).build());
        app.waitForScreen(PhotoStaticFragment.class);
        SubsamplingScaleImageView placeholder = app.screen().getView().findViewById(R.id.destination_map);
        // Item id -1 has no picture, so the placeholder, 96 wide, is shown, turned by the same 90
        // degrees.
        app.waitFor("the placeholder", () -> placeholder.getSWidth() == 96);
        assertEquals(90, placeholder.getOrientation());
    }

    @Test
    public void showsEachDestinationsDaysRefreshedFromTheServer() {
        app.start();
        app.logInAndSync(AppDriver.TRAVELLER_PASSWORD);
        // The top menu's weather line is filled from the forecast the sync stored.
        app.waitFor("today's weather", () -> text(R.id.nl_weather_info_today_details).equals("22℃, wind 2.6 m/s"));
        // With the stored days emptied, the values the forecast screen shows must come from a new
        // request.
        forgetForecast();
        app.click(R.id.nl_weather_info);
        app.waitForScreen(ForecastFragment.class);

        app.waitFor("the forecast", () -> text(R.id.temperature_day).equals("22℃"));
        assertEquals("Innsbruck", text(R.id.destination_name));
        assertEquals("Min 13℃", text(R.id.temperature_min));
        assertEquals("Max 24℃", text(R.id.temperature_max));
        // weather_mini2 holds a later day of the same destination.
        assertEquals("16℃", ((TextView) view(R.id.weather_mini2).findViewById(R.id.weather_mini_temperature)).getText());
        // Mayrhofen is the last destination, so its next button turns invisible rather than gone,
        // keeping the layout.
        app.click(R.id.next_destination_button);
        assertEquals("Mayrhofen", text(R.id.destination_name));
        assertEquals("18℃", text(R.id.temperature_day));
        assertEquals(View.INVISIBLE, view(R.id.next_destination_button).getVisibility());
    }

    @Test
    public void forecastWithoutNetworkAsksNothingAndShowsNoDays() {
        app.start();
        app.logInAndSync(AppDriver.TRAVELLER_PASSWORD);
        forgetForecast();
        ConnectivityManager network = (ConnectivityManager) app.activity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: the forecast screen sends no request and shows a dash for each
        // temperature.
        shadowOf(network).setActiveNetworkInfo(null);
        app.click(R.id.nl_weather_info);
        app.waitForScreen(ForecastFragment.class);
        app.finishBackgroundWork(); // a request sent all the same would have answered

        assertEquals("Innsbruck", text(R.id.destination_name));
        assertEquals("–", text(R.id.temperature_day));
        assertEquals("–", ((TextView) view(R.id.weather_mini1).findViewById(R.id.weather_mini_temperature)).getText());
    }

    /** Opens the attraction at {@code row} of the first destination's category {@code category}. */
    private void openAttraction(int category, int row) {
        app.start();
        app.logInAndSync(AppDriver.TRAVELLER_PASSWORD);
        openCategory(category);
        openAttractionRow(row);
    }

    private void openCategory(int category) {
        // Navigates only when not already on the overview, so a test that came back with back
        // opens the next category from there.
        if (!(app.screen() instanceof NlCategoryOverviewFragment)) {
            ((ViewGroup) view(R.id.nl_main_navigation)).getChildAt(2).performClick();
            app.waitForScreen(NlCategoryOverviewFragment.class);
        }
        ListView list = view(R.id.nl_attraction_overview_list);
        // a category button ignores taps for five seconds after the last one; Robolectric's clock starts at 0
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        // Row 0 of the adapter is not a category, so category n is at n + 1; the row view comes
        // from the adapter with its click handling rather than from the laid-out list.
        list.getAdapter().getView(1 + category, null, list).findViewById(R.id.nl_category_overview_item).performClick();
        app.waitForScreen(NlAttractionOverviewFragment.class);
    }

    private void openAttractionRow(int row) {
        app.waitForScreen(NlAttractionOverviewFragment.class);
        AdapterView<?> grid = view(R.id.nl_attraction_item_container);
        // The attraction row is likewise built by the adapter and clicked, whether or not the grid
        // has laid it out.
        grid.getAdapter().getView(row, null, grid).performClick();
        app.waitForScreen(AttractionFragment.class);
        app.idle();
    }

    private static Drawable slide(ViewGroup slideShow, int slide) {
        return ((ImageView) slideShow.getChildAt(slide)).getDrawable();
    }

    private ViewGroup ratingGroup() {
        // Child 0 of the rating block is the average text and child 1 holds the star group and the
        // rate button.
        return (ViewGroup) this.<ViewGroup>view(R.id.attraction_rating).getChildAt(1);
    }

    private View star(int stars) {
        // Star n is child n - 1 of the star group, so star(1) is the first.
        return ((ViewGroup) ratingGroup().getChildAt(0)).getChildAt(stars - 1);
    }

    private View rateButton() {
        return ratingGroup().getChildAt(1);
    }

    private String average() {
        return ((TextView) this.<ViewGroup>view(R.id.attraction_rating).getChildAt(0)).getText().toString();
    }

    private <T extends View> T view(int id) {
        // Looks only inside the current fragment's view, so a view of another screen is not found.
        return app.screen().getView().findViewById(id);
    }

    private String text(int id) {
        return this.<TextView>view(id).getText().toString();
    }

    /** Empties the stored forecast of both destinations, as before the first download. */
    private void forgetForecast() {
        // Destinations 301 and 302 each get a forecast whose list is empty, replacing what the
        // sync stored.
        VectorDestinationForecastWSModel none = new VectorDestinationForecastWSModel();
        for (long destination : new long[] {301, 302}) {
            DestinationForecastWSModel forecast = new DestinationForecastWSModel();
            forecast.destinationId = destination;
            forecast.forecastData = "{\"list\":[]}";
            none.add(forecast);
        }
        new DbService(app.activity()).updateDestinationsForecast(none);
    }
}
