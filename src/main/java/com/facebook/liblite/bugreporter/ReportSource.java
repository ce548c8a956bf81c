/*
 * Where a report starts: RAGE_SHAKE goes through a confirm dialog first, and REPORT goes straight
 * to the listener.
 */
package com.facebook.liblite.bugreporter;

public enum ReportSource
{
    RAGE_SHAKE,
    REPORT;
}
