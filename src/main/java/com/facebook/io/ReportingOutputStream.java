/*
 * Abstract FilterOutputStream whose wrapped stream starts out null; each subclass must supply
 * report().
 */
package com.facebook.io;

import java.io.FilterOutputStream;

public abstract class ReportingOutputStream extends FilterOutputStream
{
    protected ReportingOutputStream()
    {
        super(null);
    }

    public abstract void report();
}
