/*
 * Maps one category row in either full or lightweight mode. Full mode loads three photo sets and
 * the category's attractions, then gives each attraction a marker bitmap scaled to the screen
 * density and taken from the marker photo set. Lightweight mode reads only the id, name and main
 * photo set. It fills the other ids with -99999, leaves the icon and marker sets null and uses an
 * empty attraction list. Attractions are exposed through iteration, size and first-item access.
 */
package com.obrilio.travelapp.data.entities;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.obrilio.travelapp.DbService;
import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.CustomCursor;
import com.obrilio.util.ReadonlyIteartor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Category implements Identifyable, Iterable<Attraction> {

    private final long id;
    private final String name;
    private final long destinationId;
    private final long photoSetId;
    private final long markerPhotoSetId;
    private final long iconPhotoSetId;

    private final PhotoSet photoSet;
    private final PhotoSet iconPhotoSet;
    private final PhotoSet markerPhotoSet;


    private final List<Attraction> attractions;

    /**
     * Creates a category entity; a lightweight one without attractions, icon and markers
     * if {@code lightweight} is set.
     *
     * @param cursor a cursor to map the entity from
     */
    public Category(CustomCursor cursor, DbService dbService, boolean lightweight) {
        if (lightweight) {
            id = cursor.getLongOrThrow("categoryid");
            name = cursor.getStringOrThrow("categoryname");
            // -99999L stands for the columns skipped in lightweight mode; the getters return it
            // unchanged.
            destinationId = -99999L;
            photoSetId = cursor.getLongOrThrow("categoryphotoid");
            markerPhotoSetId = -99999L;
            iconPhotoSetId = -99999L;

            photoSet = dbService.getPhotoSet(photoSetId);
            // Because this is null in lightweight mode, getIconBitmap throws NullPointerException
            // on a lightweight category.
            iconPhotoSet = null;
            markerPhotoSet = null;
            attractions = new ArrayList<>();
        } else {
            id = cursor.getLongOrThrow("categoryid");
            name = cursor.getStringOrThrow("categoryname");
            destinationId = cursor.getLongOrThrow("categorydestinationid");
            photoSetId = cursor.getLongOrThrow("categoryphotoid");
            markerPhotoSetId = cursor.getLongOrThrow("categorymarkerphotosetid");
            iconPhotoSetId = cursor.getLongOrThrow("categoryiconphotosetid");

            photoSet = dbService.getPhotoSet(photoSetId);
            iconPhotoSet = dbService.getPhotoSet(iconPhotoSetId);
            markerPhotoSet = dbService.getPhotoSet(markerPhotoSetId);

            attractions = dbService.getAttractionsForCategory(id);
            // Must run after markerPhotoSet and attractions are assigned, because loadMarkerBitmap
            // reads the marker photo set for each attraction.
            setupAttractionMarkers(dbService.getResources());
        }
    }

    /**
     * Creates a fully functional category entity.
     *
     * @param cursor a cursor to map the entity from
     */
    public Category(CustomCursor cursor, DbService dbService) {
        this(cursor, dbService, false);
    }

    /**
     * loadMarkerBitmap is called once per attraction, so a category with N attractions decodes N
     * separate bitmaps.
     */
    private void setupAttractionMarkers(Resources resources) {
        for (Attraction attraction : attractions) {
            attraction.setMapMarker(loadMarkerBitmap(resources));
        }
    }

    private Bitmap loadMarkerBitmap(Resources resources) {
        markerScalingOptions(resources.getDisplayMetrics());

        // Passes the marker index, the marker_any drawable and density scaling options to the
        // marker photo set.
        return markerPhotoSet.getPictureBitmap(PhotoSet.Index.CATEGORY_MARKER, R.drawable.marker_any, markerScalingOptions(resources.getDisplayMetrics()));
    }

    /**
     * Setting inDensity to 160 dpi and inTargetDensity to the device density makes BitmapFactory
     * scale the image; on a 480 dpi screen, for example, a 32-pixel marker comes out at 96 pixels.
     */
    private BitmapFactory.Options markerScalingOptions(DisplayMetrics metrics) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inDensity = DisplayMetrics.DENSITY_DEFAULT;
        opts.inTargetDensity = metrics.densityDpi;
        return opts;
    }

    public Bitmap getIconBitmap() {
        // Unlike the markers, the icon is loaded without any density scaling options.
        return iconPhotoSet.getPictureBitmap(PhotoSet.Index.CATEGORY_ICON, R.drawable.marker_any);
    }


    /**
     * Returns null for an empty category, and always for a lightweight one.
     */
    public Attraction getFirstAttraction() {
        if (attractions.size() > 0) {
            return attractions.get(0);
        } else {
            return null;
        }
    }

    @Override
    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getDestinationId() {
        return destinationId;
    }

    public long getPhotoSetId() {
        return photoSetId;
    }

    public long getMarkerPhotoSetId() {
        return markerPhotoSetId;
    }

    public PhotoSet getPhotoSet() {
        return photoSet;
    }


    public PhotoSet getMarkerPhotoSet() {
        return markerPhotoSet;
    }


    @Override
    public Iterator<Attraction> iterator() {
        // Wraps the list iterator in ReadonlyIteartor instead of handing out the list's own
        // iterator.
        return new ReadonlyIteartor<>(attractions.iterator());
    }

    public boolean isEmpty() {
        return attractions.isEmpty();
    }

    public int size() {
        return attractions.size();
    }
}
