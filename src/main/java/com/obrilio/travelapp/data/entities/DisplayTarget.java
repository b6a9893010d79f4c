/*
 * Kinds of items that a marker or overview entry can point to.
 */
package com.obrilio.travelapp.data.entities;

public enum DisplayTarget {

    ACCOMMODATION
    ,ACCOMMODATION_KEY_PICKUP
    ,ACCOMMODATION_KEY_DEPOSIT
    ,ATTRACTION
    ,DESTINATION
    ,SCHEDULED_EVENT
    ,TRANSPORTATION_DEPARTURE
    ,TRANSPORTATION_ARRIVAL
}
