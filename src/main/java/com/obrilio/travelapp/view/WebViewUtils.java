/*
 * Loads an HTML string into a WebView as UTF-8 text/html with no base URL and rejects null
 * arguments; the private constructor throws, so the class cannot be instantiated.
 */
package com.obrilio.travelapp.view;

import android.webkit.WebView;

public final class WebViewUtils {

	public static void setHtml(final WebView webView, final String html) {
		if (webView == null) {
			throw new IllegalArgumentException("webView == null");
		}
		if (html == null) {
			throw new IllegalArgumentException("content == null");
		}
		webView.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "UTF-8", null);
	}
	
	private WebViewUtils() {
		throw new AssertionError();
	}
}
