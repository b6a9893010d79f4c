/*
 * Provides two shared formats for the server's date and time values. Each is wrapped so that every
 * format and parse call takes that format's own lock, so callers use them as plain
 * SimpleDateFormat instances and need no locking of their own.
 */
package com.obrilio.travelapp;

import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The date formats of the values the server sends and receives. The formats are shared by the UI
 * thread, the sync and the push service, so formatting and parsing are synchronized on each
 * format; do not change their pattern, time zone or other settings.
 */
public final class DateFormats {

    /** Date and time, for example "2016-05-21 14:30:00". */
    public static final SimpleDateFormat SERVER_DATE_TIME_FORMAT = new SynchronizedDateFormat("yyyy-MM-dd HH:mm:ss");

    /** Time of day, for example "14:30". */
    public static final SimpleDateFormat SERVER_TIME_FORMAT = new SynchronizedDateFormat("HH:mm");

    /**
     * No instances; the class only holds the shared formats.
     */
    private DateFormats() {
    }

    /**
     * A SimpleDateFormat whose format and parse calls do not overlap, since the shared calendar
     * of a SimpleDateFormat is not thread-safe.
     */
    private static final class SynchronizedDateFormat extends SimpleDateFormat {

        private static final long serialVersionUID = 1L;

        SynchronizedDateFormat(String pattern) {
            // Locale.US fixes the locale instead of taking the device's, so the output does not
            // change with the user's language settings.
            super(pattern, Locale.US);
        }

        /**
         * DateFormat.format(Date) and parse(String) pass through these two overloads, so the plain
         * one-argument calls take the lock too.
         */
        @Override
        public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
            return super.format(date, toAppendTo, pos);
        }

        @Override
        public synchronized Date parse(String text, ParsePosition pos) {
            return super.parse(text, pos);
        }
    }
}
