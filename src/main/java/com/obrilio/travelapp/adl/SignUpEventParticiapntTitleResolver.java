/*
 * Strategy for the text that stands for one participant in the sign-up list.
 */
package com.obrilio.travelapp.adl;

import com.obrilio.travelapp.data.entities.Participant;

/**
 * Gives the text that names a participant in the event sign-up list; the list's search matches
 * the same text.
 */
public interface SignUpEventParticiapntTitleResolver {

    String getTitle(Participant participant);
}
