/*
 * Feeds an expandable list of participants grouped by a long id, which each group header shows
 * through the booked_travel_id_format string. It keeps two copies of the grouping: the initial
 * data, with each group sorted by full name and the group ids sorted, and the current data that
 * the list shows. applyFilter rebuilds the current data from the initial data with only matching
 * participants and only groups that have a match, and clearFilter restores the full data. Header
 * taps report the group id to an OnGroupSelectListener, and child rows pass their participant to a
 * ParticipantClickListenerAdapter built with the available guest options.
 */
package com.obrilio.travelapp.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.Participant;
import com.obrilio.travelapp.data.filter.Filter;
import com.obrilio.util.CollectionUtils;
import com.obrilio.util.IntArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactAdapter extends BaseExpandableListAdapter {

	/**
	 * The full grouping from the constructor; filtering reads it but never changes it.
	 */
	private Map<Long, List<Participant>> initialGroups = new HashMap<Long, List<Participant>>();
	private List<Long> initialGroupIds = new ArrayList<Long>();

	/**
	 * The grouping on screen; group positions index currentGroupIds, whose entries are the keys of
	 * currentGroups.
	 */
	private Map<Long, List<Participant>> currentGroups = new HashMap<Long, List<Participant>>();
	private List<Long> currentGroupIds = new ArrayList<Long>();

	/**
	 * True while currentGroups holds a filtered view; clearFilter acts only while it is true.
	 */
	private boolean filterApplied;
	private Context context;
	private LayoutInflater inflater;
	private IntArray availableGuestOptions;
	private OnGroupSelectListener groupSelectListener;
	private OnParticipantOptionSelectListener guestSelectListener;

	private List<Participant> allParticipants;

	/**
	 * A null guestGroups or context raises NullPointerException and a null availableGuestOptions
	 * raises IllegalArgumentException; allParticipants is stored unchecked for the child rows.
	 */
	public ContactAdapter(
			Map<Long, List<Participant>> guestGroups,
			Context context,
			IntArray availableGuestOptions,
			List<Participant> allParticipants) {

		if (guestGroups == null)
			throw new NullPointerException("guestGroups shoud not be null");
		if (context == null)
			throw new NullPointerException("context shoud not be null");

		if (availableGuestOptions == null) {
			throw new IllegalArgumentException("availableGuestOptions == null");
		}

		// Runs before context and inflater are assigned; it only fills the group data and
		// notifies, which needs neither.
		this.setGroupData(guestGroups);

		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.availableGuestOptions = availableGuestOptions;

		this.allParticipants = allParticipants;
	}

	private void setGroupData(final Map<Long, List<Participant>> guestGroups) {
		CollectionUtils.clearAndAddAll(this.initialGroups, guestGroups);

		// Sorting happens once, on the initial lists, and applyFilter visits participants in this
		// order.
		this.sortInitialGroupData();

		final List<Long> groupIds = CollectionUtils.toSortedList(this.initialGroups
				.keySet());
		CollectionUtils.clearAndAddAll(this.initialGroupIds, groupIds);
		// Setting the flag forces clearFilter to run, which copies the initial data into the
		// current data and notifies; without it clearFilter would do nothing.
		this.filterApplied = true;
		this.clearFilter();
	}

	private void sortInitialGroupData() {
		for (final Long groupId : this.initialGroups.keySet()) {
			Collections.sort(this.initialGroups.get(groupId), Participant.fullNameComparator());
		}
	}

	/**
	 * The filter must not be null and is asked once per participant; groups 3 {Ann, Bob} and 7
	 * {Cid} with a filter matching only Cid leave one group, so getGroupCount becomes 1 and group
	 * position 0 now means id 7.
	 */
	public void applyFilter(final Filter<Participant> filter) {
		this.currentGroups.clear();

		for (final Long groupId : this.initialGroupIds) {
			final List<Participant> initialParticipants = this.initialGroups.get(groupId);
			for (final Participant particioant : initialParticipants) {
				if (filter.matches(particioant)) {
					// A group gets an entry only when one of its participants matches, so groups
					// without a match drop out of the list.
					CollectionUtils.putElementIntoGroup(this.currentGroups, groupId, particioant);
				}
			}
		}

		final List<Long> groupIds = CollectionUtils.toSortedList(this.currentGroups
				.keySet());
		CollectionUtils.clearAndAddAll(this.currentGroupIds, groupIds);
		this.filterApplied = true;
		this.notifyDataSetChanged();
	}

	/**
	 * Does nothing when no filter is applied, which avoids a needless notify.
	 */
	public void clearFilter() {
		if (this.filterApplied) {
			CollectionUtils.clearAndAddAll(this.currentGroups, this.initialGroups);
			CollectionUtils.clearAndAddAll(this.currentGroupIds, this.initialGroupIds);
			this.filterApplied = false;
			this.notifyDataSetChanged();
		}
	}

	public boolean isFilterApplied() {
		return this.filterApplied;
	}

	/**
	 * Participants of all shown groups, concatenated in ascending group id order.
	 */
	public List<Participant> getFilteredUsers() {
		final List<Participant> result = new ArrayList<Participant>();
		for (final Long id : this.currentGroupIds) {
			result.addAll(this.currentGroups.get(id));
		}

		return result;
	}

	/**
	 * Returns the list stored in currentGroups, or null when the id has no shown group, for
	 * example when a filter matched none of its members.
	 */
	public List<Participant> getFilteredGroup(final long groupId) {
		return this.currentGroups.get(groupId);
	}

	/**
	 * Group holders capture the listener when their view is inflated, so set it before the list
	 * creates its rows; later calls reach only headers inflated afterwards.
	 */
	public void setGroupSelectListener(OnGroupSelectListener l) {
		this.groupSelectListener = l;
	}

	/**
	 * The same timing applies: the listener goes into each ParticipantClickListenerAdapter when a
	 * child row is inflated.
	 */
	public void setGuestSelectListener(OnParticipantOptionSelectListener l) {
		this.guestSelectListener = l;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View v = recreateGroupViewIfNeeded(convertView, parent, isExpanded);

		GroupViewHolder viewHolder = (GroupViewHolder) v.getTag();
		// The group id is rebound on every call, so a recycled header reports the group it now
		// shows.
		viewHolder.setState(this.currentGroupIds.get(groupPosition),
				isExpanded);

		return v;
	}

	private View recreateGroupViewIfNeeded(View convertView,
			ViewGroup parent, boolean isExpanded) {
		if (convertView == null) {
			convertView = this.inflater.inflate(
					R.layout.item_guest_contact_group, parent, false);
			convertView.setTag(new GroupViewHolder(convertView,
					groupSelectListener));
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View v = this.recreateChildViewIfNeeded(convertView, parent);

		final ChildViewHolder viewHolder = (ChildViewHolder) v.getTag();
		final Participant item = this.getParticipant(groupPosition,
				childPosition);
		viewHolder.setParticipant(item, this.allParticipants);

		return v;
	}

	private View recreateChildViewIfNeeded(View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = this.inflater.inflate(
					R.layout.item_guest_contact_child, parent, false);
			ParticipantClickListenerAdapter listenerAdapter =
					new ParticipantClickListenerAdapter(
							this.context, this.guestSelectListener, this.availableGuestOptions);
			convertView.setTag(new ChildViewHolder(convertView,
					listenerAdapter));
		}

		return convertView;
	}

	@Override
	public int getGroupCount() {
		return this.currentGroupIds.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// getGuestGroup throws IndexOutOfBoundsException for a position outside the current
		// groups.
		return this.getGuestGroup(groupPosition).size();
	}

	private List<Participant> getGuestGroup(int groupPosition) {
		long groupId = currentGroupIds.get(groupPosition);
		return this.currentGroups.get(groupId);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.getGuestGroup(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.getParticipant(groupPosition, childPosition);
	}

	public Participant getParticipant(int groupPosition, int childPosition) {
		return this.getGuestGroup(groupPosition).get(childPosition);
	}

	/**
	 * Ids are plain positions, which shift when a filter drops groups; hasStableIds reports false
	 * to match.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Children are not selectable through the list; taps reach the click listener set on each row
	 * view in ChildViewHolder.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	private static final class GroupViewHolder {

		private final CheckedTextView headline;
		private final View contextClickZone;
		private final GroupHeaderClickListnerAdapter adapterListener;

		public GroupViewHolder(final View view, final OnGroupSelectListener listener) {
			this.headline = (CheckedTextView) view.findViewById(R.id.guest_group_headline_text);
			this.contextClickZone = view.findViewById(R.id.guest_group_headline_click_zone);

			this.adapterListener = new GroupHeaderClickListnerAdapter(listener);
			this.contextClickZone.setOnClickListener(adapterListener);
		}

		/**
		 * Stores the id for the click handler, ticks the headline while the group is expanded and
		 * shows the id through the booked_travel_id_format string.
		 */
		public void setState(long bookedTravelId, boolean isExpanded) {
			adapterListener.setBookedTravelId(bookedTravelId);

			this.headline.setChecked(isExpanded);

			Context context = headline.getContext();
			this.headline.setText(context.getString(
					R.string.booked_travel_id_format, bookedTravelId));
		}
	}

	/**
	 * One per header; the id is rewritten on each bind, and with a null select listener taps do
	 * nothing.
	 */
	private static final class GroupHeaderClickListnerAdapter
			implements View.OnClickListener {
		private final OnGroupSelectListener groupSelectListener;
		private long bookedTravelId;

		private GroupHeaderClickListnerAdapter(
				final OnGroupSelectListener groupSelectListener) {
			this.groupSelectListener = groupSelectListener;
		}

		public void setBookedTravelId(final long bookedTravelId) {
			this.bookedTravelId = bookedTravelId;
		}

		@Override
		public void onClick(final View v) {
			if (this.groupSelectListener != null) {
				this.groupSelectListener.onGroupSelect(this.bookedTravelId);
			}
		}
	}

	private static final class ChildViewHolder {
		private final TextView guestNameView;
		private final TextView guestPhoneNumber;
		private final ParticipantClickListenerAdapter listenerAdapter;

		public ChildViewHolder(final View view, final ParticipantClickListenerAdapter listenerAdapter) {
			this.guestNameView = (TextView) view.findViewById(R.id.guest_full_name);
			this.guestPhoneNumber = (TextView) view.findViewById(R.id.guest_phone_number);

			this.listenerAdapter = listenerAdapter;
			// The whole child row is clickable and sends taps to the participant listener.
			view.setOnClickListener(this.listenerAdapter);
		}

		public void setParticipant(final Participant participant,
				List<Participant> allParticipants) {
			this.guestNameView.setText(participant.getFullName());
			this.guestPhoneNumber.setText(participant.getPhoneNumber());

			// On each bind the listener gets the row's current participant together with the full
			// participant list.
			this.listenerAdapter.setParticipant(participant, allParticipants);
		}

	}

	/**
	 * Receives the id of the tapped group, which is that group's key in the map given to the
	 * constructor.
	 */
	public interface OnGroupSelectListener {
		void onGroupSelect(final long bookedTravelId);
	}

}
