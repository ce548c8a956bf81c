/*
 * An OkHttp interceptor that passes each request down the chain unchanged and returns the response
 * as it comes.
 */
package com.facebook.aa.g;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Stand-in for the maker's debugging bridge interceptor (its own library, not available here):
 * passes each call on unchanged.
 */
public class NetworkInterceptor implements Interceptor {
  @Override
  public Response intercept(Chain chain) throws IOException {
    return chain.proceed(chain.request());
  }
}
