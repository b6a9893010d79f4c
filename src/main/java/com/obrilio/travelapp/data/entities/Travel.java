/*
 * Builds an immutable travel record from one database cursor row, parsing its date columns with a
 * caller-supplied format and loading the travel's two photo sets through the database service. The
 * date methods combine three dates. getStartDate prefers the dateout column over the travel start
 * date. getEndDate prefers datehome, or else derives the end from the start date and the number of
 * days. getClosestDestinationIndex turns the days passed since the start date into a position in a
 * caller-supplied destination list.
 */
package com.obrilio.travelapp.data.entities;

import com.obrilio.travelapp.DbService;
import com.obrilio.travelapp.adl.AppDependedLogic;
import com.obrilio.travelapp.data.CustomCursor;
import com.obrilio.travelapp.data.TravelOverviewItem;
import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.util.DateTimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Travel implements Identifyable, Descriptable, TravelOverviewItem{

    private final long id;
    private final String serverId;
    private final String name;
    private final int revision;
    private final int commonTPrevision;
    private final String description;
    private final int numberOfDays;
    private final Date startDate;
    private final Date dateout;
    private final Date datehome;
    private final long photoSetId;
    private final long titlePhotoSetId;
    private final boolean showCountdown;
    private final boolean showAllAccomodationsOnMap;
    private final PhotoSet photoSet;
    private final PhotoSet titlePhotoSet;
    private final int deprecationLevel;
    private final String travelAgencyHomePage;

    /**
     * Each field comes from the current cursor row by column name. The three date columns go
     * through DateTimeUtils.fromString with dateFormat, and the methods below treat a null result
     * as an unset date.
     */
    public Travel(CustomCursor cursor, DbService dbService, SimpleDateFormat dateFormat) {
        if(cursor == null) throw new IllegalArgumentException("cursor == null");
        if(dateFormat == null) throw new IllegalArgumentException("dateFormat == null");

        id = cursor.getLongOrThrow("travelid");
        serverId = cursor.getStringOrThrow("travelserverid");
        name = cursor.getStringOrThrow("travelname");
        revision = cursor.getIntOrThrow("travelrevision");
        commonTPrevision = cursor.getIntOrThrow("travelcommontprevision");
        description = cursor.getStringOrThrow("traveldescription");
        numberOfDays = cursor.getIntOrThrow("travelnumberofdays");
        startDate =
                DateTimeUtils.fromString(
                        cursor.getStringOrThrow("travelstartdate"),
                        dateFormat);

        dateout = DateTimeUtils.fromString(
                cursor.getStringOrThrow("dateout"),
                dateFormat);

        datehome = DateTimeUtils.fromString(
                cursor.getStringOrThrow("datehome"),
                dateFormat);

        photoSetId = cursor.getLongOrThrow("travelphotosetid");
        titlePhotoSetId = cursor.getLongOrThrow("traveltitlephotoid");
        // Boolean.parseBoolean returns true only for "true" in any letter case, so null or any
        // other text gives false.
        showCountdown = Boolean.parseBoolean(cursor.getStringOrThrow("travelshowcountdown"));
        showAllAccomodationsOnMap = Boolean.parseBoolean(cursor.getStringOrThrow("travelshowallaccommodations"));
        // Both photo sets are fetched from dbService during construction, so each new Travel costs
        // two lookups and keeps those results for its whole life.
        photoSet = dbService.getPhotoSet(photoSetId);
        titlePhotoSet = dbService.getPhotoSet(titlePhotoSetId);
        deprecationLevel = cursor.getIntOrThrow("traveldeprecationlevel");
        travelAgencyHomePage = cursor.getStringOrThrow("travelagencyhomepage");
    }

    public String getTravelAgencyHomePage() {
        return travelAgencyHomePage;
    }

    public boolean hasStartDate(){
        return startDate != null;
    }

    public int getRevision() {
        return revision;
    }

    public int getCommonTPRevision(){
        return commonTPrevision;
    }

    public PhotoSet getTitlePhotoSet() {
        return titlePhotoSet;
    }

    public String getServerId() {
        return serverId;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public FragmentType getFragmentType(AppDependedLogic appDependedLogic) {
        return FragmentType.TRAVEL;
    }

    public String getName() {
        return name;
    }

    public int getDeprecationLevel() {
        return deprecationLevel;
    }

    @Override
    public String getHeadline() {
        return getName();
    }

    @Override
    public String getHtmlDescription() {
        return description;
    }

    @Override
    public String getPlainDescription() {
        return DescriptableUtils.toPlainText(description);
    }

    public int getNumberOfDays() {
        return numberOfDays;
    }

    public long getPhotoSetId() {
        return photoSetId;
    }

    public boolean isShowCountdown() {
        return showCountdown;
    }

    public boolean isShowAllAccomodationsOnMap() {
        return showAllAccomodationsOnMap;
    }

    @Override
    public PhotoSet getPhotoSet() {
        return photoSet;
    }

    /**
     * Returns a clone so callers cannot alter the stored date. dateout wins whenever it is set,
     * and startDate is used only otherwise.
     */
    public Date getStartDate() {
        return  dateout == null
                ? (Date)startDate.clone()
                : (Date)dateout.clone();
    }

    /**
     * Throws IllegalStateException when there is no start date, even if datehome is set. Otherwise
     * the fallback counts the first day inclusively: a 3-day travel starting on the 10th ends on
     * the 10th plus 2 days, the 12th.
     */
    public Date getEndDate() {
        ensureHasStartDate();

        return  datehome == null
                ? DateTimeUtils.addDays(startDate, numberOfDays - 1)
                : (Date)datehome.clone();
    }

    private void ensureHasStartDate() {
        if(startDate == null) throw new IllegalStateException("Travel has not start date");
    }

    public int getDaysPassed(){
        return getDaysPassed(new Date());
    }

    /**
     * Counts from startDate, never from dateout, so the count can differ from what getStartDate
     * reports.
     */
    public int getDaysPassed(Date targetDate) {
        if(targetDate == null) throw new IllegalArgumentException("targetDate == null");
        ensureHasStartDate();

        return DateTimeUtils.differenceInDays(startDate, targetDate);
    }

    public Destination getClosestDestination(List<Destination> destinations) {
        return destinations.get(getClosestDestinationIndex(destinations));
    }

    public Destination getClosestDestination(List<Destination> destinations, Date targetDate) {
        return destinations.get(getClosestDestinationIndex(destinations, targetDate));
    }

    public int getClosestDestinationIndex(List<Destination> destinations) {
        return getClosestDestinationIndex(destinations, new Date());
    }

    /**
     * Returns the first index whose destination day is at or after the days passed. With
     * daysPassed 3 and destination days 1, 3, 5, index 0 fails (3 > 1) and index 1 matches (3 <=
     * 3), so the result is 1.
     */
    public int getClosestDestinationIndex(List<Destination> destinations, Date targetDate) {
        if(destinations == null) throw new IllegalArgumentException("destinations == null");
        if(targetDate == null) throw new IllegalArgumentException("targetDate == null");
        if(destinations.isEmpty()) throw new IllegalArgumentException("destinations must be not empty");

        // A travel without a start date cannot compute days passed, so it defaults to the first
        // destination instead of throwing.
        if(!hasStartDate()) return 0;

        int daysPassed = getDaysPassed(targetDate);

        for(int i = 0; i < destinations.size(); i++) {
            if(daysPassed <= destinations.get(i).getDayOfTravel()) return i;
        }
        // Reached when daysPassed is greater than every destination's day, and it falls back to
        // the first destination.
        return 0;
    }

}
