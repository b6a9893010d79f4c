/*
 * Unchecked parser exception for a bad operation id that adds only its type to
 * PushMessageParserException; each constructor forwards to the matching superclass one.
 */
package com.obrilio.travelapp.gcm;

public class IllegalOperationIdException extends PushMessageParserException {

    public IllegalOperationIdException() {
    }

    public IllegalOperationIdException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public IllegalOperationIdException(String detailMessage) {
        super(detailMessage);
    }

    public IllegalOperationIdException(Throwable throwable) {
        super(throwable);
    }

}
