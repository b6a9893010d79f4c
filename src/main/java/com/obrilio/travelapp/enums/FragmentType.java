/*
 * Plain constants with no codes or fields, so each type is identified only by its name and
 * ordinal. Anything that stores or compares ordinal() values would break if constants were
 * inserted or reordered, and anything that looks them up by name() would break if they were
 * renamed.
 */
package com.obrilio.travelapp.enums;

public enum FragmentType {
    CONNECTION
    , TOP_MENU
    , PROGRAM
    , SCHEDULED_EVENT
    , DESTINATION_MENU
    , ATTRACTION_MENU
    , ATTRACTION_OVERVIEW
    , ATTRACTION
    , MAP
    , PHOTO
    , DESTINATION_OVERVIEW
    , DESTINATION
    , TRAVEL
    , ACCOMODATION
    , TRANSPORTATION
    , CONTACT
    , FORECAST
    , LOG_IN
    , PHONE_NUMBER
    , MESSAGE
    , BOOK_EVENT
    , PAYMENT
    , PAYMENT_PREVIEW
    , FEEDBACK
    , CPH_2016_LOG_IN
    , NL_TOP_MENU
    , NL_CATEGORY_OVERVIEW
    , NL_ATTRACTION_OVERVIEW
    , NL_EVENTS
    , NL_GUIDE_SERVICE
    , NL_MAP
    , NL_PUSH_MESSAGES
    , UK_TOP_MENU
    , REDIRECT_TO_URL
    , EXTRA_MENU
    , CRUISEAWAY_TOP_MENU
    , SHIP_RATING
    , SHIP_LIST
    , SHIP_PROFILE
    , CITY_OVERVIEW
    , BICYCLE_ROUTES
    , CRUISE_MAP
    , CONTACT_NEW
    , PHOTO_STATIC
    , SCHEDULED_EVENT_CRUISE
    , BIKES
    , STATEROOM
    , STATEROOMSOVERVIEW
    , DRINKSMENUOVERVIEW
    , DRINKSMENU

    ;
}
