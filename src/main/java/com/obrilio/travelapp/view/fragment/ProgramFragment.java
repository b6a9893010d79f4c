/*
 * Shows the active travel's programme as an expandable list of days. When the database is ready,
 * onDatabaseReady builds day groups with createProgramGroups, sets a new ProgramAdapter and
 * expands the days from today on; updateListView later refills that adapter, or builds one if none
 * exists. The expand and collapse callbacks keep expandedGroups in step with the list.
 * onPrepareOptionsMenu reads that set and the adapter to show and label the toggle item, and
 * onOptionsItemSelected applies the item to every non-empty day. The host activity must implement
 * FragmentLauncher, which is handed to each adapter.
 */
package com.obrilio.travelapp.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obrilio.travelapp.DateFormats;
import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.ScheduledEvent;
import com.obrilio.travelapp.data.entities.Travel;
import com.obrilio.travelapp.enums.ScheduledEventStatus;
import com.obrilio.travelapp.view.adapter.ProgramAdapter;
import com.obrilio.travelapp.view.adapter.ProgramAdapter.ProgramGroup;
import com.obrilio.util.CollectionUtils;
import com.obrilio.util.DateTimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The programme of the active travel: one expandable group per day with its visible events, each
 * opening the app's scheduled event screen. Every day of the travel has a group; days outside it
 * only when they have events. The menu item expands or collapses all groups.
 */
public class ProgramFragment extends CustomFragment
        implements ExpandableListView.OnGroupExpandListener, ExpandableListView.OnGroupCollapseListener {

    private static final String TAG = ProgramFragment.class.getSimpleName();

    private ExpandableListView listContainer;
    private TextView noEventsTextView;
    private FragmentLauncher fragmentLauncher;
    /**
     * Positions of the non-empty groups that are expanded; the toggle-all item is checked while
     * there is any.
     */
    private final Set<Integer> expandedGroups = new HashSet<>();

    /**
     * The empty view shows while the list has no adapter or no groups, and onDatabaseReady chooses
     * its text. Registering this fragment as the expand and collapse listener lets expandedGroups
     * follow every expansion, including those made in code.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_program, container, false);
        listContainer = (ExpandableListView) rootView.findViewById(R.id.program_list);
        noEventsTextView = (TextView) rootView.findViewById(R.id.empty);
        listContainer.setEmptyView(noEventsTextView);
        listContainer.setOnGroupExpandListener(this);
        listContainer.setOnGroupCollapseListener(this);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.program, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.toggle_all);
        ProgramAdapter adapter = getProgramAdapter();
        // The item stays hidden until an adapter with at least one group has been set.
        item.setVisible(adapter != null && adapter.getGroupCount() > 0);
        // Checked means some non-empty day is open, so the item offers collapse_all with the up
        // arrow; with none open it offers expand_all.
        item.setChecked(!expandedGroups.isEmpty());
        item.setIcon(item.isChecked() ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
        item.setTitle(item.isChecked() ? R.string.collapse_all : R.string.expand_all);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.toggle_all) {
            return super.onOptionsItemSelected(item);
        }
        ProgramAdapter adapter = getProgramAdapter();
        // The checked state set in onPrepareOptionsMenu gives the direction: unchecked means
        // expand all, checked means collapse all.
        boolean expand = !item.isChecked();
        int selected = -1;
        Date today = DateTimeUtils.getTodayDate();
        for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++) {
            if (adapter.groupIsEmpty(i)) {
                continue;
            }
            if (expand) {
                // Each expandGroup call that opens a group reaches onGroupExpand, which records
                // the group and scrolls to it; the setSelectedGroup after the loop overrides those
                // scrolls. Example: yesterday, today and tomorrow, all with events, end with
                // selected = 1.
                listContainer.expandGroup(i);
                if (selected < 0 && DateTimeUtils.isDateAfterOrEqual(getGroupDate(i), today)) {
                    selected = i;
                }
            } else {
                listContainer.collapseGroup(i);
            }
        }
        // After expanding, the first group from today on is brought into view.
        if (selected >= 0) {
            listContainer.setSelectedGroup(selected);
        }
        invalidateMenu();
        return true;
    }

    @Override
    protected void onDatabaseReady() {
        int eventCount = dbservice.getEventCount();
        // Zero events also count as all hidden, since 0 equals 0; then no adapter is set and the
        // list keeps its empty view. Example: with 3 events, all 3 hidden, the screen shows
        // events_will_be_downloaded_before_departure and no list.
        boolean allHidden = dbservice.getEventCountWithStatus(EnumSet.of(ScheduledEventStatus.HIDDEN)) == eventCount;
        noEventsTextView.setText(eventCount == 0
                ? R.string.no_events : R.string.events_will_be_downloaded_before_departure);
        if (!allHidden) {
            listContainer.setAdapter(new ProgramAdapter(getActivity(), createProgramGroups(), dbservice, fragmentLauncher));
            // Positions recorded for the previous adapter no longer match the new list. Clearing
            // the set before expandFutureDays lets those expansions fill it again.
            expandedGroups.clear();
            expandFutureDays();
        }
        invalidateMenu();
    }

    /**
     * Reloads the events, as after a booking or a pushed event update.
     */
    public void updateListView() {
        if (listContainer == null) {
            // No view yet: onDatabaseReady loads the events when it comes.
            return;
        }
        ProgramAdapter adapter = getProgramAdapter();
        // There is no adapter yet when every event was hidden at the last load, so the whole list
        // is built as on the first load. Otherwise the current adapter is refilled and
        // expandedGroups is left as it is.
        if (adapter == null) {
            onDatabaseReady();
        } else {
            adapter.refill(createProgramGroups());
        }
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Expanding an empty day is not recorded, so it neither checks the toggle item nor scrolls
        // the list.
        if (!getProgramAdapter().groupIsEmpty(groupPosition)) {
            expandedGroups.add(groupPosition);
            listContainer.setSelectedGroup(groupPosition);
            invalidateMenu();
        }
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        if (!getProgramAdapter().groupIsEmpty(groupPosition)) {
            // Mirrors onGroupExpand: when the last recorded day closes, the set is empty and the
            // item goes back to expand_all.
            expandedGroups.remove(groupPosition);
            invalidateMenu();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            fragmentLauncher = (FragmentLauncher) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity + " must implement FragmentLauncher");
        }
    }

    private ProgramAdapter getProgramAdapter() {
        return (ProgramAdapter) listContainer.getExpandableListAdapter();
    }

    private Date getGroupDate(int groupPosition) {
        return ((ProgramGroup) getProgramAdapter().getGroup(groupPosition)).getDate();
    }

    /**
     * Opens every group dated today or later, empty days included, and scrolls to the first of
     * them; onGroupExpand leaves the empty days out of expandedGroups. Example: yesterday, today
     * and tomorrow expand positions 1 and 2 and select 1. A travel wholly in the past leaves every
     * group collapsed.
     */
    private void expandFutureDays() {
        Date today = DateTimeUtils.getTodayDate();
        ProgramAdapter adapter = getProgramAdapter();
        int first = -1;
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (DateTimeUtils.isDateAfterOrEqual(getGroupDate(i), today)) {
                listContainer.expandGroup(i);
                first = first < 0 ? i : first;
            }
        }
        if (first >= 0) {
            listContainer.setSelectedGroup(first);
        }
    }

    /**
     * Groups the visible events by day, each day's events by time with the event of the day last.
     * The list is a new modifiable one, since the adapter refills it in place.
     */
    private List<ProgramGroup> createProgramGroups() {
        List<ProgramGroup> groups = new ArrayList<>();
        try {
            Travel travel = dbservice.getActiveTravel();
            Map<Date, List<ScheduledEvent>> eventsByDay = dbservice.getGroupedEvents();
            Date firstDay = null;
            Date lastDay = null;
            // Without a start date, firstDay stays null and every day counts as outside the
            // travel, so only days with visible events are listed.
            if (travel != null && travel.hasStartDate()) {
                firstDay = travel.getStartDate();
                // The range is inclusive: a 3-day travel starting on the 10th ends on the 12th, as
                // 10 + 3 - 1 = 12.
                lastDay = DateTimeUtils.addDays(firstDay, travel.getNumberOfDays() - 1);
                for (Date day = firstDay; DateTimeUtils.isDateBeforeOrEqual(day, lastDay);
                        day = DateTimeUtils.addDays(day, 1)) {
                    // Gives each travel day a key, so days with no events still get a group below.
                    CollectionUtils.createGroupIfNeeded(eventsByDay, day);
                }
            }
            CollectionUtils.sortElementsInGroups(eventsByDay, new EventTimeComparator());
            Date today = new Date();
            for (Date day : CollectionUtils.toSortedList(eventsByDay.keySet())) {
                // lastDay is read only when firstDay is set, because || stops at firstDay == null.
                boolean outsideTravel = firstDay == null
                        || DateTimeUtils.isDateBefore(day, firstDay) || DateTimeUtils.isDateAfter(day, lastDay);
                boolean isToday = DateTimeUtils.areDatesEqual(day, today);
                ProgramGroup group = new ProgramGroup();
                int headlineFormat = getHeadlineFormat(firstDay != null, outsideTravel, isToday);
                group.setHeadline(new SimpleDateFormat(getString(headlineFormat)).format(day));
                group.setToday(isToday);
                group.setDate(day);
                for (ScheduledEvent event : eventsByDay.get(day)) {
                    // Hidden events are dropped after sorting, so a day may end up with no events.
                    if (event.getStatusCode() != ScheduledEventStatus.HIDDEN.getId()) {
                        group.add(event);
                    }
                }
                // Travel days stay even when they are empty; days outside the travel stay only if
                // they have a visible event.
                if (!group.isEmpty() || !outsideTravel) {
                    groups.add(group);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to create program list", e);
            // Any failure discards the partly built list, so the adapter gets no groups rather
            // than some, and the error is only logged.
            groups.clear();
        }
        return groups;
    }

    /**
     * Chooses among five patterns: one for every day when there is no start date; otherwise one
     * for days inside and one for days outside the travel, each with a variant for today.
     */
    private static int getHeadlineFormat(boolean hasStartDate, boolean outsideTravel, boolean isToday) {
        if (!hasStartDate) {
            return R.string.program_event_withtout_travel_start_date_format;
        }
        if (outsideTravel) {
            return isToday ? R.string.program_event_out_travel_today_headline_format
                    : R.string.program_event_out_travel_headline_format;
        }
        return isToday ? R.string.program_event_today_headline_format : R.string.program_event_headline_format;
    }

    /**
     * Orders by time of day; events without a (readable) time count as midnight, the event of the day comes last.
     */
    private static final class EventTimeComparator implements Comparator<ScheduledEvent> {
        private final Calendar calendar = DateTimeUtils.getCalendarInstance();

        @Override
        public int compare(ScheduledEvent lhs, ScheduledEvent rhs) {
            if (lhs.isEventOfTheDay() != rhs.isEventOfTheDay()) {
                // An event of the day sorts after every other event; two such events are ordered
                // by their times.
                return lhs.isEventOfTheDay() ? 1 : -1;
            }
            // Minutes since midnight lie between 0 and 1439, so the difference can't overflow.
            // Example: 09:30 (570) against 14:05 (845) gives -275, so 09:30 comes first.
            return minutes(lhs) - minutes(rhs);
        }

        private int minutes(ScheduledEvent event) {
            Date time = event.hasTime() ? DateTimeUtils.fromString(event.getTime(), DateFormats.SERVER_TIME_FORMAT) : null;
            if (time == null) {
                return 0;
            }
            calendar.setTime(time);
            return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        }
    }
}
