/*
 * Builds a city overview screen from a Destination, either the one passed as launch data or one
 * read from the database by item id. It fills a photo slideshow, the city name and an HTML
 * description. It also wires two buttons that launch other screens through fragmentLauncher, one
 * for bicycle routes and one for the map.
 */
package com.obrilio.travelapp.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.Destination;
import com.obrilio.travelapp.data.entities.DisplayTarget;
import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.view.CruiseawayNavigationView;
import com.obrilio.travelapp.view.PictureSlideShowView;

public class CityOverviewFragment extends CruiseBaseFragment {

    private static final String TAG = "CityOverview";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_city_overview, null);

        // Launch data takes precedence; the database lookup runs only when no Destination was
        // passed.
        Destination city = (Destination) getData();
        if (city == null) {
            city = dbservice.getDestination(getItemId());
        }

        initTopPicture(contentView, city);
        iniTitle(contentView, city);
        initDescription(contentView, city);
        setMainNavigationView((CruiseawayNavigationView) contentView.findViewById(
                R.id.nv_main_navigation_city));
        ignoreMainNavigationItems(CruiseawayNavigationView.Item.NOTHING);
        setMainNavigationViewEmpty();
        setBicycleClickListener(contentView, city);
        setMapOverviewListener(contentView, city);
        return contentView;
    }

    private void setBicycleClickListener(View contentView, final Destination city) {
        ImageButton bicycleButton = (ImageButton) contentView.findViewById(
                R.id.ib_city_bicycleroutes);
        // The bicycle button shows only when the city has at least one route; its launch carries
        // the whole Destination with an empty title.
        if (city.getBicycleRoutes().size() > 0) {
            bicycleButton.setVisibility(View.VISIBLE);
            final LaunchData launchData = LaunchData.newFragment(FragmentType.BICYCLE_ROUTES)
                    .setTitle("").setData(city).build();
            bicycleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragmentLauncher.launch(launchData);
                }
            });
        } else {
            bicycleButton.setVisibility(View.GONE);
        }
    }

    private void setMapOverviewListener(View contentView, final Destination city) {
        ImageButton mapButton = (ImageButton) contentView.findViewById(R.id.ib_city_allroutes);
        // The map launch gets the city id plus a DESTINATION display target rather than the
        // Destination itself.
        final LaunchData launchDataMap = LaunchData.newFragment(FragmentType.CRUISE_MAP)
                .setTitle("").setItemId(city.getId()).setData(DisplayTarget.DESTINATION).build();
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentLauncher.launch(launchDataMap);
            }
        });
    }

    private void initTopPicture(View contentView, Destination city) {
        PictureSlideShowView headerImageView = (PictureSlideShowView) contentView.findViewById(
                R.id.pv_city_menu_picture);
        headerImageView.setSlidePhotoSet(city.getPhotoSet());
    }

    private void iniTitle(View contentView, Destination city) {
        TextView headerTitle = (TextView) contentView.findViewById(R.id.sr_city_tv_menu_title);
        headerTitle.setText(city.getName());
    }

    private void initDescription(View contentView, Destination city) {
        WebView descriptionView = (WebView) contentView.findViewById(R.id.wv_city_description);
        // JavaScript is turned on for the description HTML, and the transparent background lets
        // the layout behind show through.
        descriptionView.getSettings().setJavaScriptEnabled(true);
        descriptionView.getSettings();
        descriptionView.setBackgroundColor(Color.TRANSPARENT);
        // Wraps the stored HTML fragment in a full document whose style makes body text white, to
        // read against the transparent background; it is loaded as UTF-8 HTML with no base or
        // history URL.
        final String descriptionPrefix =
                "<html><head><style type=\"text/css\">" + "body{color: #fff;}"
                        + "</style></head><body>";
        final String descriptionPostfix = "</body></html>";
        descriptionView
                .loadDataWithBaseURL(null,
                        descriptionPrefix + city.getHtmlDescription() + descriptionPostfix,
                        "text/html", "UTF-8", null);
    }

    @Override
    protected void onDatabaseReady() {
    }
}
