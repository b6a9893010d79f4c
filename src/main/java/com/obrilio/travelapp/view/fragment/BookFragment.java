/*
 * Lets the user pick participants and book a scheduled event for them through the web service.
 * Once the database is ready, participants are loaded and sorted with the current user first. They
 * are shown in a checkable list where already-booked entries are checked and locked, and the
 * search box filters that list. The book button is enabled only while some not-yet-booked
 * participant is checked. Pressing it picks a payment method and sends the booking; the response
 * opens a payment preview, stores the booking locally, or shows an error. The host activity must
 * supply the launcher and listener callbacks checked in onAttach.
 */
package com.obrilio.travelapp.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.FensaLio.WebServices.TravelWebService.BookingResult;
import com.obrilio.travelapp.R;
import com.obrilio.travelapp.adl.AppDependedLogic;
import com.obrilio.travelapp.adl.DefaultSignUpEventParticiapntTitleResolver;
import com.obrilio.travelapp.adl.SignUpEventParticiapntTitleResolver;
import com.obrilio.travelapp.data.entities.BookedEvent;
import com.obrilio.travelapp.data.entities.Participant;
import com.obrilio.travelapp.data.entities.ScheduledEvent;
import com.obrilio.travelapp.data.entities.User;
import com.obrilio.travelapp.enums.BookingResultCode;
import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.enums.ParticipantCategory;
import com.obrilio.travelapp.view.adapter.CheckableAdapter;
import com.obrilio.travelapp.view.adapter.SearchMediator;
import com.obrilio.travelapp.view.fragment.listeners.OnDialogShowListener;
import com.obrilio.travelapp.view.fragment.listeners.OnEventChangeListener;
import com.obrilio.travelapp.webservice.RequestListenerAdapter;
import com.obrilio.travelapp.webservice.WebService;
import com.obrilio.util.CollectionUtils;
import com.obrilio.util.Mapper;
import com.obrilio.util.Predicate;
import com.obrilio.util.StringUtils;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BookFragment extends CustomFragment {
	private static final String TAG = BookFragment.class.getSimpleName();
	
	/**
	 * Starts a background cancellation for the result's booking token and returns at once; the
	 * outcome is never reported back to the caller.
	 */
	public static void cancelBooking(WebService webService, BookingResult bookingResult) {
		new CancelBookingTask(webService, bookingResult.bookingToken).execute();
	}
	
	/**
	 * Runs the blocking cancelAppBooking call off the UI thread; it produces no result and has no
	 * post-execute step.
	 */
	private static class CancelBookingTask extends AsyncTask<Void, Void, Void> {
		private WebService webService;
		private final String bookingToken;

		public CancelBookingTask(WebService webService, String bookingToken) {
			this.webService = webService;
			this.bookingToken = bookingToken;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			webService.cancelAppBooking(bookingToken);
			return null;
		}
	}
	
	/**
	 * Search filter that matches a participant when the query is null or whitespace, or when the
	 * resolved title contains the query ignoring case; e.g. query "ann" matches a title containing
	 * "ANN".
	 */
	private static class ParticipantMatcher extends SearchMediator.FilterMatcher<Participant> {
		private SignUpEventParticiapntTitleResolver particiapntTitleResolver;
		
		/**
		 * The resolver is required because apply calls it for every participant tested.
		 */
		public ParticipantMatcher(SignUpEventParticiapntTitleResolver particiapntTitleResolver) {
			if (particiapntTitleResolver == null) {
				throw new IllegalArgumentException("particiapntTitleResolver == null");
			}
			
			this.particiapntTitleResolver = particiapntTitleResolver;
		}

		@Override
		public boolean apply(Participant participant) {
			final String searchQuery = getSearchQuery();
			final String participantTtile = particiapntTitleResolver.getTitle(participant);
			return StringUtils.isNullOrWhiteSpace(searchQuery) || StringUtils.containsIgnoreCase(participantTtile, searchQuery);
		}
	}
	
	/**
	 * Participant list adapter whose checked and ignoring flags are keyed by item id; ignoring
	 * marks participants already booked, which are drawn checked but disabled.
	 */
	private static class ParticipantsAdapter extends CheckableAdapter<Participant> {
		private static class ViewHolder {
			public CheckedTextView title;
			
			public void setTitle(String t) {
				this.title.setText(t);
			}
			
			public void setChecked(boolean v) {
				this.title.setChecked(v);
			}
			
			public void setDisabled(boolean v) {
				this.title.setEnabled(!v);
			}
		}
		
		private LayoutInflater inflater;
		private SignUpEventParticiapntTitleResolver particiapntTitleResolver;
		
		/**
		 * Starts with a default title resolver so rows can be drawn before a caller swaps in
		 * another one; a null context is rejected because the inflater comes from it.
		 */
		public ParticipantsAdapter(Collection<Participant> participants, Context context) {
			super(participants);
			
			this.particiapntTitleResolver = new DefaultSignUpEventParticiapntTitleResolver();
			
			if (context == null) {
				throw new IllegalArgumentException("context == null");
			}
			
			this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public SignUpEventParticiapntTitleResolver getParticiapntTitleResolver() {
			return particiapntTitleResolver;
		}
		
		public void setParticiapntTitleResolver(SignUpEventParticiapntTitleResolver particiapntTitleResolver) {
			if (particiapntTitleResolver == null) {
				throw new IllegalArgumentException("particiapntTitleResolver == null");
			}
			
			this.particiapntTitleResolver = particiapntTitleResolver;
		}

		/**
		 * Maps checked items that are not marked ignoring to their user ids, so participants who
		 * are already booked stay out of a new booking request.
		 */
		public List<Integer> getNewlyCheckedUserIds() {
			return CollectionUtils.map(getNonIgnoringCheckedItems(), new ParticipantToUserIdMapper());
		}
		
		/**
		 * Marks every participant that has a matching booked event as both checked and ignoring;
		 * it only sets flags and never clears any.
		 */
		public void checkAlreadyBooked(List<BookedEvent> bookedEvents) {
			if (bookedEvents == null) {
				throw new IllegalArgumentException("bookedEvents == null");
			}
			
			Set<Long> ids = getAlreadyBookedPositions(bookedEvents);
			
			setIdsChecked(ids, true);
			setIdsIgnoring(ids, true);
		}

		/**
		 * Despite the name, this collects item ids rather than positions: each position whose
		 * participant id equals some booked event's participant id adds getItemId(position). Cost
		 * grows as list size times booked events.
		 */
		private Set<Long> getAlreadyBookedPositions(List<BookedEvent> bookedEvents) {
			final Set<Long> ids = new HashSet<>(bookedEvents.size());
			
			for (int position = 0; position < getCount(); position++) {
				if (CollectionUtils.any(bookedEvents, new ParticipantBookedEventMatcher(position))) {
					ids.add(getItemId(position));
				}
			}
			
			return ids;
		}
		
		/**
		 * Title comes from the resolver, checked and enabled state from the id-keyed flags, so a
		 * recycled row always shows the current flags.
		 */
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			view = recreateViewIfNeeded(view, parent);
			ViewHolder holder = (ViewHolder)view.getTag();
			Participant participant = (Participant) getItem(position);
			
			holder.setTitle(particiapntTitleResolver.getTitle(participant));
			holder.setChecked(isIdChecked(participant.getId()));
			holder.setDisabled(isIdIgnoring(participant.getId()));
			
			return view;
		}
		
		/**
		 * Inflates the platform multiple-choice row only when nothing is recycled and caches its
		 * text view in the tag; recycled views already carry the holder.
		 */
		private View recreateViewIfNeeded(View view, ViewGroup parent) {
			if (view == null) {
				view = inflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
				
				ViewHolder holder = new ViewHolder();
				holder.title = (CheckedTextView)view.findViewById(android.R.id.text1);
				
				view.setTag(holder);
			}
			
			return view;
		}

		private static class ParticipantToUserIdMapper implements Mapper<Participant, Integer> {
			@Override
			public Integer map(Participant item) {
				return item.getUserId();
			}
		}
		
		/**
		 * Inner class so it can read the adapter's item at the stored position.
		 */
		private class ParticipantBookedEventMatcher implements Predicate<BookedEvent> {
			private final int position;

			public ParticipantBookedEventMatcher(int position) {
				this.position = position;
			}

			@Override
			public boolean apply(BookedEvent bookedEvent) {
				final Participant participant = (Participant) getItem(position);
				
				return bookedEvent.getParticipanId() == participant.getId();
			}
		}
	}
	
	/**
	 * requestBooking reduces this to a single credit-card boolean.
	 */
	private enum PaymentMethod {
		CASH, CREDIT_CARD
	}
	
	/**
	 * Maps the payment dialog buttons: negative is cash, positive is credit card; any other button
	 * does nothing.
	 */
	private class PaymentMethodListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_NEGATIVE:
				requestBooking(PaymentMethod.CASH);
				break;
				
			case DialogInterface.BUTTON_POSITIVE:
				requestBooking(PaymentMethod.CREDIT_CARD);
				break;
			}
		}
	}
	
	private class BookButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// For three specific application package names the booking always goes as cash with no
			// dialog.
			if (getActivity().getApplicationContext().getPackageName().equals("com.obrilio.summitweek")
					|| getActivity().getApplicationContext().getPackageName().equals("com.obrilio.rollinsnow")
					|| getActivity().getApplicationContext().getPackageName().equals("com.obrilio.redmountn")
			) {
				requestBooking(PaymentMethod.CASH);
			} else {
				// Elsewhere a guide chooses the payment method in a dialog handed to the
				// activity's dialog listener; any other user books by credit card directly.
				if (userIsGuide()) {
					final PaymentMethodListener listener = new PaymentMethodListener();
					dialogShowListener.onDialogShow(new AlertDialog.Builder(getActivity())
							.setTitle(getTitle())
							.setMessage(getString(R.string.select_payment_method))
							.setPositiveButton(getString(R.string.credit_card), listener)
							.setNegativeButton(getString(R.string.cash), listener)
							.show());
				} else {
					requestBooking(PaymentMethod.CREDIT_CARD);
				}
			}
		}
	}
	
	/**
	 * Drives the booking request's UI: a modal progress dialog spans the request, then the result
	 * code picks a follow-up screen, a local update or an error dialog.
	 */
	private class BookingServiceListener extends RequestListenerAdapter<BookingResult> {
		private ProgressDialog progressDialog;
		
		@Override
		public void onRequestStarted() {
			// Not cancelable, so the list can't be changed while the booking is in flight;
			// onRequestEnded assumes this ran first, since the dialog is created only here.
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setTitle(R.string.booking);
			progressDialog.setMessage(getString(R.string.please_wait));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		
		@Override
		public void onRequestEnded() {
			progressDialog.dismiss();
		}
		
		@Override
		public void onRequestFinished(BookingResult bookingResult) {
			// A code the enum lacks is reported as an unknown response before the switch, so the
			// default branch handles only enum constants not listed below.
			final BookingResultCode resultCode;
			try {
				resultCode = BookingResultCode.valueOf(bookingResult.resultCode);
			} catch (IllegalArgumentException e) {
				showErrorMessage(R.string.msg_error_unknown_response_from_sever);
				return;
			}
			switch (resultCode) {
			// Booking accepted but awaiting payment: the payment preview screen takes over.
			case SUCCESS_PENDING:
				paymentPending(bookingResult);
				break;
				
			// Booking completed: it is recorded locally and the list refreshed.
			case SUCCESS_BOOKED:
				eventBooked(bookingResult);
				break;

			case ERROR_BOOKED_TRAVEL_NOT_FOUND:
				showErrorMessage(R.string.error_booked_travel_not_found);
				break;
				
			case ERROR_PARTICIPANT_SIZE_BIGGER_THEN_MAX:
				showErrorMessage(R.string.book_event_error_participant_size_bigger_then_max);
				break;
				
			case ERROR_BOOKER_NOT_FOUND:
				showErrorMessage(R.string.msg_error_you_are_registered_in_server_database);
				break;
				
			case ERROR_SOME_USERS_DONT_EXIST:
				showErrorMessage(R.string.book_event_error_some_users_do_not_exist);
				break;

			case ERROR_EMPTY_USER_LIST:
				showErrorMessage(R.string.book_event_error_empty_user_list);
				break;
				
			case ERROR_INTERNAL_SERVER_PROBLEM:
				showErrorMessage(R.string.msg_error_internal_server_problem);
				break;
				
			case ERROR_EVENT_NOT_FOUND:
				showErrorMessage(R.string.error_event_not_found_in_server_database);
				break;
				
			case ERROR_BOOKING_DEADLINE_IS_PASSED:
				showErrorMessage(R.string.book_event_error_booking_deadline_passed);
				break;
				
			case ERROR_EVENT_IS_NOT_AVAILABLE:
				showErrorMessage(R.string.book_event_error_the_event_is_not_available_for_booking);
				break;
				
			case ERROR_TRAVEL_AGENCY_MISMATCH:
				showErrorMessage(R.string.book_event_error_travel_agency_mismatch);
				break;
				
			case ERROR_DUPLICATED_USER_IDS:
				showErrorMessage(R.string.book_event_error_duplicated_user_ids);
				break;
				
			case ERROR_ALREADY_BOOKED_FOR_SOME_USERS:
				showErrorMessage(R.string.book_event_error_event_is_already_boked_for_some_users);
				break;
				
			case ERROR_SOMEBODY_IS_BOOKING_SAME_EVENT:
				showErrorMessage(R.string.book_event_error_somebody_is_booking_same_event);
				break;
				
			case ERROR_COULD_NOT_BE_BOOKED_FOR_SOME_USERS:
				showErrorMessage(R.string.book_event_error_event_could_no_be_booked_for_some_user);
				break;
				
			case ERROR_AGENCY_UNDER_MAINTENANCE:
				showErrorMessage(R.string.error_agency_is_under_maintenance);
				break;
								
			default:
				showErrorMessage(R.string.msg_error_unknown_response_from_sever);
			}
		}

		@Override
		public void onRequestFailed(Exception ex) {
			showMessage(R.string.error, R.string.error_request_failed);
			Log.e(TAG, "Failed to request booking", ex);
		}
	}

	private ListView participantsListView;
	private Button bookButton;
	private EditText search;
	
	/**
	 * Both are loaded in onDatabaseReady; methods that use them, including the listeners, must not
	 * run before that.
	 */
	private ScheduledEvent event;
	private User booker;
	
	private ParticipantsAdapter adapter;

	private FragmentLauncher fragmentLauncher;
	private OnDialogShowListener dialogShowListener;
	private OnEventChangeListener eventChangedListener;
	
	/**
	 * Only looks up the views; the adapter and listeners are wired later in onDatabaseReady once
	 * data is available.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_book, null);

		participantsListView = (ListView) view.findViewById(R.id.book_event_participants);
		search = (EditText)view.findViewById(R.id.book_event_participants_search);
		bookButton = (Button) view.findViewById(R.id.book_button);

		return view;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.book_event, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Select all and unselect all go through setAllChecked and then recompute the book button
		// state.
		if (item.getItemId() == R.id.select_all) {
			adapter.setAllChecked(true);
			updateBookButtonEnabled();
			return true;
		}
		
		if (item.getItemId() == R.id.unselect_all) {
			adapter.setAllChecked(false);
			updateBookButtonEnabled();
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDatabaseReady() {
		// The item id from the launch data selects the event; booker is the locally stored user.
		event = dbservice.getScheduleEvent(getItemId());
		booker = dbservice.getUser();
		final SignUpEventParticiapntTitleResolver signUpEventParticiapntTitleResolver = 
				AppDependedLogic.getForApp(getActivity()).getSignUpEventParticiapntTitleResolver();
		
		// Sorting happens before the adapter is built, with the current user's participant placed
		// first. Booked marks are applied next, then the app-specific title resolver replaces the
		// default one.
		adapter = new ParticipantsAdapter(CollectionUtils.sort(getParticipants(), getParticiapntComparator()), getActivity());
		adapter.checkAlreadyBooked(dbservice.getBookedEventsByEventId(event.getId()));
		adapter.setParticiapntTitleResolver(signUpEventParticiapntTitleResolver);
							
		participantsListView.setAdapter(adapter);
		participantsListView.setOnItemClickListener(new ItemClickListener());
		// The search filter uses the same resolver as the rows, so matches follow the titles the
		// user sees.
		search.addTextChangedListener(new SearchMediator<>(adapter, new ParticipantMatcher(signUpEventParticiapntTitleResolver)));
		
		bookButton.setOnClickListener(new BookButtonListener());
		// Sets the initial button state, so with nothing new checked the button starts disabled.
		updateBookButtonEnabled();
	}
	
	/**
	 * Re-reads this event's bookings and locks the participants now booked, then refreshes the
	 * button.
	 */
	public void updateBookingsListView() {
		adapter.checkAlreadyBooked(dbservice.getBookedEventsByEventId(event.getId()));
		updateBookButtonEnabled();
	}
	
	/**
	 * Enabled only when at least one checked participant is not already booked; e.g. two checked
	 * rows that are both booked give an empty list and a disabled button.
	 */
	private void updateBookButtonEnabled() {
		Collection<Integer> ids = adapter.getNewlyCheckedUserIds();
		bookButton.setEnabled(!ids.isEmpty());
	}

	/**
	 * Guides see every participant except guides; anyone else sees only the on-travel category.
	 */
	private List<Participant> getParticipants() {
		if (currentUserIsGuide()) {
			return dbservice.getParticipantsExcept(ParticipantCategory.GUIDE);
		}
		
		return dbservice.getParticipantsByCategory(ParticipantCategory.ON_TRAVEL);
	}
	
	/**
	 * The comparator is anchored on the participant whose user server id matches the locally
	 * stored user.
	 */
	private Comparator<Participant> getParticiapntComparator() {
		final User user = dbservice.getUser();
		final Participant currentParticipant = dbservice.getParticipantByUserServerId(user.getServerId());
		
		return new ParticiapntsComparator(currentParticipant);
	}
	
	private boolean currentUserIsGuide() {
		return dbservice.getParticipantByUserServerId(booker.getServerId()).getCategory() == ParticipantCategory.GUIDE;
	}

	/**
	 * Sends the booker's and event's server ids with the newly checked user ids; CREDIT_CARD sets
	 * the credit flag to true, CASH to false. The result arrives through a fresh
	 * BookingServiceListener.
	 */
	private void requestBooking(PaymentMethod paymentMethod) {
		final WebService webService = createWebService(new BookingServiceListener());
		final boolean credit = paymentMethod == PaymentMethod.CREDIT_CARD;
		webService.bookScheduledEventAsync(booker.getServerId(), event.getServerId(), 
				CollectionUtils.toVectorInt32(adapter.getNewlyCheckedUserIds()), credit);
	}

	private boolean userIsGuide() {
		final User user = dbservice.getUser();
		return dbservice.getParticipantByUserServerId(user.getServerId()).getCategory() == ParticipantCategory.GUIDE;
	}

	/**
	 * Hands the event and booking result to the payment preview, titled with the event name;
	 * nothing is stored locally on this path.
	 */
	private void paymentPending(BookingResult bookingResult) {
		fragmentLauncher.launch(
				new LaunchData.Builder(FragmentType.PAYMENT_PREVIEW).
				setTitle(getString(R.string.pay_event, StringUtils.toString(event.getName()))).
				setData(new PaymentPreviewFragment.PaymentPreviewData(event, bookingResult)).
				build());
	}
	
	/**
	 * Order matters: store the records, notify the activity, re-mark booked participants so they
	 * turn checked and disabled and the button reflects what remains, then confirm.
	 */
	private void eventBooked(BookingResult bookingResult) {
		dbservice.createBookedEventRecords(bookingResult);
		eventChangedListener.onEventChanged();
		updateBookingsListView();
		showMessage(R.string.info, R.string.book_event_success_booked);
	}
	
	private void showErrorMessage(int messageId) {
		showMessage(R.string.error, messageId);
	}
	
	/**
	 * Skips the dialog when the fragment has no activity, such as when a response arrives after
	 * detach.
	 */
	private void showMessage(int title, int message) {
		final FragmentActivity activity = getActivity();
		if (activity != null) {
			dialogShowListener.onDialogShow(new AlertDialog.Builder(activity)
					.setTitle(title)
					.setMessage(message)
					.setPositiveButton(R.string.ok, null)
					.show());
		}
	}
	
	/**
	 * The host activity must implement all three callbacks; otherwise a ClassCastException naming
	 * them is thrown.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			this.fragmentLauncher = (FragmentLauncher)activity;
			this.dialogShowListener = (OnDialogShowListener)activity;
			this.eventChangedListener = (OnEventChangeListener)activity;
		} catch(ClassCastException e) {
			throw new ClassCastException(activity + " must implement FragmentLauncher, OnDialogShowListener, OnEventChangeListener");
		}
	}
	
	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
			// Already-booked rows can't be toggled and show a short toast instead; other rows flip
			// their checked flag by row id and refresh the button.
			if (adapter.isIdIgnoring(id)) {
				Toast.makeText(getActivity(), R.string.event_is_already_booked_for_this_participant, Toast.LENGTH_SHORT).show();
			} else {
				adapter.setIdChecked(id, !adapter.isIdChecked(id));
				updateBookButtonEnabled();
			}
		}
	}
	
	/**
	 * Puts the current user's participant first and orders the rest by full name ignoring case;
	 * e.g. with current user id 7, entries "bob", "Al" and id 7 sort as id 7, "Al", "bob".
	 */
	private static class ParticiapntsComparator implements Comparator<Participant> {
		private Participant currentUser;

		public ParticiapntsComparator(Participant currentUser) {
			this.currentUser = currentUser;
		}

		@Override
		public int compare(Participant left, Participant right) {
			if (left.getUserId() == currentUser.getUserId()) {
				return -1;
			}
			
			if (right.getUserId() == currentUser.getUserId()) {
				return 1;
			}
			
			return String.CASE_INSENSITIVE_ORDER.compare(left.getFullName(), right.getFullName());
		}
	}
}
