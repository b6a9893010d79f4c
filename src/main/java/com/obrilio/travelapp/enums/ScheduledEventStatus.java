/*
 * Event statuses 0 to 3, NORMAL, MOVED, CANCELED and HIDDEN, kept in the id field and read through
 * getId.
 */
package com.obrilio.travelapp.enums;

public enum ScheduledEventStatus {
    NORMAL(0),
    MOVED(1),
    CANCELED(2),
    HIDDEN(3),
    ;

    private final int id;

    ScheduledEventStatus(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Reverses getId; for example, 2 gives CANCELED, while any id outside 0 to 3 throws
     * IllegalArgumentException.
     */
    public static ScheduledEventStatus valueOf(int id) {
        if (id == NORMAL.id) {
            return NORMAL;
        } else if (id == MOVED.id) {
            return MOVED;
        } else if (id == CANCELED.id) {
            return CANCELED;
        } else if (id == HIDDEN.id) {
            return HIDDEN;
        } else {
            throw new IllegalArgumentException("Invalid status id: " + id);
        }
    }
}
