package com.facebook.iorg.common;

import java.io.IOException;

/**
 * Interface for sending HTTP requests and returning the response as a String.
 */

public interface RequestSender {

    /**
     * Send a request to the URI and return the response as a String, or throw an
     * IOException if there was a problem communicating.
     * @param uri the URI to connect to
     * @param token an access token
     * @param method the request method
     * @return the response string
     * @throws IOException if there was a problem with the connection
     */
    public String sendRequest(String uri, String token, Class method) throws IOException;
}
