/*
 * Defines and maintains the app's local SQLite schema. String constants name every table and
 * column, and the DB_CREATE_* statements built from them declare each table, its keys and its
 * foreign-key links. The Android open helper builds the schema on the first open: the user table
 * with one seeded row, then the travel-data tables. It turns foreign-key enforcement on for every
 * writable connection. When the version rises, it drops and rebuilds all travel-data tables, keeps
 * the user table, and adds columns to the user table according to the old version. A change to a
 * column string alters the schema, and existing installs only get that change through onUpgrade
 * after DATABASE_VERSION is raised.
 */
package com.obrilio.travelapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.obrilio.util.StringUtils;

/**
 * Open helper for the database named by DATABASE_NAME. On the first getWritableDatabase or
 * getReadableDatabase call, SQLiteOpenHelper compares the version stored in the file with
 * DATABASE_VERSION. It then runs onCreate or onUpgrade as needed, and onOpen last.
 */
public class DbHelper extends SQLiteOpenHelper {
    /**
     * Log tag, the simple class name, used by the log line at the start of onUpgrade.
     */
    public static final String TAG = DbHelper.class.getSimpleName();

    /**
     * Picture columns. Each picture row belongs to one photo set through PICTURE_PHOTO_SET_ID, and
     * its type and index are stored as integers next to the server id.
     */
    public static final String PICTURE_ID = "pictureid";
    public static final String PICTURE_SERVER_ID = "pictureserverid";
    public static final String PICTURE_TYPE = "picturetype";
    public static final String PICTURE_PHOTO_SET_ID = "picturephotosetid";
    public static final String PICTURE_INDEX = "pictureindex";
    public static final String PICTURE_TABLE = "picturetable";

    /**
     * Key office columns. The from and to times are stored as text, and the office location is a
     * row in the address table. Accommodations point at this table twice, once for key pickup and
     * once for deposit.
     */
    public static final String KEY_OFFICE_ID = "keyofficeid";
    public static final String KEY_OFFICE_TIME_FROM = "keyofficetimefrom";
    public static final String KEY_OFFICE_TIME_TO = "keyofficetimeto";
    public static final String KEY_OFFICE_ADDRESS_ID = "keyofficeaddressid";
    public static final String KEY_OFFICE_TABLE = "keyofficetable";

    /**
     * Travel columns. TRAVEL_SERVER_ID is declared as text, while most other server id columns in
     * this schema are integers.
     */
    public static final String TRAVEL_ID = "travelid";
    public static final String TRAVEL_NUMBER_OF_DAYS = "travelnumberofdays";
    public static final String TRAVEL_SERVER_ID = "travelserverid";
    public static final String TRAVEL_REVISION = "travelrevision";
    public static final String TRAVEL_COMMON_TP_REVISION = "travelcommontprevision";
    public static final String TRAVEL_NAME = "travelname";
    public static final String TRAVEL_DESCRIPTION = "traveldescription";
    /**
     * These stored names, "dateout" and "datehome", lack the "travel" prefix that other travel
     * columns carry. Queries have to use the constants rather than names built from the field
     * names.
     */
    public static final String TRAVEL_OUT_DATE = "dateout";
    public static final String TRAVEL_HOME_DATE = "datehome";
    public static final String TRAVEL_START_DATE = "travelstartdate";
    /**
     * Despite the plural constant name, this column holds a single integer that references one
     * photo set row. Each of the other *_PHOTO_IDS columns follows the same pattern.
     */
    public static final String TRAVEL_PHOTO_IDS = "travelphotosetid";
    public static final String TRAVEL_SHOW_COUNTDOWN = "travelshowcountdown";
    public static final String TRAVEL_SHOW_ALL_ACCOMMODATIONS = "travelshowallaccommodations";
    public static final String TRAVEL_LANGUAGE = "travellanguage";
    public static final String TRAVEL_DEPRECATION_LEVEL = "traveldeprecationlevel";
    public static final String TRAVEL_TITLE_PHOTO_ID = "traveltitlephotoid";
    public static final String TRAVEL_AGENCY_HOME_PAGE = "travelagencyhomepage";
    public static final String TRAVEL_TABLE = "traveltable";

    /**
     * Destination columns. A destination belongs to a travel through DESTINATION_TRAVEL_ID and can
     * point at four photo sets: gallery, title, map and ski map. DESTINATION_WEATHER_DATA is
     * stored as text in the column named "destinationweatherforecast".
     */
    public static final String DESTINATION_SERVER_ID = "destinationserverid";
    public static final String DESTINATION_DAY_OF_TRAVEL = "destinationdayoftravel";
    public static final String DESTINATION_NAME = "destinationname";
    public static final String DESTINATION_INFO = "destinationinfo";
    public static final String DESTINATION_ADDRESS_ID = "destinationaddressid";
    public static final String DESTINATION_PHOTO_IDS = "destinationphotosetid";
    public static final String DESTINATION_TITLE_PHOTO_ID = "destinationtitlephotoid";
    public static final String DESTINATION_TRAVEL_ID = "destinationtravelid";
    public static final String DESTINATION_ID = "destinationid";
    public static final String DESTINATION_MAP_PHOTOSET_ID = "destinationmapphotosetid";
    public static final String DESTINATION_SKI_MAP_PHOTOSET_ID = "destinationskimapphotosetid";
    public static final String DESTINATION_WEATHER_DATA = "destinationweatherforecast";
    public static final String DESTINATION_TABLE = "destinationtable";

    /**
     * Category columns. A category hangs off a destination, and attractions in turn hang off a
     * category.
     */
    public static final String CATEGORY_ID = "categoryid";
    public static final String CATEGORY_NAME = "categoryname";
    public static final String CATEGORY_DESTINATION_ID = "categorydestinationid";
    public static final String CATEGORY_ICON_PHOTO_ID = "categoryiconphotosetid";
    public static final String CATEGORY_PHOTO_ID = "categoryphotoid";
    public static final String CATEGORY_MARKER_PHOTO_SET_ID = "categorymarkerphotosetid";
    public static final String CATEGORY_TABLE = "categorytable";

    /**
     * Bicycle route columns. Distance is a real, duration is a whole number of minutes stored as
     * an integer, and the route's points are rows in the coordinate table.
     */
    public static final String BICYCLE_ROUTE_ID = "bicyclerouteid";
    public static final String BICYCLE_ROUTE_SERVER_ID = "bicyclerouteserverid";
    public static final String BICYCLE_ROUTE_DESTINATION_ID = "bicycleroutedestinationid";
    public static final String BICYCLE_ROUTE_NAME = "bicycleroutename";
    public static final String BICYCLE_ROUTE_DESCRIPTION = "bicycleroutedescription";
    public static final String BICYCLE_ROUTE_DISTANCE = "bicycleroutedistance";
    public static final String BICYCLE_ROUTE_DURATIONINMINUTES = "bicycleroutedurationinminutes";
    public static final String BICYCLE_ROUTE_DIFFICULTY = "bicycleroutedifficulty";
    public static final String BICYCLE_ROUTE_NAVIGATION_LINK = "bicycleroutenavigationlink";
    public static final String BICYCLE_ROUTE_TABLE = "bicycleroutetable";

    /**
     * One row per route point, linked to its bicycle route, with longitude and latitude stored as
     * reals.
     */
    public static final String COORDINATE_ID = "coordinateid";
    public static final String COORDINATE_BICYCLE_ROUTE_ID = "coordinatebicyclerouteid";
    public static final String COORDINATE_LONGITUDE = "coordinatelongitude";
    public static final String COORDINATE_LATITUDE = "coordinatelatitude";
    public static final String COORDINATE_TABLE = "coordinatetable";

    /**
     * Attraction columns. ATTRACTION_USER_RATING is an integer and ATTRACTION_AVARAGE_RATING is a
     * real, so an average such as 3.5 keeps its fraction.
     */
    public static final String ATTRACTION_ID = "attractionid";
    public static final String ATTRACTION_EVENT_NAME = "attractioneventname";
    public static final String ATTRACTION_DESCRIPTION = "attractiondescription";
    public static final String ATTRACTION_ADDRESS_ID = "attractionaddressid";
    public static final String ATTRACTION_PHOTO_IDS = "attractionphotosetid";
    public static final String ATTRACTION_CAN_BE_EVALUATE = "attractioncanbeevaluate";
    public static final String ATTRACTION_USER_RATING = "attractionuserrating";
    public static final String ATTRACTION_AVARAGE_RATING = "attractionaveragerating";
    public static final String ATTRACTION_SERVER_ID = "attractionserverid";
    public static final String ATTRACTION_CATEGORY_ID = "attractioncategoryid";
    public static final String ATTRACTION_TABLE = "attractiontable";

    /**
     * Scheduled event columns. Price is an integer column with the currency kept as separate text,
     * and the date, time and deadline are all stored as text.
     */
    public static final String SCHEDULE_EVENTS_ID = "scheduleeventsid";
    public static final String SCHEDULE_EVENTS_DEADLINE = "scheduleeventsdedline";
    public static final String SCHEDULE_EVENTS_SERVER_ID = "scheduleeventsserverid";
    public static final String SCHEDULE_EVENTS_NAME = "scheduleeventsname";
    public static final String SCHEDULE_EVENTS_DESCRIPTION = "scheduleeventsdescription";
    public static final String SCHEDULE_EVENTS_PRICE = "scheduleeventsprice";
    public static final String SCHEDULE_EVENTS_CURRENCY = "scheduleeventscurrency";
    public static final String SCHEDULE_EVENTS_DATE = "scheduleeventsdate";
    public static final String SCHEDULE_EVENTS_TIME = "scheduleeventstime";
    public static final String SCHEDULE_EVENTS_STATUS = "scheduledventsstatus";
    public static final String SCHEDULE_EVENTS_NEED_SUBSCRIPTIONS = "scheduleeventsneedsubscriptions";
    public static final String SCHEDULE_EVENTS_EVENT_OF_THE_DAY = "scheduleeventseventoftheday";
    public static final String SCHEDULE_EVENTS_ADDRESS_ID = "scheduleeventsaddressid";
    public static final String SCHEDULE_EVENTS_PHOTO_IDS = "scheduleeventsphotosetid";
    public static final String SCHEDULE_EVENTS_TRAVEL_ID = "scheduleeventstravelid";
    public static final String SCHEDULE_EVENTS_TABLE = "scheduleeventstable";

    /**
     * Join table: each row pairs one participant with one scheduled event.
     */
    public static final String BOOKED_EVENTS_ID = "bookedeventsid";
    public static final String BOOKED_EVENTS_SCHEDULED_EVENT_ID = "bookedeventsscheduledeventid";
    public static final String BOOKED_EVENTS_PARTICIPANT_ID = "bookedeventsparticipantid";
    public static final String BOOKED_EVENTS_TABLE = "bookedeventstable";

    /**
     * Accommodation columns. ACCOMODATION_DEPOSIT_ID is stored as "accomodationdepositofficeid"
     * and, like ACCOMODATION_KEY_PICKUP_ID, refers to a key office row.
     */
    public static final String ACCOMODATION_ID = "accomodationid";
    public static final String ACCOMODATION_INFO = "accomodationinfo";
    public static final String ACCOMODATION_NAME = "accomodationname";
    public static final String ACCOMODATION_RATING = "accomodationrating";
    public static final String ACCOMODATION_ADDRESS_ID = "accomodationaddressid";
    public static final String ACCOMODATION_PHOTO_IDS = "accomodationphotosetid";
    public static final String ACCOMODATION_HIGH_RES_PHOTO_ID = "accomodationhighresphotosetid";
    public static final String ACCOMODATION_RESTAURANT_MENU_PHOTOSET_ID = "accomodationrestaurantmenuphotosetid";
    public static final String ACCOMODATION_TRAVEL_ID = "accomodationtravelid";
    public static final String ACCOMODATION_OWNED_BY_USER = "accomodationownedbyuser";
    public static final String ACCOMODATION_KEY_PICKUP_ID = "accomodationkeypickupid";
    public static final String ACCOMODATION_DEPOSIT_ID = "accomodationdepositofficeid";
    public static final String ACCOMODATION_TABLE = "accomodationtable";

    /**
     * Subpage columns. A subpage belongs to an accommodation, its two flags are text columns, and
     * SUBPAGE_INDEX is an integer.
     */
    public static final String SUBPAGE_ID = "subpageid";
    public static final String SUBPAGE_SERVER_ID = "subpageserverid";
    public static final String SUBPAGE_ACCOMODATION_ID = "subpageaccomodationid";
    public static final String SUBPAGE_PHOTO_IDS = "subpagephotosetid";
    public static final String SUBPAGE_TITLE = "subpagetitle";
    public static final String SUBPAGE_DESCRIPTION = "subpagedescription";
    public static final String SUBPAGE_MENU_ICON_PHOTO_ID = "subpagemenuiconphotoid";
    public static final String SUBPAGE_IS_PRIMARY = "subpageisprimary";
    public static final String SUBPAGE_IS_USED_FOR_DISPLAY_MAP = "subpageisusedfordisplaymap";
    public static final String SUBPAGE_INDEX = "subpageindex";
    public static final String SUBPAGE_TABLE = "subpagetable";

    /**
     * Page columns. PAGES_TRAVEL_ID is a plain integer without a foreign key, so deleting a travel
     * row does not remove its pages.
     */
    public static final String PAGES_ID = "pagesid";
    public static final String PAGES_HEADER = "pagesheader";
    public static final String PAGES_MENU_NAME = "pagesmenuname";
    public static final String PAGES_INFO = "pagesinfo";
    public static final String PAGES_TRAVEL_ID = "pagestravelid";
    public static final String PAGES_SERVER_ID = "pagesserverid";
    public static final String PAGES_PHOTO_IDS = "pagesphotoids";
    public static final String PAGES_TABLE = "pagestable";

    /**
     * Blog columns. BLOGS_PAGES_ID has no foreign key either, so the database does not tie blog
     * rows to page rows.
     */
    public static final String BLOGS_ID = "blogsid";
    public static final String BLOGS_HEADLINE = "blogsheadline";
    public static final String BLOGS_INFO = "blogsinfo";
    public static final String BLOGS_PAGES_ID = "blogspagesid";
    public static final String BLOGS_ADDRESS_ID = "blogsaddressid";
    public static final String BLOGS_DATE = "blogsdate";
    public static final String BLOGS_SERVER_ID = "blogsserverid";
    public static final String BLOGS_PHOTO_IDS = "blogsphotoids";
    public static final String BLOGS_TABLE = "blogstable";

    /**
     * Transportation columns. Departure and arrival each point to their own address row, and the
     * type is stored as text.
     */
    public static final String TRANSPORTATION_ID = "transportationid";
    public static final String TRANSPORTATION_TABLE = "transportationtable";
    public static final String TRANSPORTATION_NAME = "transportationname";
    public static final String TRANSPORTATION_INFO = "transportationinfo";
    public static final String TRANSPORTATION_DEPARTURE_ADDRESS_ID = "transportationdepartureaddressid";
    public static final String TRANSPORTATION_ARRIVAL_ADDRESS_ID = "transportationarrivaladdressid";
    public static final String TRANSPORTATION_TYPE = "transportationtype";
    public static final String TRANSPORTATION_TRAVEL_ID = "transportationtravelid";
    public static final String TRANSPORTATION_PHOTO_IDS = "transportationphotosetid";

    /**
     * Participant columns. PARTICIPANTS_TRAVEL_ID links to the local travel row and cascades.
     * PARTICIPANTS_SERVER_BOOKED_TRAVEL_ID is a separate integer with no foreign key.
     */
    public static final String PARTICIPANTS_TABLE = "participantstable";
    public static final String PARTICIPANTS_ID = "participantsid";
    public static final String PARTICIPANTS_USER_ID = "participantsuserid";
    public static final String PARTICIPANTS_FIRST_NAME = "participantsfirstname";
    public static final String PARTICIPANTS_LAST_NAME = "participantslastname";
    public static final String PARTICIPANTS_DESCRIPTION = "participantsdescription";
    public static final String PARTICIPANTS_CATEGORY = "participantscategory";
    public static final String PARTICIPANTS_PHONE_NUMBER = "participantsphonenumber";
    public static final String PARTICIPANTS_PHOTO_IDS = "participantsphotosetid";
    public static final String PARTICIPANTS_TRAVEL_ID = "participantstravelid";
    public static final String PARTICIPANTS_SERVER_BOOKED_TRAVEL_ID = "participantsserverbookedtravelid";

    /**
     * User columns. USER_ID is the local key stored as "usertableid", while USER_SERVER_ID is
     * stored in the column named "userid". The two are easy to mix up when writing queries.
     */
    public static final String USER_ID = "usertableid";
    public static final String USER_SERVER_ACTIVE_TRAVEL_ID = "useractivetravel";
    public static final String USER_ADDRESS_ID = "useraddresid";
    public static final String USER_NAME = "username";
    public static final String USER_PASSWORD = "userpassword";
    public static final String USER_TABLE = "usertable";
    public static final String USER_GCM_REGISTER_ID = "usergcmregisterid";
    public static final String USER_SERVER_ID = "userid";
    public static final String USER_LANGUAGE_CODE = "userlanguagecode";
    public static final String USER_IS_DEMO = "userisdemo";
    public static final String USER_PHONE = "userphone";
    public static final String USER_EMAIL= "useremail";

    //photo set
    public static final String PHOTO_SET_ID = "photosetid";
    /**
     * The photo set table holds nothing but its key. A set id is shared by the owning row, which
     * stores it in a *_PHOTO_IDS style column, and by the pictures, which store it in
     * PICTURE_PHOTO_SET_ID.
     */
    public static final String PHOTO_SET_TABLE = "photosettable";

    /**
     * Address rows are shared targets: users, destinations, attractions, scheduled events, key
     * offices, accommodations, transportation and blogs all reference this table. Latitude and
     * longitude are stored as reals.
     */
    public static final String ADDRESS_ID = "addressid";
    public static final String ADDRESS_ADDRESS = "addressaddress";
    public static final String ADDRESS_ADDRESS_2 = "addressaddress2";
    public static final String ADDRESS_CITY = "addresscity";
    public static final String ADDRESS_STATE = "addressstate";
    public static final String ADDRESS_COUNTRY = "addresscountry";
    public static final String ADDRESS_POSTAL_CODE = "addresspostalcode";
    public static final String ADDRESS_PHONE = "addressphone";
    public static final String ADDRESS_SMS_PHONE = "addressmsphone";
    public static final String ADDRESS_EMAIL = "addressemail";
    public static final String ADDRESS_LONGITUDE = "addresslongitude";
    public static final String ADDRESS_LATITUDE = "addresslatitude";
    public static final String ADDRESS_HOME_PAGE = "addresshomepage";
    public static final String ADDRESS_TABLE = "addresstable";

    /**
     * Push message columns. The old flag and the date are text, and PUSH_MESSAGE_USER_ID has no
     * foreign key to the user table.
     */
    public static final String PUSH_MESSAGE_ID = "pushmessageid";
    public static final String PUSH_MESSAGE_SERVER_ID = "pushmessageserverid";
    public static final String PUSH_MESSAGE_TEXT = "pushmessagetext";
    public static final String PUSH_MESSAGE_USER_ID = "pushmessageuserid";
    public static final String PUSH_MESSAGE_OLD = "pushmessageold";
    public static final String PUSH_MESSAGE_DATE = "pushmessagedate";
    public static final String PUSH_MESSAGE_TABLE = "pushmessagestable";

    //SMS
    public static final String SMS_PREFERENCES_ID = "smspreferencesid";
    /**
     * SMS preference columns, linked to a travel. The three limits are integers and the allowed
     * flag is text.
     */
    public static final String SMS_PREFERENCES_TRAVEL_ID = "smspreferencstravelid";
    public static final String SMS_PREFERENCES_SMS_ALLOWED = "smspreferencessmsallowed";
    public static final String SMS_PREFERENCES_MAX_MESSAGE_LENGTH = "smspreferencesmaxmessagelength";
    public static final String SMS_PREFERENCES_MAX_SMSES_IN_MESSAGE = "smspreferencesmaxsmsesinmessage";
    public static final String SMS_PREFERENCES_MAX_SENT_MESSAGES = "smspreferencesmaxsentmessages";
    public static final String SMS_PREFERENCES_CONTACT_FIRST_NAME = "smspreferencescontactfirstname";
    public static final String SMS_PREFERENCES_CONTACT_LAST_NAME = "smspreferencescontactlastname";
    public static final String SMS_PREFERENCES_TABLE = "smspreferencestable";

    //App Meanu
    public static final String APP_MENU_ID = "appmenuid";
    /**
     * App menu columns. A menu row belongs to a travel and holds eight references to menu item
     * rows, one per menu entry.
     */
    public static final String APP_MENU_TABLE = "appmenutable";
    public static final String APP_MENU_TRAVEL_ID = "appmenutravelid";
    public static final String APP_MENU_PROGRAM_ITEM_ID = "appmenuprogramiconid";
    public static final String APP_MENU_ATTRACTION_ITEM_ID = "appmenuattractioniconid";
    public static final String APP_MENU_MAP_ITEM_ID = "appmenumapiconid";
    public static final String APP_MENU_TRAVEL_ITEM_ID = "appmenutraveliconid";
    public static final String APP_MENU_CONTACT_ITEM_ID = "appmenucontacticonid";
    public static final String APP_MENU_WEATHER_ITEM_ID = "appmenuweathericonid";
    public static final String APP_MENU_BLOGS_ITEM_ID = "appmenublogsiconid";
    public static final String APP_MENU_PAGE_ITEM_ID = "appmenupageiconid";

    /**
     * Menu item columns. Each item has its own icon photo set, a text hidden flag and a name.
     */
    public static final String APP_MENU_ITEM_TABLE = "appmenuitemtable";
    public static final String APP_MENU_ITEM_ID = "appmenuitemid";
    public static final String APP_MENU_ITEM_PHOTO_SET_ID = "appmenuiconphotosetid";
    public static final String APP_MENU_ITEM_HIDDEN = "appmenuitemhidden";
    public static final String APP_MENU_ITEM_NAME = "appmenuiconname";

    /**
     * Only this table's name is defined. Nothing here creates the table; onUpgrade drops it for
     * databases at version 27 or below.
     */
    public static final String CONNECTION_STRING_TABLE = "connectionstringtable";

    /**
     * Created only in onCreate and absent from the drop and create lists, so the user table and
     * its rows survive every upgrade. USER_PASSWORD is not null, so every insert must supply a
     * value for it.
     */
    public static final String DB_CREATE_USER_TABLE =
            "create table " + USER_TABLE + " ("
            + USER_ID + " integer primary key autoincrement, "
            + USER_NAME + " text, "
            + USER_SERVER_ACTIVE_TRAVEL_ID + " text, "
            + USER_PASSWORD + " text not null, "
            + USER_ADDRESS_ID + " integer, "
            + USER_GCM_REGISTER_ID + " text, "
            + USER_SERVER_ID + " integer, "
            + USER_LANGUAGE_CODE + " text, "
            + USER_IS_DEMO + " text, "
            + USER_PHONE + " text, "
            + USER_EMAIL + " text, "
            + "foreign key(" + USER_ADDRESS_ID + ") references "
            + ADDRESS_TABLE + "(" + ADDRESS_ID + ")"
            + ");";

    /**
     * SMS preferences cascade from their travel, so deleting a travel row removes them while
     * foreign keys are enforced.
     */
    public static final String DB_CREATE_SMS_PREFERENCES_TABLE =
            "create table " + SMS_PREFERENCES_TABLE + " ("
            + SMS_PREFERENCES_ID + " integer primary key autoincrement, "
            + SMS_PREFERENCES_TRAVEL_ID + " integer, "
            + SMS_PREFERENCES_SMS_ALLOWED + " text, "
            + SMS_PREFERENCES_MAX_MESSAGE_LENGTH + " integer, "
            + SMS_PREFERENCES_MAX_SMSES_IN_MESSAGE  + " integer, "
            + SMS_PREFERENCES_MAX_SENT_MESSAGES + " integer, "
            + SMS_PREFERENCES_CONTACT_FIRST_NAME + " text, "
            + SMS_PREFERENCES_CONTACT_LAST_NAME + " text, "
            + "foreign key(" + SMS_PREFERENCES_TRAVEL_ID + ") references "
            + TRAVEL_TABLE + "(" + TRAVEL_ID + ") ON DELETE CASCADE"
            + ");";

    /**
     * No foreign keys at all, so deleting a travel or a user leaves push messages untouched.
     */
    public static final String DB_CREATE_PUSH_MESSAGE_TABLE =
            "create table " + PUSH_MESSAGE_TABLE + " ("
            + PUSH_MESSAGE_ID + " integer primary key autoincrement, "
            + PUSH_MESSAGE_SERVER_ID + " integer, "
            + PUSH_MESSAGE_TEXT + " text, "
            + PUSH_MESSAGE_USER_ID + " integer, "
            + PUSH_MESSAGE_OLD + " text, "
            + PUSH_MESSAGE_DATE + " text"
            + ");";

    /**
     * The address table has no outgoing links. Its incoming references declare no delete action,
     * so deleting an address that another row still references fails while enforcement is on.
     */
    public static final String DB_CREATE_ADDRESS_TABLE =
        "create table " + ADDRESS_TABLE + " ("
            + ADDRESS_ID + " integer primary key autoincrement, "
            + ADDRESS_ADDRESS + " text, "
            + ADDRESS_ADDRESS_2 + " text, "
            + ADDRESS_CITY + " text, "
            + ADDRESS_STATE + " text, "
            + ADDRESS_COUNTRY + " text, "
            + ADDRESS_POSTAL_CODE + " text, "
            + ADDRESS_PHONE + " text, "
            + ADDRESS_SMS_PHONE + " text, "
            + ADDRESS_EMAIL + " text, "
            + ADDRESS_LATITUDE + " real, "
            + ADDRESS_LONGITUDE + " real, "
            + ADDRESS_HOME_PAGE + " text"
            + ");";

    /**
     * Pictures cascade from their photo set, so deleting a set row removes its pictures. This
     * table is created before the photo set table; SQLite accepts a reference to a table that does
     * not exist yet and only checks it when rows change.
     */
    public static final String DB_CREATE_PICTURE_TABLE =
        "create table " +  PICTURE_TABLE + " ("
            + PICTURE_ID + " integer primary key autoincrement, "
            + PICTURE_SERVER_ID + " integer, "
            + PICTURE_TYPE + " integer, "
            + PICTURE_PHOTO_SET_ID + " integer, "
            + PICTURE_INDEX + " integer, "
            + "foreign key(" + PICTURE_PHOTO_SET_ID + ") references " + PHOTO_SET_TABLE + "(" + PHOTO_SET_ID + ") ON DELETE CASCADE"
        + ");";

    /**
     * The parent of most photo references in the schema. Only pictures cascade from it; every
     * other reference blocks deleting a set while it is in use.
     */
    public static final String DB_CREATE_PHOTO_SET_TABLE =
        "create table " +  PHOTO_SET_TABLE + " ("
            + PHOTO_SET_ID + " integer primary key autoincrement"
            + ");";

    /**
     * Travel is the root of most cascades. Deleting a travel removes its destinations, scheduled
     * events, accommodations, transportation, participants, SMS preferences and app menus. Through
     * destinations it also removes their categories, routes, coordinates and attractions.
     */
    public static final String DB_CREATE_TRAVEL_TABLE =
    "create table " + TRAVEL_TABLE + "("
        + TRAVEL_ID + " integer primary key autoincrement, "
        + TRAVEL_NAME + " text, "
        + TRAVEL_SERVER_ID + " text, "
        + TRAVEL_REVISION + " integer, "
        + TRAVEL_COMMON_TP_REVISION + " integer, "
        + TRAVEL_DESCRIPTION + " text, "
        + TRAVEL_NUMBER_OF_DAYS + " integer, "
        + TRAVEL_OUT_DATE + " text, "
        + TRAVEL_HOME_DATE + " text, "
        + TRAVEL_START_DATE + " text, "
        + TRAVEL_PHOTO_IDS+ " integer, "
        + TRAVEL_TITLE_PHOTO_ID + " integer null, "
        + TRAVEL_SHOW_COUNTDOWN + " text, "
        + TRAVEL_SHOW_ALL_ACCOMMODATIONS + " text, "
        + TRAVEL_LANGUAGE + " text, "
        + TRAVEL_DEPRECATION_LEVEL + " integer, "
        + TRAVEL_AGENCY_HOME_PAGE + " text, "
        + "foreign key(" + TRAVEL_PHOTO_IDS + ") references "
            + PHOTO_SET_TABLE + " ( " + PHOTO_SET_ID + " )"
        + ");";

    /**
     * Destinations cascade from their travel. The address link and the four photo set links have
     * no delete action, so those rows cannot be deleted while a destination still points at them.
     */
    public static final String DB_CREATE_DESTINATION_TABLE =
        "create table " + DESTINATION_TABLE + "("
            + DESTINATION_ID + " integer primary key autoincrement, "
            + DESTINATION_SERVER_ID + " integer, "
            + DESTINATION_DAY_OF_TRAVEL + " integer, "
            + DESTINATION_NAME + " text, "
            + DESTINATION_INFO + " text, "
            + DESTINATION_ADDRESS_ID + " integer, "
            + DESTINATION_PHOTO_IDS + " integer, "
            + DESTINATION_TITLE_PHOTO_ID + " integer null, "
            + DESTINATION_TRAVEL_ID + " integer, "
            + DESTINATION_MAP_PHOTOSET_ID + " integer null, "
            + DESTINATION_SKI_MAP_PHOTOSET_ID + " integer null, "
            + DESTINATION_WEATHER_DATA + " text, "
            + "foreign key(" + DESTINATION_ADDRESS_ID + ") references "
            + ADDRESS_TABLE + "(" + ADDRESS_ID + "), "
            + "foreign key(" + DESTINATION_PHOTO_IDS + ") references "
            + PHOTO_SET_TABLE + "(" + PHOTO_SET_ID + "), "
            + "foreign key(" + DESTINATION_TITLE_PHOTO_ID + ") references "
            + PHOTO_SET_TABLE + "(" + PHOTO_SET_ID + "), "
            + "foreign key(" + DESTINATION_MAP_PHOTOSET_ID + ") references "
            + PHOTO_SET_TABLE + "(" + PHOTO_SET_ID + "), "
            + "foreign key(" + DESTINATION_SKI_MAP_PHOTOSET_ID + ") references "
            + PHOTO_SET_TABLE + "(" + PHOTO_SET_ID + "), "
            + "foreign key(" + DESTINATION_TRAVEL_ID + ") references "
            + TRAVEL_TABLE + "(" + TRAVEL_ID + ") ON DELETE CASCADE"
        + ");";

        /**
         * Categories cascade from their destination. The three photo set columns are declared
         * nullable, and a null reference satisfies a foreign key.
         */
        public static final String DB_CREATE_CATEGORY_TABLE =
        "create table " + CATEGORY_TABLE + "("
            + CATEGORY_ID + " integer primary key autoincrement, "
            + CATEGORY_NAME + " text, "
            + CATEGORY_DESTINATION_ID + " integer, "
            + CATEGORY_ICON_PHOTO_ID + " integer null, "
            + CATEGORY_MARKER_PHOTO_SET_ID + " integer null, "
            + CATEGORY_PHOTO_ID + " integer null, "
            + "foreign key(" + CATEGORY_DESTINATION_ID + ") references "
            + DESTINATION_TABLE + "(" + DESTINATION_ID + ") ON DELETE CASCADE "
            + "foreign key(" + CATEGORY_ICON_PHOTO_ID + ") references "
            + PHOTO_SET_TABLE + "(" + PHOTO_SET_ID + ")"
            + "foreign key(" + CATEGORY_PHOTO_ID + ") references "
            + PHOTO_SET_TABLE + "(" + PHOTO_SET_ID + ")"
            + "foreign key(" + CATEGORY_MARKER_PHOTO_SET_ID + ") references "
            + PHOTO_SET_TABLE + "(" + PHOTO_SET_ID + ")"
            + ");";

        /**
         * Routes cascade from their destination, and coordinates cascade from their route.
         * Deleting a destination therefore removes its routes together with all their points.
         */
        public static final String DB_CREATE_BICYCLE_ROUTE_TABLE =
        "create table " + BICYCLE_ROUTE_TABLE + "("
            + BICYCLE_ROUTE_ID + " integer primary key autoincrement, "
            + BICYCLE_ROUTE_SERVER_ID + " integer, "
            + BICYCLE_ROUTE_DESTINATION_ID + " integer, "
            + BICYCLE_ROUTE_NAME + " text, "
            + BICYCLE_ROUTE_DESCRIPTION + " text, "
            + BICYCLE_ROUTE_DISTANCE + " real, "
            + BICYCLE_ROUTE_DURATIONINMINUTES + " integer, "
            + BICYCLE_ROUTE_DIFFICULTY + " integer, "
            + BICYCLE_ROUTE_NAVIGATION_LINK + " text, "
            + "foreign key(" + BICYCLE_ROUTE_DESTINATION_ID + ") references "
            + DESTINATION_TABLE + "(" + DESTINATION_ID + ") ON DELETE CASCADE"
        + ");";

    /**
     * Each coordinate row is deleted together with its route.
     */
    public static final String DB_CREATE_COORDINATE_TABLE =
        "create table " + COORDINATE_TABLE + "("
            + COORDINATE_ID + " integer primary key autoincrement, "
            + COORDINATE_BICYCLE_ROUTE_ID + " integer, "
            + COORDINATE_LONGITUDE + " real, "
            + COORDINATE_LATITUDE + " real, "
            + "foreign key(" + COORDINATE_BICYCLE_ROUTE_ID + ") references "
            + BICYCLE_ROUTE_TABLE + "(" + BICYCLE_ROUTE_ID + ") ON DELETE CASCADE"
        + ");";

    /**
     * Attractions cascade from their category. Through the chain travel, destination, category,
     * attraction, deleting a travel also removes its attractions.
     */
    public static final String DB_CREATE_ATTRACTION_TABLE =
        "create table " + ATTRACTION_TABLE + " ("
            + ATTRACTION_ID + " integer primary key autoincrement, "
            + ATTRACTION_EVENT_NAME + " text, "
            + ATTRACTION_DESCRIPTION + " text, "
            + ATTRACTION_ADDRESS_ID + " integer, "
            + ATTRACTION_PHOTO_IDS + " integer, "
            + ATTRACTION_CATEGORY_ID + " integer, "
            + ATTRACTION_CAN_BE_EVALUATE + " text, "
            + ATTRACTION_USER_RATING + " integer, "
            + ATTRACTION_AVARAGE_RATING + " real, "
            + ATTRACTION_SERVER_ID + " integer, "
            + "foreign key(" + ATTRACTION_ADDRESS_ID + ") references "
            + ADDRESS_TABLE + "(" + ADDRESS_ID + "), "
            + "foreign key(" + ATTRACTION_PHOTO_IDS + ") references "
            + PHOTO_SET_TABLE + "(" + PHOTO_SET_ID + "), "
            + "foreign key(" + ATTRACTION_CATEGORY_ID + ") references "
            + CATEGORY_TABLE + "(" + CATEGORY_ID + ") ON DELETE CASCADE"
            + ");";

    /**
     * Scheduled events cascade from their travel, and booked event rows cascade from these in
     * turn.
     */
    public static final String DB_CREATE_SCHEDULE_EVENTS_TABLE =
        "create table " + SCHEDULE_EVENTS_TABLE + " ("
            + SCHEDULE_EVENTS_ID + " integer primary key autoincrement, "
            + SCHEDULE_EVENTS_DEADLINE + " text, "
            + SCHEDULE_EVENTS_SERVER_ID + " integer, "
            + SCHEDULE_EVENTS_NAME + " text, "
            + SCHEDULE_EVENTS_DESCRIPTION + " text, "
            + SCHEDULE_EVENTS_PRICE + " integer, "
            + SCHEDULE_EVENTS_CURRENCY + " text, "
            + SCHEDULE_EVENTS_DATE + " text, "
            + SCHEDULE_EVENTS_TIME + " text, "
            + SCHEDULE_EVENTS_STATUS + " integer, "
            + SCHEDULE_EVENTS_NEED_SUBSCRIPTIONS + " integer, "
            + SCHEDULE_EVENTS_EVENT_OF_THE_DAY + " integer, "
            + SCHEDULE_EVENTS_ADDRESS_ID + " integer, "
            + SCHEDULE_EVENTS_PHOTO_IDS + " integer, "
            + SCHEDULE_EVENTS_TRAVEL_ID + " integer, "
            + "foreign key(" + SCHEDULE_EVENTS_PHOTO_IDS + ") references "
            + PHOTO_SET_TABLE + "(" + PHOTO_SET_ID + "), "
            + "foreign key(" + SCHEDULE_EVENTS_ADDRESS_ID + ") references "
            + ADDRESS_TABLE + "(" + ADDRESS_ID + "), "
            + "foreign key(" + SCHEDULE_EVENTS_TRAVEL_ID + ") references "
            + TRAVEL_TABLE + "(" + TRAVEL_ID + ") ON DELETE CASCADE"
        + ");";

    /**
     * Created before the accommodation table that references it. The link to the address row has
     * no delete action.
     */
    public static final String DB_CREATE_KEY_OFFICE_TABLE =
        "create table " + KEY_OFFICE_TABLE + " ("
            + KEY_OFFICE_ID + " integer primary key autoincrement, "
            + KEY_OFFICE_TIME_FROM + " text, "
            + KEY_OFFICE_TIME_TO + " text, "
            + KEY_OFFICE_ADDRESS_ID + " integer, "
            + "foreign key(" + KEY_OFFICE_ADDRESS_ID + ") references "
            + ADDRESS_TABLE + "(" + ADDRESS_ID + ")"
        + ");";

    /**
     * ACCOMODATION_TRAVEL_ID is declared nullable. A row with a null travel id satisfies the
     * foreign key and is never removed by a travel delete. The key pickup and deposit columns both
     * reference key office rows.
     */
    public static final String DB_CREATE_ACCOMODATION_TABLE =
        "create table " + ACCOMODATION_TABLE + " ("
            + ACCOMODATION_ID + " integer primary key autoincrement, "
            + ACCOMODATION_INFO + " text, "
            + ACCOMODATION_NAME + " text, "
            + ACCOMODATION_RATING + " integer, "
            + ACCOMODATION_ADDRESS_ID + " integer, "
            + ACCOMODATION_PHOTO_IDS + " integer, "
            + ACCOMODATION_TRAVEL_ID + " integer null, "
            + ACCOMODATION_OWNED_BY_USER + " text, "
            + ACCOMODATION_KEY_PICKUP_ID + " integer, "
            + ACCOMODATION_DEPOSIT_ID + " integer, "
            + ACCOMODATION_HIGH_RES_PHOTO_ID + " integer null, "
            + ACCOMODATION_RESTAURANT_MENU_PHOTOSET_ID + " integer null, "
            + "foreign key(" + ACCOMODATION_PHOTO_IDS + ") references "
            + PHOTO_SET_TABLE + "(" + PHOTO_SET_ID + "), "
            + "foreign key(" + ACCOMODATION_HIGH_RES_PHOTO_ID + ") references "
            + PHOTO_SET_TABLE + "(" + PHOTO_SET_ID + "), "
            + "foreign key(" + ACCOMODATION_RESTAURANT_MENU_PHOTOSET_ID + ") references "
            + PHOTO_SET_TABLE + "(" + PHOTO_SET_ID + "), "
            + "foreign key(" + ACCOMODATION_ADDRESS_ID + ") references "
            + ADDRESS_TABLE + "(" + ADDRESS_ID + "), "
            + "foreign key(" + ACCOMODATION_KEY_PICKUP_ID + ") references "
            + KEY_OFFICE_TABLE + "(" + KEY_OFFICE_ID + "), "
            + "foreign key(" + ACCOMODATION_DEPOSIT_ID + ") references "
            + KEY_OFFICE_TABLE + "(" + KEY_OFFICE_ID + "), "
            + "foreign key(" + ACCOMODATION_TRAVEL_ID + ") references "
            + TRAVEL_TABLE + "(" + TRAVEL_ID + ") ON DELETE CASCADE"
        + ");";

    /**
     * The link to the accommodation has no delete action. While enforcement is on, subpages must
     * be removed before the accommodation they point at.
     */
    public static final String DB_CREATE_SUBPAGE_TABLE =
        "create table " + SUBPAGE_TABLE + " ("
            + SUBPAGE_ID + " integer primary key autoincrement, "
            + SUBPAGE_ACCOMODATION_ID + " integer, "
            + SUBPAGE_PHOTO_IDS + " integer, "
            + SUBPAGE_SERVER_ID + " integer, "
            + SUBPAGE_TITLE + " text, "
            + SUBPAGE_DESCRIPTION + " text, "
            + SUBPAGE_MENU_ICON_PHOTO_ID + " integer, "
            + SUBPAGE_IS_PRIMARY + " text, "
            + SUBPAGE_IS_USED_FOR_DISPLAY_MAP + " text, "
            + SUBPAGE_INDEX + " integer, "
            + "foreign key(" + SUBPAGE_ACCOMODATION_ID + ") references "
            + ACCOMODATION_TABLE + "(" + ACCOMODATION_ID + "), "
            + "foreign key(" + SUBPAGE_PHOTO_IDS + ") references "
            + PHOTO_SET_TABLE + "(" + PHOTO_SET_ID + "), "
            + "foreign key(" + SUBPAGE_MENU_ICON_PHOTO_ID + ") references "
            + PHOTO_SET_TABLE + "(" + PHOTO_SET_ID + ")"
        + ");";

    /**
     * Transportation cascades from its travel. The arrival and departure columns each reference an
     * address row without a delete action.
     */
    public static final String DB_CREATE_TRANSPORTATION_TABLE =
        "create table " + TRANSPORTATION_TABLE + " ("
            + TRANSPORTATION_ID + " integer primary key autoincrement, "
            + TRANSPORTATION_NAME + " text, "
            + TRANSPORTATION_INFO + " text, "
            + TRANSPORTATION_TYPE + " text, "
            + TRANSPORTATION_TRAVEL_ID + " integer, "
            + TRANSPORTATION_PHOTO_IDS + " integer, "
            + TRANSPORTATION_ARRIVAL_ADDRESS_ID + " integer, "
            + TRANSPORTATION_DEPARTURE_ADDRESS_ID + " integer, "
            + "foreign key(" + TRANSPORTATION_TRAVEL_ID + ") references "
            + TRAVEL_TABLE + "(" + TRAVEL_ID + ") ON DELETE CASCADE "
            + ", "
            + "foreign key(" + TRANSPORTATION_ARRIVAL_ADDRESS_ID + ") references "
            + ADDRESS_TABLE + "(" + ADDRESS_ID + "), "
            + "foreign key(" + TRANSPORTATION_DEPARTURE_ADDRESS_ID + ") references "
            + ADDRESS_TABLE + "(" + ADDRESS_ID + "), "
            + "foreign key(" + TRANSPORTATION_PHOTO_IDS + ") references "
            + PHOTO_SET_TABLE + "(" + PHOTO_SET_ID + ")"
        + ");";

    /**
     * Participants cascade from their travel. The photo set link has no delete action.
     */
    public static final String DB_CREATE_PARTICIPANTS_TABLE =
        "create table " + PARTICIPANTS_TABLE + " ("
            + PARTICIPANTS_ID + " integer primary key autoincrement, "
            + PARTICIPANTS_USER_ID + " integer, "
            + PARTICIPANTS_FIRST_NAME + " text, "
            + PARTICIPANTS_LAST_NAME + " text, "
            + PARTICIPANTS_DESCRIPTION + " text, "
            + PARTICIPANTS_CATEGORY + " integer, "
            + PARTICIPANTS_PHONE_NUMBER + " text, "
            + PARTICIPANTS_PHOTO_IDS + " integer, "
            + PARTICIPANTS_TRAVEL_ID + " integer, "
            + PARTICIPANTS_SERVER_BOOKED_TRAVEL_ID + " integer, "
            + "foreign key(" + PARTICIPANTS_TRAVEL_ID + ") references "
            + TRAVEL_TABLE + "(" + TRAVEL_ID + ") ON DELETE CASCADE"
            + ", "
            + "foreign key(" + PARTICIPANTS_PHOTO_IDS + ") references "
            + PHOTO_SET_TABLE + "(" + PHOTO_SET_ID + ")"
        + ");";

    /**
     * Both references cascade. Deleting a travel therefore clears bookings through either its
     * participants or its scheduled events.
     */
    public static final String DB_CREATE_BOOKED_EVENTS_TABLE =
        "create table " + BOOKED_EVENTS_TABLE + " ("
            + BOOKED_EVENTS_ID + " integer primary key autoincrement, "
            + BOOKED_EVENTS_SCHEDULED_EVENT_ID + " integer, "
            + BOOKED_EVENTS_PARTICIPANT_ID + " integer, "
            + " foreign key ( " + BOOKED_EVENTS_PARTICIPANT_ID + " ) references " + PARTICIPANTS_TABLE
            + " ( " + PARTICIPANTS_ID + " )"
            + " ON DELETE CASCADE,"
            + " foreign key ( " + BOOKED_EVENTS_SCHEDULED_EVENT_ID + " ) references " + SCHEDULE_EVENTS_TABLE
            + " ( " + SCHEDULE_EVENTS_ID + " )"
            + " ON DELETE CASCADE"
        + ");";

    /**
     * Only the photo set column is constrained here. The travel and server ids are plain integers.
     */
    public static final String DB_CREATE_PAGES_TABLE =
        "create table " + PAGES_TABLE + " ("
            + PAGES_ID + " integer primary key autoincrement, "
            + PAGES_SERVER_ID + " integer, "
            + PAGES_HEADER + " text, "
            + PAGES_MENU_NAME + " text, "
            + PAGES_INFO + " text, "
            + PAGES_PHOTO_IDS + " integer, "
            + PAGES_TRAVEL_ID + " integer, "
            + " foreign key (" + PAGES_PHOTO_IDS + ") references "
            + PHOTO_SET_TABLE + "(" + PHOTO_SET_ID + ")"
        + ");";

    /**
     * The address and photo set links have no delete action. The page id column is not
     * constrained.
     */
    public static final String DB_CREATE_BLOGS_TABLE =
        "create table " + BLOGS_TABLE + " ("
            + BLOGS_ID + " integer primary key autoincrement, "
            + BLOGS_SERVER_ID + " integer, "
            + BLOGS_HEADLINE + " text, "
            + BLOGS_INFO + " text, "
            + BLOGS_DATE + " text, "
            + BLOGS_PHOTO_IDS + " integer, "
            + BLOGS_ADDRESS_ID + " integer, "
            + BLOGS_PAGES_ID + " integer, "
            + " foreign key (" + BLOGS_ADDRESS_ID + ") references "
            + ADDRESS_TABLE + "(" + ADDRESS_ID + "), "
            + " foreign key (" + BLOGS_PHOTO_IDS + ") references "
            + PHOTO_SET_TABLE + "(" + PHOTO_SET_ID + ")"
        + ");";

    /**
     * App menus cascade from their travel. The eight item columns each reference a menu item row
     * without a delete action, so a menu item cannot be deleted while a menu still points at it.
     */
    public static final String DB_CREATE_APP_MENU_TABLE =
            "create table " + APP_MENU_TABLE + " ("
            + APP_MENU_ID + " integer primary key autoincrement, "
            + APP_MENU_TRAVEL_ID + " integer, "
            + APP_MENU_PROGRAM_ITEM_ID + " integer, "
            + APP_MENU_ATTRACTION_ITEM_ID + " integer, "
            + APP_MENU_MAP_ITEM_ID + " integer, "
            + APP_MENU_TRAVEL_ITEM_ID + " integer, "
            + APP_MENU_CONTACT_ITEM_ID + " integer, "
            + APP_MENU_WEATHER_ITEM_ID + " integer, "
            + APP_MENU_BLOGS_ITEM_ID + " integer, "
            + APP_MENU_PAGE_ITEM_ID + " integer, "

            + "foreign key(" + APP_MENU_TRAVEL_ID + ") references "
            + TRAVEL_TABLE + "(" + TRAVEL_ID + ") ON DELETE CASCADE "

            + ","
            + "foreign key(" + APP_MENU_PROGRAM_ITEM_ID + ") references "
            + APP_MENU_ITEM_TABLE + "(" + APP_MENU_ITEM_ID + ")"

            + ","
            + "foreign key(" + APP_MENU_ATTRACTION_ITEM_ID + ") references "
            + APP_MENU_ITEM_TABLE + "(" + APP_MENU_ITEM_ID + ")"

            + ","
            + "foreign key(" + APP_MENU_MAP_ITEM_ID + ") references "
            + APP_MENU_ITEM_TABLE + "(" + APP_MENU_ITEM_ID + ")"

            + ","
            + "foreign key(" + APP_MENU_TRAVEL_ITEM_ID + ") references "
            + APP_MENU_ITEM_TABLE + "(" + APP_MENU_ITEM_ID + ")"

            + ","
            + "foreign key(" + APP_MENU_CONTACT_ITEM_ID + ") references "
            + APP_MENU_ITEM_TABLE + "(" + APP_MENU_ITEM_ID + ")"

            + ","
            + "foreign key(" + APP_MENU_BLOGS_ITEM_ID + ") references "
            + APP_MENU_ITEM_TABLE + "(" + APP_MENU_ITEM_ID + ")"

            + ","
            + "foreign key(" + APP_MENU_PAGE_ITEM_ID + ") references "
            + APP_MENU_ITEM_TABLE + "(" + APP_MENU_ITEM_ID + ")"

            + ","
            + "foreign key(" + APP_MENU_WEATHER_ITEM_ID + ") references "
            + APP_MENU_ITEM_TABLE + "(" + APP_MENU_ITEM_ID + ")"

            + ");";

    /**
     * Created after the app menu table that references it. Each item points at its icon photo set
     * without a delete action.
     */
    public static final String DB_CREATE_MENU_ITEM_TABLE =
            "create table " + APP_MENU_ITEM_TABLE + " ("
            + APP_MENU_ITEM_ID + " integer primary key autoincrement, "
            + APP_MENU_ITEM_PHOTO_SET_ID + " integer, "
            + APP_MENU_ITEM_HIDDEN + " text, "
            + APP_MENU_ITEM_NAME + " text, "

            + "foreign key(" + APP_MENU_ITEM_PHOTO_SET_ID + ") references "
            + PHOTO_SET_TABLE + "(" + PHOTO_SET_ID + ")"

            + ");";

    /**
     * File name of the database passed to the helper.
     */
    public static final String DATABASE_NAME = "travelapp_db";
    /**
     * Raising this makes onUpgrade run on installs with a lower stored version, which wipes and
     * rebuilds all travel data. A stored version higher than this goes to onDowngrade, which
     * SQLiteOpenHelper answers by throwing unless it is overridden.
     */
    public static final int DATABASE_VERSION = 46;

    /**
     * On a freshly created user table, the single row that createUserTable inserts receives
     * autoincrement id 1, the same value as this constant.
     */
    public static final int STORED_USER_ID = 1;

    /**
     * No cursor factory is passed, so default cursors are used. Constructing the helper does not
     * open the file; that happens on the first get*Database call.
     */
    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    //!!
    // increment DB version if you change during development
    //!!
    @Override
    public void onCreate(SQLiteDatabase db) {
        createUserTable(db);
        createTravelDataTables(db);
        pargmaForeignKeys(db, true);
    }

    /**
     * onOpen runs after onCreate or onUpgrade on every open. SQLite's foreign_keys setting belongs
     * to the connection and is not saved in the file, so without this step the cascades declared
     * in the schema would not fire in later sessions.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    /**
     * Creates the user table and gives it one row from the start. On a fresh table that row takes
     * id 1.
     */
    private void createUserTable(SQLiteDatabase db) {
        db.execSQL(DB_CREATE_USER_TABLE);

        // insert user data
        ContentValues test_values = new ContentValues();
        // Name, password and active travel get the value returned by StringUtils.emptyString().
        // The password needs some non-null value because of its not-null constraint, and the
        // server id starts at 0. Columns left out, such as the GCM id, language, demo flag, phone,
        // email and address, stay null.
        test_values.put(USER_NAME, StringUtils.emptyString());
        test_values.put(USER_PASSWORD, StringUtils.emptyString());
        test_values.put(USER_SERVER_ACTIVE_TRAVEL_ID, StringUtils.emptyString());
        test_values.put(USER_SERVER_ID, 0);
        db.insert(USER_TABLE, null, test_values);
    }

    //!!
    // remember to modify the DB version above if you want the upgrade to trigger
    //!!
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every upgrade first rebuilds the travel data, whatever the old version. The user-table
        // migrations then run cumulatively by threshold. From version 9, the first block is
        // skipped, the second adds email and phone, and the third drops the connection string
        // table. From version 30, none of the three blocks runs.
        Log.i(TAG, "Database update start");
        recreateDatabase(db);

        // Adds the demo flag to user tables from version 8 or earlier. The update has no where
        // clause, so every row gets "false", the text of Boolean.FALSE.toString().
        if (oldVersion <= 8) {
            db.execSQL("ALTER TABLE " + USER_TABLE + " ADD COLUMN " + USER_IS_DEMO + " TEXT");
            ContentValues user_data = new ContentValues();
            user_data.put(USER_IS_DEMO, Boolean.FALSE.toString());
            db.update(USER_TABLE, user_data, null, null);
        }
        // ALTER TABLE adds the email and phone columns as null on the rows already present.
        if (oldVersion <= 10) {
            db.execSQL("ALTER TABLE " + USER_TABLE + " ADD COLUMN " + USER_EMAIL + " TEXT");
            db.execSQL("ALTER TABLE " + USER_TABLE + " ADD COLUMN " + USER_PHONE + " TEXT");
        }
        // IF EXISTS keeps this step harmless when the table was never created or is already gone.
        if (oldVersion <= 27) {
            db.execSQL("DROP TABLE IF EXISTS " + CONNECTION_STRING_TABLE);
        }
    }

    public void recreateDatabase(SQLiteDatabase db) {
        pargmaForeignKeys(db, false);
        dropTravelDataTables(db);
        createTravelDataTables(db);
        pargmaForeignKeys(db, true);
    }

    private void pargmaForeignKeys(SQLiteDatabase db, boolean bOnOff) {
        db.execSQL("PRAGMA foreign_keys = " + (bOnOff ? "ON" : "OFF") + ";");
    }

    /**
     * Picture, address and photo set come first, then travel and destination, then the tables that
     * hang off them. SQLite does not require a referenced table to exist at creation time, which
     * is why pictures can precede photo sets and app menus can precede menu items.
     */
    private void createTravelDataTables(SQLiteDatabase db) {
        db.execSQL(DB_CREATE_PICTURE_TABLE);
        db.execSQL(DB_CREATE_ADDRESS_TABLE);
        db.execSQL(DB_CREATE_PHOTO_SET_TABLE);

        db.execSQL(DB_CREATE_TRAVEL_TABLE);
        db.execSQL(DB_CREATE_DESTINATION_TABLE);

        db.execSQL(DB_CREATE_CATEGORY_TABLE);
        db.execSQL(DB_CREATE_BICYCLE_ROUTE_TABLE);
        db.execSQL(DB_CREATE_COORDINATE_TABLE);
        db.execSQL(DB_CREATE_ATTRACTION_TABLE);
        db.execSQL(DB_CREATE_SCHEDULE_EVENTS_TABLE);
        db.execSQL(DB_CREATE_KEY_OFFICE_TABLE);
        db.execSQL(DB_CREATE_ACCOMODATION_TABLE);
        db.execSQL(DB_CREATE_SUBPAGE_TABLE);
        db.execSQL(DB_CREATE_TRANSPORTATION_TABLE);
        db.execSQL(DB_CREATE_PARTICIPANTS_TABLE);
        db.execSQL(DB_CREATE_BOOKED_EVENTS_TABLE);
        db.execSQL(DB_CREATE_PAGES_TABLE);
        db.execSQL(DB_CREATE_BLOGS_TABLE);
        db.execSQL(DB_CREATE_PUSH_MESSAGE_TABLE);
        db.execSQL(DB_CREATE_SMS_PREFERENCES_TABLE);
        db.execSQL(DB_CREATE_APP_MENU_TABLE);
        db.execSQL(DB_CREATE_MENU_ITEM_TABLE);
    }

    private void dropTravelDataTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TRAVEL_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + DESTINATION_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + CATEGORY_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + BICYCLE_ROUTE_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + COORDINATE_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + ACCOMODATION_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + SUBPAGE_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + KEY_OFFICE_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + TRANSPORTATION_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + BOOKED_EVENTS_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + SCHEDULE_EVENTS_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + ATTRACTION_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + PARTICIPANTS_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + PHOTO_SET_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + PICTURE_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + ADDRESS_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + PAGES_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + BLOGS_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + PUSH_MESSAGE_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + SMS_PREFERENCES_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + APP_MENU_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + APP_MENU_ITEM_TABLE);
    }
}
