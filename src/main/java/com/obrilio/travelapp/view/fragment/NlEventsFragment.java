/*
 * Shows the active travel's scheduled events grouped by day in an expandable list, with a menu
 * toggle that expands or collapses all days. onDatabaseReady counts the events. Unless every one
 * is hidden, it builds the day groups, sets a ProgramAdapter, registers this fragment as the
 * expand and collapse listener, expands today's and later groups, and scrolls to the first
 * expanded group. Groups follow the travel's days when the travel has a start date. Otherwise they
 * follow only the dates that have events. Expand and collapse callbacks keep expandedGroupIndices
 * current, and that set decides the toggle's checked state each time invalidateMenu rebuilds the
 * menu. The host activity must be a FragmentLauncher, which is handed to the adapter.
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
import com.obrilio.travelapp.view.NlMainNavigationView;
import com.obrilio.travelapp.view.adapter.ProgramAdapter;
import com.obrilio.travelapp.view.adapter.ProgramAdapter.ProgramGroup;
import com.obrilio.util.CollectionUtils;
import com.obrilio.util.DateTimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NlEventsFragment extends NlBaseFragment
    implements
      ExpandableListView.OnGroupCollapseListener,
      ExpandableListView.OnGroupExpandListener {

  private ExpandableListView listContainer;
  private TextView noEventsTextView;
  private FragmentLauncher fragmentLaunchListener;
  /**
   * Holds only non-empty groups that are expanded; an empty set shows the toggle as "expand all".
   */
  private Set<Integer> expandedGroupIndices = new HashSet<Integer>();
  /**
   * Shared by createRegularProgramListData and extendWithEmptyTravelDays; each calls setTime
   * before use, so no date carries over between them.
   */
  private Calendar calendar = DateTimeUtils.getCalendarInstance();
  private static final String TAG = ProgramFragment.class.getSimpleName();
  /**
   * True also when there are no events at all, because the hidden count 0 equals the total 0; it
   * hides the toggle.
   */
  private boolean noEventsToShow = false;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_nl_events, container, false);
    listContainer = (ExpandableListView) rootView.findViewById(R.id.nl_program_list);
    noEventsTextView = (TextView) rootView.findViewById(R.id.empty);
    setMainNavigationView((NlMainNavigationView) rootView.findViewById(R.id.nl_main_navigation));
    ignoreMainNavigationItems(NlMainNavigationView.Item.EVENTS);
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
    MenuItem menuItem = menu.findItem(R.id.toggle_all);
    menuItem.setVisible(!noEventsToShow);
    // Checked means at least one group with events is expanded, so the item then offers "collapse
    // all".
    menuItem.setChecked(expandedGroupIndices.isEmpty() == false);
    if (menuItem.isChecked()) {
      menuItem.setIcon(R.drawable.ic_arrow_up);
      menuItem.setTitle(R.string.collapse_all);
    } else {
      menuItem.setIcon(R.drawable.ic_arrow_down);
      menuItem.setTitle(R.string.expand_all);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.toggle_all) {
      // Each expand or collapse fires onGroupExpand or onGroupCollapse, which update
      // expandedGroupIndices; invalidateMenu then redraws the toggle from that set.
      if (item.isChecked()) {
        collapseAllGroups();
      } else {
        expandAllGroups();
      }
      invalidateMenu();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onDatabaseReady() {
    // Example: 0 events gives 0 == 0, so nothing is listed and no_events is shown; 5 events with 5
    // hidden also lists nothing but shows the "downloaded before departure" text.
    int eventCount = dbservice.getEventCount();
    boolean noEvents = eventCount == 0;
    boolean hideAllEvents = dbservice
        .getEventCountWithStatus(EnumSet.of(ScheduledEventStatus.HIDDEN)) == eventCount;
    noEventsToShow = hideAllEvents;
    if (hideAllEvents == false) {
      listContainer
          .setAdapter(new ProgramAdapter(getActivity(), createPrograListData(), dbservice, fragmentLaunchListener));
      listContainer.setOnGroupCollapseListener(this);
      listContainer.setOnGroupExpandListener(this);
      expandFutureDaysGroups();
      scrollToClosestOpenGroup();
    }
    noEventsTextView.setText(noEvents ? R.string.no_events : R.string.events_will_be_downloaded_before_departure);
    invalidateMenu();
  }

  /**
   * The start date decides the grouping: every travel day, or only dates that have events.
   */
  private List<ProgramGroup> createPrograListData() {
    if (dbservice.getActiveTravel().hasStartDate())
      return createRegularProgramListData();
    else
      return createProgramListDataWithoutStartDate();
  }

  private List<ProgramGroup> createProgramListDataWithoutStartDate() {
    Map<Date, List<ScheduledEvent>> scheduledEventsMap = dbservice.getGroupedEvents();
    List<Date> sortedDates = CollectionUtils.toSortedList(scheduledEventsMap.keySet());
    List<ProgramGroup> groups = new ArrayList<ProgramGroup>();
    // The pattern comes from a string resource that is formatted with the calendar as its
    // argument.
    SimpleDateFormat headlineFormater = new SimpleDateFormat(getString(
        R.string.program_event_withtout_travel_start_date_format, calendar));
    for (Date date : sortedDates) {
      ProgramGroup group = new ProgramGroup();
      group.setHeadline(headlineFormater.format(date));
      group.setDate(date);
      for (ScheduledEvent scheduledEvent : scheduledEventsMap.get(date)) {
        if (scheduledEvent.getStatusCode() != ScheduledEventStatus.HIDDEN.getId())
          group.add(scheduledEvent);
      }
      // Dates whose events are all hidden are dropped, since no travel days are kept here.
      if (group.size() > 0)
        groups.add(group);
    }
    return groups;
  }

  private List<ProgramGroup> createRegularProgramListData() {
    try {
      Travel activeTravel = dbservice.getActiveTravel();
      Date travelStartDate = activeTravel.getStartDate();
      Date today = new Date();
      calendar.setTime(travelStartDate);
      // Last day is start + numberOfDays - 1; e.g. a start on the 10th with 3 days gives the 12th.
      calendar.add(Calendar.DAY_OF_MONTH, activeTravel.getNumberOfDays() - 1);
      Date lastTravelDate = calendar.getTime();
      List<ProgramGroup> groups = new ArrayList<ProgramGroup>();
      // Every travel day gets a group, even with no events; this reuses the calendar, so
      // lastTravelDate must be read first.
      Map<Date, List<ScheduledEvent>> scheduledEventsMap = extendWithEmptyTravelDays(dbservice.getGroupedEvents(),
          travelStartDate, lastTravelDate);
      // Events within each day are ordered by EventTimeComparator before the groups are built.
      CollectionUtils.sortElementsInGroups(scheduledEventsMap, new EventTimeComparator());
      List<Date> dates = CollectionUtils.toSortedList(scheduledEventsMap.keySet());
      for (Date date : dates) {
        boolean isOutsideTheTravel = DateTimeUtils.isDateBefore(date, travelStartDate)
            || DateTimeUtils.isDateAfter(date, lastTravelDate);
        boolean isToday = DateTimeUtils.areDatesEqual(date, today);
        ProgramGroup group = new ProgramGroup();
        group.setHeadline(createProgramGroupHeadline(getHeadlineFormat(isOutsideTheTravel, isToday), date));
        group.setToday(isToday);
        group.setDate(date);
        for (ScheduledEvent scheduledEvent : scheduledEventsMap.get(date)) {
          if (scheduledEvent.getStatusCode() != ScheduledEventStatus.HIDDEN.getId())
            group.add(scheduledEvent);
        }
        // A travel day is kept even when empty; a date outside the travel is kept only if it has
        // visible events.
        if (group.isEmpty() == false || isOutsideTheTravel == false)
          groups.add(group);
      }
      return groups;
    } catch (Exception e) {
      Log.e(TAG, "Failed to create program list", e);
      return Collections.emptyList();
    }
  }

  private Map<Date, List<ScheduledEvent>> extendWithEmptyTravelDays(Map<Date, List<ScheduledEvent>> map,
      Date travelStartDate, Date lastTravelDate) {
    calendar.setTime(travelStartDate);
    // Inclusive of lastTravelDate, one day per step; createGroupIfNeeded keeps a day's existing
    // events.
    while (DateTimeUtils.isDateBeforeOrEqual(calendar.getTime(), lastTravelDate)) {
      CollectionUtils.createGroupIfNeeded(map, calendar.getTime());
      calendar.add(Calendar.DAY_OF_MONTH, 1);
    }
    return map;
  }

  private String getHeadlineFormat(boolean isOutsideTheTravel, boolean isToday) {
    // Two flags choose one of four formats: inside or outside the travel, and today or not.
    int formatId = isOutsideTheTravel
        ? isToday
            ? R.string.program_event_out_travel_today_headline_format
            : R.string.program_event_out_travel_headline_format
        : isToday ? R.string.program_event_today_headline_format : R.string.program_event_headline_format;
    return getString(formatId);
  }

  private String createProgramGroupHeadline(String headlineFormat, Date date) {
    SimpleDateFormat headlineFormater = new SimpleDateFormat(headlineFormat);
    return headlineFormater.format(date);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onGroupExpand(int groupPosition) {
    // Empty groups are not tracked, so the toggle reflects only days with events; the expanded
    // group is also selected to bring it into view.
    if (groupIsEmpty(groupPosition) == false) {
      expandedGroupIndices.add(groupPosition);
      listContainer.setSelectedGroup(groupPosition);
      invalidateMenu();
    }
  }

  @Override
  public void onGroupCollapse(int groupPosition) {
    if (groupIsEmpty(groupPosition) == false) {
      expandedGroupIndices.remove(groupPosition);
      invalidateMenu();
    }
  }

  private boolean groupIsEmpty(int groupPosition) {
    return getExpandableProgramAdapter().groupIsEmpty(groupPosition);
  }

  public void expandAllGroups() {
    Date today = DateTimeUtils.getTodayDate();
    int todayIndex = 0;
    boolean todayIndexFound = false;
    ProgramAdapter adapter = getExpandableProgramAdapter();
    // Expands every non-empty group and remembers the first group dated today or later; that group
    // is selected, or group 0 if none is.
    for (int groupPosition = 0; groupPosition < adapter.getGroupCount(); groupPosition++) {
      if (adapter.groupIsEmpty(groupPosition) == false) {
        listContainer.expandGroup(groupPosition);
      }
      Date groupDate = ((ProgramGroup) adapter.getGroup(groupPosition)).getDate();
      if (DateTimeUtils.isDateAfterOrEqual(groupDate, today)
          && todayIndexFound == false) {
        todayIndex = groupPosition;
        todayIndexFound = true;
      }
    }
    listContainer.setSelectedGroup(todayIndex);

  }

  public void collapseAllGroups() {
    ProgramAdapter adapter = getExpandableProgramAdapter();
    for (int groupPosition = 0; groupPosition < adapter.getGroupCount(); groupPosition++) {
      if (adapter.groupIsEmpty(groupPosition) == false) {
        listContainer.collapseGroup(groupPosition);
      }
    }
  }

  /**
   * Expands every group dated today or later; empty ones among them are not added to
   * expandedGroupIndices by onGroupExpand.
   */
  private void expandFutureDaysGroups() {
    ProgramAdapter adapter = getExpandableProgramAdapter();
    Date today = DateTimeUtils.getTodayDate();
    for (int i = 0; i < adapter.getGroupCount(); i++) {
      Date groupDate = ((ProgramGroup) adapter.getGroup(i)).getDate();
      if (DateTimeUtils.isDateAfterOrEqual(groupDate, today))
        listContainer.expandGroup(i);
    }
  }

  /**
   * Walks positions from 0 and selects the first one found expanded; if none is expanded, the list
   * does not move.
   */
  private void scrollToClosestOpenGroup() {
    int index = 0;
    while (index < listContainer.getCount()) {
      if (listContainer.isGroupExpanded(index)) {
        listContainer.setSelectedGroup(index);
        break;
      } else
        index++;
    }
  }

  private ProgramAdapter getExpandableProgramAdapter() {
    return ((ProgramAdapter) listContainer.getExpandableListAdapter());
  }

  /**
   * Needs the ProgramAdapter set in onDatabaseReady, which is only set when some event is visible.
   */
  public void updateListView() {
    // This rebuilds with the layout that matches whether the active travel has a start date.
    getExpandableProgramAdapter().refill(createPrograListData());
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      this.fragmentLaunchListener = (FragmentLauncher) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString() + " must implement OnAttractionListener");
    }
  }

  /**
   * Timed events come before events of the day; an event without a time counts as minute 0, so it
   * sorts first among the timed ones.
   */
  private static final class EventTimeComparator implements Comparator<ScheduledEvent> {
    public int compare(ScheduledEvent lhs, ScheduledEvent rhs) {
      if (lhs.isEventOfTheDay() || rhs.isEventOfTheDay()) {
        // When either side is an event of the day, it is placed after the other.
        return lhs.isEventOfTheDay() ? +1 : -1;
      } else
        return getEventTimeMinutes(lhs) - getEventTimeMinutes(rhs);
    }

    private int getEventTimeMinutes(ScheduledEvent event) {
      return event.hasTime() ? eventTimeToMinutes(event.getTime()) : 0;
    }

    private int eventTimeToMinutes(String timeStr) {
      // The time is parsed with the server time format, and only the hour and minute are read.
      calendar.setTime(DateTimeUtils.fromString(timeStr, DateFormats.SERVER_TIME_FORMAT));
      return calendar.get(Calendar.MINUTE) + calendar.get(Calendar.HOUR_OF_DAY) * 60;
    }

    /**
     * The comparator's own calendar, separate from the fragment's, so sorting does not disturb the
     * date loop.
     */
    private final Calendar calendar = DateTimeUtils.getCalendarInstance();

  }

}
