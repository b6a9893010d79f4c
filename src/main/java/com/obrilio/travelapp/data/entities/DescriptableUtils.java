/*
 * Static helpers that turn HTML into single-line plain text by converting the markup and
 * collapsing whitespace; null input returns null. The class cannot be instantiated.
 */
package com.obrilio.travelapp.data.entities;

import android.text.Html;

public final class DescriptableUtils {

    private DescriptableUtils() {
        super();
        // Throwing here also blocks instantiation through reflection.
        throw new AssertionError("Illegal class usage");
    }

    public static String toPlainText(String htmlFormatted) {
        if (htmlFormatted == null) {
            return null;
        }

        // Every whitespace run, including paragraph newlines, becomes one space, and nothing is
        // trimmed; for example, "<p>A</p><p>B</p>" comes out as "A B " with a trailing space.
        return Html.fromHtml(htmlFormatted).toString().replaceAll("\\s+", " ");
    }


    public static String toPlainTextWithoutStyle(String htmlFormatted) {
        if (htmlFormatted == null) {
            return null;
        }
        // The lazy [\s\S]+? spans newlines and removes each style block separately; for example,
        // "<style>p{}</style>Hi" becomes "Hi". The match is case-sensitive.
        htmlFormatted = htmlFormatted.replaceAll("<style([\\s\\S]+?)</style>", "");

        return Html.fromHtml(htmlFormatted).toString().replaceAll("\\s+", " ");
    }

}
