/*
 * Builds a contact screen with four tab buttons: guide contacts, a guest list shown only to guide
 * users, push messages, and a catalogue button that opens a browser instead of a tab. Setup begins
 * in onDatabaseReady, which reads the user's guide flag and contact options before building every
 * tab and selecting the guide tab. The radio-group listener shows one tab, hides the others and
 * fires visibility hooks; these refresh the options menu or start a message download. Messages are
 * fetched asynchronously through the web service behind a non-cancelable progress dialog, stored
 * through dbservice, and the list is rebuilt from the database. Sending a message launches a
 * MESSAGE fragment through the hosting activity, which must implement FragmentLauncher and
 * OnDialogShowListener.
 */
package com.obrilio.travelapp.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.FensaLio.WebServices.TravelWebService.VectorNotificatoinPushMessageWSModel;
import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.Address;
import com.obrilio.travelapp.data.entities.Destination;
import com.obrilio.travelapp.data.entities.Participant;
import com.obrilio.travelapp.data.entities.PhotoSet;
import com.obrilio.travelapp.data.entities.PushMessages;
import com.obrilio.travelapp.data.entities.User;
import com.obrilio.travelapp.data.filter.GuestContactFilter;
import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.enums.ParticipantCategory;
import com.obrilio.travelapp.view.DescriptionView;
import com.obrilio.travelapp.view.DialPhoneNumberClickListener;
import com.obrilio.travelapp.view.PictureView;
import com.obrilio.travelapp.view.SearchField;
import com.obrilio.travelapp.view.adapter.ContactAdapter;
import com.obrilio.travelapp.view.adapter.ParticipantContactOptions;
import com.obrilio.travelapp.view.adapter.PushMessageAdapter;
import com.obrilio.travelapp.view.fragment.listeners.OnDialogShowListener;
import com.obrilio.travelapp.view.util.GroupExpandListener;
import com.obrilio.travelapp.view.util.SmsPhoneNumberClickListener;
import com.obrilio.travelapp.view.util.TextWatcherAdapter;
import com.obrilio.travelapp.webservice.RequestListenerAdapter;
import com.obrilio.travelapp.webservice.WebService;
import com.obrilio.util.CollectionUtils;
import com.obrilio.util.IntArray;
import com.obrilio.util.NetworkUtils;
import com.obrilio.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactFragment extends CustomFragment {
	// constants
	public static final String TAG = ContactFragment.class.getSimpleName();

	// views
	private ExpandableListView guestContainer;
	private ListView messageContainer;
	private TableLayout guideContainer;
	private TextView guideServicePhoneNumber;
	private TextView guideServiceSmsPhoneNumber;
	private View contactGuideGroup;
	private View guideServicePhoneIcon;
	private View guideServiceGuideSmsIcon;
	private GridView guidesGrid;
	private RadioGroup tabButtons;
	private SearchField searchField;
	private PictureView guidePicture;
	private DescriptionView guideDescription;
	private View guideTab;
	private View guestTab;
	private View messagesTab;
	private ProgressDialog progressDialog;

	// variables
	private boolean guestsShowing;
	/**
	 * Set when a push message arrives so that the next opening of the messages tab skips the
	 * download; cleared whenever that tab is hidden.
	 */
	private boolean newPushMessageReveived;
	/**
	 * Filled by updateGudeUserFlag; it decides whether the guest tab button is shown, whether the
	 * guest list is built, and whether the guest filter is consulted.
	 */
	private boolean guideUser;
	/**
	 * Created only in initializeGuestList, so it stays null for non-guide users;
	 * onPrepareOptionsMenu reads it only while the guest tab is showing.
	 */
	private GroupExpandListener guestGroupExpandListener;
	private long previousMaxPushMessageId;
	/**
	 * Options available to the current user, computed in updateGudeUserFlag and handed to the
	 * guest ContactAdapter.
	 */
	private IntArray participantContextOptions;
	private ParticipantOptionSelectListener participantOptionSelectListener;
	/**
	 * When the guest adapter reports a selected group, only that group's currently filtered
	 * members are messaged.
	 */
	private final ContactAdapter.OnGroupSelectListener groupSelectListener = new ContactAdapter.OnGroupSelectListener() {
		@Override
		public void onGroupSelect(long groupId) {
			pushMessageToUsersOnBooking(groupId);
		}
	};
	/**
	 * Last real tab selected, so the selection can be restored after the catalogue button is
	 * pressed.
	 */
	private int lastCheckedTabButtonId;
	/**
	 * Keeps the no-network dialog to a single showing until initializeMessagesTab resets it.
	 */
	private boolean noInternetMessageShown;
	private OnDialogShowListener dialogShowListener;
	private FragmentLauncher fragmentLauncher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this the options-menu callbacks below are never invoked for this fragment.
		this.setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are only looked up and kept here; they are filled later in onDatabaseReady.
		View view = inflater.inflate(R.layout.fragment_contact, null);

		guideTab = view.findViewById(R.id.guide_tab);
		guestTab = view.findViewById(R.id.guest_tab);
		messagesTab = view.findViewById(R.id.messages_tab);
		guestContainer = (ExpandableListView) view
				.findViewById(R.id.guest_container);
		messageContainer = (ListView) view
				.findViewById(R.id.message_container);
		guideServicePhoneNumber = (TextView) view
				.findViewById(R.id.nl_guide_contact_phone);
		guideServiceSmsPhoneNumber = (TextView) view
				.findViewById(R.id.nl_guide_contact_sms_phone);
		contactGuideGroup = view.findViewById(R.id.nl_guide_contact_phone_group);
		guideServicePhoneIcon = view
				.findViewById(R.id.nl_guide_contact_phone_icon);
		guideServiceGuideSmsIcon = view.findViewById(R.id.nl_guide_contact_sms_icon);
		guidesGrid = (GridView) view.findViewById(R.id.guides_grid);
		tabButtons = (RadioGroup) view.findViewById(R.id.contact_tab_buttons);
		searchField = (SearchField) view.findViewById(R.id.guest_search_field);
		guidePicture = (PictureView) view.findViewById(R.id.contact_guide_picture);
		guideDescription = (DescriptionView) view.findViewById(R.id.contact_guide_description);

		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.guest, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem toggleGroupsItem = menu.findItem(R.id.toggle_guest_groups);
		// Both menu items appear only while the guest tab is visible, which
		// guestTabVisibllityChanged tracks.
		toggleGroupsItem.setVisible(guestsShowing);
		if (guestsShowing) {
			// Checked means every group is collapsed. For example, when all groups are collapsed
			// the item is checked and titled expand_all, and selecting it passes true to
			// setGuestGroupsExpanded.
			toggleGroupsItem.setChecked(guestGroupExpandListener
					.allGroupsAreCollapsed());
			// change title according to the toggle state
			toggleGroupsItem.setTitle(toggleGroupsItem.isChecked() ? R.string.expand_all
					: R.string.collapse_all);
		}

		// The title switches to the filtered wording only when a guide user has a filter applied
		// to the guest list.
		menu.findItem(R.id.push_message_to_all)
				.setVisible(guestsShowing)
				.setTitle(( isGuestListFiltered()? R.string.message_to_filtered_users : R.string.message_to_all_users));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.toggle_guest_groups) {
			// The checked state set in onPrepareOptionsMenu decides the action: true expands all
			// groups and false collapses them.
			setGuestGroupsExpanded(item.isChecked());
			return true;
		} else if (id == R.id.push_message_to_all) {
			pushMessageToFilteredUsers();
			return true;
		}
		return false;
	}

	@Override
	public void onDatabaseReady() {
		// Must run first, because initializeTabs reads guideUser and participantContextOptions.
		updateGudeUserFlag();
		initializeTabs();
		// The photo and description are filled only when the app runs under this package name.
		if (getActivity().getApplicationContext().getPackageName().equals("com.obrilio.cruiseaway")) {
			initializePhotoAndDescription();
		}
	}

	private void initializePhotoAndDescription() {
		List<Participant> guides = dbservice
				.getParticipantsByCategory(ParticipantCategory.GUIDE);
		// With no guides the picture and description keep their layout defaults; otherwise the
		// first guide is used, with a fallback drawable if it has no picture.
		if (guides == null || guides.isEmpty()) {
			return;
		}
		guidePicture.setImageBitmap(guides.get(0).getPhotoSet()
				.getFirstPictureBitmap(R.drawable.no_image));
		guideDescription.setHtml(guides.get(0).getDescripion());
	}

	/**
	 * if logged in user is a guide, then he has access to the guest contact
	 * tab, otherwise he does not.
	 */
	public void updateGudeUserFlag() {
		// The stored user is dereferenced directly, so it must exist by the time the database is
		// ready.
		User user = dbservice.getUser();
		this.guideUser = user.isGuide();
		participantContextOptions = ParticipantContactOptions.getAvailableOptions(user);
	}

	/**
	 * init guide contacts and guides grid, guest list (for guides), the
	 * message screen and the tab buttons
	 */
	private void initializeTabs() {
		initializeGuideTab();
		initializeGuestTab();
		initializeMessagesTab();
		initializeTabButtons();
	}

	
	private void initializeTabButtons() {
		// Non-guide users never see the guest button, so the guest tab cannot be selected by them.
		tabButtons.findViewById(R.id.contact_tab_button_guest).setVisibility(guideUser?View.VISIBLE:View.GONE);
		tabButtons
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if(checkedId == R.id.contact_tab_button_catalog){
							// the catalogue opens in the browser, so restore the previous tab selection
							startBrowserWithCatalogue();
							// The listener is detached so that checking the old button does not
							// re-enter this callback, then reattached.
							tabButtons.setOnCheckedChangeListener(null);
							tabButtons.check(lastCheckedTabButtonId);
							tabButtons
								.setOnCheckedChangeListener(this);
							return;
						}
						// Only real tabs reach this point, so the catalogue button is never
						// recorded as the last tab.
						lastCheckedTabButtonId = checkedId;
						// Exactly one tab ends up VISIBLE and the other two GONE.
						guideTab.setVisibility(visibleIf(checkedId == R.id.contact_tab_button_guide));
						guestTab.setVisibility(visibleIf(checkedId == R.id.contact_tab_button_guest));
						messagesTab.setVisibility(visibleIf(checkedId == R.id.contact_tab_button_messages));
						updateButtonColors();
						// The hooks run for all three tabs on every change. Switching away from
						// messages therefore passes false to its hook, which clears the
						// new-message flag and reloads the list.
						triggerTabVisiblityChangedEvent();
					}
					
					private void updateButtonColors(){
						updateButtonColor((RadioButton) tabButtons.findViewById(R.id.contact_tab_button_guide));
						updateButtonColor((RadioButton) tabButtons.findViewById(R.id.contact_tab_button_guest));
						updateButtonColor((RadioButton) tabButtons.findViewById(R.id.contact_tab_button_messages));
						updateButtonColor((RadioButton) tabButtons.findViewById(R.id.contact_tab_button_catalog));
					}
					
					private void updateButtonColor(RadioButton buttonView){
						// Index 1 is the top compound drawable, so each tab button is expected to
						// have one.
						Drawable drawable = buttonView.getCompoundDrawables()[1];
						int colorRes = buttonView.isChecked() ? R.color.item_selected : R.color.item_neughtral;
						int buttonColor = getResources().getColor(colorRes);
						// SRC_ATOP tints the icon and the text the same colour, selected or
						// neutral.
						drawable.setColorFilter(buttonColor, PorterDuff.Mode.SRC_ATOP);
						buttonView.setTextColor(buttonColor);
					}
					
					private void triggerTabVisiblityChangedEvent(){
						guideTabVisibilityChanged(asBoolean(guideTab.getVisibility()));
						guestTabVisibllityChanged(asBoolean(guestTab.getVisibility()));
						messagesTabVisibilityChanged(asBoolean(messagesTab.getVisibility()));
					}
					
					private boolean asBoolean(int visibility){
						return visibility == View.VISIBLE;
					}
					
					private int visibleIf(boolean condition){
						return condition ? View.VISIBLE : View.GONE;
					}
				});
		// If the guide button is not already checked, this fires the listener above, which shows
		// the guide tab and records it as lastCheckedTabButtonId.
		tabButtons.check(R.id.contact_tab_button_guide);
	}
	
	private void startBrowserWithCatalogue(){
		// The catalogue address comes from a string resource and is handed to whichever app
		// handles ACTION_VIEW.
		Uri catalogueUri = Uri.parse(getString(R.string.catalogue_link));
		startActivity(new Intent(Intent.ACTION_VIEW).setData(catalogueUri));
	}
	
	private boolean isGuestListFiltered(){
		// The guideUser check comes first, so for non-guides the guest adapter, which is never
		// set, is not read.
		return guideUser && getGuestContactAdapter().isFilterApplied();
	}

	protected void guestTabVisibllityChanged(boolean visible) {
		guestsShowing = visible;
		// Invalidating the menu makes onPrepareOptionsMenu run again and show or hide the guest
		// items.
		invalidateMenu();
	}

	private void messagesTabVisibilityChanged(boolean visible) {
		// Any download dialog is dismissed on every visibility change, whether the tab is shown or
		// hidden.
		hideMessageDownloadingDialog();
		if (visible) {
			// if no new push message was received before the user opens the
			// message tab, try to download new messages; otherwise the newest
			// push message is already there
			if (!newPushMessageReveived) {
				downloadNewMessages();
			}
		} else {
			newPushMessageReveived = false; // when hiding message tab, reset
											// flag, as user already saw messages
			updateMessageList();
		}
	}

	/**
	 * Initializes the top view, where there is a list of guides, with their
	 * mugshots + call guide service button
	 */
	private void initializeGuideTab() {
		List<Participant> guides = dbservice
				.getParticipantsByCategory(ParticipantCategory.GUIDE);

		Destination firstDestinationFromActiveTravel = dbservice
				.getFirstDestinationFromActiveTravel();
		// The contact group is hidden unless the first destination of the active travel has an
		// address with both a phone and an SMS number that are not blank.
		if ( firstDestinationFromActiveTravel == null ||
			 firstDestinationFromActiveTravel.getAddress() == null ||
			 StringUtils.isNullOrWhiteSpace(firstDestinationFromActiveTravel.getAddress().getPhone()) ||
			 StringUtils.isNullOrWhiteSpace(firstDestinationFromActiveTravel.getAddress().getSmsPhone() ) ) {
			contactGuideGroup.setVisibility(View.GONE);
		} else{
			Address contactAddress = firstDestinationFromActiveTravel.getAddress();
			// The same address feeds the call listener and the SMS listener, and each is attached
			// to both the icon and the number text.
			DialPhoneNumberClickListener phoneNumberListener = new DialPhoneNumberClickListener(getActivity(), contactAddress);
			guideServicePhoneIcon.setOnClickListener(phoneNumberListener);
			guideServicePhoneNumber.setText(contactAddress.getPhone());
			guideServicePhoneNumber.setOnClickListener(phoneNumberListener);

			SmsPhoneNumberClickListener smsPhoneNumberListener = new SmsPhoneNumberClickListener(getActivity(), contactAddress);
			guideServiceGuideSmsIcon.setOnClickListener(smsPhoneNumberListener);
			guideServiceSmsPhoneNumber.setText(contactAddress.getSmsPhone());
			guideServiceSmsPhoneNumber.setOnClickListener(smsPhoneNumberListener);
		}

		// This runs after the address branch, so when guides exist the displayed phone text
		// becomes the first guide's number.
		if (guides.size() > 0) {
			guideServicePhoneNumber.setText(guides.get(0).getPhoneNumber());
		}

		// The grid shows every guide, and GuideAdapter orders them by full name.
		guidesGrid.setAdapter(new GuideAdapter(getActivity(), guides));
	}

	/**
	 * initiates ui for guest contact tab (for guides only) - sets adapter +
	 * initiates group expand listener
	 */
	private void initializeGuestTab() {
		if (guideUser) {
			initializeGuestList();
		}
	}

	/**
	 * sets up the guest list, its group expand listener and the search field
	 */
	private void initializeGuestList() {
		// One listener object handles both expand and collapse, and each change refreshes the menu
		// so the toggle item follows allGroupsAreCollapsed.
		guestGroupExpandListener = new GroupExpandListener() {
			public void onGroupStateChanged() {
				ContactFragment.this.invalidateMenu();
			};
		};

		guestContainer.setAdapter(createGuestAdapter());
		guestContainer.setOnGroupExpandListener(guestGroupExpandListener);
		guestContainer.setOnGroupCollapseListener(guestGroupExpandListener);
		
		// Typing filters the guest list, and the field's inner button messages whoever currently
		// passes the filter.
		searchField.setSearchTextWatcher(new GuestSearchFieldListener());
		searchField.setInnerButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushMessageToFilteredUsers();
			}
		});
		// The guest list starts with all groups open.
		expandAllGuestGroups();
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The activity must implement both FragmentLauncher and OnDialogShowListener; a failed
			// cast is rethrown as a ClassCastException carrying a message.
			fragmentLauncher = (FragmentLauncher) activity;
			participantOptionSelectListener = new ParticipantOptionSelectListener(activity, fragmentLauncher);
			dialogShowListener = (OnDialogShowListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(
					activity.toString()
							+ " must implement OnHeadlineSelectedListener, OnDialogShowListener");
		}
	}
	
	private ContactAdapter createGuestAdapter(){
		// The adapter receives non-guide participants both grouped by a Long key and as a flat
		// list, along with the user's options and both selection listeners.
		Map<Long, List<Participant>> groupedParticipants = dbservice.getGroupedParticipantsExceptGuides();
		List<Participant> exceptGuides = dbservice.getParticipantsExcept(ParticipantCategory.GUIDE);
		ContactAdapter adapter = new ContactAdapter(groupedParticipants, getActivity(), participantContextOptions, exceptGuides);
		adapter.setGroupSelectListener(groupSelectListener);
		adapter.setGuestSelectListener(participantOptionSelectListener);
		return adapter;
	}

	private void expandAllGuestGroups() {
		ExpandableListAdapter adapter = guestContainer
				.getExpandableListAdapter();
		// Each group index up to the adapter's current group count is expanded in turn.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			guestContainer.expandGroup(i);
		}
	}

	private void collapseAllGuestGroups() {
		ExpandableListAdapter adapter = guestContainer
				.getExpandableListAdapter();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			guestContainer.collapseGroup(i);
		}
	}

	private void setGuestGroupsExpanded(boolean expand) {
		guestGroupExpandListener.clear();
		if (expand) {
			expandAllGuestGroups();
		} else {
			collapseAllGuestGroups();
		}
	}
	
	private ContactAdapter getGuestContactAdapter(){
		return ((ContactAdapter) guestContainer.getExpandableListAdapter());
	}
	
	/**
	 * No action is taken when the guide tab's visibility changes.
	 */
	private void guideTabVisibilityChanged(boolean visible){}

	private void pushMessageToFilteredUsers(){
		// Recipients are whatever the guest adapter reports as filtered users at the moment of the
		// call.
		pushMessageToListOfUsers(getGuestContactAdapter().getFilteredUsers());
	}
	
	/**
	 * @param itemId:
	 *            booking id as a long
	 */
	private void pushMessageToUsersOnBooking(long itemId) {
		// Only members of the given group that pass the current filter receive the message.
		pushMessageToListOfUsers(getGuestContactAdapter().getFilteredGroup(itemId));
	}

	private void pushMessageToListOfUsers(List<Participant> users) {
		// The recipients are put into a new ArrayList and passed as launch data to the MESSAGE
		// fragment, titled with the message string.
		fragmentLauncher.launch(new LaunchData.Builder(FragmentType.MESSAGE)
				.setTitle(getString(R.string.message))
				.setData(new ArrayList<Participant>(users)).build());
	}

	// ################# MESSAGES #############

	/**
	 * initiates ui for messages - sets adapter
	 */
	private void initializeMessagesTab() {
		// The flag is reset so that the no-network dialog can appear once more after the tabs are
		// rebuilt.
		noInternetMessageShown = false;
		updateMessageList();
	}

	/**
	 * downloads new messages if there is net, otherwise shows an error dialog
	 */
	private void downloadNewMessages() {
		// The progress dialog is shown only when a request is actually sent.
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			showMessageDownloadingDialog();
			requestNewMessages();
		} else {
			showNoNetworkDialog();
		}
	}

	private void requestNewMessages() {
		WebService service = createWebService(new WebServiceListener());
		User user = dbservice.getUser();
		// Stored messages are marked old before the asynchronous call; the result arrives in
		// WebServiceListener.
		dbservice.setPushMessagesAsOld();
		service.getNotificatoinPushMessagesAsync(user.getServerId(), -1L);

	}

	private void showNoNetworkDialog() {
		if (!noInternetMessageShown) {
			// A null positive-button listener just dismisses the dialog.
			new AlertDialog.Builder(getActivity())
					.setTitle(R.string.error)
					.setMessage(R.string.error_no_net_check_connection)
					.setPositiveButton(R.string.ok, null).show();
			noInternetMessageShown = true;
		}
	}

	public void newPushMessageReceived() {
		// The flag is set before the list refresh, so the next opening of the messages tab skips
		// the download.
		newPushMessageReveived = true;
		updateMessageList();
	}

	public void updateMessageList() {
		// Before onCreateView runs, messageContainer is null, so a push arriving then causes no
		// refresh.
		if (messageContainer != null) {
			PushMessages pushMessages = dbservice.getPushMessages();

			// A new adapter is built from the database's messages each time instead of updating
			// the old one.
			messageContainer.setAdapter(new PushMessageAdapter(pushMessages,
					getActivity()));
			messageContainer.invalidateViews();
			// A refreshed list always closes the download dialog, which is how a finished or
			// failed request removes it.
			hideMessageDownloadingDialog();
		}
	}

	private void showMessageDownloadingDialog() {
		Activity context = getActivity();
		// Each call creates a new dialog that cannot be cancelled by the user. It closes only
		// through hideMessageDownloadingDialog, and the activity is told it is showing.
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(R.string.downloading_messages);
		progressDialog.setMessage(context.getText(R.string.please_wait));
		progressDialog.setCancelable(false);
		progressDialog.show();
		dialogShowListener.onDialogShow(progressDialog);
	}

	private void hideMessageDownloadingDialog() {
		// The null check and reset make repeated hides harmless.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Grid adapter for the guide tab, holding the guides sorted by full name and reusing views
	 * through a ViewHolder kept in each view's tag.
	 */
	public static final class GuideAdapter extends BaseAdapter {
		private final List<Participant> participants;
		private final LayoutInflater inflater;

		public GuideAdapter(Context context, List<Participant> guideParticipants) {
			if(guideParticipants == null){
				throw new IllegalArgumentException("guides == null");
			}
			// Passing null is rejected; otherwise the guides are put into a list and sorted with
			// FULL_NAME_COMPARATOR.
			this.participants = 
				CollectionUtils.sort(CollectionUtils.toArrayList(guideParticipants), Participant.FULL_NAME_COMPARATOR); 
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return participants.size();
		}

		/**
		 * @return Participant object at this pos
		 */
		@Override
		public Object getItem(int pos) {
			return participants.get(pos);
		}

		/**
		 * @return participant id
		 */
		@Override
		public long getItemId(int pos) {
			return participants.get(pos).getId();
		}

		/**
		 * @return instance of item_nl_participant
		 */
		@Override
		public View getView(int pos, View recycled, ViewGroup prnt) {
			// A new view is inflated and given its ViewHolder only when no recycled view is
			// supplied; a recycled view is rebound to the participant at pos.
			View view = recreateViewIfNeeded(recycled, prnt);
			((ViewHolder) view.getTag()).mapToView(participants.get(pos));
			return view;
		}

		private View recreateViewIfNeeded(View recycled, ViewGroup prnt) {
			if (recycled == null) {
				recycled = inflater.inflate(R.layout.item_nl_participant, prnt, false);
				recycled.setTag(new ViewHolder(recycled));
			}
			return recycled;
		}

		private static class ViewHolder {
			private final PictureView photo;
			private final TextView name;

			public ViewHolder(View view) {
				photo = (PictureView) view
						.findViewById(R.id.nl_pariticipant_photo);
				name = (TextView) view.findViewById(R.id.nl_pariticipant_name);
			}

			public void mapToView(Participant participant) {
				PhotoSet photoSet = participant.getPhotoSet();
				// The first photo is shown, with a square fallback drawable, and only the
				// participant's first name.
				photo.setPicture(photoSet.first(), R.drawable.no_image_square);
				name.setText(participant.getFirstName());
			}
		}
	}

	private class WebServiceListener extends
			RequestListenerAdapter<VectorNotificatoinPushMessageWSModel> {

		@Override
		public void onRequestFinished(VectorNotificatoinPushMessageWSModel rslt) {
			// The downloaded messages are logged by count, stored, and then the list is rebuilt
			// from the database, which also closes the download dialog.
			Log.i(TAG, "Received new messages " + rslt.size());
			dbservice.createPushMessageRecords(rslt);
			updateMessageList();
		}

		@Override
		public void onRequestFailed(Exception e) {
			updateMessageList();  //if the new messages fail, just get whatever we have.
		}

	}
	
	private final class GuestSearchFieldListener extends TextWatcherAdapter{
		/**
		 * One filter object is reused, and its search string is replaced on every text change.
		 */
		private GuestContactFilter filter;
		public GuestSearchFieldListener(){
			filter = new GuestContactFilter();
		}

		@Override
		public void afterTextChanged(Editable s) {
			String searchString = s.toString();
			// Blank or whitespace-only text removes the filter instead of searching for it.
			if(StringUtils.isNullOrWhiteSpace(searchString)){
				getGuestContactAdapter().clearFilter();
			}else{
				filter.setSearchString(searchString);
				getGuestContactAdapter().applyFilter(filter);
			}
			// After every change all groups are expanded so that matching guests are visible.
			setGuestGroupsExpanded(true);
		}
	}

}
