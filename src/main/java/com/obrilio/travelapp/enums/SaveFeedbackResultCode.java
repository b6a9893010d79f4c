/*
 * Outcomes of saving feedback, coded 1 for success and -1 to -5 for failures such as empty
 * feedback or a user outside the booked travel. getCode and valueOf(int) convert in both
 * directions.
 */
package com.obrilio.travelapp.enums;

public enum SaveFeedbackResultCode {
    SUCCESS(1),
    ERROR_INTERNAL_SERVER_PROBLEM(-1),
    ERROR_USER_NOT_FOUND(-2),
    ERROR_BOOKED_TRAVEL_NOT_FOUND(-3),
    ERROR_USER_NOT_FROM_THIS_BOOKED_TRAVEL(-4),
    ERROR_FEEDBACK_IS_EMPTY(-5),
    ;

    private final int code;

    SaveFeedbackResultCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Checks the six codes in order; for example, -4 returns
     * ERROR_USER_NOT_FROM_THIS_BOOKED_TRAVEL.
     */
    public static SaveFeedbackResultCode valueOf(int code) {
        if (code == SUCCESS.code) {
            return SUCCESS;
        } else if (code == ERROR_INTERNAL_SERVER_PROBLEM.code) {
            return ERROR_INTERNAL_SERVER_PROBLEM;
        } else if (code == ERROR_USER_NOT_FOUND.code) {
            return ERROR_USER_NOT_FOUND;
        } else if (code == ERROR_BOOKED_TRAVEL_NOT_FOUND.code) {
            return ERROR_BOOKED_TRAVEL_NOT_FOUND;
        } else if (code == ERROR_USER_NOT_FROM_THIS_BOOKED_TRAVEL.code) {
            return ERROR_USER_NOT_FROM_THIS_BOOKED_TRAVEL;
        } else if (code == ERROR_FEEDBACK_IS_EMPTY.code) {
            return ERROR_FEEDBACK_IS_EMPTY;
        } else {
            // Reached for 0, any positive code other than 1, or anything below -5.
            throw new IllegalArgumentException("No SaveFeedbackResultCode found for code: " + code);
        }
    }
}
