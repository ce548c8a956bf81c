/*
 * A response-side HTTP parser that registers itself as the base parser's callback and feeds the
 * start line and headers into one HttpResponse. Body bytes and leftover bytes go to an optional
 * ResponseListener along with that response. With no listener they are dropped.
 */
package com.facebook.iorg.http;

import java.nio.ByteBuffer;

/**
 * Parses the HTTP response.
 */
public class HttpResponseParser extends HttpParser implements HttpParserCallback {

    private ResponseListener listener;
    private HttpResponse response;

    public HttpResponseParser() {
        this(null);
    }

    public HttpResponseParser(ResponseListener listener) {
        super.setListener(this);
        this.listener = listener;
        response = new HttpResponse();
    }

    @Override
    public void onContentData(final int charLength, ByteBuffer contentBytes) {
        if (listener != null) {
            listener.onData(response, charLength, contentBytes);
        }
    }

    @Override
    public boolean parseHeaders(HeaderMap headers) {
        return response.setHeaders(headers);
    }

    @Override
    public boolean parseStartLine(String line) {
        return response.setStartLine(line);
    }

    @Override
    public boolean isCommandPrefix(ByteBuffer commandBytes) {
        // With fewer than four bytes remaining it returns false without consuming anything.
        // Otherwise it reads four bytes, advancing the buffer, and compares them with a fixed
        // sequence.
        boolean commandPrefix = false;

        if (commandBytes.remaining() >= 4) {
            final byte[] chars = new byte[4];
            commandBytes.get(chars);
            commandPrefix = (
                    chars[0] == 0x48 &&
                    chars[1] == 0x54 &&
                    chars[2] == 0x54 &&
                    chars[3] == 0x50);
        }
        return commandPrefix;
    }

    @Override
    public void onRawData(ByteBuffer buffer) {
        if (listener != null) {
            listener.onLeftover(buffer);
        }
    }
}
