/*
 * Shows one scheduled event from the local database (description, address, photos and a sign-up
 * block) and lets a guide cancel it on the server. The hosting activity supplies the event-change,
 * launcher and dialog callbacks in onAttach. Once the database is ready, the sign-up block is
 * inflated, and updateView reads the event, current user and participant to set each widget's
 * visibility, heading and price. A guide's cancel button opens a confirmation prompt that starts a
 * progress dialog and an asynchronous request, whose listener hides the dialog and then stores the
 * returned status or reports an error. Every dialog shown here is also passed to the activity's
 * dialog listener.
 */
package com.obrilio.travelapp.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilio.travelapp.R;
import com.obrilio.travelapp.adl.AppDependedLogic;
import com.obrilio.travelapp.data.entities.Address;
import com.obrilio.travelapp.data.entities.DisplayTarget;
import com.obrilio.travelapp.data.entities.Participant;
import com.obrilio.travelapp.data.entities.ScheduledEvent;
import com.obrilio.travelapp.data.entities.Travel;
import com.obrilio.travelapp.data.entities.User;
import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.enums.ParticipantCategory;
import com.obrilio.travelapp.enums.ScheduledEventStatus;
import com.obrilio.travelapp.view.AddressView;
import com.obrilio.travelapp.view.CruiseawayNavigationView;
import com.obrilio.travelapp.view.DescriptionView;
import com.obrilio.travelapp.view.DoubleClickIgnoreButton;
import com.obrilio.travelapp.view.OptionalAddressDetails;
import com.obrilio.travelapp.view.PictureSlideShowView;
import com.obrilio.travelapp.view.fragment.listeners.OnDialogShowListener;
import com.obrilio.travelapp.view.fragment.listeners.OnEventChangeListener;
import com.obrilio.travelapp.webservice.RequestListenerAdapter;
import com.obrilio.util.DateTimeUtils;
import com.obrilio.util.NetworkUtils;
import com.obrilio.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;

/**
 * Relies on the inherited dbservice, getItemId, getFragmentType and createWebService; dbservice is
 * only read after onDatabaseReady has fired.
 */
public class ScheduledEventCruiseFragment extends CruiseBaseFragment {

	private static final String TAG = ScheduledEventFragment.class.getSimpleName();

	private DescriptionView descriptionView;
	private AddressView addressView;
	private OptionalAddressDetails addressDetails;
	private PictureSlideShowView pictureSlideShow;

	private OnEventChangeListener eventChangeListener;
	private FragmentLauncher fragmentLauncher;
	private OnDialogShowListener dialogShowListener;
	/**
	 * Set by showProgressDialog and cleared by hideProgressDialog, which dismisses it without a
	 * null check, so each request callback must follow a showProgressDialog call.
	 */
	private ProgressDialog progressDialog;
	private ScheduledEvent scheduledEvent;
	private Set<Participant> newlySelectedBookings;

	private LinearLayout signupBlock;
	private DoubleClickIgnoreButton bookButton;
	private ImageView statusIcon;
	private TextView priceTextView;
	private TextView headingTextView;

	private DoubleClickIgnoreButton cancelButton;
	/**
	 * Written twice: updateView sets it from user.isGuide() and uses that value to hide the book
	 * button, then updateMenu (run after it in onDatabaseReady) overwrites it from the participant
	 * category before the menu is rebuilt.
	 */
	private boolean isGuide = false;
	private TextView deadlineTime;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null root means the layout_* attributes on the layout's root element
		// are not applied.
		View view = inflater.inflate(
				R.layout.fragment_scheduled_event_cruise, null);
		pictureSlideShow = (PictureSlideShowView) view.findViewById(R.id.scheduled_event_picture_slide_show_cr);
		descriptionView = (DescriptionView) view.findViewById(R.id.scheduled_event_description_cr);
		addressView = (AddressView) view.findViewById(R.id.scheduled_event_address_cr);
		signupBlock = (LinearLayout) view.findViewById(R.id.scheduled_event_signupblock_id_cr);
		addressDetails = (OptionalAddressDetails) view.findViewById(R.id.scheduled_event_address_details_cr);

		deadlineTime = (TextView) view.findViewById(R.id.deadline_time_cr);

        // The navigation view is handed to the base class, which owns its behaviour.
        CruiseawayNavigationView navigationView = (CruiseawayNavigationView) view.findViewById(R.id.nv_main_navigation_city_cr);
        setMainNavigationView(navigationView);

		return view;
	}

	private void showErrorMessage(int message) {
		showMesssage(R.string.error, message);
	}

	/**
	 * Builds and shows a plain dialog with a single OK button that only dismisses it.
	 */
	private void showMesssage(int title, int message) {
		AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(R.string.ok, null).show();

		dialogShowListener.onDialogShow(dialog);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// Each cast throws ClassCastException when the activity lacks that interface; the
			// rethrow names the activity in the message so the failing host is identifiable.
			eventChangeListener = (OnEventChangeListener) activity;
			fragmentLauncher = (FragmentLauncher) activity;
			dialogShowListener = (OnDialogShowListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity
					+ " must implement OnLaunchMapListener, "
					+ "OnEventChangeListener, FragmentLauncher, OnDialogShowListener");
		}
	}

	private void hideProgressDialog() {
		// Nulling the field after dismissing marks that no progress dialog is active.
		progressDialog.dismiss();
		progressDialog = null;
	}

	/**
	 * The server answers with the event's new status code, or -1 on failure. For example, any
	 * non-negative code is written to the database, the view is redrawn from it, the activity is
	 * told the event changed, and a success dialog appears.
	 */
	private void processCancelEventResponce(int eventStatus) {
		if (eventStatus != -1) {
			dbservice.updateScheduledEventStatus(scheduledEvent.getId(), eventStatus);
			// updateView re-reads the event from the database, so it must run after the status
			// write to show the new state.
			updateView();
			eventChangeListener.onEventChanged();
			showMessageDialog(getString(R.string.info), getString(R.string.event_successfully_canceled));
		} else {
			showMessageDialog(getString(R.string.error), getString(R.string.failed_to_cancel_event));
		}
	}

	@Override
	protected void onDatabaseReady() {
		// inflateLayout must come first, because updateView writes to the sign-up block widgets
		// that it looks up.
		inflateLayout();
		updateView();
		updateMenu();
	}

	private void updateMenu() {
		User currentUser = dbservice.getUser();
		// The participant linked to the current user decides guide status for the options menu;
		// invalidateMenu makes the host rebuild it.
		Participant participant = dbservice.getParticipantByUserServerId(currentUser.getServerId());
		isGuide = participant.getCategory() == ParticipantCategory.GUIDE;
		invalidateMenu();
	}

	private void inflateLayout() {
		LayoutInflater inflater = LayoutInflater.from(getActivity().getApplicationContext());
		// Passing signupBlock as parent with attachToRoot false gives the child LinearLayout
		// params from its XML; addView then attaches it explicitly.
		LinearLayout signupBlockLayout = (LinearLayout) inflater.inflate(R.layout.signup_block, signupBlock, false);
		signupBlock.addView(signupBlockLayout);

		cancelButton = (DoubleClickIgnoreButton) signupBlockLayout.findViewById(R.id.signup_cancel_button);
		statusIcon = (ImageView) signupBlockLayout.findViewById(R.id.signup_status_image);
		bookButton = (DoubleClickIgnoreButton) signupBlockLayout.findViewById(R.id.signup_book_button);
		headingTextView = (TextView) signupBlockLayout.findViewById(R.id.signup_heading);
		priceTextView = (TextView) signupBlockLayout.findViewById(R.id.signup_price);
	}

	private void showDemoUserMessage() {
		// The login fragment type and title are resolved now, so the OK handler only has to
		// launch.
		final FragmentType loginFragmentType = AppDependedLogic.getForApp(getActivity()).getLogInFragmentType();
		final String title = getString(R.string.setup);
		AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.info)
				.setMessage(R.string.chp_demo_user_sign_up_event)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						fragmentLauncher.launch(new LaunchData.Builder(loginFragmentType).setTitle(title).build());
					}
				}).show();
		dialogShowListener.onDialogShow(dialog);

	}

	public void updateView() {
		// Re-reads the event on every call, so the view always reflects the latest database state,
		// for example after a cancellation.
		scheduledEvent = dbservice.getScheduleEvent(getItemId());

		descriptionView.setHtml(scheduledEvent.getHtmlDescription());

		final Address address = scheduledEvent.getAddress();
		addressView.setAddress(address);
		// Tapping the address opens the map fragment for this item, tagged as a scheduled-event
		// target.
		addressView.setOnClickListener(new LaunchMapClickListener(
				fragmentLauncher, LaunchData.newFragment(getFragmentType())
				.setItemId(getItemId()).setTitle(scheduledEvent.getName())
				.setData(DisplayTarget.SCHEDULED_EVENT).build()));

		addressDetails.setAddress(scheduledEvent.getAddress());
		showAddresesLogic(scheduledEvent.getAddress(), addressDetails);
		pictureSlideShow.setSlidePhotoSet(scheduledEvent.getPhotoSet());
		ScheduledEventStatus status = scheduledEvent.getStatus();
		final User user = dbservice.getUser();
		isGuide = user.isGuide();
		// The book button is wired only for events that need subscriptions; otherwise it is
		// hidden.
		if (scheduledEvent.isNeedSubscriptions()) {
			bookButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View buttonView) {
					// Demo users are offered a jump to the login screen instead of the booking
					// screen.
					if (user.isDemoUser()) {
						showDemoUserMessage();
					} else {
						fragmentLauncher.launch(new LaunchData.Builder(FragmentType.BOOK_EVENT)
								.setTitle(getString(R.string.sign_up_for_event, StringUtils.toString(scheduledEvent.getName())))
								.setItemId(scheduledEvent.getId()).build());
					}
				}
			});
		} else {
			bookButton.setVisibility(View.GONE);
		}
		Participant participant = dbservice.getParticipantByUserServerId(user.getServerId());
		boolean isEventBookedForCurrentParticipant = dbservice.isEventBookedForParticipant(scheduledEvent.getId(), participant.getId());
		boolean showStatus = true;
		// The sign-up block container is hidden and the heading text is shown through deadlineTime
		// instead.
		signupBlock.setVisibility(View.GONE);
		deadlineTime.setVisibility(View.VISIBLE);
		// For these three application package names, users who are not guides lose the book button
		// even on events that need subscriptions.
		if (getActivity().getApplicationContext().getPackageName().equals("com.obrilio.summitweek") ||
			getActivity().getApplicationContext().getPackageName().equals("com.obrilio.rollinsnow") ||
			getActivity().getApplicationContext().getPackageName().equals("com.obrilio.redmountn") ) {
			if (!isGuide) {
				bookButton.setVisibility(View.GONE);
			}
		}
		int iconId = R.drawable.ok_green;
		String statusText = "";
		// NORMAL shows a green icon only when booked; CANCELED shows the cancel icon with text;
		// MOVED shows green if booked or a warning if not, plus text; any other status hides the
		// icon.
		switch (status) {
			case NORMAL:
				if (!isEventBookedForCurrentParticipant) {
					showStatus = false;
				}
				iconId = R.drawable.ok_green;
				break;
			case CANCELED:
				iconId = R.drawable.cancel;
				statusText = getString(R.string.the_event_has_beed_cancelled);
				break;
			case MOVED:
				iconId = isEventBookedForCurrentParticipant ? R.drawable.ok_green : R.drawable.warning;
				statusText = getString(R.string.note_that_the_event_has_been_moved);
				break;
			default:
				showStatus = false;
				break;
		}
		statusIcon.setVisibility(showStatus ? View.VISIBLE : View.GONE);
		if (showStatus) {
			statusIcon.setImageResource(iconId);
		}

		StringBuilder headingStringBuilfder = new StringBuilder();

		// Event times are stored as "yyyy-MM-dd HH:mm" and deadlines as "yyyy-MM-dd HH:mm:ss"; the
		// heading uses day/month and either the time alone or "dd/MM - HH:mm" for the deadline.
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
		SimpleDateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat fullDeadlineFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat deadlineFormat = new SimpleDateFormat("dd'/'MM - HH:mm");

		Calendar eventCalendar = DateTimeUtils.getCalendarInstance();
		try {
			Date eventTime = fullFormat.parse(scheduledEvent.getDateTime());

			eventCalendar.setTime(eventTime);
			// Calendar.MONTH is zero-based, hence the +1: day 5 with month index 2 yields "5/3".
			headingStringBuilfder.append(eventCalendar.get(Calendar.DAY_OF_MONTH));
			headingStringBuilfder.append('/');
			headingStringBuilfder.append(eventCalendar.get(Calendar.MONTH) + 1);
		} catch (ParseException e) {
			Log.e(TAG, "Failed to parse event time", e);
		}
		if (scheduledEvent.hasTime()) {
			headingStringBuilfder.append(" - ");
			// The stored time string is appended as is, after the date.
			headingStringBuilfder.append(scheduledEvent.getTime());
		}
		if (scheduledEvent.hasDeadline()) {
			try {
				Date deadleneTimeDate = fullDeadlineFormat.parse(scheduledEvent.getDeadlineTime());
				Calendar deadlineCalendar = DateTimeUtils.getCalendarInstance(deadleneTimeDate);
				// The event time is parsed to the minute, so the deadline's seconds are zeroed to
				// compare both at the same precision.
				deadlineCalendar.set(Calendar.SECOND, 0);
				// A deadline is shown only if it is strictly before the event. With an 18:00
				// event, a 16:00 deadline on the same day renders "16:00", while one on an earlier
				// day renders like "04/03 - 16:00".
				if (deadlineCalendar.compareTo(eventCalendar) < 0) {
					String deadlineValue = null;
					if (deadlineCalendar.get(Calendar.DAY_OF_YEAR) == eventCalendar.get(Calendar.DAY_OF_YEAR)
							&& deadlineCalendar.get(Calendar.YEAR) == eventCalendar.get(Calendar.YEAR)) {
						deadlineValue = timeFormat.format(deadlineCalendar.getTime());
					} else {
						deadlineValue = deadlineFormat.format(deadlineCalendar.getTime());
					}
					headingStringBuilfder.append(" ");
					headingStringBuilfder.append(getString(R.string.deadline_for_booking, deadlineValue));
				}
			} catch (ParseException e) {
				Log.e(TAG, "Failed to parse booking deadline", e);
			}
		}
		// A status note, such as cancelled or moved, goes on its own line below the date and
		// deadline.
		if (!StringUtils.isNullOrEmpty(statusText)) {
			headingStringBuilfder.append('\n');
			headingStringBuilfder.append(statusText);
		}

		headingTextView.setText(headingStringBuilfder);
		headingTextView.setTextColor(getResources().getColor(R.color.text_inverse));

		deadlineTime.setTextColor(getResources().getColor(R.color.text_inverse));
		// The same builder content is shown in both text views.
		deadlineTime.setText(headingStringBuilfder);

		// A zero price shows nothing; otherwise the formatted price and currency fill the format
		// string.
		String priceText = scheduledEvent.getPrice() == 0 ? StringUtils.emptyString() :
				getString(R.string.scheduled_event_price_format, StringUtils.priceToString(scheduledEvent.getPrice()), 
						scheduledEvent.getCurrency());
		priceTextView.setText(priceText);
		// For these packages, free events show a status word in place of the price. CANCELED and
		// MOVED always leave showStatus true, so a free cancelled event reads "cancelled", while
		// NORMAL reads "booked" only when the participant has booked it.
		if (getActivity().getApplicationContext().getPackageName().equals("com.obrilio.summitweek") ||
				getActivity().getApplicationContext().getPackageName().equals("com.obrilio.rollinsnow") ||
				getActivity().getApplicationContext().getPackageName().equals("com.obrilio.redmountn") ) {
			if (scheduledEvent.getPrice()==0 && showStatus && isEventBookedForCurrentParticipant && status == ScheduledEventStatus.NORMAL)
				priceTextView.setText(getString(R.string.booked));
			if(scheduledEvent.getPrice()==0 && showStatus && status == ScheduledEventStatus.CANCELED)
				priceTextView.setText(getString(R.string.cancelled));
			if(scheduledEvent.getPrice()==0 && showStatus && status == ScheduledEventStatus.MOVED)
				priceTextView.setText(getString(R.string.moved));
		}

		Travel travel = dbservice.getActiveTravel();
		// The ids are captured now, so a later tap cancels the event shown at the time of this
		// call.
		final CancelEventData cancelEventData = new CancelEventData(user.getServerId(), this.scheduledEvent.getServerId(), travel.getServerId());
		// Only guide participants see the cancel button, and not on already-cancelled events. It
		// sits at the right edge when the book button is gone, or to its left otherwise.
		if (participant.getCategory() == ParticipantCategory.GUIDE && status != ScheduledEventStatus.CANCELED) {
			cancelButton.setVisibility(View.VISIBLE);
			if (bookButton.getVisibility() == View.GONE) {
				setAlignParentRight(cancelButton);
			} else {
				setAlignToLeftOfViewIf(R.id.signup_book_button, true, cancelButton);
			}
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelEventIfInternetConnectionExists(cancelEventData);
				}
			});
		} else {
			cancelButton.setVisibility(View.GONE);
		}

		// -999999.0 marks a missing coordinate
		if ((address.getLatitude() != -999999.0) && (address.getLongitude() != -999999.0)) {
			addressView.setVisibility(View.VISIBLE);
		} else {
			addressView.setVisibility(View.GONE);
		}

	}

	/**
	 * Details stay visible if any of phone, email or home page is non-null; empty strings count as
	 * present.
	 */
	private void showAddresesLogic(Address address, OptionalAddressDetails optionalAddressDetails) {
		if (address.getPhone() == null && address.getEmail() == null && address.getHomePage() == null) {
			optionalAddressDetails.setVisibility(View.GONE);
		} else {
			optionalAddressDetails.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Adds LEFT_OF the given view id when alignToLeft is true, or ALIGN_PARENT_RIGHT otherwise, to
	 * the view's RelativeLayout params.
	 */
	private void setAlignToLeftOfViewIf(int left, boolean alignToLeft, View view) {
		RelativeLayout.LayoutParams buttonLayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
		if (alignToLeft) {
			buttonLayoutParams.addRule(RelativeLayout.LEFT_OF, left);
		} else {
			buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
	}

	private void setAlignParentRight(View view) {
		RelativeLayout.LayoutParams buttonLayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
		buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	}

	private void cancelEventIfInternetConnectionExists(final CancelEventData cancelEventData) {
		// Network availability is checked before the prompt, so an offline guide gets the
		// no-network dialog instead.
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_cancellation_prompt, null);
			AlertDialog dialog = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.cancel_event)
					.setView(view)
					.setNegativeButton(R.string.cancel, null)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							EditText pinEditText = (EditText) view.findViewById(R.id.pin);
							String text = pinEditText.getText().toString();
							// Only the word "cancel", in any letter case, triggers the request;
							// any other input just closes the dialog.
							if (StringUtils.equalsIgnoreCase(text, "cancel")) {
								cancelEvent(cancelEventData);
							}
						}
					}).show();
			dialogShowListener.onDialogShow(dialog);
		} else {
			showNoNetworkDialog();
		}
	}

	private void cancelEvent(CancelEventData cancelEventData) {
		// The progress dialog must exist before the request, because both listener callbacks
		// dismiss it.
		showProgressDialog(getString(R.string.cancel));
		sendEventCancelingRequestToServer(cancelEventData);
	}

	private void sendEventCancelingRequestToServer(CancelEventData cancelEventData) {
		createWebService(new CancelEventWebServiceListener())
				.cancelScheduledEventAsync(cancelEventData.getUserId(), cancelEventData.getScheduledEventId(), cancelEventData.getBookingTravelId());
	}

	/**
	 * Empties the set before dropping the reference, and tolerates a null field.
	 */
	private void clearSignupDialogData() {
		if (newlySelectedBookings != null) {
			newlySelectedBookings.clear();
		}
		newlySelectedBookings = null;
	}

	/**
	 * Shared callbacks for requests started behind the progress dialog: success only hides it,
	 * while failure also clears booking selections and shows a generic error.
	 */
	private abstract class BaseEventWebServiceListener <T> extends RequestListenerAdapter<T> {
		@Override
		public void onRequestFinished(T result) {
			hideProgressDialog();
		}

		@Override
		public void onRequestFailed(Exception exception) {
			clearSignupDialogData();
			hideProgressDialog();
			showMessageDialog(getString(R.string.error), getString(R.string.error_request_failed));
		}
	}

	private class CancelEventWebServiceListener extends BaseEventWebServiceListener<Integer> {
		@Override
		public void onRequestFinished(Integer result) {
			// super runs first, so the progress dialog is gone before the result dialog appears.
			super.onRequestFinished(result);
			processCancelEventResponce(result);
		}
	}

	/**
	 * Holds the ids the cancel request needs: user server id, the event's server id, and the
	 * active travel's server id.
	 */
	private static class CancelEventData {
		private int userId;
		private long scheduledEventId;
		private String bookingTravelId;

		public CancelEventData() {
		}

		public CancelEventData(int userId, long scheduledEventId, String bookingTravelId) {
			this.userId = userId;
			this.scheduledEventId = scheduledEventId;
			this.bookingTravelId = bookingTravelId;
		}

		public int getUserId() {
			return userId;
		}

		public void setUserId(int userId) {
			this.userId = userId;
		}

		public long getScheduledEventId() {
			return scheduledEventId;
		}

		public void setScheduledEventId(long scheduledEventId) {
			this.scheduledEventId = scheduledEventId;
		}

		public String getBookingTravelId() {
			return bookingTravelId;
		}

		public void setBookingTravelId(String bookingTravelId) {
			this.bookingTravelId = bookingTravelId;
		}
	}

	private void showProgressDialog(String title) {
		progressDialog = new ProgressDialog(getActivity());
		// Not cancelable, so it stays until a request callback dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.setTitle(title);
		progressDialog.setMessage(getString(R.string.please_wait));
		progressDialog.show();
		dialogShowListener.onDialogShow(progressDialog);
	}

	private void showNoNetworkDialog() {
		AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.error_book)
				.setMessage(R.string.error_no_net_check_connection)
				.setPositiveButton(R.string.ok, null).setCancelable(false).show();
		dialogShowListener.onDialogShow(dialog);
	}

	private void showMessageDialog(String title, String message) {
		AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(R.string.ok, null)
				.create();
		// The message view exists only once the dialog is shown, so it is centred in onShow rather
		// than before show().
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				((TextView) ((AlertDialog)dialog).findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
			}
		});
		dialog.show();
		dialogShowListener.onDialogShow(dialog);
	}

}
