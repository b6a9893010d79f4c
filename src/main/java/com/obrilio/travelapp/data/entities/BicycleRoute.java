/*
 * Maps one bicycle route row into an immutable object and loads its list of coordinates from
 * DbService using the route's local id. The constructor rejects null arguments before it reads
 * anything. getBounds turns the stored points into map bounds that a map view can fit to the
 * route.
 */
package com.obrilio.travelapp.data.entities;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.obrilio.travelapp.DbService;
import com.obrilio.travelapp.data.CustomCursor;

import java.util.List;

public class BicycleRoute {

    private final long id;
    private final long severId;
    private final long destinationId;
    private final String name;
    private final String description;
    private final double distance;
    private final int durationInMinutes;
    private final int difficulty;
    private final List<Coordinate> coordinates;
    private final String navigationLink;

    public BicycleRoute(CustomCursor cursor, DbService dbService) {
        if (cursor == null) throw new IllegalArgumentException("cursor == null");
        if (dbService == null) throw new IllegalArgumentException("dbService == null");

        id = cursor.getLongOrThrow("bicyclerouteid");
        severId = cursor.getLongOrThrow("bicyclerouteserverid");
        // Read with getIntOrThrow and widened into the long field.
        destinationId = cursor.getIntOrThrow("bicycleroutedestinationid");
        name = cursor.getStringOrThrow("bicycleroutename");
        description = cursor.getStringOrThrow("bicycleroutedescription");
        distance = cursor.getDoubleOrThrow("bicycleroutedistance");
        durationInMinutes = cursor.getIntOrThrow("bicycleroutedurationinminutes");
        difficulty = cursor.getIntOrThrow("bicycleroutedifficulty");
        // The coordinates are looked up by the local id assigned above, not by the server id.
        coordinates = dbService.getCoordinates(id);
        navigationLink = cursor.getStringOrThrow("bicycleroutenavigationlink");
    }

    public long getId() {
        return id;
    }

    public long getSeverId() {
        return severId;
    }

    public String getName() {
        return name;
    }

    public long getDestinationId() {
        return destinationId;
    }

    public String getDescription() {
        return description;
    }


    public double getDistance() {
        return distance;
    }

    public int getDurationInMinutes() {
        return durationInMinutes;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public String getNavigationLink() {
        return navigationLink;
    }

    public List<Coordinate> getCoordinates() {
        return coordinates;
    }

    /**
     * Builds a new smallest box around every coordinate on each call; LatLngBounds.Builder.build
     * throws IllegalStateException when no point was included, so a route with an empty coordinate
     * list fails here.
     */
    public LatLngBounds getBounds() {
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (Coordinate coordinate : coordinates) {
            boundsBuilder.include(new LatLng(coordinate.getLatitude(), coordinate.getLongitude()));
        }
        return boundsBuilder.build();
    }
}
