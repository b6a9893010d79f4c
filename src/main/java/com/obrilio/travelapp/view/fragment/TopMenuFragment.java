/*
 * Builds the app's start screen: the travel picture, a one-time countdown to the trip start, and
 * menu entries taken from the stored AppMenu. onCreateView only keeps references to the views and
 * the inflater. Content is filled in onDatabaseReady, which needs an active travel and then calls
 * createMenuItems. Every entry is appended through one MenuItemBuilder that holds the
 * FragmentLauncher from onAttach. The weather entry is kept in a field so updateWeatherMenuItem
 * can refresh its icon and temperature later. The options menu launches settings and feedback
 * through the same launcher.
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

import com.obrilio.travelapp.InfoActivity;
import com.obrilio.travelapp.R;
import com.obrilio.travelapp.adl.AppDependedLogic;
import com.obrilio.travelapp.data.entities.AppMenu;
import com.obrilio.travelapp.data.entities.AppMenuItem;
import com.obrilio.travelapp.data.entities.DayTime;
import com.obrilio.travelapp.data.entities.Destination;
import com.obrilio.travelapp.data.entities.Picture;
import com.obrilio.travelapp.data.entities.Travel;
import com.obrilio.travelapp.data.entities.weather.Description;
import com.obrilio.travelapp.data.entities.weather.Temperature;
import com.obrilio.travelapp.data.entities.weather.Weather;
import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.view.PictureView;
import com.obrilio.travelapp.view.layout.FlowLayout;
import com.obrilio.travelapp.view.util.AnimationListenerAdapter;
import com.obrilio.travelapp.view.util.MenuItemBuilder;
import com.obrilio.util.DateTimeUtils;
import com.obrilio.util.TemperatureConverter;

import java.util.Date;
import java.util.List;

public class TopMenuFragment extends CustomFragment {

    private static final int TRAVEL_START_DAY_PASSED = -1;
    private static final String TAG = TopMenuFragment.class.getSimpleName();

    private FragmentLauncher fragmentLauncher;
    /**
     * Kept from onCreateView because it is handed to MenuItemBuilder later, in onDatabaseReady.
     */
    private LayoutInflater inflater;

    private LinearLayout travelCountdown;
    private PictureView menuPicture;
    private TextView menuInfoText;
    private FlowLayout menuItemsContainer;
    /**
     * Null until createMenuItems appends a weather entry; updateWeatherMenuItem does nothing while
     * it is null.
     */
    private View weatherMenuItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, null);

        menuPicture = (PictureView) view.findViewById(R.id.menu_picture);
        menuInfoText = (TextView) view.findViewById(R.id.menu_info_text);
        travelCountdown = (LinearLayout) view.findViewById(R.id.travel_countdown);
        menuItemsContainer = (FlowLayout) view.findViewById(R.id.menu_container);
        this.inflater = inflater;

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.top_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.settings) {
            AppDependedLogic adl = AppDependedLogic.getForApp(getActivity());
            // AppDependedLogic.getForApp decides which fragment type opens for settings, and it is
            // launched with the setup title.
            FragmentType type = adl.getLogInFragmentType();
            fragmentLauncher.launch(new LaunchData.Builder(type)
                    .setTitle(getString(R.string.setup))
                    .build());
            return true;
        } else if (id == R.id.feedback) {
            fragmentLauncher.launch(new LaunchData.Builder(FragmentType.FEEDBACK).setTitle(getString(R.string.feedback)).build());
            return true;
        }
        // Other items fall through to the default Fragment handling, which returns false.
        return super.onOptionsItemSelected(item);
    }

    private void showCountdownToTravel() {
        Travel travel = dbservice.getActiveTravel();
        // Returns early when the static InfoActivity.countdownWasShown flag is set, or when the
        // travel has no start date and there is no countdown view; && binds before ||. Only
        // onDatabaseReady calls this, after its null check, so travel is non-null here.
        if (!travel.hasStartDate() && travelCountdown == null || InfoActivity.countdownWasShown) {
            return;
        }

        Destination destination = dbservice.getFirstDestinationFromActiveTravel();
        if (destination != null) {
            // Only a positive day count shows the countdown, so a start today or in the past (0 or
            // less) leaves it hidden.
            int daysRemaining = DateTimeUtils.differenceInDaysIgnoreTime(new Date(), travel.getStartDate());
            if (daysRemaining > 0) {
                updateCountdownInfo(destination.getName(), daysRemaining);
                showCountdownView();
            }
        }
    }

    private void updateCountdownInfo(String destinationName, int daysRemaining) {
        TextView nameView = (TextView) travelCountdown.findViewById(R.id.travel_countdown_travel_name);
        TextView daysRemainingView = (TextView) travelCountdown.findViewById(R.id.travel_countdown_number);
        nameView.setText(destinationName);
        daysRemainingView.setText(String.valueOf(daysRemaining));
    }

    private void showCountdownView() {
        travelCountdown.setVisibility(View.VISIBLE);
        travelCountdown.setAnimation(createCountdownAnimationSet());
        // The flag is set here, so it marks the countdown as shown only once it has actually been
        // made visible.
        InfoActivity.countdownWasShown = true;
    }

    private Animation createCountdownAnimationSet() {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(createScaleAnimation());
        set.addAnimation(createFadeInAnimation());
        // The set waits 5000 ms and plays its children over 500 ms with a decelerating curve; when
        // it ends, the listener sets the countdown to GONE, so it disappears without any user
        // action.
        set.setStartOffset(5 * 1000);
        set.setDuration(500);
        set.setInterpolator(new DecelerateInterpolator());
        set.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animation animation) {
                travelCountdown.setVisibility(View.GONE);
            }
        });
        return set;
    }

    private Animation createFadeInAnimation() {
        // Alpha runs from 1 to 0, taking the view from opaque to fully transparent, with its own
        // 2000 ms offset inside the set.
        Animation fadeIn = new AlphaAnimation(1, 0);
        fadeIn.setStartOffset(2 * 1000);
        return fadeIn;
    }

    private Animation createScaleAnimation() {
        // Shrinks both axes from full to half size around a pivot at 1f of the view's own width
        // and height, which is its bottom-right corner.
        return new ScaleAnimation(
                1, 0.5f,
                1, 0.5f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 1f
        );
    }

    public void updateWeatherMenuItem() {
        if (weatherMenuItem != null) {
            List<Destination> destinations = dbservice.getDestinationsForActiveTravel();
            // With no destinations, the item keeps whatever icon and text it already has, such as
            // the refreshing icon set in createMenuItems.
            if (destinations.size() > 0) {
                Date now = new Date();
                Travel activeTravel = dbservice.getActiveTravel();
                // The active travel picks the destination closest to now, and its index is used
                // directly in the same list.
                Destination destination = destinations.get(activeTravel.getClosestDestinationIndex(destinations, now));
                // Offset 0 asks for the weather at now; a null result switches the item to the
                // unknown icon and the generic forecast title.
                Weather weather = destination.getWeather().getWeatherWithDateOffset(0, now);

                ImageView menuIconImage = (ImageView) weatherMenuItem.findViewById(R.id.menu_icon_image);
                TextView menuIconText = (TextView) weatherMenuItem.findViewById(R.id.menu_icon_text);
                if(weather == null) {
                    menuIconImage.setImageResource(R.drawable.weather_unknown);
                    menuIconText.setText(R.string.weather_forecast);
                } else {
                    DayTime dayTime = DayTime.getFor(now);
                    Temperature temperature = weather.getTemperature();
                    Description description = weather.getDescription();
                    // Temperatures are read as Kelvin and shown in Celsius; the converted day
                    // temperature and the converter's symbol fill the two slots of the format
                    // string.
                    TemperatureConverter converter = TemperatureConverter.KELVIN_TO_CELSIUS;
                    menuIconImage.setImageResource(description.getIconResourceId(dayTime));
                    menuIconText.setText(getString(R.string.temperature_day_format, converter.convert(temperature.getDay()), converter.getSymbol()));
                }
            }
        }
    }

    @Override
    protected void onDatabaseReady() {
        Travel travel = dbservice.getActiveTravel();
        // Without an active travel nothing is filled in, so the picture, info text and menu stay
        // as inflated.
        if (travel == null) {
            return;
        }
        // This needs both a start date and the travel's countdown setting; showCountdownToTravel
        // then applies its own checks.
        if (travel.hasStartDate() && travel.isShowCountdown()) {
            showCountdownToTravel();
        }
        Picture picture = travel.getPhotoSet().first();
        // When first() gives null, the placeholder is set as a plain image resource instead of
        // through setPicture.
        if (picture == null) {
            menuPicture.setImageResource(R.drawable.no_image);
        } else {
            menuPicture.setPicture(picture, R.drawable.no_image);
        }
        // INVISIBLE hides the info text but keeps its space in the layout, unlike GONE.
        menuInfoText.setVisibility(View.INVISIBLE);
        createMenuItems();
    }

    private void createMenuItems() {
        try {
            // One builder is reused for every entry; each block sets the view or icon and title
            // and the fragment type, then calls appendToContainer. Entries come in a fixed order
            // (program, attraction, map, travel, contact, weather), and each is added only if the
            // AppMenu has it.
            MenuItemBuilder builder = new MenuItemBuilder(dbservice, menuItemsContainer, fragmentLauncher, inflater, getResources());
            AppMenu appMenu = dbservice.getAppMenu();
            if (appMenu.hasProgramItem()) {
                builder.setViewFromAppMenuItem(appMenu.getProgram())
                        .setItemType(FragmentType.PROGRAM)
                        .appendToContainer();
            }

            if (appMenu.hasAttractionItem()) {
                AppMenuItem attraction = appMenu.getAttraction();
                long destinationCount = dbservice.getDestinationCountForActiveTravel();
                builder.setViewFromAppMenuItem(attraction);

                // Zero or several destinations open the destination menu, for example 3 give
                // DESTINATION_MENU; exactly one opens that destination's attraction menu and
                // passes its id when the lookup finds it.
                if (destinationCount < 1) {
                    builder.setItemType(FragmentType.DESTINATION_MENU);
                } else if (destinationCount == 1) {
                    Destination destination = dbservice.getFirstDestinationFromActiveTravel();
                    if (destination != null) {
                        builder.setEntityId(destination.getId());
                    }
                    builder.setItemType(FragmentType.ATTRACTION_MENU);
                } else {
                    builder.setItemType(FragmentType.DESTINATION_MENU);
                }

                String packageName = getActivity().getApplicationContext().getPackageName();
                // The Cruiseaway app shows its extra menu instead
                if (packageName.equals("com.obrilio.cruiseaway")) {
                    builder.setItemType(FragmentType.EXTRA_MENU);
                }

                builder.appendToContainer();
            }

            if (appMenu.hasMapItem()) {
                builder.setViewFromAppMenuItem(appMenu.getMap())
                        .setItemType(FragmentType.MAP)
                        .appendToContainer();
            }

            if (appMenu.hasTravel()) {
                builder.setViewFromAppMenuItem(appMenu.getTravel())
                        .setItemType(FragmentType.DESTINATION_OVERVIEW)
                        .appendToContainer();
            }

            if (appMenu.hasContactItem()) {
                builder.setViewFromAppMenuItem(appMenu.getContact())
                        .setItemType(FragmentType.CONTACT)
                        .appendToContainer();
            }

            if (appMenu.hasWeatherItem()) {
                // The weather entry is built from a local icon and string resource instead of an
                // AppMenuItem, and the returned view is kept so updateWeatherMenuItem can fill in
                // the forecast right away and again on later calls.
                weatherMenuItem = builder.setIconImageFromResource(R.drawable.weather_refreshing)
                        .setItemType(FragmentType.FORECAST)
                        .setTitleFromResource(R.string.weather_forecast)
                        .appendToContainer();
                updateWeatherMenuItem();
            }
        } catch (Exception e) {
            // Any exception leaves the entries already appended in place, passes -1 to
            // updateRevision and is not rethrown.
            dbservice.updateRevision(-1);
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            // A host activity that does not implement FragmentLauncher fails at attach, with its
            // name in the message.
            fragmentLauncher = (FragmentLauncher) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement FragmentLauncher");
        }
    }
}
