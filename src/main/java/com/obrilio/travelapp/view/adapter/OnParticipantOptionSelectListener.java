/*
 * Callbacks for the contact dialog options. The first three receive the chosen participant; the
 * last receives the whole participant list.
 */
package com.obrilio.travelapp.view.adapter;

import com.obrilio.travelapp.data.entities.Participant;

import java.util.List;

public interface OnParticipantOptionSelectListener {
    void onDialClick(Participant participant);
    void onSendSmsClick(Participant participant);
    void onSendPushMessageClick(Participant participant);
    void onSendPushMessageForAllClick(List<Participant> allParticipants);
}
