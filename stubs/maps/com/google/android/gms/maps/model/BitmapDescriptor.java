// Stand-in for the Google Maps SDK class com.google.android.gms.maps.model.BitmapDescriptor,
// written for this app from its callers: Google Play services can't run under Robolectric, so
// the real Maps SDK can't be used.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * A marker image, made by {@link BitmapDescriptorFactory}; it keeps the bitmap it was made from.
 */
public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Test hook of this stand-in (the real class has no getter).
     *
     * @return the bitmap this descriptor was made from
     */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
