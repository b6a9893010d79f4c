/*
 * Contract for entities that give their description both as HTML and as plain text.
 */
package com.obrilio.travelapp.data.entities;

public interface Descriptable {
    String getHtmlDescription();

    String getPlainDescription();
}
