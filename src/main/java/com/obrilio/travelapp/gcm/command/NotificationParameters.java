/*
 * Read-only view of what a top-bar notification shows, consumed by PushMessageCommandBase for
 * display.
 */
package com.obrilio.travelapp.gcm.command;

public interface NotificationParameters {

    String getTitle();

    String getMessage();

    long getPushMessageId();

    boolean isPlaySound();

}
