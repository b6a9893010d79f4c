/*
 * Results of sending a message, coded 0 for success and 1 to 3 for errors; getCode and
 * valueOf(int) convert between constant and integer.
 */
package com.obrilio.travelapp.enums;

public enum MessageSendingResponse {
    SUCCESS(0),
    ERROR_SMS_NOT_ALLOWED_FOR_TRAVEL_AGENCY(1),
    ERROR_SENDER_NOT_FOUND(2),
    ERROR_SMS_LIMIT_REACHED(3),
    ;

    private final int code;

    MessageSendingResponse(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Compares code with each constant's code in order; for example, 3 gives
     * ERROR_SMS_LIMIT_REACHED, and any value outside 0 to 3 throws IllegalArgumentException.
     */
    public static MessageSendingResponse valueOf(int code) {
        if (code == SUCCESS.code) {
            return SUCCESS;
        } else if (code == ERROR_SMS_NOT_ALLOWED_FOR_TRAVEL_AGENCY.code) {
            return ERROR_SMS_NOT_ALLOWED_FOR_TRAVEL_AGENCY;
        } else if (code == ERROR_SENDER_NOT_FOUND.code) {
            return ERROR_SENDER_NOT_FOUND;
        } else if (code == ERROR_SMS_LIMIT_REACHED.code) {
            return ERROR_SMS_LIMIT_REACHED;
        } else {
            throw new IllegalArgumentException("No MessageSendingResponse found for code: " + code);
        }
    }
}
