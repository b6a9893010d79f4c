/*
 * Holds one weather condition entry parsed from JSON (numeric id, main label, description and icon
 * name) and maps the numeric id, together with day or night, to a drawable resource.
 */
package com.obrilio.travelapp.data.entities.weather;

import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.DayTime;

import org.json.JSONException;
import org.json.JSONObject;

public class Description {

    private final int id;
    private final String main;
    private final String description;
    private final String icon;

    /**
     * Each of the four keys is required: a missing key or a wrong type makes the org.json getter
     * throw JSONException.
     */
    public Description(JSONObject descriptionData) throws JSONException{
        id = descriptionData.getInt("id");
        main = descriptionData.getString("main");
        description = descriptionData.getString("description");
        icon = descriptionData.getString("icon");
    }

    /**
     * The branches run in order, so earlier ranges take priority. For example, 701 falls into the
     * "below 771" branch (fog), 781 gives squalls, 802 gives cloudy, 905 gives squalls, and 1000
     * or more gives unknown.
     */
    public int getIconResourceId(DayTime dayTime) {
        if(dayTime == null) throw new IllegalArgumentException("dayTime == null");
		// IDs are weather condition codes, grouped by hundreds

		if(id == -1) return R.drawable.weather_refreshing;
		if(id >= 200 && id < 300) return R.drawable.weather_squalls;

		// Any id still below 300 here is either below 200 or negative (other than -1), and it gets
		// the sunny or clear-night icon.
		if(id < 300){
			if(dayTime == DayTime.DAY) return R.drawable.weather_sunny;
			return R.drawable.weather_clear_sky_night;
		} else if(id < 500){
			return R.drawable.weather_drizzle;
		} else if(id < 600){
			return R.drawable.weather_shower_rain;
		} else if(id < 700){
			return R.drawable.weather_snow;
		} else if(id < 771){ // including mist
			if(dayTime == DayTime.DAY) return R.drawable.weather_fog_day;
			return R.drawable.weather_fog_night;
		} else if(id < 800){
			return R.drawable.weather_squalls;
		} else if(id == 800){
			if(dayTime == DayTime.DAY) return R.drawable.weather_sunny;
			return R.drawable.weather_clear_sky_night;
		} else if(id < 804){
			if(dayTime == DayTime.DAY) return R.drawable.weather_cloudy_day;
			return R.drawable.weather_cloudy_night;
		} else if(id == 804){
			return R.drawable.weather_overcast;
		} else if(id == 903){
			return R.drawable.weather_cold;
		} else if(id == 904){
			return R.drawable.weather_sunny;
		} else if(id >= 900 && id < 1000){
			return R.drawable.weather_squalls;
		}

        return R.drawable.weather_unknown;
    }

    public int getId() {
        return id;
    }

    public String getMain() {
        return main;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }
}
