/*
 * Full-name resolver used by every app variant; it rejects a null participant and returns
 * getFullName unchanged.
 */
package com.obrilio.travelapp.adl;

import com.obrilio.travelapp.data.entities.Participant;

/**
 * Names a participant by full name.
 */
public class DefaultSignUpEventParticiapntTitleResolver implements SignUpEventParticiapntTitleResolver {

    @Override
    public String getTitle(Participant participant) {
        if (participant == null) {
            throw new IllegalArgumentException("participant == null");
        }

        return participant.getFullName();
    }
}
