/*
 * Shows one destination's photo slideshow and HTML description. onCreateView looks up the views.
 * onDatabaseReady, which CustomFragment calls once on the first resume after setDbSevice, loads
 * the destination named by the launch item id and fills the slideshow and description. If the
 * launch data carried no item id, the views stay empty. onAttach requires the host activity to be
 * a FragmentLauncher.
 */
package com.obrilio.travelapp.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.Address;
import com.obrilio.travelapp.data.entities.Destination;
import com.obrilio.travelapp.view.AddressView;
import com.obrilio.travelapp.view.DescriptionView;
import com.obrilio.travelapp.view.OptionalAddressDetails;
import com.obrilio.travelapp.view.PictureSlideShowView;
import com.obrilio.util.StringUtils;

/**
 * Shows the pictures and the description of a destination.
 */
public class DestinationFragment extends CustomFragment {

    private PictureSlideShowView pictureSlideShow;
    private AddressView addressView;
    private OptionalAddressDetails addressDetails;

    private DescriptionView description;
    private FragmentLauncher fragmentLauncher;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            fragmentLauncher = (FragmentLauncher) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("The activity must implement OnLaunchMapListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent view.
        View view = inflater.inflate(R.layout.fragment_destination, null);

        pictureSlideShow = (PictureSlideShowView) view.findViewById(R.id.destination_picture_slide_show);
        addressView = (AddressView) view.findViewById(R.id.destination_address);
        addressDetails = (OptionalAddressDetails) view.findViewById(R.id.destination_address_details);
        description = (DescriptionView) view.findViewById(R.id.destination_description);

        return view;
    }

    @Override
    protected void onDatabaseReady() {
        // This check avoids the IllegalStateException that getItemId throws when no id was
        // launched.
        if (itemIdInitialized()) {
            Destination destination = dbservice.getDestinationForMenu(getItemId());

            // The slideshow gets the destination's full photo set, and the description view
            // renders its HTML text.
            pictureSlideShow.setSlidePhotoSet(destination.getPhotoSet());
            description.setHtml(destination.getHtmlDescription());
        }
    }

    private static class DestinationAddressFormatter implements AddressView.AddressFormatter {
        @Override
        public String format(Address address) {
            String country = address.getCountry();
            String city = address.getCity();
            String state = address.getState();
            if (city != null && country != null) {
                return city + " " + country;
            }
            if (state != null && country != null) {
                return state + " " + country;
            }
            if (country != null) {
                return country;
            }
            return StringUtils.emptyString();
        }
    }

}
