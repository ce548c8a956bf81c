/*
 * Sends event batches as form-encoded POST requests through the injected client and fills in the
 * hooks that EventClient declares. post wraps the parameters in a FormBody, whose write step calls
 * back into writeParams. It returns a byte array taken from the result of httpClient.a(request).
 */
package com.facebook.iorg.analytics;

import a.aj;
import a.an;
import a.ao;
import a.aq;

import b.i;

import com.analytics.batch.EventClient;
import com.google.a.a.y;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;

public class GraphEventClient extends EventClient {
    private final aj httpClient;

    public GraphEventClient(aj httpClient, String appId, String appVersion) {
        super(appId, appVersion);
        this.httpClient = httpClient;
    }

    private aq createBody(SortedMap params) {
        return new FormBody(this, params);
    }

    /**
     * Wraps the checked UnsupportedEncodingException in a RuntimeException.
     */
    private String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, y.c.name());
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes key=value pairs in the map's sorted key order and URL-encodes each side, so {a: "x
     * y", b: "1"} becomes "a=x+y&b=1". No "&" is written after the last pair.
     */
    void writeParams(SortedMap params, i out) {
        Iterator iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            out.b(urlEncode((String) entry.getKey())).b("=").b(urlEncode((String) entry.getValue()));
            if (iterator.hasNext()) {
                out.b("&");
            }
        }
    }

    @Override // com.analytics.batch.EventClient
    protected String getEndpoint() {
        return "https://events.service.example/logging_client_events";
    }

    @Override // com.analytics.batch.EventClient
    protected byte[] post(String batchUrl, SortedMap params) throws IOException {
        ao request = new an().a(batchUrl).b("Content-Type", "application/x-www-form-urlencoded").a(createBody(params)).a();
        return this.httpClient.a(request).a().f().e();
    }
}
