/*
 * Enumerates booking outcomes, each tied to a fixed integer code: 1 and 2 for success, and -1 to
 * -15 for the fifteen error cases. getCode gives the integer for a constant, and valueOf(int) maps
 * an integer back to its constant, so the two are inverses over the seventeen defined codes.
 */
package com.obrilio.travelapp.enums;

/**
 * Lookups use the explicit code rather than ordinal, so reordering constants does not change how
 * integers decode.
 */
public enum BookingResultCode {
    // positive results
    SUCCESS_PENDING(1)
    , SUCCESS_BOOKED(2)

    // negative results
    , ERROR_INTERNAL_SERVER_PROBLEM(-1)
    , ERROR_ALREADY_BOOKED_FOR_SOME_USERS(-2)
    , ERROR_BOOKING_DEADLINE_IS_PASSED(-3)
    , ERROR_EVENT_IS_NOT_AVAILABLE(-4)
    , ERROR_SOME_USERS_DONT_EXIST(-5)
    , ERROR_PARTICIPANT_SIZE_BIGGER_THEN_MAX(-6)
    , ERROR_EVENT_NOT_FOUND(-7)
    , ERROR_EMPTY_USER_LIST(-8)
    , ERROR_BOOKER_NOT_FOUND(-9)
    , ERROR_BOOKED_TRAVEL_NOT_FOUND(-10)
    , ERROR_COULD_NOT_BE_BOOKED_FOR_SOME_USERS(-11)
    , ERROR_SOMEBODY_IS_BOOKING_SAME_EVENT(-12)
    , ERROR_TRAVEL_AGENCY_MISMATCH(-13)
    , ERROR_DUPLICATED_USER_IDS(-14)
    , ERROR_AGENCY_UNDER_MAINTENANCE(-15)
    ;

    /**
     * Integer form of the constant; each value is distinct, which lets valueOf return a single
     * match.
     */
    private final int code;

    BookingResultCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Overloads the generated valueOf(String) with an int lookup that compares id against each
     * constant's code in turn, the successes first and then the errors. For example, -3 returns
     * ERROR_BOOKING_DEADLINE_IS_PASSED. A newly added constant needs its own branch here, or its
     * code falls through to the exception.
     */
    public static BookingResultCode valueOf(int id) {
        if (id == SUCCESS_PENDING.code) {
            return SUCCESS_PENDING;
        } else if (id == SUCCESS_BOOKED.code) {
            return SUCCESS_BOOKED;

        } else if (id == ERROR_INTERNAL_SERVER_PROBLEM.code) {
            return ERROR_INTERNAL_SERVER_PROBLEM;
        } else if (id == ERROR_ALREADY_BOOKED_FOR_SOME_USERS.code) {
            return ERROR_ALREADY_BOOKED_FOR_SOME_USERS;
        } else if (id == ERROR_BOOKING_DEADLINE_IS_PASSED.code) {
            return ERROR_BOOKING_DEADLINE_IS_PASSED;
        } else if (id == ERROR_EVENT_IS_NOT_AVAILABLE.code) {
            return ERROR_EVENT_IS_NOT_AVAILABLE;
        } else if (id == ERROR_SOME_USERS_DONT_EXIST.code) {
            return ERROR_SOME_USERS_DONT_EXIST;
        } else if (id == ERROR_PARTICIPANT_SIZE_BIGGER_THEN_MAX.code) {
            return ERROR_PARTICIPANT_SIZE_BIGGER_THEN_MAX;
        } else if (id == ERROR_EVENT_NOT_FOUND.code) {
            return ERROR_EVENT_NOT_FOUND;
        } else if (id == ERROR_EMPTY_USER_LIST.code) {
            return ERROR_EMPTY_USER_LIST;
        } else if (id == ERROR_BOOKER_NOT_FOUND.code) {
            return ERROR_BOOKER_NOT_FOUND;
        } else if (id == ERROR_BOOKED_TRAVEL_NOT_FOUND.code) {
            return ERROR_BOOKED_TRAVEL_NOT_FOUND;
        } else if (id == ERROR_COULD_NOT_BE_BOOKED_FOR_SOME_USERS.code) {
            return ERROR_COULD_NOT_BE_BOOKED_FOR_SOME_USERS;
        } else if (id == ERROR_SOMEBODY_IS_BOOKING_SAME_EVENT.code) {
            return ERROR_SOMEBODY_IS_BOOKING_SAME_EVENT;
        } else if (id == ERROR_TRAVEL_AGENCY_MISMATCH.code) {
            return ERROR_TRAVEL_AGENCY_MISMATCH;
        } else if (id == ERROR_DUPLICATED_USER_IDS.code) {
            return ERROR_DUPLICATED_USER_IDS;
        } else if (id == ERROR_AGENCY_UNDER_MAINTENANCE.code) {
            return ERROR_AGENCY_UNDER_MAINTENANCE;
        } else {
            // Any code other than 1, 2 and -1 to -15, including 0, ends here, so callers decoding
            // results must expect this unchecked exception.
            throw new IllegalArgumentException("Invalid BookingResultCode: " + id);
        }
    }
}
