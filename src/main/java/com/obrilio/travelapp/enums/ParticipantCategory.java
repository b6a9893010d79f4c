/*
 * Participant categories coded 1 to 3, with valueOf(int) mapping a code back to its constant.
 */
package com.obrilio.travelapp.enums;

public enum ParticipantCategory {
    ON_TRAVEL(1),
    GUIDE(2),
    OTHER(3),
    ;

    /**
     * Only the constructor assigns this, so each constant's code stays fixed.
     */
    private int code;

    ParticipantCategory(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Compares through getCode; 0, 4 or any other unlisted value throws.
     */
    public static ParticipantCategory valueOf(int code) {
        if (code == ON_TRAVEL.getCode()) {
            return ON_TRAVEL;
        } else if (code == GUIDE.getCode()) {
            return GUIDE;
        } else if (code == OTHER.getCode()) {
            return OTHER;
        } else {
            throw new IllegalArgumentException("Illegal ParticipantCategory: " + code);
        }
    }
}
