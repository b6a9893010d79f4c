/*
 * Mutable, fluent holder for notification values. Each setter returns this, so commands can build
 * their parameters in one chained expression.
 */
package com.obrilio.travelapp.gcm.command;

import com.obrilio.util.StringUtils;

class NotificationParametersImpl implements NotificationParameters {

    private String title;
    private String message;
    private long pushMessageId;
    private boolean playSound;

    /**
     * The push message id is the only value set at construction; the others stay null or false
     * until set.
     */
    public NotificationParametersImpl(long pushMessageId) {
        this.pushMessageId = pushMessageId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public NotificationParametersImpl setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public String getMessage() {
        // An unset message is replaced with StringUtils.emptyString(), so callers need no null
        // check, unlike getTitle, which can return null.
        return message == null ? StringUtils.emptyString() : message;
    }

    public NotificationParametersImpl setMessage(String message) {
        this.message = message;
        return this;
    }

    @Override
    public long getPushMessageId() {
        return pushMessageId;
    }

    public NotificationParametersImpl setPushMessageId(long pushMessageId) {
        this.pushMessageId = pushMessageId;
        return this;
    }

    @Override
    public boolean isPlaySound() {
        return playSound;
    }

    public NotificationParametersImpl setPlaySound(boolean playSound) {
        this.playSound = playSound;
        return this;
    }

}
