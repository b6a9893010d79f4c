/*
 * Outcomes of saving a user's email, coded 1 for success and -1 to -6 for failures, which include
 * invalid email, phone number and language code. getCode and valueOf(int) convert between constant
 * and integer.
 */
package com.obrilio.travelapp.enums;

public enum SaveEmailResultCode {
    SUCCESS(1),
    ERROR_INTERNAL_SERVER_PROBLEM(-1),
    ERROR_USER_NOT_FOUND(-2),
    ERROR_INVALID_EMAIL(-3),
    ERROR_INVALID_PHONE_NUMBER(-4),
    ERROR_INVALID_LANGUAGE_CODE(-5),
    ERROR_AGENCY_UNDER_MAINTENANCE(-6),
    ;

    private final int code;

    SaveEmailResultCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Tests each of the seven codes in declaration order and returns the first equal one; for
     * example, -5 yields ERROR_INVALID_LANGUAGE_CODE.
     */
    public static SaveEmailResultCode valueOf(int code) {
        if (code == SUCCESS.code) {
            return SUCCESS;
        } else if (code == ERROR_INTERNAL_SERVER_PROBLEM.code) {
            return ERROR_INTERNAL_SERVER_PROBLEM;
        } else if (code == ERROR_USER_NOT_FOUND.code) {
            return ERROR_USER_NOT_FOUND;
        } else if (code == ERROR_INVALID_EMAIL.code) {
            return ERROR_INVALID_EMAIL;
        } else if (code == ERROR_INVALID_PHONE_NUMBER.code) {
            return ERROR_INVALID_PHONE_NUMBER;
        } else if (code == ERROR_INVALID_LANGUAGE_CODE.code) {
            return ERROR_INVALID_LANGUAGE_CODE;
        } else if (code == ERROR_AGENCY_UNDER_MAINTENANCE.code) {
            return ERROR_AGENCY_UNDER_MAINTENANCE;
        } else {
            // Zero, positive codes other than 1, and anything below -6 end here as an unchecked
            // exception.
            throw new IllegalArgumentException("No SaveEmailResultCode found for code: " + code);
        }
    }
}
