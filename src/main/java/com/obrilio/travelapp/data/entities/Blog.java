/*
 * Maps one blog row into an immutable entry and loads its photo set and address through DbService
 * while it is built. As a travel overview item it supplies a headline and a photo set, but no
 * description: both description methods return null. The date is kept as the raw string read from
 * the cursor.
 */
package com.obrilio.travelapp.data.entities;

import com.obrilio.travelapp.DbService;
import com.obrilio.travelapp.adl.AppDependedLogic;
import com.obrilio.travelapp.data.CustomCursor;
import com.obrilio.travelapp.data.TravelOverviewItem;
import com.obrilio.travelapp.enums.FragmentType;

public class Blog implements Identifyable, TravelOverviewItem{

    public static final String TAG = Page.class.getSimpleName();

    private final long id;
    private final long severId;
    private final String headline;
    private final String date;
    private final String info;
    private final long photoIds;
    private final PhotoSet photoSet;
    private final long adressId;
    private final Address adress;



    public Blog (CustomCursor cursor, DbService dbService) {
        if (cursor == null) throw new IllegalArgumentException("cursor == null");
        if (dbService == null) throw new IllegalArgumentException("dbService == null");

        id = cursor.getLongOrThrow("blogsid");
        severId = cursor.getLongOrThrow("blogsserverid");
        headline = cursor.getStringOrThrow("blogsheadline");
        date = cursor.getStringOrThrow("blogsdate");
        info = cursor.getStringOrThrow("blogsinfo");
        // Holds a single long id, which is passed straight to getPhotoSet on the next line.
        photoIds = cursor.getLongOrThrow("blogsphotoids");
        photoSet = dbService.getPhotoSet(photoIds);
        adressId = cursor.getLongOrThrow("blogsaddressid");
        adress = dbService.getAddress(adressId);


    }


    @Override
    public long getId() {
        return id;
    }

    public long getSeverId() {
        return severId;
    }

    @Override
    public String getHeadline() {
        return headline;
    }

    public String getInfo(){
        return info;
    }

    public String getDate(){
        return date;
    }

    @Override
    public String getHtmlDescription() {
        // Always null; callers of either description method must handle a missing description for
        // blogs.
        return null;
    }

    @Override
    public String getPlainDescription() {
        return null;
    }

    @Override
    public PhotoSet getPhotoSet() {
        return photoSet;
    }


    @Override
    public FragmentType getFragmentType(AppDependedLogic appDependedLogic) {
        // Returns STATEROOM whatever logic object is passed in.
        return FragmentType.STATEROOM;
    }

    public long getPhotoIds() {
        return photoIds;
    }

    public Address getAdress(){
        return adress;
    }

    public long getAdressId() {
        return adressId;
    }
}
