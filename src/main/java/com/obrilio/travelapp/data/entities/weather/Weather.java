/*
 * Parses one forecast entry from a JSON object. The date comes from the unix time in "dt", the
 * nested "temp" object becomes a Temperature, and the first element of the "weather" array becomes
 * a Description.
 */
package com.obrilio.travelapp.data.entities.weather;

import com.obrilio.util.DateTimeUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Weather {

    private final Date date;
    private final Temperature temperature;
    private final double pressure;
    private final double humidity;
    private final Description description;
    private final double windSpeed;
    private final double windDirectionDeg;
    private final double cloudiness;

    /**
     * Every key is required: a missing key, a wrong type or an empty "weather" array makes
     * org.json throw JSONException, and construction fails.
     */
    public Weather(JSONObject weatherData) throws JSONException  {
        if(weatherData == null) throw new IllegalArgumentException("weatherData == null");

        date = DateTimeUtils.dateFromUnixTime(weatherData.getLong("dt"));
        temperature = new Temperature(weatherData.getJSONObject("temp"));
        pressure = weatherData.getDouble("pressure");
        humidity = weatherData.getDouble("humidity");
        // Only the first condition in the array is kept; any further entries are ignored.
        description = new Description(weatherData.getJSONArray("weather").getJSONObject(0));
        windSpeed = weatherData.getDouble("speed");
        windDirectionDeg = weatherData.getDouble("deg");
        cloudiness = weatherData.getDouble("clouds");
    }

    public Date getDate() {
        return date;
    }

    public double getPressure() {
        return pressure;
    }

    public double getHumidity() {
        return humidity;
    }

    public Temperature getTemperature(){
        return temperature;
    }

    public Description getDescription() {
        return description;
    }

    public double getWindSpeed() {
        return windSpeed;
    }

    /**
     * Returns the value of the "deg" key unchanged.
     */
    public double getWindDirection() {
        return windDirectionDeg;
    }

    public double getCloudiness() {
        return cloudiness;
    }
}
