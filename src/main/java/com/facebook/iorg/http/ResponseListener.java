package com.facebook.iorg.http;

import java.nio.ByteBuffer;

/**
 * Callback interface for HttpResponseParser
 */
public interface ResponseListener {

    /**
     * Receives data of an HTTP response together with its length.
     */
    void onData(final HttpResponse response, final int length, final ByteBuffer data);

    /**
     * Receives data that is left over after the parsed response.
     */
    void onLeftover(final ByteBuffer data);
}
