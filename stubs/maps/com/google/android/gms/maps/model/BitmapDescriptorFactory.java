// Stand-in for the Google Maps SDK class
// com.google.android.gms.maps.model.BitmapDescriptorFactory, written for this app from its
// callers: Google Play services can't run under Robolectric, so the real Maps SDK can't be used.
// Only the members the app calls.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Makes marker images.
 */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /**
     * @param image the marker image, not null
     * @return a descriptor keeping {@code image}
     */
    public static BitmapDescriptor fromBitmap(Bitmap image) {
        if (image == null) {
            throw new IllegalArgumentException("image == null");
        }
        // Works without Maps initialisation, unlike the SDK factory, which throws until
        // initialised.
        return new BitmapDescriptor(image);
    }
}
