package com.ralvebex.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Interface for region decoding classes, allowing the default {@link android.graphics.BitmapRegionDecoder}
 * decoding to be replaced with custom logic (for example if resources are stored in an encrypted
 * format).
 */
public interface ImageRegionDecoder {
  /**
   * Initialise the decoder. Accepts a context and a uri and should return image dimensions as a point.
   *
   * @param context a context.
   * @param uri     image URI.
   * @throws Exception generic exception if there was an error.
   * @return dimensions of the image.
   * <ul>
   *   <li>Field {@code x} of the point should hold the image width.</li>
   *   <li>Field {@code y} of the point should hold the image height.</li>
   * </ul>
   */
  Point init(Context context, Uri uri) throws Exception;

  /**
   * Decode a region of the image with the given sample size.
   *
   * @param rect       the rectangle to be decoded
   * @param sampleSize sample size
   * @return decoded bitmap, should never return null
   */
  Bitmap decodeRegion(Rect rect, int sampleSize);

  /**
   * Called when the decoder should close resources.
   */
  void recycle();

  /**
   * Checks if the decoder is ready.
   *
   * @return true if the decoder is ready, false otherwise.
   */
  boolean isReady();
}
