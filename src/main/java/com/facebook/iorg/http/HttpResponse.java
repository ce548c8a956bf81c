/*
 * A response message that splits the status line into version, status code and reason, and keeps
 * the Content-Length header as a number.
 */
package com.facebook.iorg.http;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpResponse extends HttpMessage {
    /**
     * Example: HTTP/1.1 200 OK gives 1, 1, 200 and OK. A line with no reason text, such as
     * HTTP/1.1 204, does not match.
     */
    private static final Pattern statusLinePattern = Pattern.compile("HTTP/(\\d+)\\.(\\d+)\\s+(\\d+)\\s+(.+)");

    private int versionMajor;
    private int versionMinor;
    private int statusCode;
    private String reason;
    private long contentLength;

    @Override
    public boolean setHeaders(HeaderMap headers) {
        super.setHeaders(headers);
        // Parsed from the first Content-Length header only. This method always reports success.
        contentLength = parseLongOrZero(headers.getFirst("Content-Length"));
        return true;
    }

    @Override
    public boolean setStartLine(String startLine) {
        boolean success = true;
        super.setStartLine(startLine);
        final Matcher matcher = statusLinePattern.matcher(startLine);
        // On a mismatch the fields keep their previous values, though the superclass has already
        // stored the raw line. Digits too long for an int make parseInt throw
        // NumberFormatException.
        if (matcher.matches()) {
            versionMajor = Integer.parseInt(matcher.group(1));
            versionMinor = Integer.parseInt(matcher.group(2));
            statusCode = Integer.parseInt(matcher.group(3));
            reason = matcher.group(4);
        } else {
            success = false;
        }
        return success;
    }

    public long getContentLength() {
        return this.contentLength;
    }

    @Override
    public String toString() {
        // Locale.US keeps the numbers in ASCII digits whatever the device locale.
        return String.format(
                Locale.US,
                "<HttpResponse: Version: %d.%d; Status code: %d; Reason: %s; Content-length: %d>",
                versionMajor,
                versionMinor,
                statusCode,
                reason,
                contentLength);
    }
}
