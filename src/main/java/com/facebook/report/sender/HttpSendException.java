package com.facebook.report.sender;

/**
 * Thrown when a report could not be sent.
 */
public class HttpSendException extends Exception {

    /**
     * Wraps any failure while sending so callers handle a single checked type.
     */
    public HttpSendException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
