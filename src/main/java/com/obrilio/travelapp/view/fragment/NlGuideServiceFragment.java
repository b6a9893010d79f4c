/*
 * Shows one of two contact screens for the active travel, picked by whether the current user is a
 * guide: non-guides see the guide service's call and SMS buttons above a grid of the travel's
 * guides, while guides see a searchable list of every other participant. Views are found in
 * onCreateView, but nothing is filled until onDatabaseReady reads the user, builds both screens,
 * makes one of them visible and invalidates the menu so that onPrepareOptionsMenu can show the
 * search item only to guides. Typing in the search view filters the guest adapter through a shared
 * GuestContactFilter. Each guest row hands its participant to a ParticipantClickListenerAdapter
 * built with the user's available contact options.
 */
package com.obrilio.travelapp.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.Address;
import com.obrilio.travelapp.data.entities.Destination;
import com.obrilio.travelapp.data.entities.Participant;
import com.obrilio.travelapp.data.entities.PhotoSet;
import com.obrilio.travelapp.data.entities.User;
import com.obrilio.travelapp.data.filter.GuestContactFilter;
import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.enums.ParticipantCategory;
import com.obrilio.travelapp.view.CheckableMenuItem;
import com.obrilio.travelapp.view.DialPhoneNumberClickListener;
import com.obrilio.travelapp.view.NlMainNavigationView;
import com.obrilio.travelapp.view.PictureView;
import com.obrilio.travelapp.view.adapter.FilterableAdapter;
import com.obrilio.travelapp.view.adapter.OnParticipantOptionSelectListener;
import com.obrilio.travelapp.view.adapter.ParticipantClickListenerAdapter;
import com.obrilio.travelapp.view.adapter.ParticipantContactOptions;
import com.obrilio.travelapp.view.util.SmsPhoneNumberClickListener;
import com.obrilio.travelapp.view.util.ViewUtils;
import com.obrilio.util.CollectionUtils;
import com.obrilio.util.IntArray;
import com.obrilio.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The hosting activity must implement FragmentLauncher, because onAttach casts it and fails
 * otherwise.
 */
public class NlGuideServiceFragment extends NlBaseFragment{
	
	private View guidesTab;
	private GridView guidesGrid;
	private View contactGuideGroup;
	private Button guideServicePhoneNumber;
	private Button guideServiceSmsPhoneNumber;
	private ListView guestContainer;
	
	private CheckableMenuItem toggleGuest;
	
	private GuestAdapter adapter;
	private SearchView searchGuests;
	
	/**
	 * Stays false until onDatabaseReady, so the search menu item is hidden and neither screen is
	 * chosen before the database is ready.
	 */
	private boolean currentUserIsGuide;
	private boolean showingGuides = true;
	
	/**
	 * Filled from the user in onDatabaseReady before the guest adapter is built, because
	 * GuestAdapter rejects a null value.
	 */
	private IntArray participantContextOptions;
	private FragmentLauncher fragmentLauncher;
	private ParticipantOptionSelectListener participantOptionSelectListener;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement FragmentLauncher fails here with a ClassCastException
		// that names the activity, so the failure happens at attach time and not later during a
		// launch.
		try {
			fragmentLauncher = (FragmentLauncher)activity;
			// Built once per attach and shared by every guest row through the adapter's select
			// listener.
			participantOptionSelectListener = new  ParticipantOptionSelectListener(activity,fragmentLauncher);
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener, OnDialogShowListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view= inflater.inflate(R.layout.fragment_nl_guide_service_new, container, false);
		
		guidesTab=view.findViewById(R.id.nl_guides_tab);
		guidesGrid=(GridView)guidesTab.findViewById(R.id.nl_guides_grid);
		guestContainer=(ListView)view.findViewById(R.id.nl_guest_container);
		contactGuideGroup=view.findViewById(R.id.nl_guide_contact_phone_group);
		guideServicePhoneNumber=(Button)view.findViewById(R.id.nl_guide_contact_phone);
		guideServiceSmsPhoneNumber=(Button)view.findViewById(R.id.nl_guide_contact_sms_phone);
		
		setMainNavigationView((NlMainNavigationView)view.findViewById(R.id.nl_main_navigation));
		
		// The navigation bar leaves out the entry for the screen that is already showing.
		ignoreMainNavigationItems(NlMainNavigationView.Item.GUIDE_SERVICE); // this fragment
		
		
		return view;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
		inflater.inflate(R.menu.nl_guide_service, menu);
		
		// One instance acts as both the text listener and the close listener, so typing,
		// submitting and closing all work on the same filter object.
		SearchQueryTextListener listener=new SearchQueryTextListener();
		
		searchGuests=(SearchView)MenuItemCompat.getActionView(menu.findItem(R.id.nl_guests_search));
		searchGuests.setQueryHint(getString(R.string.guest_search_field_hint));
		searchGuests.setOnQueryTextListener(listener);
		searchGuests.setOnCloseListener(listener);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		MenuItem searchGuests = menu.findItem(R.id.nl_guests_search);
		// The result depends on currentUserIsGuide, so this has to run again after
		// onDatabaseReady; the invalidateMenu call there makes that happen.
		searchGuests.setVisible(currentUserIsGuide);
		
		
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDatabaseReady() {
		
    	// dbservice comes from NlBaseFragment and is only used once this callback signals that the
    	// database is ready.
    	User user=dbservice.getUser();
    	
    	currentUserIsGuide=user.isGuide();
    	// Must come before initializeGuestView, which passes these options to GuestAdapter and
    	// would throw on null.
    	participantContextOptions = ParticipantContactOptions.getAvailableOptions(user);		
    	
    	// Both screens are built whatever the user's role, and updateCurrentShowingView then hides
    	// the one that does not apply.
    	initializeGuideView();
    	initializeGuestView();
		
    	updateCurrentShowingView();
		
		invalidateMenu();
	}
	
	private void updateCurrentShowingView() {
		
		// Exactly one of the two is visible: a guide gets the guest list, and anyone else gets the
		// guides tab.
		guidesTab.setVisibility(ViewUtils.visibleIf(!currentUserIsGuide));
		guestContainer.setVisibility(ViewUtils.visibleIf(currentUserIsGuide));
		
	}
	
	
	/**
	 * Set up the guide service phone and SMS contact buttons, and the guides grid
	 */
	private void initializeGuideView(){
		Destination guideDestination=dbservice.getFirstDestinationFromActiveTravel();
		
		// The call button is hidden when there is no destination, no address or a blank phone;
		// otherwise it shows the number and dials the address on click.
		if (guideDestination == null || guideDestination.getAddress() == null ||
				StringUtils.isNullOrWhiteSpace(guideDestination.getAddress().getPhone())){
			guideServicePhoneNumber.setVisibility(View.GONE);
		}else{
			Address address=guideDestination.getAddress();
			DialPhoneNumberClickListener listener= new DialPhoneNumberClickListener(getActivity(),address);
			
			guideServicePhoneNumber.setText(address.getPhone());
			guideServicePhoneNumber.setOnClickListener(listener);
			guideServicePhoneNumber.setVisibility(View.VISIBLE);
		}
		
		// Checked separately from the call button, so an address with a phone number but a blank
		// SMS number shows only the call button.
		if (guideDestination == null || guideDestination.getAddress() == null ||
				StringUtils.isNullOrWhiteSpace(guideDestination.getAddress().getSmsPhone())){
			guideServiceSmsPhoneNumber.setVisibility(View.GONE);
		}else{
			Address address=guideDestination.getAddress();
			SmsPhoneNumberClickListener listener=new SmsPhoneNumberClickListener(getActivity(), address);
			
			guideServiceSmsPhoneNumber.setText(address.getSmsPhone());
			guideServiceSmsPhoneNumber.setOnClickListener(listener);
			guideServiceSmsPhoneNumber.setVisibility(View.VISIBLE);
		}
		
		// The travel's guides, under the buttons.
		guidesGrid.setAdapter(new GuideAdapter(getActivity(), dbservice.getParticipantsByCategory(ParticipantCategory.GUIDE)));
	}
	
	/**
	 * set the guest contact list
	 */
	private void initializeGuestView(){
		
		// Every participant outside the GUIDE category, which is the list a guide searches
		// through.
		List<Participant> guests=dbservice.getParticipantsExcept(ParticipantCategory.GUIDE);
		adapter = new GuestAdapter(guests, getActivity(), participantContextOptions);
	    // Set before the adapter is attached, because rows capture this listener when they are
	    // first inflated.
	    adapter.setGuestSelectListener(participantOptionSelectListener);

	    guestContainer.setAdapter(adapter);
	}
	
	
	private void pushMessageToFilteredUsers(){
		pushMessageToListOfUsers(adapter.getItems());
	}
	
	private void pushMessageToListOfUsers(List<Participant> users){
		
		fragmentLauncher.launch(
    			new LaunchData.Builder(FragmentType.MESSAGE)
    			.setTitle(getString(R.string.message))
    			.setData( new ArrayList<Participant>(users))
    			.build());
		
	}
	
	
	//===============================================================================================================================	
	// Search Query Text Listener
	//===============================================================================================================================
	
	private final class SearchQueryTextListener implements SearchView.OnQueryTextListener,SearchView.OnCloseListener {		
		
			/**
			 * Holds the latest search text; the query argument in onQueryTextSubmit is ignored, so
			 * submitting reuses whatever onQueryTextChange last stored.
			 */
			private final GuestContactFilter filter = new GuestContactFilter();
			
			
			@Override
			public boolean onQueryTextSubmit(String query) {
				
				// Blank text removes the filter and shows the full list again; any other text
				// narrows the list.
				if (filter.isWhiteSpace()){
					adapter.clearFilter();
				}else{
					adapter.applyFilter(filter);
				}
				
				// Returning true tells SearchView that the submit was handled.
				return true;
			
			}
			
			@Override
			public boolean onQueryTextChange(String newText) {
				
				filter.setSearchString(newText);
				
				if (filter.isWhiteSpace()){
					adapter.clearFilter();
				}else{
					adapter.applyFilter(filter);
				}
				
				return true;
			}

			@Override
			public boolean onClose() {
				adapter.clearFilter();
				// Returning false lets SearchView go on with its default close behavior after the
				// full list has been restored.
				return false;
			}
			
			
		
	}
	
	
	//===============================================================================================================================	
	//	GUEST Adapter
	//===============================================================================================================================
	
	private static final class GuestAdapter extends FilterableAdapter<Participant>{
		private final Context context;
		private final LayoutInflater inflater;
		
		private OnParticipantOptionSelectListener guestSelectListener;
		private final IntArray avialableOptions;
		
		/**
		 * Kept so that each bound row can give its click listener a list of the participants
		 * passed in at construction.
		 */
		private final Collection<Participant> items;
		
		public GuestAdapter(Collection<Participant> items,Context context,IntArray availableOptions) {
			super(items);
			// These checks come after super because Java requires the super call first; a null
			// context or null options throws IllegalArgumentException.
			if (context == null){throw new IllegalArgumentException("context == null");}
			if (availableOptions == null){throw new IllegalArgumentException("availableOptions == null");}
			
			this.context=context;
			this.inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
			
			this.avialableOptions = availableOptions;
			
			this.items=items;
			
		}
		
		/**
		 * The listener is read only when a new row view is inflated. Recycled rows keep the
		 * listener they captured then, so this has to be set before the adapter reaches the
		 * ListView.
		 */
		public void setGuestSelectListener(OnParticipantOptionSelectListener guestSelectListener){
			this.guestSelectListener=guestSelectListener;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			convertView=recreateViewIfNeeded(convertView, parent);
			
			ViewHolder holder = (ViewHolder)convertView.getTag();
			
			// getItem comes from FilterableAdapter, so the position counts within the current
			// filtered items.
			Participant p=(Participant)getItem(position);
			
			// A new ArrayList is built from items on every bind and given to the row's click
			// listener together with the participant shown.
			holder.setParticipant(p, new ArrayList<Participant>(items));
			
			
			return convertView;
		}
		
		/**
		 * A row view and its ViewHolder are created only when the ListView has no recycled view to
		 * reuse. The holder is stored as the view's tag, which is why getView can cast the tag
		 * without a check.
		 */
		private View recreateViewIfNeeded(View convertView, ViewGroup parent){
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.item_guest_contact_child,parent,false);
				ParticipantClickListenerAdapter listenerAdapter=new ParticipantClickListenerAdapter(context,guestSelectListener,avialableOptions);
				
				ViewHolder holder= new ViewHolder(convertView,listenerAdapter);
				
			    convertView.setTag(holder);
			    
			}
			return convertView;
		}
		
		private static final class ViewHolder{
			private final TextView guestNameView;
			private final TextView guestPhoneNumber;
			private final ParticipantClickListenerAdapter listenerAdapter;
			
			public ViewHolder(View convertView,ParticipantClickListenerAdapter listenerAdapter){
				
				guestNameView=(TextView)convertView.findViewById(R.id.guest_full_name);
				guestPhoneNumber=(TextView)convertView.findViewById(R.id.guest_phone_number);
				
				
				this.listenerAdapter=listenerAdapter;
				// The click listener is attached once per row view. Later binds only change which
				// participant it acts on, through setParticipant.
				convertView.setOnClickListener(listenerAdapter);
			}
			
			public void setParticipant(Participant p,List<Participant> visibleParticipants){
				
				guestNameView.setText(p.getFullName());
				guestPhoneNumber.setText(p.getPhoneNumber());
				
				listenerAdapter.setParticipant(p,visibleParticipants);
			}
		}
	}
	
	//===============================================================================================================================	
	
	
	
	
	//===============================================================================================================================	
	//	GUIDE Adapter
	//===============================================================================================================================
	
	public static final class GuideAdapter extends BaseAdapter{
		private final LayoutInflater inflater;
		private final List<Participant> participants;
		
		public GuideAdapter(Context context, List<Participant> guides) {
			
			// A null list throws IllegalArgumentException. A non-null list is turned into an
			// ArrayList and sorted with Participant.FULL_NAME_COMPARATOR, so the grid shows guides
			// in that order.
			if (guides == null){throw new IllegalArgumentException("guides == null");}
			
			List<Participant> list=CollectionUtils.toArrayList(guides);
			
			participants = CollectionUtils.sort(list, Participant.FULL_NAME_COMPARATOR);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
		}
		
		@Override
		public int getCount() {
			return participants.size();
		}

		@Override
		public Object getItem(int position) {
			return participants.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The participant's own id serves as the row id.
			return participants.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			convertView=recreateViewIfNeeded(convertView, parent);
			
			ViewHolder holder = (ViewHolder)convertView.getTag();
			holder.mapToView(participants.get(position));
			
			return convertView;
		}
		
		private View recreateViewIfNeeded(View convertView, ViewGroup parent){
			if (convertView == null) {
				// Inflated only when there is no recycled view. The ViewHolder kept in the tag
				// avoids repeated findViewById calls on later binds.
				convertView = inflater.inflate(R.layout.item_nl_participant, parent, false);
				ViewHolder holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			return convertView;
		}
		
		private static class ViewHolder{
			
			private final PictureView photo;
			private final TextView name;
			
			public ViewHolder(View view){
				photo=(PictureView)view.findViewById(R.id.nl_pariticipant_photo);
				name=(TextView)view.findViewById(R.id.nl_pariticipant_name);
			}
			
			public void mapToView(Participant participant){
				
				PhotoSet photoSet=participant.getPhotoSet();
				// Passes the first picture in the participant's photo set together with the
				// no_image_square drawable to the PictureView.
				photo.setPicture(photoSet.first(), R.drawable.no_image_square);
				
				name.setText(participant.getFullName());
				
				
			}
		}
	}
	
	
	
	
}
