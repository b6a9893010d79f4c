/*
 * Holds one push message read from a cursor, with its date parsed from the server's text format
 * and a read flag. Natural ordering sorts by that date. The two shared comparators sort by server
 * id instead and accept null entries.
 */
package com.obrilio.travelapp.data.entities;

import com.obrilio.travelapp.DateFormats;
import com.obrilio.travelapp.data.CustomCursor;
import com.obrilio.util.MathUtils;

import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;

public class PushMessage implements Identifyable, Comparable<PushMessage> {

    /**
     * Orders by ascending serverId, with a null message before any message and two nulls equal.
     */
    public static final Comparator<PushMessage> TIMESTAMP_COMPARATOR = new Comparator<PushMessage>() {
        @Override
        public int compare(PushMessage lhs, PushMessage rhs) {
            if (lhs == null && rhs == null) return 0;
            else if (lhs == null) {
                return -1;
            } else if (rhs == null) {
                return 1;
            }
            return MathUtils.sign(lhs.serverId - rhs.serverId);
        }
    };

    /**
     * Negates the ascending comparator, giving the highest serverId first and nulls last.
     */
    public static final Comparator<PushMessage> REVERSE_TIMESTAMP_COMPARATOR = new Comparator<PushMessage>() {
        @Override
        public int compare(PushMessage lhs, PushMessage rhs) {
            return -TIMESTAMP_COMPARATOR.compare(lhs, rhs);
        }
    };

    private final long id;
    private final long serverId;
    private final String text;
    private final long userId;
    private final Date date;
    private final boolean read;

    /**
     * Turns a ParseException into an unchecked exception, so a row with an unparsable date makes
     * the constructor fail.
     */
    private Date parseDate(String date) {
        try {
            return DateFormats.SERVER_DATE_TIME_FORMAT.parse(date);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    public PushMessage(CustomCursor cursor) {
        this.id = cursor.getLongOrThrow("pushmessageid");
        this.serverId = cursor.getLongOrThrow("pushmessageserverid");
        this.text = cursor.getStringOrThrow("pushmessagetext");
        this.userId = cursor.getLongOrThrow("pushmessageuserid");
        this.date = parseDate(cursor.getStringOrThrow("pushmessagedate"));
        // Boolean.parseBoolean yields true only for the text "true" in any letter case; any other
        // text, null included, gives false.
        this.read = Boolean.parseBoolean(cursor.getStringOrThrow("pushmessageold"));
    }

    @Override
    public long getId() {
        return id;
    }

    public long getServerId() {
        return serverId;
    }

    public String getText() {
        return text;
    }

    public Date getDate() {
        return date;
    }

    public boolean isRead() {
        return read;
    }

    public long getUserId() {
        return userId;
    }

    @Override
    public int compareTo(PushMessage another) {
        if (another == null) {
            throw new IllegalArgumentException("another == null");
        }
        // Orders by date, earlier first, and rejects a null argument instead of sorting it.
        return MathUtils.sign(date.getTime() - another.date.getTime());
    }
}
