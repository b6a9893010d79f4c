/*
 * Turns a forecast JSON object holding a list array into Weather entries for one Destination and
 * answers lookups by day offset. The constructor parses entries in array order and anchors
 * firstDate on the first entry's date, or on the current time when there are none.
 * getWeatherWithDateOffset shifts a requested offset by the days between that anchor and a given
 * date. A shared empty JSON object backs the one-argument constructor.
 */
package com.obrilio.travelapp.data.entities;

import com.obrilio.travelapp.data.entities.weather.Weather;
import com.obrilio.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DestinationWeather {

    /**
     * A minimal valid forecast: an empty list, giving zero daily entries.
     */
    public static final String EMPTY_WEATHER_RAW_DATA = "{\"list\":[]}";
    private static final JSONObject EMPTY_WEATHER_DATA;

    static {
        try {
            // Parsed once at class load; a JSON error here becomes a RuntimeException and class
            // initialization fails.
            EMPTY_WEATHER_DATA = new JSONObject(EMPTY_WEATHER_RAW_DATA);
        }
        catch (JSONException e) {
            throw new RuntimeException("Invalid EMPTY_WEATHER_RAW_DATA json");
        }
    }

    /**
     * Orders by epoch milliseconds, earliest first; Long.compare avoids overflow from subtracting
     * longs.
     */
    private static final Comparator<Weather> DATE_COMPARTATOR = new Comparator<Weather>() {
        @Override
        public int compare(Weather this_, Weather another) {
            return Long.compare(this_.getDate().getTime(), another.getDate().getTime());
        }
    };

    private final Destination destination;
    /**
     * Filled in JSON array order and not reordered here, so index 0 is the first array entry.
     */
    private final ArrayList<Weather> dailyWeather = new ArrayList<>();
    private final Date firstDate;

    public DestinationWeather(Destination destination, JSONObject weatherData) {

        if (destination == null) {
            throw new IllegalArgumentException("destination == null");
        }

        if (weatherData == null) {
            throw new IllegalArgumentException("weatherData == null");
        }

        this.destination = destination;
        // Must run before getForecastDate, which reads dailyWeather to set firstDate.
        parseWeatherData(weatherData);
        firstDate = getForecastDate(0);
    }

    public DestinationWeather(Destination destination) {
        this(destination, EMPTY_WEATHER_DATA);
    }

    private void parseWeatherData(JSONObject weatherData) {
        try {
            // A missing list key or a bad entry throws; the catch keeps the entries added before
            // it.
            JSONArray list = weatherData.getJSONArray("list");
            for (int idx = 0; idx < list.length(); idx++) {
                dailyWeather.add(new Weather(list.getJSONObject(idx)));
            }
        }
        catch (Exception ignored) {
            // entries parsed before the error are kept
        }
    }


    private Date getForecastDate(int offset) {
        Date result = dailyWeather.isEmpty()
            ? new Date()
            : dailyWeather.get(offset).getDate();
        return result;
    }

    /**
     * Clone inserted list and sort from earliest date to latest.
     */
    private List<Weather> cloneAndSort(List<Weather> weatherItems) {
        // Copying into an array leaves the input untouched; Arrays.asList returns a fixed-size
        // list backed by the sorted array.
        Weather[] weatherArray = new Weather[weatherItems.size()];
        weatherItems.toArray(weatherArray);
        Arrays.sort(weatherArray, DATE_COMPARTATOR);
        return Arrays.asList(weatherArray);
    }

    public Destination getDestination() {
        return destination;
    }

    public Weather getWeatherWithDateOffset(int offset, Date weatherForecastDate) {
        if (weatherForecastDate == null) {
            throw new IllegalArgumentException("daysOffset == null");
        }

        // Example: offset 1 and a day difference of 2 give index 3; with three entries that is
        // past the end, so the result is null.
        int fullOffset = offset + calculteDaysOffset(weatherForecastDate);
        Weather result = fullOffset < dailyWeather.size()
            ? dailyWeather.get(fullOffset)
            : null;

        return result;
    }

    private int calculteDaysOffset(Date startOfForecastDate) {
        int result = DateTimeUtils.differenceInDays(firstDate, startOfForecastDate);
        return result;
    }
}
