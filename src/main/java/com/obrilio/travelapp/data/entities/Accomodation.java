/*
 * Builds an accommodation from one cursor row, then uses DbService to load its address, its pickup
 * and deposit key offices, its marker bitmap and three photo sets, so one construction makes
 * several database calls. Each key office also gets a MarkerDetails built by wrapping this object
 * in title, display-target and address decorators. That lets one accommodation place separate map
 * markers at its pickup and deposit offices. The getters hand those markers out only when the
 * office has both times and address text that is not blank.
 */
package com.obrilio.travelapp.data.entities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obrilio.travelapp.DbService;
import com.obrilio.travelapp.R;
import com.obrilio.travelapp.adl.AppDependedLogic;
import com.obrilio.travelapp.data.CustomCursor;
import com.obrilio.travelapp.data.TravelOverviewItem;
import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.util.StringUtils;

/**
 * Also acts as its own MarkerDetails, showing its name at its own address with the accommodation
 * display target.
 */
public class Accomodation implements Identifyable, Descriptable, MarkerDetails, TravelOverviewItem {
    private final long id;
    private final String description;
    private final long addressId;
    private final long photoSetId;
    private final long travelId;
    private final long rating;
    private final String name;
    private final boolean ownedByCurrentUser;
    private final Bitmap mapMarker;
    private final long keyPickUpId;
    private final long keyDepositId;

    private final Address address;
    private final KeyOffice keyPickup;
    private final KeyOffice keyDeposit;
    private final PhotoSet photoSet;
    private final long highResPhotoSetId;
    private final PhotoSet highResPhotoSet;
    private final PhotoSet restaurantMenuPhotoSet;
    private final long restaurantMenuPhotoSetId;

    private final MarkerDetails keyPickupMarkerDetails;
    private final MarkerDetails keyDepositMarkerDetails;

    /**
     * Returns null unless the pickup office passes isKeyOfficeNotEmpty, even when marker details
     * were built for an office that has an address but lacks its times.
     */
    public MarkerDetails getKeyPickupMarkerDetails() {
        if (hasKeyPickupOffice()) {
            return keyPickupMarkerDetails;
        }

        return null;
    }

    public MarkerDetails getKeyDepositMarkerDetails() {
        if (hasDepositeOffice()) {
            return keyDepositMarkerDetails;
        }

        return null;
    }

    public boolean hasKeyPickupOffice() {
        return isKeyOfficeNotEmpty(keyPickup);
    }

    public boolean hasDepositeOffice() {
        return isKeyOfficeNotEmpty(keyDeposit);
    }

    /**
     * An office counts only when it exists, has both a from time and a to time, and its address
     * text is not null or white space. Address.toString joins only the street lines, postal code
     * and city, so an address holding just a country or coordinates fails this check.
     */
    private boolean isKeyOfficeNotEmpty(KeyOffice keyOffice) {
        if (keyOffice == null) {
            return false;
        }

        if (!keyOffice.hasTimeFrom() || !keyOffice.hasTimeTo()) {
            return false;
        }

        Address address = keyOffice.getAddress();
        if (address == null) {
            return false;
        }

        return !StringUtils.isNullOrWhiteSpace(address.toString());
    }

    /**
     * Returns null when the office or its address is missing. Otherwise it wraps this
     * accommodation in three decorators, and the outermost one supplies the office address.
     */
    private MarkerDetails createKeyOfficeMarkerDetails(KeyOffice keyOffice, String title, DisplayTarget displayTarget) {
        if (keyOffice == null || keyOffice.getAddress() == null)
            return null;

        // Starting from this keeps the accommodation's other marker properties, such as the
        // bitmap. Each decorator then wraps the one before it.
        MarkerDetails departureMarkerDetails = this;
        departureMarkerDetails =
                new MarkerDetailsTitleDecorator(departureMarkerDetails, title);
        departureMarkerDetails =
                new MarkerDetailsDisplayTargetDecorator(departureMarkerDetails, displayTarget);
        departureMarkerDetails =
                new MarkerDetailsAddressDecorator(departureMarkerDetails, keyOffice.getAddress());

        return departureMarkerDetails;
    }

    /**
     * The cursor must already sit on a row holding every accomodation* column read below; a
     * missing column throws IllegalArgumentException.
     */
    public Accomodation(CustomCursor c, DbService dbService) {
        if (c == null)
            throw new IllegalArgumentException("cursor == null");
        if (dbService == null)
            throw new IllegalArgumentException("dbService == null");

        id = c.getLongOrThrow("accomodationid");
        addressId = c.getLongOrThrow("accomodationaddressid");
        description = c.getStringOrThrow("accomodationinfo");
        name = c.getStringOrThrow("accomodationname");
        rating = c.getLongOrThrow("accomodationrating");
        photoSetId = c.getLongOrThrow("accomodationphotosetid");
        travelId = c.getLongOrThrow("accomodationtravelid");
        // The flag is stored as text. Only "true", in any letter case, gives true; any other
        // value, or null, gives false.
        ownedByCurrentUser = Boolean.parseBoolean(c.getStringOrThrow("accomodationownedbyuser"));
        keyPickUpId = c.getLongOrThrow("accomodationkeypickupid");
        keyDepositId = c.getLongOrThrow("accomodationdepositofficeid");
        highResPhotoSetId = c.getLongOrThrow("accomodationhighresphotosetid");
        restaurantMenuPhotoSetId = c.getLongOrThrow("accomodationrestaurantmenuphotosetid");

        // Related rows are loaded eagerly by id, and what comes back for an unknown id depends on
        // DbService.
        address = dbService.getAddress(addressId);
        keyPickup = dbService.getKeyOffice(keyPickUpId);
        keyDeposit = dbService.getKeyOffice(keyDepositId);
        mapMarker = BitmapFactory.decodeResource(dbService.getResources(), R.drawable.marker_accommodation);

        // A positive travel id uses the one-argument photo set lookup. Zero or a negative id
        // passes "photoships" as the second argument for all three sets.
        if (travelId > 0) {
            photoSet = dbService.getPhotoSet(this.photoSetId);
            highResPhotoSet = dbService.getPhotoSet(highResPhotoSetId);
            restaurantMenuPhotoSet = dbService.getPhotoSet(restaurantMenuPhotoSetId);
        } else {
            photoSet = dbService.getPhotoSet(photoSetId, "photoships");
            highResPhotoSet = dbService.getPhotoSet(highResPhotoSetId, "photoships");
            restaurantMenuPhotoSet = dbService.getPhotoSet(restaurantMenuPhotoSetId, "photoships");
        }

        // Each marker title is the localized pickup or deposit label, then a space, then the
        // accommodation name.
        String pickUp  = dbService.getString(R.string.key_pickup) + " " + name;
        String deposit = dbService.getString(R.string.key_deposit) + " " + name;

        // Runs after the key offices are loaded, because it reads their addresses.
        keyPickupMarkerDetails = createKeyOfficeMarkerDetails(keyPickup, pickUp, DisplayTarget.ACCOMMODATION_KEY_PICKUP);
        keyDepositMarkerDetails = createKeyOfficeMarkerDetails(keyDeposit, deposit, DisplayTarget.ACCOMMODATION_KEY_DEPOSIT);
    }

    @Override
    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getAddressId() {
        return addressId;
    }

    public FragmentType getFragmentType(AppDependedLogic logic) {
        return FragmentType.ACCOMODATION;
    }

    @Override
    public String getHeadline() {
        return getName();
    }

    public PhotoSet getHighResPhotoSet() {
        return highResPhotoSet;
    }

    public PhotoSet getRestaurantMenuPhotoSet() {
        return restaurantMenuPhotoSet;
    }

    public String getHtmlDescription() {
        return description;
    }

    /**
     * Converts the stored HTML on every call; the result is not cached.
     */
    public String getPlainDescription() {
        return DescriptableUtils.toPlainText(description);
    }

    public long getPhotoSetId() {
        return photoSetId;
    }

    public long getTravelId() {
        return travelId;
    }

    public long getRating() {
        return rating;
    }

    public boolean isOwnedByCurrentUser() {
        return ownedByCurrentUser;
    }

    @Override
    public Bitmap getMapMarker() {
        return mapMarker;
    }

    @Override
    public String getMarkerTitle() {
        return getName();
    }

    public long getKeyPickUpId() {
        return keyPickUpId;
    }

    public long getKeyDepositId() {
        return keyDepositId;
    }

    @Override
    public Address getAddress() {
        return address;
    }

    public KeyOffice getKeyPickup() {
        return keyPickup;
    }

    public KeyOffice getKeyDeposit() {
        return keyDeposit;
    }

    @Override
    public PhotoSet getPhotoSet() {
        return photoSet;
    }

    @Override
    public DisplayTarget getDisplayTarget() {
        return DisplayTarget.ACCOMMODATION;
    }

    /**
     * Compares ids, rating, ownership, description, name, marker bitmap, address and both key
     * offices. The three loaded photo sets, and the high-resolution and menu photo set ids, are
     * not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Accomodation that = (Accomodation) o;

        if (id != that.id) return false;
        if (addressId != that.addressId) return false;
        if (photoSetId != that.photoSetId) return false;
        if (travelId != that.travelId) return false;
        if (rating != that.rating) return false;
        if (ownedByCurrentUser != that.ownedByCurrentUser) return false;
        if (keyPickUpId != that.keyPickUpId) return false;
        if (keyDepositId != that.keyDepositId) return false;
        if (description != null ? !description.equals(that.description) : that.description != null)
            return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (mapMarker != null ? !mapMarker.equals(that.mapMarker) : that.mapMarker != null)
            return false;
        if (address != null ? !address.equals(that.address) : that.address != null) return false;
        if (keyPickup != null ? !keyPickup.equals(that.keyPickup) : that.keyPickup != null)
            return false;
        return !(keyDeposit != null ? !keyDeposit.equals(that.keyDeposit) : that.keyDeposit != null);

    }

    /**
     * Combines the same fields as equals except rating, using the multiply-by-31 pattern and
     * folding each long's high and low 32 bits together with XOR. Leaving a field out still makes
     * equal objects hash equal.
     */
    @Override
    public int hashCode() {
        // Example: id 5 gives 5 ^ 0 = 5 as the starting value.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (int) (addressId ^ (addressId >>> 32));
        result = 31 * result + (int) (photoSetId ^ (photoSetId >>> 32));
        result = 31 * result + (int) (travelId ^ (travelId >>> 32));
        result = 31 * result + (ownedByCurrentUser ? 1 : 0);
        result = 31 * result + (mapMarker != null ? mapMarker.hashCode() : 0);
        result = 31 * result + (int) (keyPickUpId ^ (keyPickUpId >>> 32));
        result = 31 * result + (int) (keyDepositId ^ (keyDepositId >>> 32));
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (keyPickup != null ? keyPickup.hashCode() : 0);
        result = 31 * result + (keyDeposit != null ? keyDeposit.hashCode() : 0);
        return result;
    }
}
