/*
 * Defines the four contact option ids and picks the ones a user may use: guides get all four,
 * other users only dial and SMS.
 */
package com.obrilio.travelapp.view.adapter;

import com.obrilio.travelapp.data.entities.User;
import com.obrilio.util.IntArray;

public class ParticipantContactOptions {
    /**
     * These ids are keys in the dialog's text map, and the order returned below sets the row
     * order.
     */
    public static final int GUEST_DIAL = 0;
    public static final int GUEST_SMS = 1;
    public static final int GUEST_PUSH_MESSAGE = 2;
    public static final int GUEST_PUSH_MESSAGE_FOR_ALL = 3;

    public ParticipantContactOptions() {
        // Any instantiation fails with AssertionError, so only the static members can be used.
        throw new AssertionError("Illegal class ussage");
    }

    public static IntArray getAvailableOptions(User user) {
        if(user == null) {
            throw new IllegalArgumentException("user == null");
        }

        if(user.isGuide()) {
            return IntArray.of(GUEST_DIAL, GUEST_SMS, GUEST_PUSH_MESSAGE, GUEST_PUSH_MESSAGE_FOR_ALL);
        } else {
            return IntArray.of(GUEST_DIAL, GUEST_SMS);
        }
    }
}
