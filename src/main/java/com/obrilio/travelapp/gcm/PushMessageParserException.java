/*
 * Unchecked base exception for push message parsing errors; because it extends RuntimeException,
 * callers need not declare it. Each constructor forwards to the matching RuntimeException one.
 */
package com.obrilio.travelapp.gcm;

public class PushMessageParserException extends RuntimeException {

    public PushMessageParserException() {
    }

    public PushMessageParserException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public PushMessageParserException(String detailMessage) {
        super(detailMessage);
    }

    public PushMessageParserException(Throwable throwable) {
        super(throwable);
    }

}
