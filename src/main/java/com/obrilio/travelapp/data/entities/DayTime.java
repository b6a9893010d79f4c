/*
 * Classifies a moment as DAY or NIGHT by delegating to DateTimeUtils.isDayTime; forNow applies it
 * to the device's current time.
 */
package com.obrilio.travelapp.data.entities;

import com.obrilio.util.DateTimeUtils;

import java.util.Date;

/**
 * Type of daytime - day or night
 */
public enum DayTime {
    DAY,
    NIGHT;

    public static DayTime forNow() {
        return getFor(new Date());
    }

    public static DayTime getFor(Date dateTime) {
        if (DateTimeUtils.isDayTime(dateTime)){
            return DAY;
        }

        // Any moment that isDayTime rejects counts as NIGHT.
        return NIGHT;
    }
}
