package com.facebook.anr;

/** Internal exception used for reporting */
public class AnrException extends Exception
{

    /** Creates the exception */
    public AnrException() { }

    /** Creates the exception with a message */
    public AnrException(final String msg) {
        // The watchdog replaces this exception's stack trace with the main thread's before
        // logging.
        super(msg);
    }
}
