package com.obrilio.travelapp;

import static com.obrilio.travelapp.DbHelper.*;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.FensaLio.WebServices.TravelWebService.*;
import com.obrilio.travelapp.data.CustomCursor;
import com.obrilio.travelapp.data.entities.Accomodation;
import com.obrilio.travelapp.data.entities.Address;
import com.obrilio.travelapp.data.entities.AppMenu;
import com.obrilio.travelapp.data.entities.AppMenuItem;
import com.obrilio.travelapp.data.entities.Attraction;
import com.obrilio.travelapp.data.entities.BicycleRoute;
import com.obrilio.travelapp.data.entities.Blog;
import com.obrilio.travelapp.data.entities.BookedEvent;
import com.obrilio.travelapp.data.entities.Category;
import com.obrilio.travelapp.data.entities.Coordinate;
import com.obrilio.travelapp.data.entities.Destination;
import com.obrilio.travelapp.data.entities.DestinationWeather;
import com.obrilio.travelapp.data.entities.KeyOffice;
import com.obrilio.travelapp.data.entities.Page;
import com.obrilio.travelapp.data.entities.Participant;
import com.obrilio.travelapp.data.entities.PhotoSet;
import com.obrilio.travelapp.data.entities.Picture;
import com.obrilio.travelapp.data.entities.Picture.PictureType;
import com.obrilio.travelapp.data.entities.PushMessage;
import com.obrilio.travelapp.data.entities.PushMessages;
import com.obrilio.travelapp.data.entities.ScheduledEvent;
import com.obrilio.travelapp.data.entities.SmsPreferences;
import com.obrilio.travelapp.data.entities.SubPage;
import com.obrilio.travelapp.data.entities.Transportation;
import com.obrilio.travelapp.data.entities.Travel;
import com.obrilio.travelapp.data.entities.User;
import com.obrilio.travelapp.enums.DeprecationLevel;
import com.obrilio.travelapp.enums.ParticipantCategory;
import com.obrilio.travelapp.enums.ScheduledEventStatus;
import com.obrilio.travelapp.webservice.ConnectionProvider;
import com.obrilio.travelapp.webservice.ForecastRequester;
import com.obrilio.travelapp.webservice.PictureDownloadService;
import com.obrilio.travelapp.webservice.WebService;
import com.obrilio.travelapp.webservice.WebServiceFactory;
import com.obrilio.util.FileUtils;
import com.obrilio.util.StringUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The app's data layer: it reads the stored travel into entities, writes what the screens, the
 * push commands and the server change, and synchronizes the travel package with the server.
 * <p>
 * Instances are cheap and many live at once (one per activity start, one per push message); they
 * all share one process-wide {@link DbHelper} and database, opened lazily with the application
 * context. The database may be used from the UI thread, the sync's worker thread and the push
 * service; statements that belong together run in one transaction.
 * <p>
 * The user's active travel is the stored travel whose server id is the user's booked travel code
 * and whose {@link DeprecationLevel} is ORIGINAL. A package that a background sync downloads while
 * such a travel is shown is stored as LOADED and swapped in by {@link #performPackageReplacement()}.
 */
public class DbService implements ConnectionProvider {

    private static final String TAG = DbService.class.getSimpleName();

    /**
     * The folder of the ship catalogue's pictures, beside the travel pictures.
     */
    private static final String SHIP_PICTURES_FOLDER = "photoships";
    private static final String TRAVEL_PICTURES_FOLDER = "travel_pictures";

    private static final String PACKAGE_PREFERENCES = "package_is_initialized_prefs";
    private static final String PACKAGE_IS_INITIALIZED = "package_is_initialized";
    /**
     * Where MyFirebaseMessagingService and GcmUtils keep the FCM token.
     */
    private static final String DEVICE_TOKEN_PREFERENCES = "DEVICE_TOKEN_PREFERENCES";
    private static final String DEVICE_TOKEN = "DEVICE_TOKEN";

    /**
     * The server's date format, used for the travel's dates and the events' days.
     */
    private static final String SERVER_DATE_PATTERN = "yyyy-MM-dd";

    private static final int ORIGINAL = DeprecationLevel.ORIGINAL.getCode();
    private static final int LOADED = DeprecationLevel.LOADED.getCode();
    private static final int DEPRECATED = DeprecationLevel.DEPRECATED.getCode();

    /**
     * Selects the local id of the active travel; the arguments are ORIGINAL and
     * DbHelper.STORED_USER_ID. It reads the user table directly, because User's constructor calls
     * back into this service.
     */
    private static final String ACTIVE_TRAVEL_ID_QUERY = "SELECT " + TRAVEL_ID + " FROM " + TRAVEL_TABLE
            + " WHERE " + TRAVEL_DEPRECATION_LEVEL + " = ? AND " + TRAVEL_SERVER_ID
            + " = (SELECT " + USER_SERVER_ACTIVE_TRAVEL_ID + " FROM " + USER_TABLE + " WHERE " + USER_ID + " = ?)"
            + " ORDER BY " + TRAVEL_ID + " DESC LIMIT 1";

    /**
     * Every column that holds a photo set id, as table and column pairs.
     */
    private static final String[] PHOTO_SET_REFERENCES = {
            TRAVEL_TABLE, TRAVEL_PHOTO_IDS, TRAVEL_TABLE, TRAVEL_TITLE_PHOTO_ID,
            DESTINATION_TABLE, DESTINATION_PHOTO_IDS, DESTINATION_TABLE, DESTINATION_TITLE_PHOTO_ID,
            DESTINATION_TABLE, DESTINATION_MAP_PHOTOSET_ID, DESTINATION_TABLE, DESTINATION_SKI_MAP_PHOTOSET_ID,
            CATEGORY_TABLE, CATEGORY_PHOTO_ID, CATEGORY_TABLE, CATEGORY_ICON_PHOTO_ID,
            CATEGORY_TABLE, CATEGORY_MARKER_PHOTO_SET_ID, ATTRACTION_TABLE, ATTRACTION_PHOTO_IDS,
            SCHEDULE_EVENTS_TABLE, SCHEDULE_EVENTS_PHOTO_IDS, ACCOMODATION_TABLE, ACCOMODATION_PHOTO_IDS,
            ACCOMODATION_TABLE, ACCOMODATION_HIGH_RES_PHOTO_ID, ACCOMODATION_TABLE, ACCOMODATION_RESTAURANT_MENU_PHOTOSET_ID,
            SUBPAGE_TABLE, SUBPAGE_PHOTO_IDS, SUBPAGE_TABLE, SUBPAGE_MENU_ICON_PHOTO_ID,
            TRANSPORTATION_TABLE, TRANSPORTATION_PHOTO_IDS, PARTICIPANTS_TABLE, PARTICIPANTS_PHOTO_IDS,
            PAGES_TABLE, PAGES_PHOTO_IDS, BLOGS_TABLE, BLOGS_PHOTO_IDS, APP_MENU_ITEM_TABLE, APP_MENU_ITEM_PHOTO_SET_ID,
    };

    private static final String[] ADDRESS_REFERENCES = {
            USER_TABLE, USER_ADDRESS_ID, DESTINATION_TABLE, DESTINATION_ADDRESS_ID,
            ATTRACTION_TABLE, ATTRACTION_ADDRESS_ID, SCHEDULE_EVENTS_TABLE, SCHEDULE_EVENTS_ADDRESS_ID,
            KEY_OFFICE_TABLE, KEY_OFFICE_ADDRESS_ID, ACCOMODATION_TABLE, ACCOMODATION_ADDRESS_ID,
            TRANSPORTATION_TABLE, TRANSPORTATION_ARRIVAL_ADDRESS_ID, TRANSPORTATION_TABLE, TRANSPORTATION_DEPARTURE_ADDRESS_ID,
            BLOGS_TABLE, BLOGS_ADDRESS_ID,
    };

    private static final String[] KEY_OFFICE_REFERENCES = {
            ACCOMODATION_TABLE, ACCOMODATION_KEY_PICKUP_ID, ACCOMODATION_TABLE, ACCOMODATION_DEPOSIT_ID,
    };

    /**
     * The menu slots in the order of AppMenuWSModel's items and AppMenu's setters.
     */
    private static final String[] APP_MENU_SLOTS = {
            APP_MENU_PROGRAM_ITEM_ID, APP_MENU_ATTRACTION_ITEM_ID, APP_MENU_MAP_ITEM_ID, APP_MENU_TRAVEL_ITEM_ID,
            APP_MENU_CONTACT_ITEM_ID, APP_MENU_WEATHER_ITEM_ID, APP_MENU_BLOGS_ITEM_ID, APP_MENU_PAGE_ITEM_ID,
    };

    private static Context databaseContext;
    private static DbHelper dbHelper;
    private static SQLiteDatabase database;

    /**
     * Runs the syncs one after another on one worker thread, so two never run at once.
     */
    private static final ExecutorService SYNC_EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, TAG + "-sync");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * True while a background sync waits or runs; further background requests are dropped then.
     */
    private static final AtomicBoolean BACKGROUND_SYNC_PENDING = new AtomicBoolean();

    private final Context context;
    private final WebServiceFactory webServiceFactory;
    private volatile boolean destroyed;
    private volatile File pictureRoot;

    /**
     * Told on the UI thread when a sync ends.
     */
    public interface OnAppUpdatedListener {
        /**
         * @param status true when the sync stored a new active travel (always so after a
         *               successful sync with the downloading dialog), so the screens should be rebuilt
         */
        void onAppUpdated(boolean status);
    }

    private interface RowReader<T> {
        T read(CustomCursor cursor);
    }

    /**
     * Cheap: the database is opened on first use and shared by all instances.
     *
     * @param context an activity or the application; {@link #getContext()} returns it as given
     */
    public DbService(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }

        this.context = context;
        this.webServiceFactory = new WebServiceFactory(this);
    }

    // Context and infrastructure

    public Context getContext() {
        return context;
    }

    public Context getApplicationContext() {
        return context.getApplicationContext();
    }

    public Resources getResources() {
        return context.getResources();
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    @Override
    public Connection getConnection() {
        return Connections.getCurrentConnection(context);
    }

    public WebServiceFactory getWebServiceFactory() {
        return webServiceFactory;
    }

    /**
     * Makes sure the shared database is open, opening it again if it was closed.
     */
    public void CheckDBConnection() {
        db();
    }

    /**
     * Detaches this instance from a sync it started, whose listener is then not told. The shared
     * database stays open for the other instances.
     */
    public void onDestroy() {
        destroyed = true;
    }

    private SQLiteDatabase db() {
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (DbService.class) {
            // A new application object (a new process under test) gets its own database. The old
            // one is left open, since another thread may still be using it.
            if (dbHelper == null || databaseContext != application) {
                dbHelper = new DbHelper(application);
                databaseContext = application;
                database = null;
            }
            if (database == null || !database.isOpen()) {
                database = dbHelper.getWritableDatabase();
            }
            return database;
        }
    }

    // User

    /**
     * Returns the one stored user; before a login it has server id 0 and empty strings.
     */
    public User getUser() {
        return queryFirst(USER_TABLE, USER_ID + " = ?", null, c -> new User(c, this), STORED_USER_ID);
    }

    public void updateUser(User user) {
        if (user == null) {
            throw new IllegalArgumentException("user == null");
        }

        db().update(USER_TABLE, values(
                USER_NAME, user.getPublicUserId(),
                USER_PASSWORD, StringUtils.toNonNull(user.getPassword()),
                USER_ADDRESS_ID, user.getAddressId() > 0 ? user.getAddressId() : null,
                USER_SERVER_ACTIVE_TRAVEL_ID, user.getServerActiveTravel(),
                USER_SERVER_ID, user.getServerId(),
                USER_LANGUAGE_CODE, user.getLanguageCode(),
                USER_GCM_REGISTER_ID, user.getGcmRegistrationId(),
                USER_IS_DEMO, user.isDemoUser(),
                USER_PHONE, user.getPhoneNumber(),
                USER_EMAIL, user.getEmail()), USER_ID + " = ?", strings(user.getId()));
    }

    // Travel

    /**
     * Returns the travel of the user's booking, or null when none is stored.
     */
    public Travel getActiveTravel() {
        return queryFirst(TRAVEL_TABLE, TRAVEL_ID + " = ?", null,
                c -> new Travel(c, this, new SimpleDateFormat(SERVER_DATE_PATTERN, Locale.US)), activeTravelId());
    }

    /**
     * Returns the local id of the active travel, or -1.
     */
    private long activeTravelId() {
        return queryLong(ACTIVE_TRAVEL_ID_QUERY, -1, ORIGINAL, STORED_USER_ID);
    }

    /**
     * Sets the revision of the active travel; -1 makes the next sync download the package again,
     * unless a newer package already waits for {@link #performPackageReplacement()}.
     */
    public void updateRevision(int revision) {
        db().update(TRAVEL_TABLE, values(TRAVEL_REVISION, revision), TRAVEL_ID + " = ?", strings(activeTravelId()));
    }

    /**
     * Deletes every stored travel with its content; the user, the push messages and the ship
     * catalogue stay.
     */
    public void deleteAllTravelPackages() {
        inTransaction(db -> deleteTravels(db, "1"));
        setPackageInitialized(false);
    }

    /**
     * Rebuilds all travel tables, which also drops the push messages and the ship catalogue, and
     * deletes the downloaded pictures. Runs on a worker thread.
     */
    public void deleteAllTravelsAndPictures() {
        final SQLiteDatabase db = db();
        final DbHelper helper;
        synchronized (DbService.class) {
            helper = dbHelper;
        }
        // DbHelper switches the foreign keys off for the rebuild, which SQLite ignores inside a
        // transaction, so this runs on its own.
        helper.recreateDatabase(db);
        setPackageInitialized(false);
        FileUtils.deleteDirectoryRecursively(getTravelImageDirectory());
        FileUtils.deleteDirectoryRecursively(getTravelImageDirectory(SHIP_PICTURES_FOLDER));
    }

    /**
     * True when a package downloaded in the background waits to replace the active travel.
     */
    public boolean packageReplacementIsRequired() {
        return queryLong("SELECT COUNT(*) FROM " + TRAVEL_TABLE + " WHERE " + TRAVEL_DEPRECATION_LEVEL + " = ? AND "
                + TRAVEL_SERVER_ID + " = (SELECT " + USER_SERVER_ACTIVE_TRAVEL_ID + " FROM " + USER_TABLE
                + " WHERE " + USER_ID + " = ?)", 0, LOADED, STORED_USER_ID) > 0;
    }

    /**
     * Makes the waiting (LOADED) package the active travel and deletes the travel it replaces. The
     * caller rebuilds its screens afterwards, since the old entities' ids are gone.
     */
    public void performPackageReplacement() {
        if (!packageReplacementIsRequired()) {
            return;
        }

        inTransaction(db -> {
            setLevel(db, ORIGINAL, DEPRECATED);
            setLevel(db, LOADED, ORIGINAL);
            deleteTravels(db, TRAVEL_DEPRECATION_LEVEL + " = ?", DEPRECATED);
        });
        setPackageInitialized(true);
    }

    private static void setLevel(SQLiteDatabase db, int from, int to) {
        db.update(TRAVEL_TABLE, values(TRAVEL_DEPRECATION_LEVEL, to), TRAVEL_DEPRECATION_LEVEL + " = ?", strings(from));
    }

    private void setPackageInitialized(boolean initialized) {
        context.getSharedPreferences(PACKAGE_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean(PACKAGE_IS_INITIALIZED, initialized).apply();
    }

    // Sync

    /**
     * Synchronizes the user's travel with the server on a worker thread: the revision check, the
     * package download when the stored revision differs (always when showDialog), the package
     * stored in one transaction, then the missing pictures and the forecast. A package that
     * arrives while an active travel exists and showDialog is false is stored as LOADED and
     * swapped in through {@link #performPackageReplacement()} on the UI thread, right before the
     * listener hears of it; with no listener to refresh the screens it waits for the next start.
     * Otherwise it replaces the stored travels at once. Background requests made while another
     * waits or runs are dropped.
     *
     * @param listener   told on the UI thread, unless this instance was destroyed or the listener
     *                   is an activity that is finishing; may be null
     * @param showDialog shows the downloading dialog until the sync ends, and forces the download
     */
    public void startSync(final OnAppUpdatedListener listener, final boolean showDialog) {
        if (!showDialog && !BACKGROUND_SYNC_PENDING.compareAndSet(false, true)) {
            Log.i(TAG, "A sync is already pending");
            return;
        }
        if (showDialog) {
            Dialogs.getInstance().showDownloadingDialog();
        }

        SYNC_EXECUTOR.execute(() -> {
            int status = -1;
            try {
                status = sync(showDialog);
            } catch (RuntimeException e) {
                Log.e(TAG, "Sync failed", e);
            } finally {
                if (!showDialog) {
                    BACKGROUND_SYNC_PENDING.set(false);
                }
            }

            final int stored = status;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (showDialog) {
                    Dialogs.getInstance().hideDataDownloadingDialog();
                }
                if (listener != null && !destroyed && !isFinishedActivity(listener)) {
                    if (stored == LOADED) {
                        performPackageReplacement();
                    }
                    listener.onAppUpdated(stored >= 0);
                }
            });
        });
    }

    private static boolean isFinishedActivity(Object listener) {
        return listener instanceof Activity
                && (((Activity) listener).isFinishing() || ((Activity) listener).isDestroyed());
    }

    /**
     * @return the deprecation level the downloaded package was stored with, or -1 when none was
     * stored.
     */
    private int sync(boolean showDialog) {
        final User user = getUser();
        final String booking = user == null ? null : user.getServerActiveTravel();
        if (user == null || user.getServerId() <= 0 || StringUtils.isNullOrWhiteSpace(booking)) {
            Log.i(TAG, "No user with a booked travel; nothing to synchronize");
            return -1;
        }

        final WebService webService = webServiceFactory.createWebService();
        // In the server's terms: userId, bookedTravelId, appRevision, phoneOS, appName, deviceToken.
        final RevisionWSModel revision = webService.getTravelProductRevision(user.getServerId(), booking,
                BuildConfig.VERSION_CODE, User.PHONE_OS_TOKEN, getAppName(), getDeviceToken(user));
        if (revision == null || revision.errorCode != 0) {
            Log.w(TAG, "Revision check failed" + (revision == null ? "" : ", error code " + revision.errorCode));
            return -1;
        }

        int stored = -1;
        if (showDialog || isOutdated(booking, revision)) {
            // In the server's terms: userId, commonTPRevision (0, since the package replaces every
            // row), bookedTravelId, travelLanguage.
            final TravelPackage travelPackage = webService.travelMethod(user.getServerId(), 0, booking,
                    user.getLanguageCode());
            if (travelPackage == null) {
                Log.w(TAG, "Package download failed");
                return -1;
            }
            stored = storeTravelPackage(travelPackage, revision, booking, showDialog);
            if (stored == ORIGINAL) {
                setPackageInitialized(true);
            }
        }

        try {
            new PictureDownloadService(this).downloadMissingPictures();
            new ForecastRequester(this).request();
        } catch (RuntimeException e) {
            Log.e(TAG, "Failed to download pictures or forecast", e);
        }
        return stored;
    }

    /**
     * True when the newest stored travel of the booking (LOADED before ORIGINAL) has another
     * revision than the server's. False when none is stored: after "Delete all travel data" only
     * a login (showDialog) downloads the travel again.
     */
    private boolean isOutdated(String booking, RevisionWSModel revision) {
        try (Cursor c = db().rawQuery("SELECT " + TRAVEL_REVISION + ", " + TRAVEL_COMMON_TP_REVISION + " FROM "
                + TRAVEL_TABLE + " WHERE " + TRAVEL_SERVER_ID + " = ? AND " + TRAVEL_DEPRECATION_LEVEL + " IN (?, ?)"
                + " ORDER BY " + TRAVEL_DEPRECATION_LEVEL + " DESC LIMIT 1", strings(booking, ORIGINAL, LOADED))) {
            return c.moveToFirst() && (c.getInt(0) != revision.revision || c.getInt(1) != revision.commonTpRevision);
        }
    }

    private String getAppName() {
        String packageName = context.getPackageName();
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }

    private String getDeviceToken(User user) {
        String token = context.getSharedPreferences(DEVICE_TOKEN_PREFERENCES, Context.MODE_PRIVATE)
                .getString(DEVICE_TOKEN, null);
        return token != null ? token : user.getGcmRegistrationId();
    }

    /**
     * Stores the package in one transaction and returns the deprecation level it got.
     */
    private int storeTravelPackage(final TravelPackage p, final RevisionWSModel revision, final String booking,
                                   final boolean replaceActive) {
        final int[] level = new int[1];
        inTransaction(db -> {
            level[0] = replaceActive || activeTravelId() < 0 ? ORIGINAL : LOADED;
            // The travels this package replaces: all of them, or an older waiting package.
            if (level[0] == ORIGINAL) {
                db.update(TRAVEL_TABLE, values(TRAVEL_DEPRECATION_LEVEL, DEPRECATED), null, null);
            } else {
                setLevel(db, LOADED, DEPRECATED);
            }
            insertTravel(db, p, revision, booking, level[0]);
            deleteTravels(db, TRAVEL_DEPRECATION_LEVEL + " = ?", DEPRECATED);
        });
        return level[0];
    }

    private void insertTravel(SQLiteDatabase db, TravelPackage p, RevisionWSModel revision, String booking, int level) {
        // The server id is the user's booked travel code, the value the server knows the booking
        // by (bookedTravelId), not p.travelProductId.
        final long travelId = insert(db, TRAVEL_TABLE,
                TRAVEL_NAME, p.travelName,
                TRAVEL_SERVER_ID, booking,
                TRAVEL_REVISION, revision.revision,
                TRAVEL_COMMON_TP_REVISION, revision.commonTpRevision,
                TRAVEL_DESCRIPTION, p.travelDescription,
                TRAVEL_NUMBER_OF_DAYS, p.travelNumberofDays,
                TRAVEL_OUT_DATE, p.dateOut,
                TRAVEL_HOME_DATE, p.dateHome,
                TRAVEL_START_DATE, p.travelStartDate,
                TRAVEL_PHOTO_IDS, photoSet(db, p.travelPhotoIds, PictureType.LANDSCAPE),
                TRAVEL_TITLE_PHOTO_ID, photo(db, p.travelTitlePhotoId, PictureType.TITLE, PhotoSet.Index.TITLE),
                TRAVEL_SHOW_COUNTDOWN, p.showCountDown,
                TRAVEL_SHOW_ALL_ACCOMMODATIONS, p.showAllBookedAccommodations,
                TRAVEL_LANGUAGE, p.languageCode,
                TRAVEL_DEPRECATION_LEVEL, level,
                TRAVEL_AGENCY_HOME_PAGE, p.travelAgencyHomePage);

        final SmsPreferencesWSModel sms = p.smsPreferences;
        if (sms != null) {
            insert(db, SMS_PREFERENCES_TABLE,
                    SMS_PREFERENCES_TRAVEL_ID, travelId,
                    SMS_PREFERENCES_SMS_ALLOWED, sms.smsAllowed,
                    SMS_PREFERENCES_MAX_MESSAGE_LENGTH, sms.maxMessageLength,
                    SMS_PREFERENCES_MAX_SMSES_IN_MESSAGE, sms.maxSmsesInMessage,
                    SMS_PREFERENCES_MAX_SENT_MESSAGES, sms.maxAvailableCountOfSentMessage,
                    SMS_PREFERENCES_CONTACT_FIRST_NAME, sms.contactPersonFirstName,
                    SMS_PREFERENCES_CONTACT_LAST_NAME, sms.contactPersonLastName);
        }

        for (DestinationWSModel d : nonNull(p.destinations)) {
            insertDestination(db, d, travelId);
        }

        for (ScheduledEventsWSModel e : nonNull(p.scheduledEvents)) {
            insert(db, SCHEDULE_EVENTS_TABLE,
                    SCHEDULE_EVENTS_SERVER_ID, e.serverId,
                    SCHEDULE_EVENTS_NAME, e.name,
                    SCHEDULE_EVENTS_DESCRIPTION, e.info,
                    SCHEDULE_EVENTS_PRICE, e.price,
                    SCHEDULE_EVENTS_CURRENCY, e.currency,
                    SCHEDULE_EVENTS_DATE, e.date,
                    SCHEDULE_EVENTS_TIME, e.time,
                    SCHEDULE_EVENTS_STATUS, knownStatus(e.status),
                    // The event flags are the one place where booleans are stored as 1 and 0.
                    SCHEDULE_EVENTS_NEED_SUBSCRIPTIONS, e.subscription ? 1 : 0,
                    SCHEDULE_EVENTS_EVENT_OF_THE_DAY, e.eventOfTheDay ? 1 : 0,
                    SCHEDULE_EVENTS_ADDRESS_ID, address(db, e.address),
                    SCHEDULE_EVENTS_PHOTO_IDS, photoSet(db, e.photoIds, PictureType.LANDSCAPE),
                    // The screens parse any deadline but NO_DEADLINE, so an absent one is stored so.
                    SCHEDULE_EVENTS_DEADLINE, StringUtils.isNullOrWhiteSpace(e.deadLineUTC)
                            ? ScheduledEvent.NO_DEADLINE : e.deadLineUTC,
                    SCHEDULE_EVENTS_TRAVEL_ID, travelId);
        }

        for (ParticipantsWSModel participant : nonNull(p.participants)) {
            insert(db, PARTICIPANTS_TABLE,
                    PARTICIPANTS_USER_ID, participant.userId,
                    PARTICIPANTS_FIRST_NAME, participant.firstName,
                    PARTICIPANTS_LAST_NAME, participant.lastName,
                    PARTICIPANTS_DESCRIPTION, participant.guideDescription,
                    PARTICIPANTS_CATEGORY, knownCategory(participant.category),
                    PARTICIPANTS_PHONE_NUMBER, participant.phoneNumber,
                    PARTICIPANTS_PHOTO_IDS, photoSet(db, participant.photoIds, PictureType.SQUARE),
                    PARTICIPANTS_TRAVEL_ID, travelId,
                    PARTICIPANTS_SERVER_BOOKED_TRAVEL_ID, participant.bookedTravelId);
        }

        final TransportationWSModel t = p.transportation;
        if (t != null) {
            insert(db, TRANSPORTATION_TABLE,
                    TRANSPORTATION_NAME, t.name,
                    TRANSPORTATION_INFO, t.info,
                    TRANSPORTATION_TYPE, t.type,
                    TRANSPORTATION_TRAVEL_ID, travelId,
                    TRANSPORTATION_PHOTO_IDS, photoSet(db, t.photoIds, PictureType.LANDSCAPE),
                    TRANSPORTATION_ARRIVAL_ADDRESS_ID, address(db, t.arrivalAddress),
                    TRANSPORTATION_DEPARTURE_ADDRESS_ID, address(db, t.departureAddress));
        }

        for (AccomodationWSModel a : nonNull(p.accommodations)) {
            insertAccomodation(db, a, travelId);
        }

        final AppMenuWSModel menu = p.appMenu;
        if (menu != null) {
            final AppMenuItemWSModel[] items = {menu.program, menu.attraction, menu.map, menu.travel,
                    menu.contactGuide, menu.weather, menu.blogs, menu.page};
            // The items must exist before the menu row points at them.
            final ContentValues menuValues = values(APP_MENU_TRAVEL_ID, travelId);
            for (int i = 0; i < items.length; i++) {
                if (items[i] != null) {
                    menuValues.put(APP_MENU_SLOTS[i], insert(db, APP_MENU_ITEM_TABLE,
                            APP_MENU_ITEM_PHOTO_SET_ID, photo(db, items[i].photoId,
                                    PictureType.UNCHANGABLE_TRANSPARENT, PhotoSet.Index.PHOTO),
                            APP_MENU_ITEM_HIDDEN, items[i].hidden,
                            APP_MENU_ITEM_NAME, items[i].menuName));
                }
            }
            db.insertOrThrow(APP_MENU_TABLE, null, menuValues);
        }

        for (BookedEventWSModel booked : nonNull(p.bookedEvents)) {
            for (Number userId : nonNull(booked.userIds)) {
                addBookedEvent(db, booked.scheduledEventId, userId.intValue());
            }
        }

        for (PageWSModel page : nonNull(p.pages)) {
            final long pageId = insert(db, PAGES_TABLE,
                    PAGES_SERVER_ID, page.serverId,
                    PAGES_HEADER, page.header,
                    PAGES_MENU_NAME, page.menuName,
                    PAGES_INFO, page.info,
                    PAGES_PHOTO_IDS, photoSet(db, page.photoIds, PictureType.LANDSCAPE),
                    PAGES_TRAVEL_ID, travelId);
            for (BlogWSModel blog : nonNull(page.blogs)) {
                insert(db, BLOGS_TABLE,
                        BLOGS_SERVER_ID, blog.serverId,
                        BLOGS_HEADLINE, blog.headline,
                        BLOGS_INFO, blog.info,
                        BLOGS_DATE, blog.date,
                        BLOGS_PHOTO_IDS, photoSet(db, blog.photoIds, PictureType.LANDSCAPE),
                        BLOGS_ADDRESS_ID, address(db, blog.adress),
                        BLOGS_PAGES_ID, pageId);
            }
        }
        // The package's top-level key offices, map top menus and attractions have no owner in the
        // schema, and no screen shows them.
    }

    private void insertDestination(SQLiteDatabase db, DestinationWSModel d, long travelId) {
        final long destinationId = insert(db, DESTINATION_TABLE,
                DESTINATION_SERVER_ID, d.serverId,
                DESTINATION_DAY_OF_TRAVEL, d.dayOfTravel,
                DESTINATION_NAME, d.name,
                DESTINATION_INFO, d.info,
                DESTINATION_ADDRESS_ID, address(db, d.address),
                DESTINATION_PHOTO_IDS, photoSet(db, d.photoIds, PictureType.LANDSCAPE),
                DESTINATION_TITLE_PHOTO_ID, photo(db, d.titlePhotoId, PictureType.TITLE, PhotoSet.Index.TITLE),
                DESTINATION_MAP_PHOTOSET_ID, photo(db, d.cityMapPhotoId, PictureType.UNCHANGABLE, PhotoSet.Index.CITY_MAP),
                DESTINATION_SKI_MAP_PHOTOSET_ID, photo(db, d.skiMapPhotoId, PictureType.UNCHANGABLE, PhotoSet.Index.PISTE_MAP),
                DESTINATION_TRAVEL_ID, travelId,
                DESTINATION_WEATHER_DATA, DestinationWeather.EMPTY_WEATHER_RAW_DATA);

        for (TopMenuWSModel m : nonNull(d.topMenus)) {
            final long categoryId = insert(db, CATEGORY_TABLE,
                    CATEGORY_NAME, m.name,
                    CATEGORY_DESTINATION_ID, destinationId,
                    CATEGORY_PHOTO_ID, photo(db, m.photoId, PictureType.SQUARE, PhotoSet.Index.PHOTO),
                    CATEGORY_ICON_PHOTO_ID, photo(db, m.iconPhotoId, PictureType.UNCHANGABLE_TRANSPARENT,
                            PhotoSet.Index.CATEGORY_ICON),
                    CATEGORY_MARKER_PHOTO_SET_ID, photo(db, m.marckerPhotoId, PictureType.UNCHANGABLE_TRANSPARENT,
                            PhotoSet.Index.CATEGORY_MARKER));
            for (AttractionWSModel a : nonNull(m.attractions)) {
                insert(db, ATTRACTION_TABLE,
                        ATTRACTION_SERVER_ID, a.id,
                        ATTRACTION_EVENT_NAME, a.name,
                        ATTRACTION_DESCRIPTION, a.info,
                        ATTRACTION_ADDRESS_ID, address(db, a.adress),
                        ATTRACTION_PHOTO_IDS, photoSet(db, a.photoIds, PictureType.LANDSCAPE),
                        ATTRACTION_CATEGORY_ID, categoryId,
                        ATTRACTION_CAN_BE_EVALUATE, a.canBeEvaluated,
                        ATTRACTION_USER_RATING, a.userRating,
                        ATTRACTION_AVARAGE_RATING, a.averageRating);
            }
        }

        for (BicycleRouteWSModel r : nonNull(d.bicycleRoutes)) {
            final long routeId = insert(db, BICYCLE_ROUTE_TABLE,
                    BICYCLE_ROUTE_SERVER_ID, r.serverId,
                    BICYCLE_ROUTE_DESTINATION_ID, destinationId,
                    BICYCLE_ROUTE_NAME, r.name,
                    BICYCLE_ROUTE_DESCRIPTION, r.description,
                    BICYCLE_ROUTE_DISTANCE, r.distance,
                    BICYCLE_ROUTE_DURATIONINMINUTES, r.durationInMinutes,
                    BICYCLE_ROUTE_DIFFICULTY, r.difficulty,
                    BICYCLE_ROUTE_NAVIGATION_LINK, r.navigationLink);
            for (BicycleRouteCoordinateWSModel c : nonNull(r.coordinates)) {
                insert(db, COORDINATE_TABLE,
                        COORDINATE_BICYCLE_ROUTE_ID, routeId,
                        COORDINATE_LONGITUDE, c.longitude,
                        COORDINATE_LATITUDE, c.latitude);
            }
        }
    }

    private void insertAccomodation(SQLiteDatabase db, AccomodationWSModel a, Long travelId) {
        final long accomodationId = insert(db, ACCOMODATION_TABLE,
                ACCOMODATION_INFO, a.info,
                ACCOMODATION_NAME, a.name,
                ACCOMODATION_RATING, a.rating,
                ACCOMODATION_ADDRESS_ID, address(db, a.address),
                ACCOMODATION_PHOTO_IDS, photoSet(db, a.photoIds, PictureType.LANDSCAPE),
                ACCOMODATION_HIGH_RES_PHOTO_ID, photo(db, a.highResPhotoId, PictureType.UNCHANGABLE,
                        PhotoSet.Index.PHOTO),
                ACCOMODATION_RESTAURANT_MENU_PHOTOSET_ID, photo(db, a.restaurantMenuPhotoId,
                        PictureType.UNCHANGABLE, PhotoSet.Index.PHOTO),
                ACCOMODATION_TRAVEL_ID, travelId,
                ACCOMODATION_OWNED_BY_USER, a.isOwnershipOfCurrentUser,
                ACCOMODATION_KEY_PICKUP_ID, keyOffice(db, a.keyPickUp),
                ACCOMODATION_DEPOSIT_ID, keyOffice(db, a.deposit));

        for (SubPageWSModel s : nonNull(a.subPages)) {
            insert(db, SUBPAGE_TABLE,
                    SUBPAGE_ACCOMODATION_ID, accomodationId,
                    SUBPAGE_PHOTO_IDS, photoSet(db, s.photoIds, PictureType.LANDSCAPE),
                    SUBPAGE_SERVER_ID, s.serverId,
                    SUBPAGE_TITLE, s.title,
                    SUBPAGE_DESCRIPTION, s.description,
                    SUBPAGE_MENU_ICON_PHOTO_ID, photo(db, s.menuIconPhotoId, PictureType.UNCHANGABLE_TRANSPARENT,
                            PhotoSet.Index.PHOTO),
                    SUBPAGE_IS_PRIMARY, s.isPrimary,
                    SUBPAGE_IS_USED_FOR_DISPLAY_MAP, s.isUsedForDisplayMap,
                    SUBPAGE_INDEX, s.index);
        }
    }

    private static Long address(SQLiteDatabase db, AddressWSModel a) {
        if (a == null) {
            return null;
        }
        return insert(db, ADDRESS_TABLE,
                ADDRESS_ADDRESS, a.addressAddress,
                ADDRESS_ADDRESS_2, a.addressAddress2,
                ADDRESS_CITY, a.addressCity,
                ADDRESS_STATE, a.addressState,
                ADDRESS_COUNTRY, a.addressCountry,
                ADDRESS_POSTAL_CODE, a.addressPostalCode,
                ADDRESS_PHONE, a.addressPhone,
                ADDRESS_SMS_PHONE, a.addressSmsPhone,
                ADDRESS_EMAIL, a.addressEmail,
                ADDRESS_LATITUDE, a.addressLatitude,
                ADDRESS_LONGITUDE, a.addressLongitude,
                ADDRESS_HOME_PAGE, a.addressHomePage);
    }

    private static Long keyOffice(SQLiteDatabase db, KeyOfficeWSModel k) {
        if (k == null) {
            return null;
        }
        return insert(db, KEY_OFFICE_TABLE,
                KEY_OFFICE_TIME_FROM, k.timeFrom,
                KEY_OFFICE_TIME_TO, k.timeTo,
                KEY_OFFICE_ADDRESS_ID, address(db, k.address));
    }

    /**
     * Stores the pictures, given by server id, as a new photo set in their order and returns its
     * id: the owner columns take photo set ids, while the server sends picture ids. With no
     * picture the set is empty, as the screens read these sets without a null check.
     */
    private static Long photoSet(SQLiteDatabase db, List<? extends Number> pictureIds, PictureType type) {
        Long photoSetId = photoSet(db, pictureIds, type, PhotoSet.Index.PHOTO.rawValue());
        return photoSetId != null ? photoSetId : db.insertOrThrow(PHOTO_SET_TABLE, PHOTO_SET_ID, new ContentValues());
    }

    /**
     * Wraps one picture in a photo set tagged with the given index; null for no picture (null or
     * 0).
     */
    private static Long photo(SQLiteDatabase db, Long pictureId, PictureType type, PhotoSet.Index tag) {
        return photoSet(db, Collections.singletonList(pictureId), type, tag.rawValue());
    }

    private static Long photoSet(SQLiteDatabase db, List<? extends Number> pictureIds, PictureType type, int firstIndex) {
        Long photoSetId = null;
        int index = firstIndex;
        for (Number pictureId : nonNull(pictureIds)) {
            if (pictureId == null || pictureId.longValue() <= 0) {
                continue;
            }
            if (photoSetId == null) {
                photoSetId = db.insertOrThrow(PHOTO_SET_TABLE, PHOTO_SET_ID, new ContentValues());
            }
            insert(db, PICTURE_TABLE,
                    PICTURE_SERVER_ID, pictureId.longValue(),
                    PICTURE_TYPE, type.getId(),
                    PICTURE_PHOTO_SET_ID, photoSetId,
                    PICTURE_INDEX, index++);
        }
        return photoSetId;
    }

    private static int knownStatus(int status) {
        for (ScheduledEventStatus s : ScheduledEventStatus.values()) {
            if (s.getId() == status) {
                return status;
            }
        }
        return ScheduledEventStatus.NORMAL.getId();
    }

    private static int knownCategory(Byte category) {
        for (ParticipantCategory c : ParticipantCategory.values()) {
            if (category != null && c.getCode() == category) {
                return category;
            }
        }
        return ParticipantCategory.ON_TRAVEL.getCode();
    }

    /**
     * Deletes the selected travels with what they own. Sub pages go first, since their reference
     * to the accommodation would stop the cascade from the travel.
     */
    private static void deleteTravels(SQLiteDatabase db, String where, Object... args) {
        db.execSQL("DELETE FROM " + SUBPAGE_TABLE + " WHERE " + SUBPAGE_ACCOMODATION_ID + " IN (SELECT "
                + ACCOMODATION_ID + " FROM " + ACCOMODATION_TABLE + " WHERE " + ACCOMODATION_TRAVEL_ID + " IN (SELECT "
                + TRAVEL_ID + " FROM " + TRAVEL_TABLE + " WHERE " + where + "))", args);
        db.execSQL("DELETE FROM " + TRAVEL_TABLE + " WHERE " + where, args);
        collectGarbage(db);
    }

    /**
     * Deletes the rows that no cascade reaches once their owner is gone: pages and blogs of
     * deleted travels, and unreferenced menu items, key offices, photo sets (with their pictures)
     * and addresses.
     */
    private static void collectGarbage(SQLiteDatabase db) {
        db.execSQL("DELETE FROM " + PAGES_TABLE + " WHERE " + PAGES_TRAVEL_ID + " NOT IN (SELECT " + TRAVEL_ID
                + " FROM " + TRAVEL_TABLE + ")");
        db.execSQL("DELETE FROM " + BLOGS_TABLE + " WHERE " + BLOGS_PAGES_ID + " NOT IN (SELECT " + PAGES_ID
                + " FROM " + PAGES_TABLE + ")");
        deleteUnreferenced(db, APP_MENU_ITEM_TABLE, APP_MENU_ITEM_ID, appMenuItemReferences());
        deleteUnreferenced(db, KEY_OFFICE_TABLE, KEY_OFFICE_ID, KEY_OFFICE_REFERENCES);
        deleteUnreferenced(db, PHOTO_SET_TABLE, PHOTO_SET_ID, PHOTO_SET_REFERENCES);
        deleteUnreferenced(db, ADDRESS_TABLE, ADDRESS_ID, ADDRESS_REFERENCES);
    }

    private static String[] appMenuItemReferences() {
        String[] references = new String[APP_MENU_SLOTS.length * 2];
        for (int i = 0; i < APP_MENU_SLOTS.length; i++) {
            references[2 * i] = APP_MENU_TABLE;
            references[2 * i + 1] = APP_MENU_SLOTS[i];
        }
        return references;
    }

    private static void deleteUnreferenced(SQLiteDatabase db, String table, String idColumn, String[] references) {
        StringBuilder sql = new StringBuilder("DELETE FROM ").append(table).append(" WHERE ").append(idColumn)
                .append(" NOT IN (");
        for (int i = 0; i < references.length; i += 2) {
            // NULLs are left out: one NULL in a NOT IN list makes the test fail for every row.
            sql.append(i == 0 ? "" : " UNION ").append("SELECT ").append(references[i + 1]).append(" FROM ")
                    .append(references[i]).append(" WHERE ").append(references[i + 1]).append(" IS NOT NULL");
        }
        db.execSQL(sql.append(')').toString());
    }

    // Destinations, categories, attractions, routes

    /**
     * Returns the active travel's destinations in travel order (day of travel); a new, modifiable
     * list.
     */
    public List<Destination> getDestinationsForActiveTravel() {
        return query(DESTINATION_TABLE, DESTINATION_TRAVEL_ID + " = ?", DESTINATION_DAY_OF_TRAVEL + ", " + DESTINATION_ID,
                c -> new Destination(c, this), activeTravelId());
    }

    public Destination getFirstDestinationFromActiveTravel() {
        return queryFirst(DESTINATION_TABLE, DESTINATION_TRAVEL_ID + " = ?",
                DESTINATION_DAY_OF_TRAVEL + ", " + DESTINATION_ID, c -> new Destination(c, this), activeTravelId());
    }

    public long getDestinationCountForActiveTravel() {
        return count(DESTINATION_TABLE, DESTINATION_TRAVEL_ID + " = ?", activeTravelId());
    }

    public Destination getDestination(long destinationId) {
        return queryFirst(DESTINATION_TABLE, DESTINATION_ID + " = ?", null, c -> new Destination(c, this), destinationId);
    }

    /**
     * Returns the destination with only its name, description and photo set, or null.
     */
    public Destination getDestinationForMenu(long destinationId) {
        return queryFirst(DESTINATION_TABLE, DESTINATION_ID + " = ?", null, c -> new Destination(c, this, true),
                destinationId);
    }

    /**
     * Stores each forecast with the destinations of that server id, in every stored travel.
     */
    public void updateDestinationsForecast(final VectorDestinationForecastWSModel forecasts) {
        if (forecasts == null) {
            throw new IllegalArgumentException("forecasts == null");
        }

        inTransaction(db -> {
            for (DestinationForecastWSModel forecast : forecasts) {
                db.update(DESTINATION_TABLE, values(DESTINATION_WEATHER_DATA, forecast.forecastData),
                        DESTINATION_SERVER_ID + " = ?", strings(forecast.destinationId));
            }
        });
    }

    public List<Category> getCategories(long destinationId) {
        return query(CATEGORY_TABLE, CATEGORY_DESTINATION_ID + " = ?", CATEGORY_ID, c -> new Category(c, this),
                destinationId);
    }

    /**
     * Returns the destination's categories with only their name and photo set.
     */
    public List<Category> getCategoriesForMenu(long destinationId) {
        return query(CATEGORY_TABLE, CATEGORY_DESTINATION_ID + " = ?", CATEGORY_ID, c -> new Category(c, this, true),
                destinationId);
    }

    public Category getCategory(long categoryId) {
        return queryFirst(CATEGORY_TABLE, CATEGORY_ID + " = ?", null, c -> new Category(c, this), categoryId);
    }

    public List<Attraction> getAttractionsForCategory(long categoryId) {
        return query(ATTRACTION_TABLE, ATTRACTION_CATEGORY_ID + " = ?", ATTRACTION_ID, c -> new Attraction(c, this),
                categoryId);
    }

    public Attraction getAttraction(long attractionId) {
        return queryFirst(ATTRACTION_TABLE, ATTRACTION_ID + " = ?", null, c -> new Attraction(c, this), attractionId);
    }

    public void updateAttractionUserRating(long attractionId, int rating) {
        db().update(ATTRACTION_TABLE, values(ATTRACTION_USER_RATING, rating), ATTRACTION_ID + " = ?",
                strings(attractionId));
    }

    public void updateAttractionAverageRating(long attractionId, double rating) {
        db().update(ATTRACTION_TABLE, values(ATTRACTION_AVARAGE_RATING, rating), ATTRACTION_ID + " = ?",
                strings(attractionId));
    }

    public List<BicycleRoute> getBicycleRoutes(long destinationId) {
        return query(BICYCLE_ROUTE_TABLE, BICYCLE_ROUTE_DESTINATION_ID + " = ?", BICYCLE_ROUTE_ID,
                c -> new BicycleRoute(c, this), destinationId);
    }

    public List<Coordinate> getCoordinates(long bicycleRouteId) {
        return query(COORDINATE_TABLE, COORDINATE_BICYCLE_ROUTE_ID + " = ?", COORDINATE_ID,
                c -> new Coordinate(c, this), bicycleRouteId);
    }

    // Addresses, key offices, photo sets, pictures

    /**
     * Returns the address, or null for an id that is not stored (0 stands for none).
     */
    public Address getAddress(long addressId) {
        return addressId <= 0 ? null : queryFirst(ADDRESS_TABLE, ADDRESS_ID + " = ?", null, Address::new, addressId);
    }

    public KeyOffice getKeyOffice(long keyOfficeId) {
        return keyOfficeId <= 0 ? null
                : queryFirst(KEY_OFFICE_TABLE, KEY_OFFICE_ID + " = ?", null, c -> new KeyOffice(c, this), keyOfficeId);
    }

    /**
     * Returns the photo set with the pictures in the travel picture directory, or null for an id
     * that is not stored.
     */
    public PhotoSet getPhotoSet(long photoSetId) {
        return photoSetId <= 0 ? null
                : queryFirst(PHOTO_SET_TABLE, PHOTO_SET_ID + " = ?", null, c -> new PhotoSet(c, this), photoSetId);
    }

    /**
     * Same as {@link #getPhotoSet(long)}, with the pictures in the given folder.
     */
    public PhotoSet getPhotoSet(long photoSetId, String srcFolder) {
        return photoSetId <= 0 ? null : queryFirst(PHOTO_SET_TABLE, PHOTO_SET_ID + " = ?", null,
                c -> new PhotoSet(c, this, srcFolder), photoSetId);
    }

    public List<Picture> getPictures(long photoSetId) {
        return query(PICTURE_TABLE, PICTURE_PHOTO_SET_ID + " = ?", PICTURE_INDEX + ", " + PICTURE_ID,
                c -> new Picture(c, this), photoSetId);
    }

    public List<Picture> getPictures(long photoSetId, String srcFolder) {
        return query(PICTURE_TABLE, PICTURE_PHOTO_SET_ID + " = ?", PICTURE_INDEX + ", " + PICTURE_ID,
                c -> new Picture(c, this, srcFolder), photoSetId);
    }

    /**
     * Returns the picture by its local id, or null.
     */
    public Picture getPicture(long pictureId) {
        return queryFirst(PICTURE_TABLE, PICTURE_ID + " = ?", null, c -> new Picture(c, this), pictureId);
    }

    /**
     * The directory of the travel pictures, named by server id; in the app's external storage
     * when there is some.
     */
    public File getTravelImageDirectory() {
        return getTravelImageDirectory(TRAVEL_PICTURES_FOLDER);
    }

    /**
     * A picture directory beside the travel pictures, such as "photoships".
     */
    public File getTravelImageDirectory(String srcFolder) {
        if (StringUtils.isNullOrWhiteSpace(srcFolder)) {
            throw new IllegalArgumentException("srcFolder is empty");
        }

        File root = pictureRoot;
        if (root == null) {
            root = context.getExternalFilesDir(null);
            pictureRoot = root = root != null ? root : context.getFilesDir();
        }
        return new File(root, srcFolder);
    }

    /**
     * Returns the server ids of the stored pictures of one download class, in a new set: 8888
     * (PhotoSet.Index.CITY_MAP) for the large ones (maps, high-resolution and menu pictures),
     * 1111 for all others.
     */
    public HashSet<Long> getPictureIdsBySizeIndex(int sizeIndex) {
        final String condition;
        if (sizeIndex == PhotoSet.Index.CITY_MAP.rawValue()) {
            condition = " = ?";
        } else if (sizeIndex == PhotoSet.Index.CATEGORY_MARKER.rawValue()) {
            condition = " <> ?";
        } else {
            throw new IllegalArgumentException("Unknown size index: " + sizeIndex);
        }

        final HashSet<Long> ids = new HashSet<>();
        try (Cursor c = db().rawQuery("SELECT DISTINCT " + PICTURE_SERVER_ID + " FROM " + PICTURE_TABLE + " WHERE "
                + PICTURE_TYPE + condition, strings(PictureType.UNCHANGABLE.getId()))) {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        }
        return ids;
    }

    // Accommodations, sub pages, transportation, pages, blogs

    public Accomodation getAccomodation(long accomodationId) {
        return queryFirst(ACCOMODATION_TABLE, ACCOMODATION_ID + " = ?", null, c -> new Accomodation(c, this),
                accomodationId);
    }

    public List<Accomodation> getAccomodationsForActiveTravel() {
        return query(ACCOMODATION_TABLE, ACCOMODATION_TRAVEL_ID + " = ?", ACCOMODATION_ID,
                c -> new Accomodation(c, this), activeTravelId());
    }

    /**
     * Returns the active travel's accommodations that the user stays in.
     */
    public List<Accomodation> getMyAccomodationsForCurrentTravel() {
        return query(ACCOMODATION_TABLE, ACCOMODATION_TRAVEL_ID + " = ? AND " + ACCOMODATION_OWNED_BY_USER + " = ?",
                ACCOMODATION_ID, c -> new Accomodation(c, this), activeTravelId(), true);
    }

    public Accomodation getMyFirstAccomodationForCurrentTravel() {
        return queryFirst(ACCOMODATION_TABLE, ACCOMODATION_TRAVEL_ID + " = ? AND " + ACCOMODATION_OWNED_BY_USER + " = ?",
                ACCOMODATION_ID, c -> new Accomodation(c, this), activeTravelId(), true);
    }

    /**
     * Returns the ship catalogue: the accommodations that belong to no travel.
     */
    public List<Accomodation> getAccomodationsWithoutTravel() {
        return query(ACCOMODATION_TABLE, ACCOMODATION_TRAVEL_ID + " IS NULL", ACCOMODATION_ID,
                c -> new Accomodation(c, this));
    }

    /**
     * Stores the accommodations with their addresses, key offices, photo sets and sub pages.
     *
     * @param travelId the local travel id, or null for the ship catalogue
     */
    public void createAccomodations(final VectorAccomodationWSModel accomodations, final Long travelId) {
        if (accomodations == null) {
            throw new IllegalArgumentException("accomodations == null");
        }

        inTransaction(db -> {
            for (AccomodationWSModel a : accomodations) {
                insertAccomodation(db, a, travelId);
            }
        });
    }

    public void deleteAccomodationsWithNoTravel() {
        inTransaction(db -> {
            db.execSQL("DELETE FROM " + SUBPAGE_TABLE + " WHERE " + SUBPAGE_ACCOMODATION_ID + " IN (SELECT "
                    + ACCOMODATION_ID + " FROM " + ACCOMODATION_TABLE + " WHERE " + ACCOMODATION_TRAVEL_ID + " IS NULL)");
            db.delete(ACCOMODATION_TABLE, ACCOMODATION_TRAVEL_ID + " IS NULL", null);
            collectGarbage(db);
        });
    }

    public List<SubPage> getSubPagesFromAcommodation(long accomodationId) {
        return query(SUBPAGE_TABLE, SUBPAGE_ACCOMODATION_ID + " = ?", SUBPAGE_INDEX + ", " + SUBPAGE_ID,
                c -> new SubPage(c, this), accomodationId);
    }

    public List<Transportation> getTransportationsForActiveTravel() {
        return query(TRANSPORTATION_TABLE, TRANSPORTATION_TRAVEL_ID + " = ?", TRANSPORTATION_ID,
                c -> new Transportation(c, this), activeTravelId());
    }

    public Transportation getFirstTransportationForActiveTravel() {
        return queryFirst(TRANSPORTATION_TABLE, TRANSPORTATION_TRAVEL_ID + " = ?", TRANSPORTATION_ID,
                c -> new Transportation(c, this), activeTravelId());
    }

    public Transportation getTransportationById(long transportationId) {
        return queryFirst(TRANSPORTATION_TABLE, TRANSPORTATION_ID + " = ?", null, c -> new Transportation(c, this),
                transportationId);
    }

    public List<Page> getPages() {
        return query(PAGES_TABLE, PAGES_TRAVEL_ID + " = ?", PAGES_ID, c -> new Page(c, this), activeTravelId());
    }

    /**
     * Returns the blogs of a page, given by its local id.
     */
    public List<Blog> getBlogs(long pageId) {
        return query(BLOGS_TABLE, BLOGS_PAGES_ID + " = ?", BLOGS_ID, c -> new Blog(c, this), pageId);
    }

    public Blog getBlog(long blogId) {
        return queryFirst(BLOGS_TABLE, BLOGS_ID + " = ?", null, c -> new Blog(c, this), blogId);
    }

    // Scheduled events and bookings

    public List<ScheduledEvent> getScheduledEventsForActiveTravel() {
        return query(SCHEDULE_EVENTS_TABLE, SCHEDULE_EVENTS_TRAVEL_ID + " = ?", SCHEDULE_EVENTS_DATE + ", "
                + SCHEDULE_EVENTS_TIME + ", " + SCHEDULE_EVENTS_ID, c -> new ScheduledEvent(c, this), activeTravelId());
    }

    /**
     * Returns the event by its local id, or null.
     */
    public ScheduledEvent getScheduleEvent(long scheduledEventId) {
        return queryFirst(SCHEDULE_EVENTS_TABLE, SCHEDULE_EVENTS_ID + " = ?", null, c -> new ScheduledEvent(c, this),
                scheduledEventId);
    }

    /**
     * Returns the active travel's event with the given server id, or null.
     */
    public ScheduledEvent getScheduledEventByServerId(long serverId) {
        return queryFirst(SCHEDULE_EVENTS_TABLE, SCHEDULE_EVENTS_SERVER_ID + " = ? AND " + SCHEDULE_EVENTS_TRAVEL_ID
                + " = ?", null, c -> new ScheduledEvent(c, this), serverId, activeTravelId());
    }

    /**
     * Returns the active travel's events by day, each key the day at local midnight; a new,
     * modifiable map of modifiable lists.
     */
    public Map<Date, List<ScheduledEvent>> getGroupedEvents() {
        final SimpleDateFormat dayFormat = new SimpleDateFormat(SERVER_DATE_PATTERN, Locale.US);
        final Map<Date, List<ScheduledEvent>> groups = new HashMap<>();
        for (ScheduledEvent event : getScheduledEventsForActiveTravel()) {
            try {
                Date day = dayFormat.parse(event.getDate());
                List<ScheduledEvent> group = groups.get(day);
                if (group == null) {
                    group = new ArrayList<>();
                    groups.put(day, group);
                }
                group.add(event);
            } catch (ParseException | NullPointerException e) {
                Log.w(TAG, "Event " + event.getServerId() + " has no valid date: " + event.getDate());
            }
        }
        return groups;
    }

    public int getEventCount() {
        return (int) count(SCHEDULE_EVENTS_TABLE, SCHEDULE_EVENTS_TRAVEL_ID + " = ?", activeTravelId());
    }

    /**
     * Counts the active travel's events that have one of the given statuses.
     */
    public int getEventCountWithStatus(EnumSet<ScheduledEventStatus> statuses) {
        if (statuses == null) {
            throw new IllegalArgumentException("statuses == null");
        }

        final List<Object> args = new ArrayList<>();
        final StringBuilder where = new StringBuilder(SCHEDULE_EVENTS_TRAVEL_ID + " = ? AND " + SCHEDULE_EVENTS_STATUS
                + " IN (");
        args.add(activeTravelId());
        for (ScheduledEventStatus status : statuses) {
            where.append(args.size() == 1 ? "?" : ", ?");
            args.add(status.getId());
        }
        return statuses.isEmpty() ? 0 : (int) count(SCHEDULE_EVENTS_TABLE, where.append(')').toString(), args.toArray());
    }

    /**
     * Sets the status of the event with the given local id.
     */
    public void updateScheduledEventStatus(long scheduledEventId, int status) {
        db().update(SCHEDULE_EVENTS_TABLE, values(SCHEDULE_EVENTS_STATUS, status), SCHEDULE_EVENTS_ID + " = ?",
                strings(scheduledEventId));
    }

    /**
     * Sets status, date and time of the events with the given server id, as a push message tells;
     * a null date or time leaves that value.
     */
    public void updateScheduledEvent(long serverId, int status, String date, String time) {
        final ContentValues values = values(SCHEDULE_EVENTS_STATUS, status);
        if (date != null) {
            values.put(SCHEDULE_EVENTS_DATE, date);
        }
        if (time != null) {
            values.put(SCHEDULE_EVENTS_TIME, time);
        }
        db().update(SCHEDULE_EVENTS_TABLE, values, SCHEDULE_EVENTS_SERVER_ID + " = ?", strings(serverId));
    }

    /**
     * Returns the bookings of the event with the given local id; participant ids are local ids.
     */
    public List<BookedEvent> getBookedEventsByEventId(long scheduledEventId) {
        return query(BOOKED_EVENTS_TABLE, BOOKED_EVENTS_SCHEDULED_EVENT_ID + " = ?", BOOKED_EVENTS_ID, c -> {
            BookedEvent booked = new BookedEvent();
            booked.setId(c.getLongOrThrow(BOOKED_EVENTS_ID));
            booked.setScheduledEventId(c.getLongOrThrow(BOOKED_EVENTS_SCHEDULED_EVENT_ID));
            booked.setParticipantId(c.getLongOrThrow(BOOKED_EVENTS_PARTICIPANT_ID));
            return booked;
        }, scheduledEventId);
    }

    /**
     * Both ids are local ids.
     */
    public boolean isEventBookedForParticipant(long scheduledEventId, long participantId) {
        return count(BOOKED_EVENTS_TABLE, BOOKED_EVENTS_SCHEDULED_EVENT_ID + " = ? AND " + BOOKED_EVENTS_PARTICIPANT_ID
                + " = ?", scheduledEventId, participantId) > 0;
    }

    /**
     * Records the bookings the server confirmed (server event and user ids).
     */
    public void createBookedEventRecords(final BookingResult bookingResult) {
        if (bookingResult == null) {
            throw new IllegalArgumentException("bookingResult == null");
        }

        inTransaction(db -> {
            for (Booking booking : nonNull(bookingResult.bookings)) {
                addBookedEvent(db, bookingResult.scheduledEventId, booking.userId);
            }
        });
    }

    /**
     * Records the bookings a push message tells of.
     *
     * @param scheduledEventId the event's server id
     * @param userIds          the users' server ids
     */
    public void createBookedEventRecords(final long scheduledEventId, final int[] userIds) {
        if (userIds == null) {
            throw new IllegalArgumentException("userIds == null");
        }

        inTransaction(db -> {
            for (int userId : userIds) {
                addBookedEvent(db, scheduledEventId, userId);
            }
        });
    }

    /**
     * Books the event for the user's participant in every stored travel that has both, once.
     */
    private static void addBookedEvent(SQLiteDatabase db, long eventServerId, int userServerId) {
        db.execSQL("INSERT INTO " + BOOKED_EVENTS_TABLE + " (" + BOOKED_EVENTS_SCHEDULED_EVENT_ID + ", "
                + BOOKED_EVENTS_PARTICIPANT_ID + ") SELECT e." + SCHEDULE_EVENTS_ID + ", p." + PARTICIPANTS_ID
                + " FROM " + SCHEDULE_EVENTS_TABLE + " e JOIN " + PARTICIPANTS_TABLE + " p ON p." + PARTICIPANTS_TRAVEL_ID
                + " = e." + SCHEDULE_EVENTS_TRAVEL_ID + " WHERE e." + SCHEDULE_EVENTS_SERVER_ID + " = ? AND p."
                + PARTICIPANTS_USER_ID + " = ? AND NOT EXISTS (SELECT 1 FROM " + BOOKED_EVENTS_TABLE + " b WHERE b."
                + BOOKED_EVENTS_SCHEDULED_EVENT_ID + " = e." + SCHEDULE_EVENTS_ID + " AND b." + BOOKED_EVENTS_PARTICIPANT_ID
                + " = p." + PARTICIPANTS_ID + ")", new Object[]{eventServerId, userServerId});
    }

    // Participants, SMS, menu

    /**
     * Returns the active travel's participant of the given server user id, or null.
     */
    public Participant getParticipantByUserServerId(int userServerId) {
        return queryFirst(PARTICIPANTS_TABLE, PARTICIPANTS_USER_ID + " = ? AND " + PARTICIPANTS_TRAVEL_ID + " = ?",
                PARTICIPANTS_ID, c -> new Participant(c, this), userServerId, activeTravelId());
    }

    public List<Participant> getParticipantsByCategory(ParticipantCategory category) {
        return getParticipants(" = ?", category);
    }

    public List<Participant> getParticipantsExcept(ParticipantCategory category) {
        return getParticipants(" <> ?", category);
    }

    private List<Participant> getParticipants(String categoryCondition, ParticipantCategory category) {
        if (category == null) {
            throw new IllegalArgumentException("category == null");
        }
        return query(PARTICIPANTS_TABLE, PARTICIPANTS_TRAVEL_ID + " = ? AND " + PARTICIPANTS_CATEGORY + categoryCondition,
                PARTICIPANTS_ID, c -> new Participant(c, this), activeTravelId(), category.getCode());
    }

    /**
     * Returns the participants other than guides, grouped by their server booked-travel id.
     */
    public Map<Long, List<Participant>> getGroupedParticipantsExceptGuides() {
        final Map<Long, List<Participant>> groups = new LinkedHashMap<>();
        for (Participant participant : getParticipantsExcept(ParticipantCategory.GUIDE)) {
            List<Participant> group = groups.get(participant.getServerBookedTravelId());
            if (group == null) {
                group = new ArrayList<>();
                groups.put(participant.getServerBookedTravelId(), group);
            }
            group.add(participant);
        }
        return groups;
    }

    /**
     * Returns the active travel's SMS settings, or a new default object.
     */
    public SmsPreferences getSmsPreferences() {
        final SmsPreferences preferences = queryFirst(SMS_PREFERENCES_TABLE, SMS_PREFERENCES_TRAVEL_ID + " = ?", null,
                c -> {
                    SmsPreferences p = new SmsPreferences();
                    p.setSmsAllowed(Boolean.parseBoolean(c.getStringOrThrow(SMS_PREFERENCES_SMS_ALLOWED)));
                    // The setters refuse values below 1; the defaults stay then.
                    int maxLength = c.getIntOrThrow(SMS_PREFERENCES_MAX_MESSAGE_LENGTH);
                    int maxSmses = c.getIntOrThrow(SMS_PREFERENCES_MAX_SMSES_IN_MESSAGE);
                    if (maxLength > 0) {
                        p.setMaxMessageLength(maxLength);
                    }
                    if (maxSmses > 0) {
                        p.setMaxSmsesInMessage(maxSmses);
                    }
                    p.setMaxSentMessages(c.getIntOrThrow(SMS_PREFERENCES_MAX_SENT_MESSAGES));
                    p.setContactPersonFirstName(c.getStringOrThrow(SMS_PREFERENCES_CONTACT_FIRST_NAME));
                    p.setContactPersonLastName(c.getStringOrThrow(SMS_PREFERENCES_CONTACT_LAST_NAME));
                    return p;
                }, activeTravelId());
        return preferences != null ? preferences : new SmsPreferences();
    }

    /**
     * Returns the active travel's menu; without one, a menu with no items.
     */
    public AppMenu getAppMenu() {
        final AppMenu menu = new AppMenu();
        final long[] itemIds = new long[APP_MENU_SLOTS.length];
        queryFirst(APP_MENU_TABLE, APP_MENU_TRAVEL_ID + " = ?", null, c -> {
            menu.setId(c.getLongOrThrow(APP_MENU_ID));
            menu.setTravelId(c.getIntOrThrow(APP_MENU_TRAVEL_ID));
            for (int i = 0; i < APP_MENU_SLOTS.length; i++) {
                itemIds[i] = c.getLongOrThrow(APP_MENU_SLOTS[i]);
            }
            return menu;
        }, activeTravelId());

        final AppMenuItem[] items = new AppMenuItem[APP_MENU_SLOTS.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = itemIds[i] <= 0 ? null : queryFirst(APP_MENU_ITEM_TABLE, APP_MENU_ITEM_ID + " = ?", null,
                    c -> new AppMenuItem(c, this), itemIds[i]);
        }
        menu.setProgram(items[0]);
        menu.setAttraction(items[1]);
        menu.setMap(items[2]);
        menu.setTravel(items[3]);
        menu.setContact(items[4]);
        menu.setWeather(items[5]);
        menu.setBlogs(items[6]);
        menu.setPage(items[7]);
        return menu;
    }

    // Push messages

    public PushMessages getPushMessages() {
        return new PushMessages(this);
    }

    /**
     * Returns the user's stored messages in a new, modifiable list.
     */
    public List<PushMessage> getUserPushMessages(int userServerId) {
        return query(PUSH_MESSAGE_TABLE, PUSH_MESSAGE_USER_ID + " = ?", PUSH_MESSAGE_SERVER_ID, PushMessage::new,
                userServerId);
    }

    /**
     * Returns the highest stored message server id of the user, or -1 (all messages) when none
     * is stored.
     */
    public long getLastUsersPushMessageId(int userServerId) {
        return queryLong("SELECT MAX(" + PUSH_MESSAGE_SERVER_ID + ") FROM " + PUSH_MESSAGE_TABLE + " WHERE "
                + PUSH_MESSAGE_USER_ID + " = ?", -1, userServerId);
    }

    /**
     * Stores the messages for the current user as new; messages already stored, and messages
     * whose date the app cannot read, are skipped.
     */
    public void createPushMessageRecords(final VectorNotificatoinPushMessageWSModel messages) {
        if (messages == null) {
            throw new IllegalArgumentException("messages == null");
        }

        final long userServerId = queryLong("SELECT " + USER_SERVER_ID + " FROM " + USER_TABLE + " WHERE " + USER_ID
                + " = ?", 0, STORED_USER_ID);
        inTransaction(db -> {
            for (NotificatoinPushMessageWSModel message : messages) {
                if (!isServerDateTime(message.datetime)) {
                    Log.w(TAG, "Push message " + message.pushMessageId + " has an invalid date: " + message.datetime);
                } else if (count(PUSH_MESSAGE_TABLE, PUSH_MESSAGE_SERVER_ID + " = ? AND " + PUSH_MESSAGE_USER_ID + " = ?",
                        message.pushMessageId, userServerId) == 0) {
                    insert(db, PUSH_MESSAGE_TABLE,
                            PUSH_MESSAGE_SERVER_ID, message.pushMessageId,
                            PUSH_MESSAGE_TEXT, message.message,
                            PUSH_MESSAGE_USER_ID, userServerId,
                            PUSH_MESSAGE_OLD, false,
                            PUSH_MESSAGE_DATE, message.datetime);
                }
            }
        });
    }

    private static boolean isServerDateTime(String value) {
        try {
            return value != null && DateFormats.SERVER_DATE_TIME_FORMAT.parse(value) != null;
        } catch (ParseException e) {
            return false;
        }
    }

    public void setPushMessagesAsOld() {
        db().update(PUSH_MESSAGE_TABLE, values(PUSH_MESSAGE_OLD, true), null, null);
    }

    public void deletePushMessages() {
        db().delete(PUSH_MESSAGE_TABLE, null, null);
    }

    // Database helpers

    private interface Work {
        void run(SQLiteDatabase db);
    }

    private void inTransaction(Work work) {
        final SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            work.run(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private <T> List<T> query(String table, String where, String orderBy, RowReader<T> reader, Object... args) {
        return query(table, where, orderBy, null, reader, args);
    }

    private <T> T queryFirst(String table, String where, String orderBy, RowReader<T> reader, Object... args) {
        final List<T> rows = query(table, where, orderBy, "1", reader, args);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private <T> List<T> query(String table, String where, String orderBy, String limit, RowReader<T> reader,
                              Object... args) {
        final List<T> rows = new ArrayList<>();
        try (CustomCursor c = new CustomCursor(db().query(table, null, where, strings(args), null, null, orderBy, limit))) {
            while (c.moveToNext()) {
                rows.add(reader.read(c));
            }
        }
        return rows;
    }

    private long count(String table, String where, Object... args) {
        return queryLong("SELECT COUNT(*) FROM " + table + " WHERE " + where, 0, args);
    }

    /**
     * Returns the first column of the first row, or the default when there is none or it is null.
     */
    private long queryLong(String sql, long defaultValue, Object... args) {
        try (Cursor c = db().rawQuery(sql, strings(args))) {
            return c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : defaultValue;
        }
    }

    private static long insert(SQLiteDatabase db, String table, Object... columnsAndValues) {
        return db.insertOrThrow(table, null, values(columnsAndValues));
    }

    /**
     * Builds values from column and value pairs. Booleans become the text "true" or "false", which
     * is how every table but the scheduled events stores flags.
     */
    private static ContentValues values(Object... columnsAndValues) {
        final ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            final String column = (String) columnsAndValues[i];
            final Object value = columnsAndValues[i + 1];
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof String || value instanceof Boolean) {
                values.put(column, value.toString());
            } else if (value instanceof Double || value instanceof Float) {
                values.put(column, ((Number) value).doubleValue());
            } else {
                values.put(column, ((Number) value).longValue());
            }
        }
        return values;
    }

    /**
     * Selection arguments; booleans become "true" or "false", as stored.
     */
    private static String[] strings(Object... args) {
        final String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            strings[i] = String.valueOf(args[i]);
        }
        return strings;
    }

    private static <T> List<T> nonNull(List<T> list) {
        return list != null ? list : Collections.<T>emptyList();
    }
}
