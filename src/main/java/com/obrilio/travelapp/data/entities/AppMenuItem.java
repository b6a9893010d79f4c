/*
 * Menu entry read from one cursor row. Its icon photo set is loaded through DbService while the
 * object is built, and both icon getters read that set.
 */
package com.obrilio.travelapp.data.entities;

import android.graphics.Bitmap;

import com.obrilio.travelapp.DbService;
import com.obrilio.travelapp.data.CustomCursor;

public class AppMenuItem implements Identifyable {
    private final long id;
    private final long photoSetId;
    private final boolean hidden;
    private final String name;
    private final PhotoSet photoSet;

    /**
     * There is no argument check here, so a null cursor or dbService fails with
     * NullPointerException on first use.
     */
    public AppMenuItem(CustomCursor c, DbService dbService) {
        id = c.getLongOrThrow("appmenuitemid");
        // Only "true", in any letter case, marks the item hidden.
        hidden = Boolean.parseBoolean(c.getStringOrThrow("appmenuitemhidden"));
        name = c.getStringOrThrow("appmenuiconname");
        photoSetId = c.getLongOrThrow("appmenuiconphotosetid");
        photoSet = dbService.getPhotoSet(photoSetId);
    }

    @Override
    public long getId() {
        return id;
    }

    public long getPhotoSetId() {
        return photoSetId;
    }

    public boolean isHidden() {
        return hidden;
    }

    public String getName() {
        return name;
    }

    public PhotoSet getPhotoSet() {
        return photoSet;
    }

    /**
     * Uses the first picture at its stored size, and returns null when first() gives no picture.
     */
    public Bitmap getIcon() {
        Picture picture = photoSet.first();

        return picture != null
                ? picture.getBitmap()
                : null;
    }

    /**
     * Leaves the choice of size to PhotoSet.getFirstPictureBitmap, passing the requested height.
     */
    public Bitmap getIcon(int height) {
        return photoSet.getFirstPictureBitmap(height);
    }
}
