/*
 * Scans forecasts until one's travel day reaches dayOfTravel and returns the index before it. It
 * returns 0 if the first does or the list is empty, and the last index if none does; days 1, 3, 5
 * with day 4 give 1.
 */
package com.obrilio.util;

import com.obrilio.travelapp.data.entities.DestinationWeather;

import java.util.List;

public class WeatherUtils {

  public static int indexOfClosestForecast(int dayOfTravel, List<DestinationWeather> forecasts) {
    int closestIndex = 0;

    for (int i = 0; i < forecasts.size(); i++) {

      if (dayOfTravel <= forecasts.get(i).getDestination().getDayOfTravel()) {
        break;
      }

      closestIndex = i;
    }

    return closestIndex;
  }

  private static void requireNonNull(Object what) {
    if (what == null)
      throw null;
  }
}
