package com.facebook.iorg.analytics;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.BufferedSink;

import com.analytics.batch.EventClient;
import com.google.common.base.Charsets;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;

public class GraphEventClient extends EventClient {
    private final OkHttpClient httpClient;

    public GraphEventClient(OkHttpClient httpClient, String appId, String appVersion) {
        super(appId, appVersion);
        this.httpClient = httpClient;
    }

    private RequestBody createBody(SortedMap params) {
        return new FormBody(this, params);
    }

    /**
     * UnsupportedEncodingException is wrapped unchecked, so callers need not handle it.
     */
    private String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, Charsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes key=value pairs joined by "&", with no trailing separator. A SortedMap gives a stable
     * key order.
     */
    void writeParams(SortedMap params, BufferedSink out) {
        Iterator iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            out.writeUtf8(urlEncode((String) entry.getKey())).writeUtf8("=").writeUtf8(urlEncode((String) entry.getValue()));
            if (iterator.hasNext()) {
                out.writeUtf8("&");
            }
        }
    }

    @Override // com.analytics.batch.EventClient
    protected String getEndpoint() {
        return "https://events.service.example/logging_client_events";
    }

    @Override // com.analytics.batch.EventClient
    protected byte[] post(String batchUrl, SortedMap params) throws IOException {
        // Builds a form POST to batchUrl and returns the raw bytes of the response body.
        Request request = new Request.Builder().url(batchUrl).addHeader("Content-Type", "application/x-www-form-urlencoded").post(createBody(params)).build();
        return this.httpClient.newCall(request).execute().body().bytes();
    }
}
