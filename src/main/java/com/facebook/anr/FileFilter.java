/*
 * Callback that decides whether to accept a spool file, given a report and a name.
 */
package com.facebook.anr;

interface FileFilter {
	boolean accept(AnrReport anrReport, SpoolFile spoolFile, String name);
}
