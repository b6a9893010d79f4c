/*
 * Immutable holder of three readings, all parsed in the constructor; the getters only return the
 * stored values.
 */
package com.obrilio.travelapp.data.entities.weather;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The daily temperatures of one forecast entry, read from the OpenWeatherMap daily "temp" object.
 * All values are in kelvin.
 */
public class Temperature {

    private final double day;
    private final double min;
    private final double max;

    /**
     * Reads the required keys "day", "min" and "max"; a missing one throws JSONException.
     */
    public Temperature(JSONObject temperatureData) throws JSONException {
        if (temperatureData == null) throw new IllegalArgumentException("temperatureData == null");

        // getDouble throws JSONException for a value that is not a number, so one bad key fails
        // the whole object rather than leaving a default.
        day = temperatureData.getDouble("day");
        min = temperatureData.getDouble("min");
        max = temperatureData.getDouble("max");
    }

    public double getDay() {
        return day;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }
}
