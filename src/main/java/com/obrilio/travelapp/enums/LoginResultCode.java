/*
 * Login outcomes coded 0 for success and 1 to 3 for failures, with getCode and valueOf(int)
 * converting in both directions.
 */
package com.obrilio.travelapp.enums;

public enum LoginResultCode {
    SUCCESS(0),
    ERROR_USER_NOT_FOUND(1),
    ERROR_INTERNAL_SERVER_PROBLEM(2),
    ERROR_AGENCY_UNDER_MAINTENANCE(3),
    ;

    private final int code;

    LoginResultCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Checks the four codes in turn; any other value, such as -1, throws IllegalArgumentException
     * instead of returning null.
     */
    public static LoginResultCode valueOf(int code) {
        if (code == SUCCESS.code) {
            return SUCCESS;
        } else if (code == ERROR_USER_NOT_FOUND.code) {
            return ERROR_USER_NOT_FOUND;
        } else if (code == ERROR_INTERNAL_SERVER_PROBLEM.code) {
            return ERROR_INTERNAL_SERVER_PROBLEM;
        } else if (code == ERROR_AGENCY_UNDER_MAINTENANCE.code) {
            return ERROR_AGENCY_UNDER_MAINTENANCE;
        } else {
            throw new IllegalArgumentException("No LoginResultCode found for code: " + code);
        }
    }
}
