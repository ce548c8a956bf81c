/*
 * Turns a request URI into a blocking OkHttp call and returns the response body as a string.
 */
package com.facebook.iorg.app;

import com.facebook.inject.Injector;
import com.facebook.iorg.common.RequestSender;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the API requests as GETs over the app's OkHttp client; the body is returned whatever the
 * status, so the caller reads the server's error payload.
 */
public class HttpStringFetcher implements RequestSender {
  private final OkHttpClient client;

  public HttpStringFetcher(OkHttpClient client) {
    this.client = client;
  }

  public static final HttpStringFetcher create(Injector injector) {
    return new HttpStringFetcher(IorgAppModule.getClientFromRegistry(injector));
  }

  @Override
  public String sendRequest(String uri, String token, Class method) throws IOException {
    // execute() blocks, so callers must stay off the main thread. The method class is used only as
    // the request's tag, and try-with-resources closes the response after the body is read.
    try (Response response = client.newCall(new Request.Builder().url(uri).tag(method).build()).execute()) {
      return response.body().string();
    }
  }
}
