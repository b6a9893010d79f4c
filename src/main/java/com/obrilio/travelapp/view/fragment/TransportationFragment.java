/*
 * Shows one transportation entry: onCreateView inflates the layout and keeps its slide show,
 * address, details and description views, then onDatabaseReady loads the entry by the fragment's
 * item id and fills them. Each address that exists becomes clickable and launches a map through
 * the FragmentLauncher taken from the host activity in onAttach. A missing address hides its
 * views.
 */
package com.obrilio.travelapp.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.DisplayTarget;
import com.obrilio.travelapp.data.entities.Transportation;
import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.view.AddressView;
import com.obrilio.travelapp.view.DescriptionView;
import com.obrilio.travelapp.view.OptionalAddressDetails;
import com.obrilio.travelapp.view.PictureSlideShowView;

public class TransportationFragment extends CustomFragment
{
    /**
     * Set in onAttach and handed to every map click listener this fragment creates.
     */
    private FragmentLauncher fragmentLauncher;
    private AddressView arrivalAddressView;
    private AddressView departureAddress;
    /**
     * Filled only from the arrival address, and hidden together with the arrival view when that
     * address is absent.
     */
    private OptionalAddressDetails addressDetails;
    private PictureSlideShowView pictureSlideShow;
    private DescriptionView descriptionView;


    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Fails at attach time, with a clearer message, when the host activity cannot launch
        // fragments.
        try
        {
            fragmentLauncher = (FragmentLauncher) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException("The activity must implement FragmentLauncher");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with no parent, so layout parameters declared on the layout's root element are
        // not applied.
        View contentView = inflater.inflate(R.layout.fragment_transportation, null);
        pictureSlideShow = (PictureSlideShowView) contentView.findViewById(R.id.transportation_picture_slide_show);
        arrivalAddressView = (AddressView) contentView.findViewById(R.id.transportation_arrival_address);
        departureAddress = (AddressView) contentView.findViewById(R.id.transportation_departure_address);
        addressDetails = (OptionalAddressDetails) contentView.findViewById(R.id.trasnportation_address_details);
        descriptionView = (DescriptionView) contentView.findViewById(R.id.transportation_description);

        return contentView;
    }

    @Override
    protected void onDatabaseReady()
    {
        // Relies on the views looked up in onCreateView; the entry returned for the item id is
        // used directly.
        Transportation transportation = dbservice.getTransportationById(getItemId());
        pictureSlideShow.setSlidePhotoSet(transportation.getPhotoSet());
        descriptionView.setHtml(transportation.getHtmlDescription());

        // With an arrival address, the view shows it, opens the map at the arrival end when
        // clicked and feeds the details view; without one, both views are removed from the layout
        // with GONE.
        if (transportation.getArrivalAddress() != null)
        {
            arrivalAddressView.setAddress(transportation.getArrivalAddress());
            arrivalAddressView.setOnClickListener(createMapButtonClickListener(transportation, DisplayTarget.TRANSPORTATION_ARRIVAL));
            addressDetails.setAddress(transportation.getArrivalAddress());
        }
        else
        {
            arrivalAddressView.setVisibility(View.GONE);
            addressDetails.setVisibility(View.GONE);
        }

        // Departure has no details view, so only its address view is filled or hidden.
        if (transportation.getDepartureAddress() != null)
        {
            departureAddress.setAddress(transportation.getDepartureAddress());
            departureAddress.setOnClickListener(createMapButtonClickListener(transportation, DisplayTarget.TRANSPORTATION_DEPARTURE));
        }
        else
        {
            departureAddress.setVisibility(View.GONE);
        }
    }

    /**
     * The launch data targets the transportation fragment type with this entry's id and name as
     * title; the DisplayTarget is passed as data, and it is the only value that differs between
     * arrival and departure clicks.
     */
    private View.OnClickListener createMapButtonClickListener(Transportation transportation, DisplayTarget displayTarget)
    {
        LaunchData launchData = LaunchData.newFragment(FragmentType.TRANSPORTATION)
                .setItemId(transportation.getId())
                .setTitle(transportation.getName())
                .setData(displayTarget)
                .build();
        return new LaunchMapClickListener(fragmentLauncher, launchData);
    }
}
