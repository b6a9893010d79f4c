/*
 * Describes one stored picture file and decodes it into a Bitmap scaled down toward the screen
 * size its picture type asks for. The constructors read ids, type and order index from a cursor.
 * They place the file, named after the server id, in the DbService image directory. Sampled
 * decoding runs in two passes through a small decoder interface: first it reads only the bounds,
 * then it decodes with a power-of-two sample size. The same path serves the fallback drawable
 * resource when the file yields nothing. Equality and the precomputed hash use the same four
 * fields.
 */
package com.obrilio.travelapp.data.entities;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.obrilio.travelapp.DbService;
import com.obrilio.travelapp.data.CustomCursor;

import java.io.File;

public final class Picture implements Identifyable {

    /**
     * Each type derives target width and height for sampling from the screen size; a target of 0
     * means that side sets no limit, as traced at calculateInSampleSize.
     */
    public enum PictureType {

        LANDSCAPE(0) {
            public int calcTargetWidth(int screenWidth) {
                return screenWidth;
            }

            public int calcTargetHeight(int screenHeight) {
                return 0;
            }
        },
        SQUARE(1) {
            public int calcTargetWidth(int screenWidth) {
                return screenWidth / 3;
            }

            public int calcTargetHeight(int screenHeight) {
                return 0;
            }
        },
        PORTRAIT(2) {
            public int calcTargetWidth(int screenWidth) {
                return 0;
            }

            public int calcTargetHeight(int screenHeight) {
                return screenHeight / 3;
            }
        },
        UNCHANGABLE(3) {
            int calcTargetWidth(int screenWidth) {
                return screenWidth;
            }

            int calcTargetHeight(int screenHeight) {
                return screenHeight;
            }
        },
        UNCHANGABLE_TRANSPARENT(4) {
            int calcTargetWidth(int screenWidth) {
                return screenWidth;
            }

            int calcTargetHeight(int screenHeight) {
                return screenHeight;
            }
        },
        TITLE(5) {
            int calcTargetWidth(int screenWidth) {
                return screenWidth;
            }

            int calcTargetHeight(int screenHeight) {
                return 0;
            }
        };

        private final int id;

        PictureType(int id) {
            this.id = id;
        }

        abstract int calcTargetWidth(int screenWidth);

        abstract int calcTargetHeight(int screenHeight);

        public int getId() {
            return this.id;
        }

        /**
         * Looks the type up by its stored numeric id; an id no constant carries throws
         * IllegalArgumentException, which the constructors let through.
         */
        public static PictureType valueOf(int id) {
            for (PictureType t : values()) {
                if (t.getId() == id) {
                    return t;
                }
            }
            throw new IllegalArgumentException("No picture type found for id: " + id);
        }


    }

    private final long id;
    private final long serverId;
    private final PictureType type;
    private final long photoSetId;
    private final DisplayMetrics displayMetrics;
    private final File file;
    private final int hash;
    private final long index;
    private final FileBitmapDecoder fileBitmapDecoder;
    private final Resources res;

    /**
     * Wraps the fallback drawable so it can take the same two-pass sampled path as the file.
     */
    private static final class ResourceBitmapDecoder implements BitmapDecoder {

        private final Resources res;
        private final int resId;

        public ResourceBitmapDecoder(Resources res, int resId) {
            this.res = res;
            this.resId = resId;
        }

        @Override
        public Bitmap decode(BitmapFactory.Options options) {
            return BitmapFactory.decodeResource(res, resId, options);
        }
    }

    private static final class FileBitmapDecoder implements BitmapDecoder {

        private final File file;

        private FileBitmapDecoder(File file) {
            this.file = file;
        }

        @Override
        public Bitmap decode(BitmapFactory.Options options) {
            return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        }
    }


    private interface BitmapDecoder {
        Bitmap decode(BitmapFactory.Options options);
    }

    public Picture(CustomCursor cursor, DbService service) {
        if (cursor == null) {
            throw new IllegalArgumentException("cursor == null");
        }
        if (service == null) {
            throw new IllegalArgumentException("dbService == null");
        }

        this.id = cursor.getLongOrThrow("pictureid");
        this.serverId = cursor.getLongOrThrow("pictureserverid");
        this.type = PictureType.valueOf(cursor.getIntOrThrow("picturetype"));
        this.photoSetId = cursor.getLongOrThrow("picturephotosetid");
        // The file name is the server id in decimal, so the location depends only on the directory
        // and serverId.
        this.file = new File(service.getTravelImageDirectory(), String.valueOf(serverId));
        this.fileBitmapDecoder = new FileBitmapDecoder(file);
        this.res = service.getResources();
        this.displayMetrics = res.getDisplayMetrics();
        // Must stay after file is assigned, since the hash reads file.hashCode(); index is not
        // part of the hash.
        this.hash = calulateHashCode();
        this.index = cursor.getLongOrThrow("pictureindex");
    }

    public Picture(CustomCursor cursor, DbService service, String srcFolder) {
        if (cursor == null) {
            throw new IllegalArgumentException("cursor == null");
        }
        if (service == null) {
            throw new IllegalArgumentException("dbService == null");
        }

        this.id = cursor.getLongOrThrow("pictureid");
        this.serverId = cursor.getLongOrThrow("pictureserverid");
        this.type = PictureType.valueOf(cursor.getIntOrThrow("picturetype"));
        this.photoSetId = cursor.getLongOrThrow("picturephotosetid");
        // Differs from the constructor above only in taking the image directory for srcFolder.
        this.file = new File(service.getTravelImageDirectory(srcFolder), String.valueOf(serverId));
        this.fileBitmapDecoder = new FileBitmapDecoder(file);
        this.res = service.getResources();
        this.displayMetrics = res.getDisplayMetrics();
        this.hash = calulateHashCode();
        this.index = cursor.getLongOrThrow("pictureindex");
    }


    /**
     * Computed once per object from id, photoSetId, serverId and file, the same fields equals
     * checks, so equal pictures always hash alike.
     */
    private int calulateHashCode() {
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (int) (photoSetId ^ (photoSetId >>> 32));
        result = 31 * result + (int) (serverId ^ (serverId >>> 32));
        result = 31 * result + file.hashCode();
        return result;
    }

    @Override
    public long getId() {
        return id;
    }

    public long getPhotoSetId() {
        return photoSetId;
    }

    public long getServerId() {
        return serverId;
    }

    public long getIndex() {
        return index;
    }

    public File getFile() {
        return file;
    }

    public Bitmap getRawBitmap() {
        return getRawBitmap(null);
    }

    /**
     * Decodes the whole file at full size with the given options, without the screen-based
     * sampling that getBitmap applies.
     */
    public Bitmap getRawBitmap(BitmapFactory.Options options) {
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    public Bitmap getRawBitmap(int defaultResId, BitmapFactory.Options options) {
        Bitmap bm = getRawBitmap(options);
        return (bm != null) ? bm : BitmapFactory.decodeResource(res, defaultResId, options);
    }


    public Bitmap getBitmap() {
        return getBitmap(null);
    }

    public Bitmap getBitmap(BitmapFactory.Options options) {
        return decodeSampledBitmap(fileBitmapDecoder, options);
    }

    public Bitmap getBitmap(int defaultResId) {
        return getBitmap(defaultResId, null);
    }

    public Bitmap getBitmap(int defaultResId, BitmapFactory.Options options) {
        Bitmap bm = getBitmap(options);
        // When the file gives no bitmap, the default resource goes through the same sampling,
        // sized by this picture's type.
        return (bm != null) ? bm : decodeSampledBitmap(new ResourceBitmapDecoder(res, defaultResId), options);
    }

    private Bitmap decodeSampledBitmap(BitmapDecoder decoder, BitmapFactory.Options options) {

        try {

            // Works on a copy so that the bounds pass and the sample size never change the
            // caller's object; the caller's inSampleSize and inJustDecodeBounds are not carried
            // over.
            BitmapFactory.Options decodingOptions = createOptions(options);

            // First decode with inJustDecodeBounds=true to check dimensions
            decodingOptions.inJustDecodeBounds = true;


            // In bounds-only mode this fills outWidth and outHeight without allocating pixels, and
            // the returned value is ignored.
            decoder.decode(decodingOptions);

            // Dimensions of 0 or less mean nothing could be decoded, for example from a missing or
            // unreadable file, and the method reports that as null.
            if (decodingOptions.outWidth <= 0 || decodingOptions.outHeight <= 0) return null;

            // Calculate inSampleSize
            decodingOptions.inJustDecodeBounds = false;
            decodingOptions.inSampleSize = calculateInSampleSize(decodingOptions.outWidth, decodingOptions.outHeight);

            // Decode bitmap with inSampleSize set

            return decoder.decode(decodingOptions);
        } catch (OutOfMemoryError e) {
            // Rethrows with the server id appended so the failing picture can be identified; a
            // null message turns into "null, Id: ..." through string concatenation.
            String message = e.getMessage();
            message += ", Id: " + serverId;
            throw new OutOfMemoryError(message);
        }
    }

    /**
     * Copies only the listed fields; the others, such as inPurgeable or inInputShareable, keep the
     * defaults of a new Options.
     */
    private BitmapFactory.Options createOptions(BitmapFactory.Options options) {

        BitmapFactory.Options ret = new BitmapFactory.Options();
        if (options != null) {
            ret.inBitmap = options.inBitmap;
            ret.inDensity = options.inDensity;
            ret.inDither = options.inDither;
            ret.inMutable = options.inMutable;
            ret.inPreferQualityOverSpeed = options.inPreferQualityOverSpeed;
            ret.inPreferredConfig = options.inPreferredConfig;
            ret.inScaled = options.inScaled;
            ret.inScreenDensity = options.inScreenDensity;
            ret.inTargetDensity = options.inTargetDensity;
            ret.inTempStorage = options.inTempStorage;
        }
        return ret;
    }


    /**
     * Example on a 1080x1920 screen: LANDSCAPE asks for width 1080 and height 0. A 4000x3000 file
     * has halves 2000 and 1500; since 2000>=1080 the size doubles to 2, then 2000/2=1000<1080
     * stops it, giving 2. PORTRAIT asks for height 640 and width 0. A 3000x4000 file has halves
     * 1500 and 2000, which double the size to 4 until 2000/4=500<640, giving 4.
     */
    private int calculateInSampleSize(int width, int height) {

        int reqWidth = type.calcTargetWidth(displayMetrics.widthPixels);
        int reqHeight = type.calcTargetHeight(displayMetrics.heightPixels);

        int inSampleSize = 1;

        // Both sides must exceed their targets; otherwise the image is decoded at full size with
        // sample size 1.
        if (height > reqHeight && width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final Picture picture = (Picture) o;

        if (id != picture.id) return false;
        if (photoSetId != picture.photoSetId) return false;
        if (serverId != picture.serverId) return false;
        // Files compare by path, as java.io.File.equals does.
        return file.equals(picture.file);
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public String toString() {
        return "Picture{" +
                "id=" + id +
                ", file=" + file +
                '}';
    }

}
