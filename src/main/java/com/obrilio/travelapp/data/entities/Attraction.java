/*
 * Maps one database cursor row into an immutable attraction and loads its address and photo set
 * through DbService while it is built. Through its interfaces the same object serves as a headline
 * item, a description source and a map marker. The name is used as both the headline and the
 * marker title. The marker bitmap is the only mutable state; Category assigns it through a
 * package-private setter after construction. Equality and hashing cover the scalar columns only,
 * so the loaded address, photo set and marker play no part.
 */
package com.obrilio.travelapp.data.entities;

import android.graphics.Bitmap;

import com.obrilio.travelapp.DbService;
import com.obrilio.travelapp.adl.AppDependedLogic;
import com.obrilio.travelapp.data.CustomCursor;
import com.obrilio.travelapp.data.TravelOverviewItem;
import com.obrilio.travelapp.enums.FragmentType;

public final class Attraction implements Identifyable, Descriptable, MarkerDetails, TravelOverviewItem {
    // fields
    private final long id;
    private final String name;
    private final String description;
    private final long addressId;
    private final long photoSetId;
    private final long categoryId;
    private final boolean canBeEvaluate;
    private final int userRating;
    private final double averageRating;
    private final long serverId;

    private final Address address;
    private final PhotoSet photoSet;

    /**
     * Stays null until setMapMarker is called, so getMapMarker returns null for attractions built
     * outside a full Category load.
     */
    private Bitmap mapMarker;


    public Attraction(CustomCursor cursor, DbService dbService) {
        id = cursor.getLongOrThrow("attractionid");
        name = cursor.getStringOrThrow("attractioneventname");
        description = cursor.getStringOrThrow("attractiondescription");
        addressId = cursor.getLongOrThrow("attractionaddressid");
        photoSetId = cursor.getLongOrThrow("attractionphotosetid");
        categoryId = cursor.getLongOrThrow("attractioncategoryid");
        // The column is read as text and parsed; Boolean.parseBoolean gives true only for "true"
        // in any letter case, so "1" or "yes" yields false.
        canBeEvaluate = Boolean.parseBoolean(cursor.getStringOrThrow("attractioncanbeevaluate"));
        userRating = cursor.getIntOrThrow("attractionuserrating");
        // The rating is read as a float and widened to double, so it carries float precision only.
        averageRating = cursor.getFloatOrThrow("attractionaveragerating");
        serverId = cursor.getLongOrThrow("attractionserverid");

        // These run after the id columns are read, because each lookup needs them; every
        // Attraction built costs two extra DbService calls.
        address = dbService.getAddress(addressId);
        photoSet = dbService.getPhotoSet(photoSetId);
    }

    @Override
    public long getId() {
        return id;
    }

    public String getName() {
        return name;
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
        // Style blocks are stripped before the HTML is converted, so CSS text does not end up in
        // the plain description.
        return DescriptableUtils.toPlainTextWithoutStyle(description);
    }

    public long getAddressId() {
        return addressId;
    }

    @Override
    public FragmentType getFragmentType(AppDependedLogic appDependedLogic) {
        return FragmentType.ATTRACTION;
    }

    public long getPhotoSetId() {
        return photoSetId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    // marker implementations
    @Override
    public String getMarkerTitle() {
        return getName();
    }

    @Override
    public Bitmap getMapMarker() {
        return mapMarker;
    }

    /**
     * Package-private, so only code in this package, such as Category during its full
     * construction, can assign the marker.
     */
    void setMapMarker(Bitmap bitmap) {
        mapMarker = bitmap;
    }

    public boolean canBeEvaluate() {
        return canBeEvaluate;
    }

    public int getUserRating() {
        return userRating;
    }

    public double getAverageRating() {
        return averageRating;
    }

    @Override
    public Address getAddress() {
        return address;
    }

    @Override
    public PhotoSet getPhotoSet() {
        return photoSet;
    }

    @Override
    public DisplayTarget getDisplayTarget() {
        return DisplayTarget.ATTRACTION;
    }

    public boolean hasUserRating() {
        // A stored rating of 0 is taken to mean the user has not rated the attraction.
        return userRating != 0;
    }

    public long getServerId() {
        return serverId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Attraction that = (Attraction) o;

        if (id != that.id) return false;
        if (addressId != that.addressId) return false;
        if (photoSetId != that.photoSetId) return false;
        if (categoryId != that.categoryId) return false;
        if (canBeEvaluate != that.canBeEvaluate) return false;
        if (userRating != that.userRating) return false;
        // Double.compare treats NaN as equal to NaN and keeps 0.0 apart from -0.0, which matches
        // the doubleToLongBits hashing below.
        if (Double.compare(that.averageRating, averageRating) != 0) return false;
        if (serverId != that.serverId) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        return !(description != null ? !description.equals(that.description) : that.description != null);

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // Each long is folded to an int by XOR-ing its high and low 32 bits; for example, id 5
        // contributes 5, and an id of 2^32 contributes 1.
        result = (int) (id ^ (id >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (int) (addressId ^ (addressId >>> 32));
        result = 31 * result + (int) (photoSetId ^ (photoSetId >>> 32));
        result = 31 * result + (int) (categoryId ^ (categoryId >>> 32));
        result = 31 * result + (canBeEvaluate ? 1 : 0);
        result = 31 * result + userRating;
        temp = Double.doubleToLongBits(averageRating);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (int) (serverId ^ (serverId >>> 32));
        return result;
    }
}
