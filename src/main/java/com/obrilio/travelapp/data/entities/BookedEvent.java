/*
 * Mutable holder that links a scheduled event to a participant by their ids; all three ids stay 0
 * until their setters are called. The participant getter is named getParticipanId.
 */
package com.obrilio.travelapp.data.entities;

public class BookedEvent implements Identifyable {

    private long id;
    private long scheduledEventId;
    private long participantId;

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getScheduledEventId() {
        return scheduledEventId;
    }

    public void setScheduledEventId(long scheduledEventId) {
        this.scheduledEventId = scheduledEventId;
    }

    public long getParticipanId() {
        return participantId;
    }

    public void setParticipantId(long participantId) {
        this.participantId = participantId;
    }
}
