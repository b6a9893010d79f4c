/*
 * Builds an immutable destination record from one cursor row. It then uses DbService to load the
 * address, photo sets, categories and bicycle routes, and parses the stored forecast JSON into a
 * DestinationWeather. Three constructors fill different subsets: the full one reads every column,
 * while the bicycle-route and calendar variants read a few columns and set the rest to -99999 or
 * null. Equality and hashing rest on scalar columns, the marker bitmap and the raw weather text,
 * not on the loaded entities.
 */
package com.obrilio.travelapp.data.entities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.obrilio.travelapp.DbService;
import com.obrilio.travelapp.R;
import com.obrilio.travelapp.adl.AppDependedLogic;
import com.obrilio.travelapp.data.CustomCursor;
import com.obrilio.travelapp.data.TravelOverviewItem;
import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.util.ReadonlyIteartor;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class Destination implements Identifyable, MarkerDetails, Iterable<Category>, TravelOverviewItem {

    public static final String TAG = Destination.class.getSimpleName();

    private final long id;
    private final long severId;
    private final int dayOfTravel;
    private final String name;
    private final String description;
    private final long addressId;
    /**
     * One photo-set id read from destinationphotosetid and resolved through getPhotoSet.
     */
    private final long photoIds;
    private final long mapPhotoSetId;
    private final long skiMapPhotoSetId;
    private final long titlePhotoSetId;
    /**
     * Kept as read so equals and hashCode can compare the forecast text; weather holds the parsed
     * form.
     */
    private final String rawWeatherData;

    /**
     * Decoded from a drawable resource for each full instance; null in the other two variants.
     */
    private final Bitmap mapMarker;
    private final DestinationWeather weather;

    /**
     * Each related entity below is looked up by id during construction, and whatever DbService
     * returns is stored as is.
     */
    private final Address address;
    private final PhotoSet photoSet;
    private final PhotoSet cityMapPhotoSet;
    private final PhotoSet skiMapPhotoSet;
    private final PhotoSet titlePhotoSet;

    /**
     * Null in the bicycle-route variant, where iterator(), getCategory and size() would
     * dereference null.
     */
    private final List<Category> categories;
    private final List<BicycleRoute> bicycleRoutes;

    /**
     * Create new Destination instance.
     *
     * @param cursor     cursor with data of Destination entity. This constructor will not close
     *                   cursor itself.
     * @param dbService  service used to load the related entities.
     */
    public Destination(CustomCursor cursor,
                       DbService dbService) {

        if (cursor == null) {
            throw new IllegalArgumentException("cursor == null");
        }

        if (dbService == null) {
            throw new IllegalArgumentException("dbService == null");
        }

        // Reads the cursor's current row; the constructor never moves the cursor, so the caller
        // positions it first.
        id = cursor.getLongOrThrow("destinationid");
        severId = cursor.getLongOrThrow("destinationserverid");
        dayOfTravel = cursor.getIntOrThrow("destinationdayoftravel");
        name = cursor.getStringOrThrow("destinationname");
        description = cursor.getStringOrThrow("destinationinfo");
        addressId = cursor.getLongOrThrow("destinationaddressid");
        photoIds = cursor.getLongOrThrow("destinationphotosetid");
        mapPhotoSetId = cursor.getLongOrThrow("destinationmapphotosetid");
        skiMapPhotoSetId = cursor.getLongOrThrow("destinationskimapphotosetid");
        titlePhotoSetId = cursor.getLongOrThrow("destinationtitlephotoid");
        rawWeatherData = cursor.getStringOrThrow("destinationweatherforecast");

        // Equals compares these per-instance bitmaps by content with sameAs, not by reference.
        mapMarker = BitmapFactory.decodeResource(dbService.getResources(), R.drawable.marker_destinations);

        // Runs after rawWeatherData is set, which it needs, but before address, photo sets and
        // categories are loaded, so DestinationWeather receives a Destination whose related fields
        // are still null at that moment.
        weather = parseWeatherData();

        address = dbService.getAddress(addressId);
        photoSet = dbService.getPhotoSet(photoIds);
        cityMapPhotoSet = dbService.getPhotoSet(mapPhotoSetId);
        skiMapPhotoSet = dbService.getPhotoSet(skiMapPhotoSetId);
        titlePhotoSet = dbService.getPhotoSet(titlePhotoSetId);
        categories = dbService.getCategories(id);
        bicycleRoutes = dbService.getBicycleRoutes(id);
    }

    /**
     * Bicycle-route variant: keeps only name, description and the main photo set. The boolean only
     * selects this overload; its value is never read.
     */
    public Destination(CustomCursor cursor,
                       DbService dbService,
                       boolean forBicycleRoute) {

        if (cursor == null) {
            throw new IllegalArgumentException("cursor == null");
        }

        if (dbService == null) {
            throw new IllegalArgumentException("dbService == null");
        }

        // -99999 marks ids and the day this row does not supply; null marks objects that are not
        // loaded.
        id = -99999L;
        severId = -99999L;
        dayOfTravel = -99999;
        name = cursor.getStringOrThrow("destinationname");
        description = cursor.getStringOrThrow("destinationinfo");
        addressId = -99999L;
        photoIds = cursor.getLongOrThrow("destinationphotosetid");
        mapPhotoSetId = -99999L;
        skiMapPhotoSetId = -99999L;
        titlePhotoSetId = -99999L;
        rawWeatherData = null;

        mapMarker = null;
        weather = null;

        address = null;
        photoSet = dbService.getPhotoSet(photoIds);
        cityMapPhotoSet = null;
        skiMapPhotoSet = null;
        titlePhotoSet = null;
        categories = null;
        bicycleRoutes = null;
    }

    /**
     * Calendar variant: keeps the local id, name and categories. The String argument only selects
     * this overload and is not read.
     */
    public Destination(CustomCursor cursor,
                       DbService dbService,
                       String isForCalendarScheduledEvent) {

        if (cursor == null) {
            throw new IllegalArgumentException("cursor == null");
        }

        if (dbService == null) {
            throw new IllegalArgumentException("dbService == null");
        }

        id = cursor.getLongOrThrow("destinationid");
        severId = -99999L;
        dayOfTravel = -99999;
        name = cursor.getStringOrThrow("destinationname");
        // With description null, getHtmlDescription returns null and getPlainDescription passes
        // null on to DescriptableUtils.
        description = null;
        addressId = -99999L;
        photoIds = -99999L;

        mapPhotoSetId = -99999L;
        skiMapPhotoSetId = -99999L;
        titlePhotoSetId = -99999L;
        rawWeatherData = null;

        mapMarker = null;
        weather = null;

        address = null;
        photoSet = null;
        cityMapPhotoSet = null;
        skiMapPhotoSet = null;
        titlePhotoSet = null;
        categories = dbService.getCategories(id);
        bicycleRoutes = null;
    }

    /**
     * Any exception from parsing or from DestinationWeather is logged with the raw text and
     * replaced by an empty forecast, so the result is never null.
     */
    private DestinationWeather parseWeatherData() {
        DestinationWeather result;

        try {
            // A missing or malformed list key never reaches the catch below, because
            // DestinationWeather swallows that itself and keeps an empty or partial list.
            result = new DestinationWeather(this, new JSONObject(rawWeatherData));
        }
        catch (Exception e) {
            Log.e(TAG, "Invalid or corrupted weather data: " + rawWeatherData);
            result = new DestinationWeather(this);
        }

        return result;
    }

    @Override
    public long getId() {
        return id;
    }

    public long getSeverId() {
        return severId;
    }

    public int getDayOfTravel() {
        return dayOfTravel;
    }

    public String getName() {
        return name;
    }

    public long getAddressId() {
        return addressId;
    }

    public PhotoSet getTitlePhotoSet() {
        return titlePhotoSet;
    }

    @Override
    public FragmentType getFragmentType(AppDependedLogic adl) {
        // Leaves the choice of screen to AppDependedLogic rather than fixing one here.
        return adl.getDestinationType();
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

    public long getPhotoIds() {
        return photoIds;
    }

    public long getMapPhotoSetId() {
        return mapPhotoSetId;
    }

    public long getSkiMapPhotoSetId() {
        return skiMapPhotoSetId;
    }

    @Override
    public Bitmap getMapMarker() {
        return mapMarker;
    }

    @Override
    public String getMarkerTitle() {
        return getName();
    }

    public DestinationWeather getWeather() {
        return weather;
    }

    @Override
    public Address getAddress() {
        return address;
    }

    @Override
    public String toString() {
        // String concatenation renders a null name or description as the text null.
        return id + " " + severId + " " + name + " " + description;
    }

    @Override
    public PhotoSet getPhotoSet() {
        return photoSet;
    }

    public PhotoSet getCityMapPhotoSet() {
        return cityMapPhotoSet;
    }

    public PhotoSet getSkiMapPhotoSet() {
        return skiMapPhotoSet;
    }

    @Override
    public Iterator<Category> iterator() {
        // Wraps the list's iterator in ReadonlyIteartor instead of returning it directly;
        // categories must be non-null.
        return new ReadonlyIteartor<Category>(categories.iterator());
    }

    /**
     * The index must lie in 0..size()-1, as List.get enforces.
     */
    public Category getCategory(int index) {
        return categories.get(index);
    }

    public List<BicycleRoute> getBicycleRoutes() {
        return bicycleRoutes;
    }

    public int size() {
        return categories.size();
    }

    /**
     * Always DESTINATION; MarkerDetailsDisplayTargetDecorator can report another kind for the same
     * object.
     */
    @Override
    public DisplayTarget getDisplayTarget() {
        return DisplayTarget.DESTINATION;
    }


    /**
     * Compares the id columns, name, description, marker pixels and raw weather text.
     * skiMapPhotoSetId, titlePhotoSetId and the loaded entities do not take part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Destination that = (Destination) o;

        if (id != that.id) return false;
        if (severId != that.severId) return false;
        if (dayOfTravel != that.dayOfTravel) return false;
        if (addressId != that.addressId) return false;
        if (photoIds != that.photoIds) return false;
        //noinspection RedundantIfStatement
        if (mapPhotoSetId != that.mapPhotoSetId) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (description != null ? !description.equals(that.description) : that.description != null)
            return false;
        // sameAs compares size, config and pixels, so two instances decoding the same resource are
        // equal although their Bitmap objects differ.
        if (mapMarker != null ? !mapMarker.sameAs(that.mapMarker) : that.mapMarker != null)
            return false;
        return !(rawWeatherData != null ? !rawWeatherData.equals(that.rawWeatherData) : that.rawWeatherData != null);

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its high and low halves, as for each long
        // below. Example: 0x100000002 gives 1 ^ 2 = 3.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (int) (severId ^ (severId >>> 32));
        result = 31 * result + dayOfTravel;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (int) (addressId ^ (addressId >>> 32));
        result = 31 * result + (int) (photoIds ^ (photoIds >>> 32));
        result = 31 * result + (int) (mapPhotoSetId ^ (mapPhotoSetId >>> 32));
        // Only marker presence feeds the hash, because Bitmap hashing is per object while equals
        // uses content; this keeps equal destinations hashing alike.
        result = 31 * result + (mapMarker != null ? 1 : 0);
        result = 31 * result + (rawWeatherData != null ? rawWeatherData.hashCode() : 0);
        return result;
    }
}
