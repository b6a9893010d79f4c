/*
 * Holds one coordinate row: an id plus longitude and latitude as doubles. The constructor throws
 * on a null cursor or service.
 */
package com.obrilio.travelapp.data.entities;

import com.obrilio.travelapp.DbService;
import com.obrilio.travelapp.data.CustomCursor;

public class Coordinate {

    private final long id;
    private final double longitude;
    private final double latitude;

    public Coordinate(CustomCursor cursor, DbService dbService) {
        if (cursor == null) throw new IllegalArgumentException("cursor == null");
        if (dbService == null) throw new IllegalArgumentException("dbService == null");

        id = cursor.getLongOrThrow("coordinateid");
        // Longitude is stored first, but BicycleRoute passes latitude first when it builds a
        // LatLng.
        longitude = cursor.getDoubleOrThrow("coordinatelongitude");
        latitude = cursor.getDoubleOrThrow("coordinatelatitude");
    }

    public long getId() {
        return id;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
