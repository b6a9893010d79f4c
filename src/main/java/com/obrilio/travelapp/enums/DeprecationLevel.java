/*
 * Four levels coded 0 to 3, ORIGINAL, LOADED, DEPRECATED and UNKNOWN, with valueOf(int) reversing
 * getCode.
 */
package com.obrilio.travelapp.enums;

public enum DeprecationLevel {
    ORIGINAL(0),
    LOADED(1),
    DEPRECATED(2),
    UNKNOWN(3),
    ;

    private final int code;


    private DeprecationLevel(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Codes outside 0 to 3 throw IllegalArgumentException; for example, 4 is rejected rather than
     * mapped to UNKNOWN.
     */
    public static DeprecationLevel valueOf(int code) {
        if (code == ORIGINAL.code) {
            return ORIGINAL;
        } else if (code == LOADED.code) {
            return LOADED;
        } else if (code == DEPRECATED.code) {
            return DEPRECATED;
        } else if (code == UNKNOWN.code) {
            return UNKNOWN;
        } else {
            throw new IllegalArgumentException("No LoginResultCode found for code: " + code);
        }
    }
}
