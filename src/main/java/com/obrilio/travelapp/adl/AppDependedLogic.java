/*
 * Maps the app's package name to one of four fixed sets of screen types. Shared code can then ask
 * which login, top menu, map, scheduled event and destination screen to open without knowing which
 * app it runs in. Each set is an immutable instance built once, and getForApp only ever returns
 * one of them, so callers may hold it or compare sets by identity. The message screen and the
 * sign-up title resolver are the same for every set.
 */
package com.obrilio.travelapp.adl;

import android.content.Context;

import com.obrilio.travelapp.enums.FragmentType;

/**
 * The screens that differ between the apps of the family, chosen by the app's package name:
 * <ul>
 * <li>com.obrilio.summitweek, com.obrilio.rollinsnow, com.obrilio.redmountn: the NL screens;</li>
 * <li>com.obrilio.ukraineinsideout: its own top menu, the generic map;</li>
 * <li>com.obrilio.cruiseaway: the cruise screens;</li>
 * <li>any other package: the generic screens.</li>
 * </ul>
 */
public final class AppDependedLogic {

    /**
     * One stateless resolver shared by all variants and returned to every caller.
     */
    private static final SignUpEventParticiapntTitleResolver FULL_NAME_RESOLVER =
            new DefaultSignUpEventParticiapntTitleResolver();

    /**
     * Constructor argument order: login, top menu, map, scheduled event, destination. Every
     * variant uses LOG_IN; the others differ by app.
     */
    private static final AppDependedLogic GENERIC = new AppDependedLogic(FragmentType.LOG_IN,
            FragmentType.TOP_MENU, FragmentType.MAP, FragmentType.SCHEDULED_EVENT, FragmentType.DESTINATION);

    private static final AppDependedLogic NL = new AppDependedLogic(FragmentType.LOG_IN,
            FragmentType.NL_TOP_MENU, FragmentType.NL_MAP, FragmentType.SCHEDULED_EVENT, FragmentType.DESTINATION);

    private static final AppDependedLogic UKRAINE_INSIDE_OUT = new AppDependedLogic(FragmentType.LOG_IN,
            FragmentType.UK_TOP_MENU, FragmentType.MAP, FragmentType.SCHEDULED_EVENT, FragmentType.DESTINATION);

    /**
     * The only variant with its own scheduled event screen and with CITY_OVERVIEW in place of the
     * destination screen.
     */
    private static final AppDependedLogic CRUISEAWAY = new AppDependedLogic(FragmentType.LOG_IN,
            FragmentType.CRUISEAWAY_TOP_MENU, FragmentType.CRUISE_MAP, FragmentType.SCHEDULED_EVENT_CRUISE,
            FragmentType.CITY_OVERVIEW);

    private final FragmentType logInFragmentType;
    private final FragmentType topMenuFragmentType;
    private final FragmentType mapFragmentType;
    private final FragmentType scheduledEventType;
    private final FragmentType destinationType;

    private AppDependedLogic(FragmentType logInFragmentType, FragmentType topMenuFragmentType,
                             FragmentType mapFragmentType, FragmentType scheduledEventType,
                             FragmentType destinationType) {
        this.logInFragmentType = logInFragmentType;
        this.topMenuFragmentType = topMenuFragmentType;
        this.mapFragmentType = mapFragmentType;
        this.scheduledEventType = scheduledEventType;
        this.destinationType = destinationType;
    }

    /**
     * Returns the variant for the package name of the given context's app.
     */
    public static AppDependedLogic getForApp(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }

        // A switch on a String compares with equals, so only an exact package name matches, and
        // anything else falls through to GENERIC.
        switch (context.getPackageName()) {
            case "com.obrilio.summitweek":
            case "com.obrilio.rollinsnow":
            case "com.obrilio.redmountn":
                return NL;
            case "com.obrilio.ukraineinsideout":
                return UKRAINE_INSIDE_OUT;
            case "com.obrilio.cruiseaway":
                return CRUISEAWAY;
            default:
                return GENERIC;
        }
    }

    /**
     * The login and settings screen; its fragment implements ConnectionCosumer and
     * TravelDataDeletingState.
     */
    public FragmentType getLogInFragmentType() {
        return logInFragmentType;
    }

    /**
     * The start screen when a travel is stored.
     */
    public FragmentType getTopMenuFragmentType() {
        return topMenuFragmentType;
    }

    /**
     * The map screen; InfoActivity.launchMap opens it whichever map type was asked for.
     */
    public FragmentType getMapFragmentType() {
        return mapFragmentType;
    }

    /**
     * The screen of one scheduled event, opened from the programme.
     */
    public FragmentType getScheduledEventType() {
        return scheduledEventType;
    }

    /**
     * The screen that writes a message to the participants given as launch data; the same in
     * every app.
     */
    public FragmentType getPushMessageFragmentType() {
        return FragmentType.MESSAGE;
    }

    /**
     * The screen of one destination, opened from overviews and map markers.
     */
    public FragmentType getDestinationType() {
        return destinationType;
    }

    /**
     * Names participants in the event sign-up list by full name; the same in every app.
     */
    public SignUpEventParticiapntTitleResolver getSignUpEventParticiapntTitleResolver() {
        return FULL_NAME_RESOLVER;
    }
}
