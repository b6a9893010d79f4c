/*
 * Builds the home screen for the active travel: its name and title picture, the first
 * accommodation, the first transportation with the travel dates, a welcome for the first
 * destination, and today's weather for the closest destination. onCreateView only binds views and
 * refreshes the GCM registration. All content is filled in onDatabaseReady, and only when a
 * shared-preference flag says the package is initialized; otherwise, or on any exception while
 * filling, it calls updateRevision(-1). Clickable groups open other screens through the
 * FragmentLauncher that onAttach takes from the host activity.
 */
package com.obrilio.travelapp.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilio.travelapp.Dialogs;
import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.Accomodation;
import com.obrilio.travelapp.data.entities.DayTime;
import com.obrilio.travelapp.data.entities.Destination;
import com.obrilio.travelapp.data.entities.PhotoSet;
import com.obrilio.travelapp.data.entities.Picture;
import com.obrilio.travelapp.data.entities.Transportation;
import com.obrilio.travelapp.data.entities.Travel;
import com.obrilio.travelapp.data.entities.weather.Description;
import com.obrilio.travelapp.data.entities.weather.Temperature;
import com.obrilio.travelapp.data.entities.weather.Weather;
import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.gcm.GcmUtils;
import com.obrilio.travelapp.view.NlMainNavigationView;
import com.obrilio.travelapp.view.PictureView;
import com.obrilio.util.DateTimeUtils;
import com.obrilio.util.TemperatureConverter;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NlTopMenuFragment extends NlBaseFragment {

    private PictureView travelPicture;

    private TextView myTravel;
    private View myTravelInfoGroup;
    private TextView travelDuration;

    private PictureView accomodationPicture;
    private TextView accomodationName;
    private TextView accomodationLabel;
    private View myHotelGroup;

    private TextView nlMySelectionLabel;
    private View mySelectionGroup;

    private TextView travelInfoLabel;
    private  TextView nlMySelectionInfoLabel;

    private ImageView weatherImage;
    private TextView weatherDetails;
    private View weatherGroup;

    /**
     * Set in onAttach from the host activity and handed to every click listener built here. It
     * stays null if the fragment is attached to a non-Activity context.
     */
    private FragmentLauncher fragmentLauncher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The null parent means layout parameters on the XML root are not applied.
        View layout = inflater.inflate(R.layout.fragment_nl_topmenu, null);

        travelPicture = (PictureView) layout.findViewById(R.id.nl_travel_picture_slide_show);

        myTravelInfoGroup = layout.findViewById(R.id.nl_my_travel_info);
        travelDuration = (TextView) layout.findViewById(R.id.nl_travel_duration_info);

        myHotelGroup = layout.findViewById(R.id.nl_accomodation_info);
        accomodationPicture = (PictureView) layout.findViewById(R.id.nl_accomodation_info_picture);
        accomodationName = (TextView) layout.findViewById(R.id.nl_accomodation_info_name);
        accomodationLabel = (TextView) layout.findViewById(R.id.nl_accomodation_info_label);

        myTravel = (TextView) layout.findViewById(R.id.nl_travel_name);

        travelInfoLabel = (TextView) layout.findViewById(R.id.travel_info_label);
        nlMySelectionInfoLabel = (TextView) layout.findViewById(R.id.nl_my_selection_info_label);

        mySelectionGroup = layout.findViewById(R.id.nl_my_selection_info);
        nlMySelectionLabel = (TextView) layout.findViewById(R.id.nl_my_selection_label);

        weatherGroup = layout.findViewById(R.id.nl_weather_info);
        weatherImage = (ImageView) layout.findViewById(R.id.nl_weather_info_today_image);
        weatherDetails = (TextView) layout.findViewById(R.id.nl_weather_info_today_details);

        setMainNavigationView((NlMainNavigationView) layout.findViewById(R.id.nl_main_navigation));
        ignoreMainNavigationItems(NlMainNavigationView.Item.MY_TRAVEL);

        GcmUtils.refreshGcmRegistrationId(getActivity());

        return layout;
    }

    @Override
    protected void onDatabaseReady() {
        // The whole fill runs inside one try. For example, a null active travel or a null first
        // destination throws, and the catch makes the same revision update as the uninitialized
        // case. Views filled before the throw keep their new content.
        try {
            SharedPreferences pref = getActivity().getSharedPreferences(
                    "package_is_initialized_prefs",
                    Context.MODE_PRIVATE
            );
            // A missing key reads as false, so a fresh install takes the else branch.
            boolean isPackageInitialized = pref.getBoolean("package_is_initialized", false);
            if (isPackageInitialized) {
                Travel travel = dbservice.getActiveTravel();
                myTravel.setText(travel.getName());

                initializeTravelPicture(travel);
                initializeMyAccommodationGroup(travel);
                initializeMyTravelInfoGroup(travel);
                initializeMySelectionGroup(travel);
                initializeWeatherGroup();
            } else {
                dbservice.updateRevision(-1);
            }

        } catch(Exception ex) {
            dbservice.updateRevision(-1);
        }

    }

    private void initializeTravelPicture(Travel travel) {
        PhotoSet set = travel.getTitlePhotoSet();
        // Uses the title picture of the title photo set, or any picture in it. With no set, or no
        // picture, the else branch shows the fallback image.
        Picture picture = set != null ? set.findTitlePictureOrAny() : null;

        if (picture != null) {
            // Placeholder and error use the same wide drawable, so the view shows it while loading
            // and when loading fails.
            Picasso.get()
                .load(picture.getFile())
                .placeholder(getContext().getResources().getDrawable(R.drawable.no_image_wide))
                .error(getContext().getResources().getDrawable(R.drawable.no_image_wide))
                .into(travelPicture);
        } else {
            Picasso.get()
                .load(R.drawable.no_image_wide)
                .placeholder(R.drawable.no_image_wide)
                .error(R.drawable.no_image_wide)
                .into(travelPicture);
        }
    }

    private void initializeMyAccommodationGroup(Travel travel) {
        Accomodation accomodation = dbservice.getMyFirstAccomodationForCurrentTravel();
        // With no accommodation, the name is hidden but keeps its space, the label gets literal
        // text, and no click listener is attached. The picture view is left untouched.
        if (accomodation == null) {
            accomodationName.setVisibility(View.INVISIBLE);
            accomodationLabel.setText("No accommodation found");
        } else {
            accomodationName.setText(accomodation.getName());
            accomodationName.setVisibility(View.VISIBLE);
            accomodationLabel.setText(R.string.info_about_my_accommodation);
            // Uses the first picture of the accommodation's photo set, with the small no-image
            // drawable as fallback.
            accomodationPicture.setPicture(accomodation.getPhotoSet().first(), R.drawable.no_image_small);

            // Tapping the hotel group opens the accommodation screen for this accommodation's id,
            // titled with its name.
            LaunchData launchData = LaunchData
                    .newFragment(FragmentType.ACCOMODATION)
                    .setItemId(accomodation.getId())
                    .setTitle(accomodation.getName())
                    .build();
            LaunchFragmentClickListener clickListener = new LaunchFragmentClickListener(fragmentLauncher, launchData);
            myHotelGroup.setOnClickListener(clickListener);
        }
    }

    private void initializeMyTravelInfoGroup(Travel currentTravel) {
        Transportation transportation = dbservice.getFirstTransportationForActiveTravel();
        initializeInfoAboutTravel(transportation);
        initializeMyTravelClickListener(transportation);
        initializeMyTravelDateInfo(currentTravel);
    }

    private void initializeInfoAboutTravel(Transportation transportation) {
        // The label changes only for this package name and only when the transportation and its
        // type are non-null. In every other case the label keeps its layout text. Types map as Bil
        // to travel, Fly to flight_travel, Bus to bus_travel, and anything else to
        // info_about_my_travel.
        if(getActivity().getApplicationContext().getPackageName().equals("com.obrilio.summitweek")) {
            String transportationType = transportation != null ? transportation.getType() : null;
            if (transportationType != null) {
                switch (transportationType) {
                    case "Bil":
                        travelInfoLabel.setText(R.string.travel);
                        break;
                    case "Fly":
                        travelInfoLabel.setText(R.string.flight_travel);
                        break;
                    case "Bus":
                        travelInfoLabel.setText(R.string.bus_travel);
                        break;
                    default:
                        travelInfoLabel.setText(R.string.info_about_my_travel);
                        break;
                }
            }
        }
    }

    private void initializeMyTravelDateInfo(Travel currentTravel) {
        // Only the start date is checked; formatTravelDuration also reads the end date.
        if (!currentTravel.hasStartDate()) {
            travelDuration.setText("Travel has not time limits");
        } else {
            travelDuration.setText(formatTravelDuration(currentTravel));
        }
    }

    /**
     * The start omits its year when it falls in the current year, so the result reads "dd MMMM -
     * dd MMMM yyyy". Otherwise both sides carry the year. Month names follow the default locale.
     */
    private String formatTravelDuration(Travel travel) {
        Date startDate = travel.getStartDate();
        Date endDate = travel.getEndDate();

        SimpleDateFormat startDateFormat = new SimpleDateFormat(
                DateTimeUtils.isSameYearAsNow(startDate) ? "dd MMMM" : "dd MMMM yyyy",
                Locale.getDefault()
        );
        SimpleDateFormat endDateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
        return startDateFormat.format(startDate) + " - " + endDateFormat.format(endDate);
    }

    /**
     * With a transportation, a tap opens its screen by id and name. Without one, a tap shows an
     * info dialog instead.
     */
    private void initializeMyTravelClickListener(Transportation transportation) {
        if (transportation != null) {
            LaunchData launchData = new LaunchData.Builder(FragmentType.TRANSPORTATION)
                    .setItemId(transportation.getId())
                    .setTitle(transportation.getName())
                    .build();

            LaunchFragmentClickListener clickListener = new LaunchFragmentClickListener(fragmentLauncher, launchData);
            myTravelInfoGroup.setOnClickListener(clickListener);
        } else {
            myTravelInfoGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Dialogs.getInstance().showMessageDialog(
                            R.string.info_dialog_empty_transportation,
                            R.string.info);
                }
            });
        }
    }

    /**
     * The destination must be non-null; otherwise the exception reaches the catch in
     * onDatabaseReady. The welcome text is the welcome_to string, a space, and the destination
     * name.
     */
    public void initializeMySelectionGroup(Travel travel) {
        /** DYNAMIC WELCOME MESSAGE ON FRONT PAGE ON DESTINATION */
        Destination destination = dbservice.getFirstDestinationFromActiveTravel();
        String welcome = getString(R.string.welcome_to) + " " + destination.getName();
        nlMySelectionInfoLabel.setText(welcome);

        nlMySelectionLabel.setText(destination.getName());

        // Final because the anonymous listener below captures it. It opens the travel screen for
        // the active travel's id and name.
        final LaunchData launchData = new LaunchData.Builder(FragmentType.TRAVEL)
                .setItemId(travel.getId())
                .setTitle(travel.getName())
                .build();

        mySelectionGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentLauncher.launch(launchData);
            }
        });
    }

    /**
     * Re-reads the active travel and returns early when it is null or has no destinations. An
     * early return leaves the weather views and their click handler unchanged.
     */
    private void initializeWeatherGroup() {
        Date now = new Date();

        Travel travel = dbservice.getActiveTravel();
        if (travel == null)
            return;

        List<Destination> destinations = dbservice.getDestinationsForActiveTravel();
        if (destinations.isEmpty())
           return;

        // Picks the destination closest to now and takes its weather at offset 0 from now.
        Destination closestDestination = travel.getClosestDestination(destinations, now);
        Weather weather = closestDestination.getWeather().getWeatherWithDateOffset(0, now);

        // The click handler is set before the null checks, so the forecast screen opens even when
        // today's weather is unknown.
        LaunchData launchData = new LaunchData.Builder(FragmentType.FORECAST)
                .setTitle(getString(R.string.weather_forecast))
                .build();
        LaunchFragmentClickListener clickListener = new LaunchFragmentClickListener(fragmentLauncher, launchData);
        weatherGroup.setOnClickListener(clickListener);

        // Any missing part of the weather shows the unknown icon and clears the text.
        if (weather == null || weather.getDescription() == null || weather.getTemperature() == null) {
            weatherImage.setImageResource(R.drawable.weather_unknown);
            weatherDetails.setText(null);
            return;
        }

        Description description = weather.getDescription();
        Temperature temperature = weather.getTemperature();

        // The icon depends on both the weather description and the time of day taken from now.
        DayTime time = DayTime.getFor(now);
        int imageResourceId = description.getIconResourceId(time);
        weatherImage.setImageResource(imageResourceId);

        // The day temperature goes through the converter along with the converter's symbol. The
        // wind speed is shown with a literal m/s unit.
        TemperatureConverter converter = TemperatureConverter.KELVIN_TO_CELSIUS;
        String weatherDetailsString = getString(
                R.string.weather_details_format,
                converter.convert(temperature.getDay()),
                converter.getSymbol(),
                weather.getWindSpeed(),
                "m/s"
        );
        weatherDetails.setText(weatherDetailsString);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A context that is not an Activity leaves fragmentLauncher null. An activity that
            // does not implement FragmentLauncher fails the cast, and the exception is rethrown
            // with a message.
            if (context instanceof  Activity){
                this.fragmentLauncher = (FragmentLauncher) (Activity) context;
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(" must implement FragmentLauncher");
        }
    }
}
