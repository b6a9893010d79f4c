/*
 * Shows one accommodation: onCreateView inflates the layout and finds the slide show, description,
 * address, key pick-up, key deposit and address-detail views, and onDatabaseReady later fills them
 * from the record dbservice returns for the fragment's item id. Each visible address view gets a
 * click listener that asks the host activity, through FragmentLauncher, to open a fragment for the
 * same accommodation with a DisplayTarget naming which address to show. Key office addresses are
 * shown through a private Address subclass whose text adds the office hours.
 */
package com.obrilio.travelapp.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.Accomodation;
import com.obrilio.travelapp.data.entities.Address;
import com.obrilio.travelapp.data.entities.DisplayTarget;
import com.obrilio.travelapp.data.entities.KeyOffice;
import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.view.AddressView;
import com.obrilio.travelapp.view.DescriptionView;
import com.obrilio.travelapp.view.OptionalAddressDetails;
import com.obrilio.travelapp.view.PictureSlideShowView;

public class AccomodationFragment extends CustomFragment {

	private PictureSlideShowView pictureSlideShow;

	private AddressView addressView;

	private AddressView keyPickUpAddress;

	private AddressView keyDepositAddress;

	private OptionalAddressDetails addressDetails;

	private DescriptionView description;
	
	private FragmentLauncher fragmentLauncher;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity is cast once here and kept for building the map click listeners; an
		// activity that does not implement FragmentLauncher makes the attach fail at once with a
		// ClassCastException.
		try {
			fragmentLauncher = (FragmentLauncher) activity;
		}
		catch (ClassCastException e) {
			throw new ClassCastException("The activity must implement FragmentLauncher");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means the root's XML layout parameters are not applied.
		View view = inflater.inflate(R.layout.fragment_accommodation, null);

		pictureSlideShow = (PictureSlideShowView) view.findViewById(R.id.accomodation_picture_slide_show);
		description = (DescriptionView) view.findViewById(R.id.accomodation_description);
		addressView = (AddressView) view.findViewById(R.id.accomodation_address);
		keyPickUpAddress = (AddressView) view.findViewById(R.id.accomodation_key_pickup_address);
		keyDepositAddress = (AddressView) view.findViewById(R.id.accomodation_key_deposit_address);
		addressDetails = (OptionalAddressDetails) view.findViewById(R.id.accomodation_address_details);

		return view;
	}

	@Override
	protected void onDatabaseReady() {
		// Uses the view fields assigned in onCreateView, so it relies on that having run first.
		Accomodation accomodation = dbservice.getAccomodation(getItemId());
		pictureSlideShow.setSlidePhotoSet(accomodation.getPhotoSet());
		Address address = accomodation.getAddress();
		addressView.setAddress(address);
		addressView.setOnClickListener(createLaunchMapClickListener(accomodation, DisplayTarget.ACCOMMODATION));
		// A missing key office hides its view with GONE, so it takes no layout space; otherwise
		// the view gets the decorated address and its own map target.
		if (accomodation.hasKeyPickupOffice()) {
			keyPickUpAddress.setAddress(new KeyOfficeAddresDecorator(accomodation.getKeyPickup()));
			keyPickUpAddress.setOnClickListener(createLaunchMapClickListener(accomodation,
					DisplayTarget.ACCOMMODATION_KEY_PICKUP));
		}
		else {
			keyPickUpAddress.setVisibility(View.GONE);
		}
		if (accomodation.hasDepositeOffice()) {
			keyDepositAddress.setAddress(new KeyOfficeAddresDecorator(accomodation.getKeyDeposit()));
			keyDepositAddress.setOnClickListener(createLaunchMapClickListener(accomodation,
					DisplayTarget.ACCOMMODATION_KEY_DEPOSIT));
		}
		else {
			keyDepositAddress.setVisibility(View.GONE);
		}
		addressDetails.setAddress(address);
		description.setHtml(accomodation.getHtmlDescription());
	}

	/**
	 * Builds launch data of type ACCOMODATION carrying this accommodation's id, its name as title
	 * and the given target, so one fragment type can open on the main address or on either key
	 * office.
	 */
	private LaunchMapClickListener createLaunchMapClickListener(Accomodation accomodation, DisplayTarget displayTarget) {
		return new LaunchMapClickListener(fragmentLauncher, LaunchData.newFragment(FragmentType.ACCOMODATION)
				.setItemId(accomodation.getId()).setTitle(accomodation.getName()).setData(displayTarget)
				.build());
	}

	/**
	 * Wraps a key office as an Address built from the office's own address, changing only its text
	 * form.
	 */
	private static class KeyOfficeAddresDecorator extends Address {

		private final KeyOffice ko;

		public KeyOfficeAddresDecorator(KeyOffice ko) {
			super(ko.getAddress());
			this.ko = ko;
		}

		@Override
		public String toString() {
			// Office hours are added on a new line only when both ends are set: if the times print
			// as 10:00 and 12:00, the result is the address text followed by a line reading 10:00
			// - 12:00; with either end missing, only the address text is returned.
			if (ko.hasTimeFrom() && ko.hasTimeTo()) {
				return super.toString() + "\n" + ko.getTimeFrom() + " - " + ko.getTimeTo();
			}
			else {
				return super.toString();
			}
		}
	}

}
