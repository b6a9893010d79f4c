package com.ralvebex.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Interface for image decoding classes, allowing the default {@link android.graphics.BitmapFactory}
 * decoding to be replaced with custom logic (for example if resources are stored in an encrypted
 * format).
 */
public interface ImageDecoder {
  /**
   * Decode an image.
   */
  Bitmap decode(Context context, Uri uri) throws Exception;
}
