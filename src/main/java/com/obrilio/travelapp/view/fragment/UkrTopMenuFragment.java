/*
 * Builds the start menu for the active travel: a title picture, an optional countdown to the trip
 * start, and menu tiles whose presence comes from the stored AppMenu. onCreateView finds the
 * views, sets the title, refreshes the GCM registration and keeps the inflater. onDatabaseReady
 * then fills the picture, runs the countdown and calls createMenuItems, which appends tiles
 * through MenuItemBuilder and the FragmentLauncher from onAttach. The weather tile is kept in a
 * field so updateWeatherMenuItem can refresh it later. The static InfoActivity.countdownWasShown
 * flag stops the countdown from being shown again while it stays set.
 */
package com.obrilio.travelapp.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.PolylineOptions;
import com.obrilio.travelapp.InfoActivity;
import com.obrilio.travelapp.R;
import com.obrilio.travelapp.adl.AppDependedLogic;
import com.obrilio.travelapp.data.Routes;
import com.obrilio.travelapp.data.entities.AppMenu;
import com.obrilio.travelapp.data.entities.AppMenuItem;
import com.obrilio.travelapp.data.entities.DayTime;
import com.obrilio.travelapp.data.entities.Destination;
import com.obrilio.travelapp.data.entities.PhotoSet;
import com.obrilio.travelapp.data.entities.Travel;
import com.obrilio.travelapp.data.entities.weather.Description;
import com.obrilio.travelapp.data.entities.weather.Temperature;
import com.obrilio.travelapp.data.entities.weather.Weather;
import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.gcm.GcmUtils;
import com.obrilio.travelapp.view.PictureView;
import com.obrilio.travelapp.view.layout.FlowLayout;
import com.obrilio.travelapp.view.util.AnimationListenerAdapter;
import com.obrilio.travelapp.view.util.MenuItemBuilder;
import com.obrilio.util.DateTimeUtils;
import com.obrilio.util.TemperatureConverter;

import java.util.Date;
import java.util.List;

public class UkrTopMenuFragment extends CustomFragment
{
    private static final String TAG = TopMenuFragment.class.getSimpleName();
    /**
     * Passed to updateRevision when loading the menu throws.
     */
    private static final int TRAVEL_START_DAY_PASSED = -1;

    private PictureView menuPicture;
    private TextView menuInfoText;
    private LinearLayout travelCountdown;
    private FlowLayout menuItemsContainer;
    /**
     * Null until createMenuItems appends a weather tile; updateWeatherMenuItem does nothing while
     * it is null.
     */
    private View weatherMenuItem;

    /**
     * Kept from onCreateView because createMenuItems runs later, in onDatabaseReady, and needs it
     * for MenuItemBuilder.
     */
    private LayoutInflater inflater;
    private FragmentLauncher fragmentLauncher;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View contentView = inflater.inflate(R.layout.fragment_menu, null);
        menuPicture = (PictureView) contentView.findViewById(R.id.menu_picture);
        menuInfoText = (TextView) contentView.findViewById(R.id.menu_info_text);
        travelCountdown = (LinearLayout) contentView.findViewById(R.id.travel_countdown);
        menuItemsContainer = (FlowLayout) contentView.findViewById(R.id.menu_container);

        setTitle(getString(R.string.app_label));
        // Runs on every view creation, not once per activity.
        GcmUtils.refreshGcmRegistrationId(getActivity());

        this.inflater = inflater;

        return contentView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.top_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == R.id.settings)
        {
            // Settings opens whichever log-in fragment type the app-specific logic returns for
            // this activity, titled with the setup string.
            FragmentType logInFragmentType = AppDependedLogic.getForApp(getActivity()).getLogInFragmentType();
            LaunchData settingsData = new LaunchData.Builder(logInFragmentType)
                    .setTitle(getString(R.string.setup))
                    .build();

            fragmentLauncher.launch(settingsData);
            return true;
        }
        else if (id == R.id.feedback)
        {
            LaunchData feedbackData = new LaunchData.Builder(FragmentType.FEEDBACK).setTitle(getString(R.string.feedback)).build();
            fragmentLauncher.launch(feedbackData);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showCountdownToTravel()
    {
        Travel travel = dbservice.getActiveTravel();
        // Returns early once countdownWasShown is set, so a recreated fragment does not replay the
        // countdown.
        if (!travel.hasStartDate() && travelCountdown == null || InfoActivity.countdownWasShown)
        {
            return;
        }

        // The countdown names the first destination of the active travel, so without one nothing
        // is shown.
        Destination firstDestinationFromTravel = dbservice.getFirstDestinationFromActiveTravel();
        if (firstDestinationFromTravel != null)
        {
            int daysLeft = DateTimeUtils.differenceInDaysIgnoreTime(new Date(), travel.getStartDate());
            // Only a positive day count shows the countdown; zero or a negative count leaves it
            // hidden.
            if (daysLeft > 0)
            {
                updateCountdownInfo(firstDestinationFromTravel.getName(), daysLeft);
                showCountdownView();
            }
        }
    }

    private void updateCountdownInfo(String travelName, int daysLeft)
    {
        // Both text views live inside the countdown layout, so they are looked up there rather
        // than in the whole content view.
        TextView travelTextView = (TextView) travelCountdown.findViewById(R.id.travel_countdown_travel_name);
        TextView numberTextView = (TextView) travelCountdown.findViewById(R.id.travel_countdown_number);

        travelTextView.setText(travelName);
        numberTextView.setText(String.valueOf(daysLeft));
    }

    private void showCountdownView()
    {
        // The view is made visible and given its exit animation; the listener in
        // createCountdownAnimationSet hides it again when that animation ends.
        travelCountdown.setVisibility(View.VISIBLE);
        travelCountdown.setAnimation(createCountdownAnimationSet());
        // Set here for the whole process, so showCountdownToTravel returns early on any later
        // call.
        InfoActivity.countdownWasShown = true;
    }

    private Animation createCountdownAnimationSet()
    {
        // The true argument makes the children share this set's interpolator, the
        // DecelerateInterpolator set below.
        AnimationSet countdownAnimation = new AnimationSet(true);
        countdownAnimation.addAnimation(createScaleAnimation());
        countdownAnimation.addAnimation(createFadeInAnimation());
        // Times are in milliseconds: the set starts after a 5000 ms offset and lasts 500 ms, and
        // the duration is applied to both child animations.
        countdownAnimation.setStartOffset(5000);
        countdownAnimation.setDuration(500);
        countdownAnimation.setInterpolator(new DecelerateInterpolator());
        countdownAnimation.setAnimationListener(new AnimationListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animation animation)
            {
                // GONE after the animation, so the countdown also stops taking space in the menu
                // layout.
                travelCountdown.setVisibility(View.GONE);
            }
        });
        return countdownAnimation;
    }

    private Animation createFadeInAnimation()
    {
        // Alpha goes from fully opaque to fully transparent, with its own 2000 ms start offset.
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setStartOffset(2000);
        return fadeOut;
    }

    private Animation createScaleAnimation()
    {
        // Shrinks both axes from full to half size around the view's bottom-right corner, since
        // both pivots are 1.0 of the view's own width and height.
        return new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
    }

    public void updateWeatherMenuItem()
    {
        if (weatherMenuItem != null)
        {
            // With no destinations there is nothing to index, so the tile keeps its current icon
            // and title.
            List<Destination> destinations = dbservice.getDestinationsForActiveTravel();
            if (destinations.size() > 0)
            {
                Date today = new Date();
                Travel travel = dbservice.getActiveTravel();
                // The travel picks the destination closest to today, and that destination's
                // forecast at offset 0 from today is shown.
                int closestDestination = travel.getClosestDestinationIndex(destinations, today);
                Weather todaysWeather = destinations.get(closestDestination).getWeather().getWeatherWithDateOffset(0, today);

                ImageView weatherIcon = (ImageView) weatherMenuItem.findViewById(R.id.menu_icon_image);
                TextView weatherText = (TextView) weatherMenuItem.findViewById(R.id.menu_icon_text);

                // With no forecast for today, the tile shows the unknown-weather icon and the
                // plain forecast title.
                if (todaysWeather == null)
                {
                    weatherIcon.setImageResource(R.drawable.weather_unknown);
                    weatherText.setText(R.string.weather_forecast);
                }
                else
                {
                    // The icon depends on the time of day of today's date; the day temperature is
                    // converted with the Kelvin-to-Celsius converter and formatted with its
                    // symbol.
                    DayTime dayTime = DayTime.getFor(today);
                    Temperature temperature = todaysWeather.getTemperature();
                    Description description = todaysWeather.getDescription();
                    TemperatureConverter converter = TemperatureConverter.KELVIN_TO_CELSIUS;

                    weatherIcon.setImageResource(description.getIconResourceId(dayTime));
                    weatherText.setText(getString(R.string.temperature_day_format,
                            converter.convert(temperature.getDay()),
                            converter.getSymbol()));
                }
            }
        }
    }

    @Override
    protected void onDatabaseReady()
    {
        try
        {
            Travel travel = dbservice.getActiveTravel();
            // With no active travel, the views stay as inflated: no picture, countdown or menu
            // tiles.
            if (travel == null)
            {
                return;
            }

            // The countdown needs both a start date and the travel's own countdown switch.
            if (travel.hasStartDate() && travel.isShowCountdown())
            {
                showCountdownToTravel();
            }

            PhotoSet photoSet = travel.getTitlePhotoSet();
            if (photoSet != null)
            {
                // Uses the set's title picture, or any picture in it, with the wide placeholder as
                // fallback; without a set, the plain placeholder is shown.
                menuPicture.setPicture(photoSet.findTitlePictureOrAny(), (R.drawable.no_image_wide));
            }
            else
            {
                menuPicture.setImageResource(R.drawable.no_image);
            }
            // INVISIBLE hides the info text but keeps its space in the layout once the menu
            // content is loaded.
            menuInfoText.setVisibility(View.INVISIBLE);

            createMenuItems();
        }
        catch (Exception e)
        {
            // Any exception thrown while building the menu, including one from the database calls
            // above, ends here and passes TRAVEL_START_DAY_PASSED to updateRevision.
            dbservice.updateRevision(TRAVEL_START_DAY_PASSED);
        }
    }

    private void createMenuItems()
    {
        // One builder is reused for every tile; each tile sets its view and item type before
        // appendToContainer adds it to the flow container.
        MenuItemBuilder builder = new MenuItemBuilder(dbservice,
                menuItemsContainer,
                fragmentLauncher,
                getResources(),
                inflater,
                2,
                1.0);

        AppMenu appMenu = dbservice.getAppMenu();

        // Each AppMenu flag adds one tile, in this order: program, attraction, map, travel,
        // contact, weather.
        if (appMenu.hasProgramItem())
        {
            builder.setViewFromAppMenuItem(appMenu.getProgram())
                    .setItemType(FragmentType.PROGRAM)
                    .appendToContainer();
        }

        if (appMenu.hasAttractionItem())
        {
            AppMenuItem attraction = appMenu.getAttraction();
            long destinationCount = dbservice.getDestinationCountForActiveTravel();

            builder.setViewFromAppMenuItem(attraction);
            // Exactly one destination goes straight to that destination's attraction menu; zero or
            // several destinations open the destination menu instead. For example, a count of 3
            // falls through to the last branch.
            if (destinationCount < 1)
            {
                builder.setItemType(FragmentType.DESTINATION_MENU);
            }
            else if (destinationCount == 1)
            {
                Destination destination = dbservice.getFirstDestinationFromActiveTravel();
                if (destination != null)
                {
                    // If the lookup returns null, no entity id is set for this tile.
                    builder.setEntityId(destination.getId());
                }
                builder.setItemType(FragmentType.ATTRACTION_MENU);
            }
            else
            {
                builder.setItemType(FragmentType.DESTINATION_MENU);
            }
            builder.appendToContainer();
        }

        if (appMenu.hasMapItem())
        {
            // Routes are parsed from the routes XML resource each time the menu is built and are
            // passed to the map tile as extra data.
            List<PolylineOptions> routes = Routes.getListOfRoutes(getResources().getXml(R.xml.routes));

            builder.setViewFromAppMenuItem(appMenu.getMap())
                    .setItemType(FragmentType.MAP)
                    .setExtraData(routes).appendToContainer();
        }

        if (appMenu.hasTravel())
        {
            builder.setViewFromAppMenuItem(appMenu.getTravel())
                    .setItemType(FragmentType.TRAVEL)
                    .appendToContainer();
        }

        if (appMenu.hasContactItem())
        {
            List<Destination> destinations = dbservice.getDestinationsForActiveTravel();
            // The contact tile opens the first destination of the active travel and is skipped
            // when the travel has none.
            if (!destinations.isEmpty())
            {
                Destination firstDestination = destinations.get(0);
                builder.setViewFromAppMenuItem(appMenu.getContact())
                        .setEntityId(firstDestination.getId())
                        .setItemType(FragmentType.DESTINATION)
                        .appendToContainer();
            }
        }

        if (appMenu.hasWeatherItem())
        {
            // Starts with the refreshing icon and the forecast title; the returned view is kept so
            // updateWeatherMenuItem can replace its icon and text now and on later calls.
            weatherMenuItem = builder.setIconImageFromResource(R.drawable.weather_refreshing)
                    .setItemType(FragmentType.FORECAST)
                    .setTitleFromResource(R.string.weather_forecast)
                    .appendToContainer();
            updateWeatherMenuItem();
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            fragmentLauncher = (FragmentLauncher) activity;
        }
        catch (ClassCastException e)
        {
            // The message includes the activity's toString to name the host that lacks
            // FragmentLauncher.
            throw new ClassCastException(activity.toString() + " must implement FragmentLauncher");
        }
    }
}
