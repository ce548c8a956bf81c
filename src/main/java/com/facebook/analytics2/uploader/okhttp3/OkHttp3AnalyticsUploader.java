/*
 * Posts one batch as a form to the URL from e(), with user agent c(), access_token d(), format
 * "json" and the batch JSON as message, through the client from b(). A non-2xx reply throws
 * IOException, which makes EventLogger keep the batch. The Context passed to the constructor is
 * not used.
 */
package com.facebook.analytics2.uploader.okhttp3;

import android.content.Context;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

/**
 * Uploads a batch as a form post (access token, batch JSON) through the subclass' HTTP client,
 * user agent, token and URL.
 */
public abstract class OkHttp3AnalyticsUploader {
  protected OkHttp3AnalyticsUploader(Context context) {
  }

  protected abstract OkHttpClient b();

  protected abstract String c();

  protected abstract String d();

  protected abstract String e();

  public void upload(String batch) throws IOException {
    Request request = new Request.Builder().url(e()).header("User-Agent", c())
        .post(new FormBody.Builder().add("access_token", d()).add("format", "json").add("message", batch).build())
        .build();
    // try-with-resources closes the response whether or not the upload succeeded.
    try (Response response = b().newCall(request).execute()) {
      if (!response.isSuccessful()) {
        throw new IOException("HTTP " + response.code() + " from " + e());
      }
    }
  }
}
