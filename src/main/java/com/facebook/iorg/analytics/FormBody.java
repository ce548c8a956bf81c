package com.facebook.iorg.analytics;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

import java.util.SortedMap;

/**
 * Request body that streams the parameters as a URL-encoded form.
 */
class FormBody extends RequestBody {
    final GraphEventClient outer;
    final SortedMap params;

    FormBody(GraphEventClient outer, SortedMap params) {
        this.outer = outer;
        this.params = params;
    }

    @Override // okhttp3.RequestBody
    public MediaType contentType() {
        // Matches the Content-Type header that post sets.
        return MediaType.parse("application/x-www-form-urlencoded");
    }

    @Override // okhttp3.RequestBody
    public void writeTo(BufferedSink sink) {
        this.outer.writeParams(this.params, sink);
    }
}
