/*
 * Opens a Play store page for the given url suffix, first through the market-style prefix from
 * string resources and, when no activity can handle that intent, again through the web prefix.
 */
package com.obrilio.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obrilio.travelapp.R;

/**
 * Utils for Play Market stuff.
 */
public class PlayMarketUtils {

  public static void goToGooglePlayStoreForUpdate(Context context, String url) {
    // Only the first launch is guarded; an ActivityNotFoundException from the fallback launch
    // reaches the caller.
    try {
      context.startActivity(new Intent(Intent.ACTION_VIEW, getGooglePlayMarketUri(context, url)));
    } catch (ActivityNotFoundException e) {
      // GooglePlay isn't installed on the device; launch a normal browser then
      context.startActivity(new Intent(Intent.ACTION_VIEW, getGooglePlayHttpUri(context, url)));
    }
  }

  private static Uri getGooglePlayMarketUri(Context context, String url) {
    return Uri.parse(context.getString(R.string.google_play_market_uri_prefix) + url);
  }

  private static Uri getGooglePlayHttpUri(Context context, String url) {
    return Uri.parse(context.getString(R.string.google_play_http_uri_prefix) + url);
  }
}
