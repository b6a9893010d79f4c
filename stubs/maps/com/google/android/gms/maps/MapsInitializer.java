// Stand-in for the Google Maps SDK class com.google.android.gms.maps.MapsInitializer, written for
// this app from its callers: Google Play services can't run under Robolectric, so the real Maps
// SDK can't be used. Only the member the app calls.
package com.google.android.gms.maps;

import android.content.Context;

/**
 * Prepares the maps classes before use. The stand-in needs no preparing.
 */
public final class MapsInitializer {

    /** The result of a successful {@link #initialize}. */
    private static final int SUCCESS = 0;

    private MapsInitializer() {
    }

    /**
     * @param context any context of the app, not null
     * @return 0: success, always
     */
    public static int initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        return SUCCESS;
    }
}
