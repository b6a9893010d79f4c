/*
 * Shows one attraction's photos, description, rating and address, loaded in onDatabaseReady from
 * dbservice by the fragment's item id into the views found in onCreateView. The rating block works
 * with a web service: it first shows the stored average, then asks the server for a fresh one, and
 * when the user has not rated yet it lets them pick a value, sends it, and on success stores both
 * the new average and the user's choice in the database. Error outcomes appear as alert dialogs
 * handed to the host through OnDialogShowListener, and map taps go through FragmentLauncher, so
 * the host must implement both.
 */
package com.obrilio.travelapp.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.FensaLio.WebServices.TravelWebService.AttractionRatingResult;
import com.obrilio.travelapp.R;
import com.obrilio.travelapp.TravelApp;
import com.obrilio.travelapp.data.entities.Address;
import com.obrilio.travelapp.data.entities.Attraction;
import com.obrilio.travelapp.data.entities.DisplayTarget;
import com.obrilio.travelapp.view.AddressView;
import com.obrilio.travelapp.view.AttractionRatingView;
import com.obrilio.travelapp.view.DescriptionView;
import com.obrilio.travelapp.view.OptionalAddressDetails;
import com.obrilio.travelapp.view.PictureSlideShowView;
import com.obrilio.travelapp.view.fragment.listeners.OnDialogShowListener;
import com.obrilio.travelapp.webservice.RequestListenerAdapter;

public class AttractionFragment extends CustomFragment {

	private OnDialogShowListener dialogShowListener;

	private PictureSlideShowView pictureSlideShow;

	private DescriptionView descriptionView;

	private AttractionRatingView ratingView;

	private AddressView addressView;

	private OptionalAddressDetails addressDetails;

	private FragmentLauncher fragmentLauncher;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Both interfaces are cast here; if either is missing the attach fails with a
			// ClassCastException.
			fragmentLauncher = (FragmentLauncher) activity;
			dialogShowListener = (OnDialogShowListener) activity;
		}
		catch (ClassCastException e) {
			throw new ClassCastException(activity.getClass().getName()
					+ " must implement OnLaunchMapListener, OnDialogShowListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_attraction, null);

		pictureSlideShow = (PictureSlideShowView) view.findViewById(R.id.attraction_picture_slide_show);
		descriptionView = (DescriptionView) view.findViewById(R.id.attraction_description);
		ratingView = (AttractionRatingView) view.findViewById(R.id.attraction_rating);
		addressView = (AddressView) view.findViewById(R.id.attraction_address);
		addressDetails = (OptionalAddressDetails) view.findViewById(R.id.attraction_address_details);

		return view;
	}

	@Override
	protected void onDatabaseReady() {
		// Relies on the view fields that onCreateView assigned.
		Attraction attraction = dbservice.getAttraction(getItemId());
		pictureSlideShow.setSlidePhotoSet(attraction.getPhotoSet());
		setupRating(attraction);
		setupAddress(attraction);
		descriptionView.setHtml(attraction.getHtmlDescription());
	}

	private void setupAddress(Attraction att) {
		Address address = att.getAddress();

		addressView.setAddress(address);
		// The map fragment type comes from getAppDependedLogic(), and the launch data carries the
		// item id, the attraction name as title and the ATTRACTION target.
		addressView.setOnClickListener(new LaunchMapClickListener(fragmentLauncher, LaunchData.newFragment(
				getAppDependedLogic().getMapFragmentType()).setItemId(getItemId()).setTitle(att.getName())
				.setData(DisplayTarget.ATTRACTION).build()));
		setupLatitudeLongitude();

		addressDetails.setAddress(address);
		// The details block is hidden unless at least one of email, phone or home page is
		// non-null.
		addressDetails.setVisibility(address.getEmail() != null || address.getPhone() != null
				|| address.getHomePage() != null ? View.VISIBLE : View.GONE);

		// -999999.0 marks an unset coordinate
		addressView.setVisibility((address.getLatitude() != -999999.0 && address.getLongitude() != -999999.0) ? View.VISIBLE
				: View.GONE);
	}

	private void setupLatitudeLongitude() {
		// Coordinate display depends on which app is running: it is switched on only when the
		// package name equals this literal, and otherwise left as the view's default.
		if (getActivity().getApplicationContext().getPackageName()
				.equals("com.obrilio.ukraineinsideout")) {
			addressView.showCoordinates(true);
		}
	}

	/**
	 * Hidden entirely when the attraction cannot be evaluated. Otherwise the stored average is
	 * shown at once and evaluation is enabled only if the user has no rating yet: an existing
	 * rating is displayed, while a missing one clears the view and attaches a listener that sends
	 * the choice. In both cases the server is then asked for the current average, which
	 * GetRatingRequestListener writes back.
	 */
	public void setupRating(Attraction attraction) {
		if (attraction.canBeEvaluate()) {
			ratingView.setVisibility(View.VISIBLE);
			ratingView.setAverageRating(attraction.getAverageRating());
			ratingView.setEvaluationEnabled(attraction.hasUserRating() == false);
			if (attraction.hasUserRating()) {
				ratingView.setUserRating(attraction.getUserRating());
			}
			else {
				ratingView.clearUserRating();
				ratingView.setOnRateListener(new RateSelectionListener(attraction));
			}
			createWebService(new GetRatingRequestListener()).getAttractionRatingAsync(attraction.getServerId());
		}
		else {
			ratingView.setVisibility(View.GONE);
		}
	}
	
	private void showErrorMessage(int msgId) {
		showMessage(R.string.error, msgId);
	}

	/**
	 * The dialog is shown immediately and the shown dialog is handed to the host through
	 * onDialogShow.
	 */
	private void showMessage(int title, int msgId) {
		dialogShowListener.onDialogShow(new AlertDialog.Builder(getActivity()).setTitle(title)
				.setMessage(msgId).setPositiveButton(R.string.ok, null).show());
	}
	
	/**
	 * Saves the user's choice under this item id before showing it, so a later load of the
	 * attraction sees it.
	 */
	private void updateUserRating(int choosen) {
		dbservice.updateAttractionUserRating(getItemId(), choosen);
		ratingView.setUserRating(choosen);
	}
	
	/**
	 * Shows the server's average and saves it, so the next load starts from that value.
	 */
	private void updateAverageRating(final AttractionRatingResult res) {
		ratingView.setAverageRating(res.attractionRating);
		dbservice.updateAttractionAverageRating(getItemId(), res.attractionRating);
	}

	/**
	 * Reads the attraction's server id and the current user's server id once, when the listener is
	 * created, and sends those on every rate.
	 */
	private class RateSelectionListener implements AttractionRatingView.OnRateListener {

		private final long attractionId;

		private final int serverUserId;

		public RateSelectionListener(Attraction attraction) {
			this.attractionId = attraction.getServerId();
			this.serverUserId = dbservice.getUser().getServerId();
		}

		@Override
		public void onRate(final int choosen) {
			// Each choice starts its own request with a listener that remembers the chosen value
			// for onSuccess.
			createWebService(new SetRatingRequestListener(choosen)).setAttractionRatingAsync(serverUserId,
					attractionId, choosen);
		}
	}
	
	private class SetRatingRequestListener extends RequestListenerAdapter<AttractionRatingResult> {

		private int choosenRating;
		
		/**
		 * Result codes read from AttractionRatingResult.resultCode; any other value falls to the
		 * unknown-response message.
		 */
		private static final int SUCCESS = 1;
		private static final int TRAVEL_AGENCY_MISSMATCH = -1;
		private static final int INVALID_RATING_VALUE = -2;
		private static final int ATTRACTION_NOT_FOUND = -3;
		private static final int USER_NOT_FOUND = -4;
		private static final int INTERNAL_SERVER_ERROR = -5;

		public SetRatingRequestListener(final int choosenRating) {
			this.choosenRating = choosenRating;
		}

		@Override
		public void onRequestStarted() {
			// Evaluation is turned off as soon as the request starts so the user cannot send
			// another rating while it is in flight; onRequestFailed turns it back on.
			ratingView.setEvaluationEnabled(false);
			Toast.makeText(getActivity(), R.string.thanks_for_your_feedback, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onRequestFinished(AttractionRatingResult response) {
			// The response can arrive after the fragment has left its activity; dialogs and views
			// are touched only while it is still added.
			if (getActivity() == null || isAdded() == false) {
				return;
			}
			switch (response.resultCode) {
				case SUCCESS:
					onSuccess(response);
					break;
				case TRAVEL_AGENCY_MISSMATCH:
					showErrorMessage(R.string.book_event_error_travel_agency_mismatch);
					break;
				case INVALID_RATING_VALUE:
					showErrorMessage(R.string.msg_error_invalid_attraction_rating);
					break;
				case ATTRACTION_NOT_FOUND:
					showErrorMessage(R.string.msg_error_attraction_not_found);
					break;
				case USER_NOT_FOUND:
					showErrorMessage(R.string.msg_error_you_are_registered_in_server_database);
					break;
				case INTERNAL_SERVER_ERROR:
					showErrorMessage(R.string.msg_error_internal_server_problem);
					break;
				default:
					showErrorMessage(R.string.msg_error_unknown_response_from_sever);
			}
		}

		/**
		 * Updates the average and the user's rating in both view and database, then keeps
		 * evaluation off. The toast uses the application instance as context, so it does not need
		 * the activity.
		 */
		private void onSuccess(AttractionRatingResult response) {
			updateAverageRating(response);
			updateUserRating(choosenRating);
			ratingView.setEvaluationEnabled(false);
			Toast.makeText(TravelApp.getInstance(), R.string.msg_info_rating_added_successfully, Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onRequestFailed(Exception cause) {
			if (getActivity() == null || isAdded() == false) {
				return;
			}
			showErrorMessage(R.string.error_request_failed);
			// Only a failed request re-enables rating so the user can try again; a response
			// carrying an error code leaves it disabled.
			ratingView.setEvaluationEnabled(true);
		}

	}

	/**
	 * Handles the background average refresh: only SUCCESS updates the view and database, while
	 * the mismatch and not-found codes, like any other code, are dropped without a message.
	 */
	private class GetRatingRequestListener extends RequestListenerAdapter<AttractionRatingResult> {
		private static final int SUCCESS = 1;
		private static final int TRAVEL_AGENCY_MISSMATCH = -1;
		private static final int ATTRACTION_NOT_FOUND = -3;

		@Override
		public void onRequestFinished(AttractionRatingResult response) {
			switch (response.resultCode) {
				case SUCCESS:
					updateAverageRating(response);
					break;
				case TRAVEL_AGENCY_MISSMATCH:
					break;
				case ATTRACTION_NOT_FOUND:
					break;
			}
		}
	}

}
