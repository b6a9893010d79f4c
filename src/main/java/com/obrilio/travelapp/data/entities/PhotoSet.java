/*
 * Groups the pictures of one photo set and picks among them by the order index each picture
 * carries, falling back to a drawable resource when no picture matches. The constructors read the
 * set id from a cursor and ask DbService for the image directory and the set's pictures. They keep
 * only the pictures whose files exist on disk at that moment. Lookups scan the kept list in its
 * stored order. To load a bitmap, a found Picture does its own sampled decode; otherwise the
 * default resource is decoded directly.
 */
package com.obrilio.travelapp.data.entities;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obrilio.travelapp.DbService;
import com.obrilio.travelapp.data.CustomCursor;
import com.obrilio.util.CollectionUtils;
import com.obrilio.util.Predicate;
import com.obrilio.util.ReadonlyIteartor;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class PhotoSet implements Identifyable, Iterable<Picture> {

    /**
     * Maps named slots to the raw order index values that pictures store; a picture matches a slot
     * when its index equals the slot's value.
     */
    public enum Index {
        TITLE(9999),
        CITY_MAP(8888),
        PISTE_MAP(7777),
        CATEGORY_MARKER(1111),
        CATEGORY_ICON(2222),
        MENU_PROGRAM(1000),
        MENU_DESTINATION(2000),
        MENU_MAP(3000),
        MENU_TRAVEL(4000),
        MENU_GUIDE(5000),
        MENU_CATALOG(6000),
        PHOTO(0),
        /**
         * ANY matches every index, so lookups with it return the first picture in list order, and
         * its MIN_VALUE is never compared.
         */
        ANY(Integer.MIN_VALUE) {
            @Override
            public boolean matches(int orderIndex) {
                return true;
            }
        };
        private final int value;

        Index(int value) {
            this.value = value;
        }

        public int rawValue() {
            return value;
        }

        public boolean matches(int orderIndex) {
            return this.value == orderIndex;
        }
    }

    private final long id;
    private final List<Picture> pictures;
    private final File travelImageDirectory;
    private final static Predicate<Picture> FILE_EXISTS_PREDICATE = new Predicate<Picture>() {
        @Override
        public boolean apply(Picture argument) {
            return argument.getFile().exists();
        }
    };

    private final Resources res;


    public PhotoSet(CustomCursor cursor, DbService dbService) {
        if (cursor == null) {
            throw new IllegalArgumentException("cursor == null");
        }
        if (dbService == null) {
            throw new IllegalArgumentException("dbService == null");
        }
        this.id = cursor.getLongOrThrow("photosetid");
        this.travelImageDirectory = dbService.getTravelImageDirectory();
        // Files missing at build time are dropped here, so size, positions and lookups below count
        // only pictures that were present on disk.
        this.pictures = CollectionUtils.filter(dbService.getPictures(id), FILE_EXISTS_PREDICATE);
        this.res = dbService.getResources();
    }

    /**
     * Works like the constructor above, but resolves both the image directory and the pictures
     * through srcFolder.
     */
    public PhotoSet(CustomCursor cursor, DbService dbService, String srcFolder) {
        if (cursor == null) {
            throw new IllegalArgumentException("cursor == null");
        }
        if (dbService == null) {
            throw new IllegalArgumentException("dbService == null");
        }
        this.id = cursor.getLongOrThrow("photosetid");
        this.travelImageDirectory = dbService.getTravelImageDirectory(srcFolder);
        this.pictures = CollectionUtils.filter(dbService.getPictures(id, srcFolder), FILE_EXISTS_PREDICATE);
        this.res = dbService.getResources();
    }

    @Override
    public long getId() {
        return id;
    }

    public File getTravelImageDirectory() {
        return travelImageDirectory;
    }

    @Override
    public Iterator<Picture> iterator() {
        return new ReadonlyIteartor<>(pictures.iterator());
    }

    public Picture findFirstByOrderIndex(Index orderIndex) {
        if (orderIndex == null) {
            throw new IllegalArgumentException("index == null");
        }

        Iterator<Picture> iterator = pictures.iterator();
        while (iterator.hasNext()) {
            Picture picture = iterator.next();
            // The picture's long index is cast to int before matching, so only its low 32 bits are
            // compared.
            if (orderIndex.matches((int) picture.getIndex())) {
                return picture;
            }
        }
        return null;
    }

    public Picture findTitlePictureOrAny() {
        Picture ret = findFirstByOrderIndex(Index.TITLE);
        if (ret != null) {
            return ret;
        }
        return first();
    }

    public Picture first() {
        if (!isEmpty()) {
            return pictures.get(0);
        }
        return null;
    }

    /**
     * Takes a list position, not a stored order index; an empty set gives null, while a position
     * outside a non-empty list throws IndexOutOfBoundsException.
     */
    public Picture getPictureByOrderIndex(int orderIndex) {
        if (!isEmpty()) {
            return pictures.get(orderIndex);
        }
        return null;
    }

    /**
     * Removes the first TITLE picture from this set's own list and returns the same object, so
     * every later call on this instance, including getAllPictures and size, sees the set without
     * it.
     */
    public PhotoSet getPhotosetWithoutTitlePhoto() {
        Picture titelPic = findFirstByOrderIndex(Index.TITLE);
        if (titelPic != null) {
            pictures.remove(titelPic);
        }
        return this;
    }

    public Picture get(int position) {
        return pictures.get(position);
    }

    /**
     * Returns the internal list itself, so changes made through it affect this set.
     */
    public List<Picture> getAllPictures() {
        return pictures;
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    public int size() {
        return pictures.size();
    }

    public Bitmap getFirstPictureBitmap(int defaultResId) {
        return getPictureBitmap(Index.ANY, defaultResId);
    }

    public Bitmap getFirstPictureBitmap(int defaultResId, BitmapFactory.Options options) {
        return getPictureBitmap(Index.ANY, defaultResId, options);
    }

    public Bitmap getPictureBitmap(Index orderIndex, int defaultResId) {
        return getPictureBitmap(orderIndex, defaultResId, null);
    }

    public Bitmap getPictureBitmap(Index index, int defaultResId, BitmapFactory.Options options) {
        if (index == null) {
            throw new IllegalArgumentException("orderIndex == null");
        }
        return loadFromFileOrResource(index, defaultResId, options);
    }

    /**
     * With no matching picture, the default resource is decoded as is with the caller's options. A
     * matching picture instead goes through Picture.getBitmap, which applies screen-based sampling
     * and falls back to the same resource.
     */
    private Bitmap loadFromFileOrResource(Index index, int resId, BitmapFactory.Options options) {
        Picture picture = findFirstByOrderIndex(index);
        if (picture != null) {
            return picture.getBitmap(resId, options);
        } else {
            return BitmapFactory.decodeResource(res, resId, options);
        }
    }

    /**
     * Combines index, resource id and the options hash with multiplier 53; a null index or null
     * options contribute 0.
     */
    private int calculateHash(Index index, int resId, BitmapFactory.Options options) {
        return ((((index != null) ? index.hashCode() : 0) * 53) + resId)
                * 53 + ((options != null) ? calculateOptionsHashCode(options) : 0);
    }

    /**
     * Folds each listed option field into a running value with multiplier 31, booleans as 1 or 0,
     * so option objects with equal listed fields give the same number; inTempStorage counts by
     * content. Example: inMutable true, inJustDecodeBounds false and inSampleSize 2 give 1, then
     * 31, then 31*31+2=963 before the remaining fields are folded in.
     */
    public static int calculateOptionsHashCode(BitmapFactory.Options options) {
        int hash;
        hash = (options.inMutable ? 1 : 0);
        hash = 31 * hash + (options.inJustDecodeBounds ? 1 : 0);
        hash = 31 * hash + options.inSampleSize;
        hash = 31 * hash + (options.inPreferredConfig != null
                ? options.inPreferredConfig.hashCode() : 0);
        hash = 31 * hash + (options.inPremultiplied ? 1 : 0);
        hash = 31 * hash + (options.inDither ? 1 : 0);
        hash = 31 * hash + options.inDensity;
        hash = 31 * hash + options.inTargetDensity;
        hash = 31 * hash + options.inScreenDensity;
        hash = 31 * hash + (options.inScaled ? 1 : 0);
        hash = 31 * hash + (options.inPurgeable ? 1 : 0);
        hash = 31 * hash + (options.inInputShareable ? 1 : 0);
        hash = 31 * hash + (options.inPreferQualityOverSpeed ? 1 : 0);
        hash = 31 * hash + (options.inTempStorage != null
                ? Arrays.hashCode(options.inTempStorage) : 0);
        return hash;
    }
}
