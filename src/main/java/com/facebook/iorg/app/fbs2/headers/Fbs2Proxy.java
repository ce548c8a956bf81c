/*
 * Runs a NanoHTTPD server on a loopback port that WebViews are pointed at. Each request is
 * forwarded either straight to its target, or wrapped in X-IOrg headers as a POST to the proxy URI
 * from settings, and the upstream answer is streamed back. Every accepted socket first goes
 * through ProxyHeaderUtils.acceptTunnel: a tunnel is served over TLS, and any other connection is
 * served as plain HTTP. serve can check the calling app's package, redirects plain-http Free
 * Basics hosts to https, reads a body capped by plan, picks a route, and turns network failures
 * into panels plus numbered plain-text errors. The action callback is mutable state set from
 * outside and read on every request thread.
 */
package com.facebook.iorg.app.fbs2.headers;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.webkit.WebView;

import com.facebook.R;
import com.facebook.common.util.StringUtil;
import com.facebook.di.BindingDispatcher;
import com.facebook.inject.ContextProvider;
import com.facebook.inject.InitializationGuard;
import com.facebook.inject.Injector;
import com.facebook.inject.Provider;
import com.facebook.iorg.app.IorgAppModule;
import com.facebook.iorg.app.ServiceBindings;
import com.facebook.iorg.app.fbs2.Fbs2CurrentPageManager;
import com.facebook.iorg.app.fbs2.OmnibarSettings;
import com.facebook.iorg.app.fbs2.UrlUtils;
import com.facebook.iorg.app.fbs2.actions.WebActionCallbacks;
import com.facebook.iorg.app.fbs2.actions.WebAppActionHandler;
import com.facebook.iorg.app.fbs2.model.InterstitialModel;
import com.facebook.iorg.appid.AppIdentifier;
import com.facebook.iorg.appid.InstalledApp;
import com.facebook.iorg.appid.PackageCache;
import com.facebook.iorg.common.AccessChecker;
import com.facebook.iorg.common.GatekeeperProvider;
import com.facebook.iorg.common.HeaderInjector;
import com.facebook.iorg.common.InstallIdManager;
import com.facebook.iorg.common.IorgEvent;
import com.facebook.iorg.common.IorgGatekeeper;
import com.facebook.iorg.common.MetadataLogger;
import com.facebook.iorg.common.NetworkStatusChecker;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.SettingsStore;
import com.facebook.iorg.common.util.AppLog;
import com.facebook.iorg.common.config.PlanMode;
import com.facebook.iorg.common.settings.SettingsHolder;
import com.facebook.iorg.common.settings.values.UriTargetValue;
import com.facebook.iorg.common.zero.ZeroModule;
import com.facebook.iorg.common.zero.logging.ErrorLogger;
import com.facebook.iorg.http.HeaderMap;
import com.facebook.iorg.http.HeaderName;
import com.facebook.iorg.http.HttpHeaders;
import com.facebook.iorg.net.IpAddressFactory;
import com.facebook.iorg.net.Layer4SocketMetadataImpl;
import com.facebook.iorg.net.TransportProtocol;
import com.facebook.security.ssl.SslFactory;
import com.facebook.security.ssl.SslSetupException;
import com.facebook.webview.proxy.WebViewProxy;
import com.facebook.webview.proxy.WebViewProxyException;
import com.google.common.collect.ImmutableMap;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.inject.Singleton;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocketFactory;

import fi.iki.elonen.NanoHTTPD;

/**
 * Local proxy server that forwards WebView traffic.
 */
@Singleton
public class Fbs2Proxy extends NanoHTTPD {
  /**
   * Shared zero-length body with a null content type. It is used when no bytes were read, and for
   * the upstream POST when the request carried no body.
   */
  private static final RequestBody emptyRequestBody = RequestBody.create(null, new byte[0]);

  /**
   * Written only inside the synchronized block of createInstance. It is volatile so that the
   * unsynchronized first null check sees a fully built object.
   */
  private static volatile Fbs2Proxy instance;
  private final OkHttpClient httpClient;
  private final OmnibarSettings fbsModeProvider;
  private final Fbs2CurrentPageManager currentPageTracker;
  /**
   * Supplies the object that logRequest casts to SettingsHolder. A fresh one is fetched for each
   * logged request.
   */
  private final Provider appRequestFactory;
  private final InstallIdManager bsidProvider;
  private final SettingsStore requestSettings;
  private final AccessChecker featureFlags;
  private final WebAppActionHandler actionCallbackHandler;
  private final AppIdentifier appIdResolver;
  private final GatekeeperProvider sessionProvider;
  private final MetadataLogger errorLogger;
  private final ErrorLogger crashLogger;
  private final NetworkStatusChecker networkChecker;
  private final Resources resources;
  /**
   * Fixed once by the static initializer, so every instance and every configured WebView share one
   * port.
   */
  private static final int proxyPort;
  /** The remote port of the connection whose requests this thread serves. */
  private static final ThreadLocal<Integer> clientPort = new ThreadLocal<>();
  /**
   * This app's own package name, which isAuthorizedApp compares against the caller's package.
   */
  private String packageName;
  /**
   * Set and cleared from outside and read by request threads. While it is null, size warnings,
   * panels and action handling are skipped and only logged.
   */
  private WebActionCallbacks actionCallback;
  /** Turns a CONNECT tunnel into TLS with the certificate that ships with the app. */
  private SSLSocketFactory tunnelSsl;

  static {
    // Has to be known before any constructor runs, because the constructor passes it straight to
    // super.
    proxyPort = ProxyHeaderUtils.findFreePort();
  }

  /**
   * Stores the collaborators, keeps the package name and resources for later lookups, and
   * initialises the package cache. It then builds the tunnel TLS factory; an SslSetupException is
   * rethrown unchecked, so no proxy exists without one.
   */
  public Fbs2Proxy(
      Context context,
      @Tagged OkHttpClient httpClient,
      OmnibarSettings fbsModeProvider,
      Fbs2CurrentPageManager currentPageTracker,
      Provider appRequestFactory,
      InstallIdManager bsidProvider,
      SettingsStore requestSettings,
      AccessChecker featureFlags,
      WebAppActionHandler actionCallbackHandler,
      AppIdentifier appIdResolver,
      GatekeeperProvider sessionProvider,
      MetadataLogger errorLogger,
      PackageCache packageCache,
      ErrorLogger crashLogger,
      NetworkStatusChecker networkChecker) {
    super(proxyPort);
    AppLog.log("Using proxy port: " + proxyPort);
    this.httpClient = httpClient;
    this.fbsModeProvider = fbsModeProvider;
    this.currentPageTracker = currentPageTracker;
    this.appRequestFactory = appRequestFactory;
    this.bsidProvider = bsidProvider;
    this.requestSettings = requestSettings;
    this.featureFlags = featureFlags;
    this.actionCallbackHandler = actionCallbackHandler;
    this.appIdResolver = appIdResolver;
    this.sessionProvider = sessionProvider;
    this.errorLogger = errorLogger;
    this.crashLogger = crashLogger;
    this.networkChecker = networkChecker;
    this.packageName = context.getPackageName();
    this.resources = context.getResources();

    packageCache.init();
    try {
      tunnelSsl = SslFactory.create(context);
    } catch (SslSetupException e) {
      throw new RuntimeException("Could not set SSL for proxy", e);
    }
  }

  /**
   * Looks the proxy up through BindingDispatcher instead of reading the static field.
   */
  public static final Fbs2Proxy getInstance(Injector injector) {
    return (Fbs2Proxy) BindingDispatcher.getBinding(ServiceBindings.dFbs2AService, injector);
  }

  /**
   * Lazy creation with a double check: the outer test skips locking once the instance exists, and
   * InitializationGuard.enter decides whether this thread builds it. When enter returns null
   * nothing is built, and the current field value, which may still be null, is returned.
   */
  public static final Fbs2Proxy createInstance(Injector injector) {
    if (instance == null) {
      synchronized (Fbs2Proxy.class) {
        InitializationGuard guard = InitializationGuard.enter(instance, injector);
        if (guard != null) {
          try {
            Injector scope = injector.getScopedInjector();
            instance = new Fbs2Proxy(
                ContextProvider.getContext(scope),
                IorgAppModule.getHttpClientFromRegistry(scope),
                OmnibarSettings.getFromInjector(scope),
                Fbs2CurrentPageManager.fromInjector(scope),
                SettingsHolder.loadConfig(scope),
                InstallIdManager.fromScope(scope),
                ServiceLocator.getSettings(scope),
                ServiceLocator.getAccessChecker(scope),
                WebAppActionHandler.fromServices(scope),
                AppIdentifier.provideInstance(scope),
                GatekeeperProvider.lookup(scope),
                ServiceLocator.getMetadataLogger(scope),
                PackageCache.getInstanceFromProvider(scope),
                ZeroModule.getErrorLogger(scope),
                NetworkStatusChecker.fromScope(scope));
          } finally {
            // Released in finally, so a failing lookup or constructor doesn't leave the guard
            // held.
            guard.release();
          }
        }
      }
    }

    return instance;
  }

  public void configureWebViewProxy(WebView webView, WebViewProxy webViewProxy) {
    try {
      webViewProxy.setProxy("127.0.0.1", proxyPort, webView);
    } catch (WebViewProxyException e) {
      throw new RuntimeException("Could not set proxy", e);
    }
  }

  /**
   * Removes the proxy from the WebView; a WebViewProxyException is rethrown unchecked.
   */
  public void resetWebViewProxy(WebView webView, WebViewProxy webViewProxy) {
    try {
      webViewProxy.clearProxy(webView);
    } catch (WebViewProxyException e) {
      throw new RuntimeException("Could not set proxy", e);
    }
  }

  @Override
  protected ClientHandler createClientHandler(final Socket socket, InputStream in) {
    // The same buffered stream goes to acceptTunnel and to the fallback handler, so any bytes
    // acceptTunnel buffers stay readable for normal serving.
    final BufferedInputStream buffered = new BufferedInputStream(in);
    return new ClientHandler(buffered, socket) {
      @Override
      public void run() {
        // Stored before serving so that isAuthorizedApp, which runs later in serve on this same
        // thread, can identify the caller by its source port.
        clientPort.set(socket.getPort());
        try {
          Socket tls = ProxyHeaderUtils.acceptTunnel(socket, buffered, tunnelSsl);
          if (tls != null) {
            // Serves the TLS stream with a nested handler on this thread, then reports this outer
            // handler closed and returns, so super.run never reads the raw socket.
            new ClientHandler(tls.getInputStream(), tls).run();
            asyncRunner.closed(this);
            return;
          }
        } catch (IOException e) {
          // A failed tunnel attempt falls through to plain HTTP serving on the original socket.
          AppLog.log("No tunnel opened: " + e);
        }
        super.run();
      }
    };
  }

  public void setActionCallback(WebActionCallbacks callback) {
    this.actionCallback = callback;
  }

  public void clearActionCallback() {
    this.actionCallback = null;
  }

  /**
   * Trims the whole value, splits it on commas, and removes the exact tokens gzip and deflate once
   * each. For example, "gzip,deflate,br" gives "br", while "gzip,deflate" empties the list and
   * returns null, which callers treat as dropping the header. "gzip, deflate" gives " deflate",
   * because that token keeps its leading space.
   */
  private static String stripEncodings(String encodingString) {
    String[] encodings = encodingString.trim().split(",");
    List<String> strippedList = new ArrayList<>(Arrays.asList(encodings));

    strippedList.remove("gzip");
    strippedList.remove("deflate");

    return strippedList.isEmpty() ? null : StringUtil.join(",", strippedList);
  }

  private RequestBody buildRequestBody(NanoHTTPD.IHTTPSession proxyRequest, String contentTypeString)
      throws IOException {
    // The plan is read for each request, so a plan change applies from the next upload.
    final boolean paid = fbsModeProvider.getState() == PlanMode.PAID;
    // 7 MB upload limit on paid plans, 1 MB otherwise
    final long maxBodySize = paid ? 7340032L : 1048576L;
    byte[] body;
    try {
      // An over-limit body raises ResponseException. The request still goes out, with an empty
      // body, instead of failing.
      body = ProxyHeaderUtils.readBody(proxyRequest, maxBodySize);
    } catch (NanoHTTPD.ResponseException e) {
      body = new byte[] {};
      if (actionCallback != null) {
        // Whole megabytes for the warning text: 7340032 / 1024 / 1024 gives 7, and 1048576 gives
        // 1.
        int maxMb = (int) (maxBodySize / 1024 / 1024);
        actionCallback.showWarning(resources.getString(R.string.error_upload_image_size, maxMb));
      }
      errorLogger.logEvent(IorgEvent.FBS2_UPLOAD_FILE_TOO_BIG);
    }

    // A missing or unparseable content type leaves contentType null; the body is still built, just
    // without a media type.
    MediaType contentType = contentTypeString == null ? null : MediaType.parse(contentTypeString);
    if (contentType == null) {
      AppLog.logWarning("Could not parse request body content type " + contentTypeString);
    }

    // Zero bytes, including the over-limit case, use the shared empty body.
    return body.length <= 0 ? emptyRequestBody : RequestBody.create(contentType, body);
  }

  /**
   * Sends the request to the proxy URI from settings instead of the target, carrying the real
   * target, method and current page in X-IOrg headers, and returns the executed OkHttp response.
   */
  private okhttp3.Response buildUpstreamRequest(
      Uri targetUri,
      HeaderMap headers,
      String method,
      RequestBody body) throws IOException {
    Request.Builder upstreamRequest = new Request.Builder();
    upstreamRequest.url(requestSettings.getV2Uris().getProxyUri().toString());

    final HttpHeaders upstreamHeaders = new HttpHeaders();
    // With the gatekeeper on, all original headers go through encodeRequestHeaders. Otherwise they
    // are copied one by one, with accept-encoding reduced and host moved to X-IOrg-Original-Host.
    if (sessionProvider.isGatekeeperEnabled(
        IorgGatekeeper.FBSA2_ENCODE_REQUEST_HEADERS, false)) {
      ProxyHeaderUtils.encodeRequestHeaders(upstreamHeaders, headers);
    } else {
      String host = null;
      for (Map.Entry<HeaderName, String> header : (List<Map.Entry<HeaderName, String>>) headers.names()) {
        if (isGzipEntry(header)) {
          String stripped = stripEncodings(header.getValue());
          if (stripped != null) {
            upstreamHeaders.set(header.getKey(), stripped);
          }
        } else if (header.getKey().equals("host")) {
          // Host is held back because the request URL here is the proxy URI. If host appears more
          // than once, the last entry wins.
          host = header.getValue();
        } else {
          upstreamHeaders.add(header.getKey(), header.getValue());
        }
      }

      if (!StringUtil.isEmpty(host)) {
        upstreamHeaders.add("X-IOrg-Original-Host", host);
      }
    }

    // These headers are added on both branches, after the copied originals.
    upstreamHeaders.add(
        "X-IOrg-Current-Page", currentPageTracker.getCurrentUrl());
    upstreamHeaders.add("X-IOrg-Target-URL", targetUri.toString());
    upstreamHeaders.add("X-IOrg-Http-Method", method);
    upstreamHeaders.add("X-IOrg-BSID", bsidProvider.getInstallId());
    upstreamHeaders.add("X-IOrg-SEC", "1");
    upstreamHeaders.add(
        "X-IOrg-No_Javascript", UrlUtils.shouldUseFallback(requestSettings) ? "1" : "0");

    // Added after the X-IOrg fields.
    HeaderInjector.addHeaders(featureFlags, requestSettings, upstreamHeaders);

    // Copies the collected headers into the OkHttp builder in iteration order.
    for (Map.Entry<HeaderName, String> header : (List<Map.Entry<HeaderName, String>>) upstreamHeaders.names()) {
      upstreamRequest.addHeader(header.getKey().toString(), header.getValue());
    }

    // Always a POST, whatever the original method, which travels in X-IOrg-Http-Method. A null
    // body, as for GET, becomes the empty body.
    upstreamRequest.post(body == null ? emptyRequestBody : body);

    Request request = upstreamRequest.build();
    return httpClient.newCall(request).execute();
  }

  /**
   * Sends the request to the target with its original method and headers, with gzip and deflate
   * removed from accept-encoding. Free Basics hosts also get install id and plan mode headers, and
   * a cookie header passed through UrlUtils.stripCookies.
   */
  private okhttp3.Response buildDirectRequest(
      Uri targetUri,
      HeaderMap headers,
      String method,
      RequestBody body) throws IOException {
    Request.Builder upstreamRequest = new Request.Builder();
    upstreamRequest.url(targetUri.toString());

    for (Map.Entry<HeaderName, String> header : (List<Map.Entry<HeaderName, String>>) headers.names()) {
      if (isGzipEntry(header)) {
        String stripped = stripEncodings(header.getValue());
        if (stripped != null) {
          upstreamRequest.addHeader(header.getKey().toString(), stripped);
        }
      } else {
        upstreamRequest.addHeader(header.getKey().toString(), header.getValue());
      }
    }

    if (UrlUtils.isFreeBasicsHost(targetUri)) {
      upstreamRequest.addHeader(
          "X-IOrg-BSID",
          bsidProvider.getInstallId());
      upstreamRequest.addHeader(
          "X-IOrg-Fbs-Mode",
          fbsModeProvider.getState().mode);

      if (headers.containsKey("cookie")) {
        String strippedCookieHeader =
            UrlUtils.stripCookies(com.google.common.base.Preconditions.checkNotNull(headers.getFirst("cookie")));
        // Every copied cookie header is removed first, so only the stripped value, and only if it
        // is non-empty, reaches the host.
        upstreamRequest.removeHeader("cookie");
        if (!strippedCookieHeader.isEmpty()) {
          upstreamRequest.header("cookie", strippedCookieHeader);
        }
      }
    }

    // body is null for methods that permitsRequestBody rejects, because serve builds a body only
    // when that check passes.
    upstreamRequest.method(method, body);

    Request request = upstreamRequest.build();
    return httpClient.newCall(request).execute();
  }

  /**
   * Adapts an OkHttp response to NanoHTTPD, keeping the upstream code and message as the status,
   * and streams the body instead of buffering it. A known length gives a fixed-length response,
   * and an unknown one (contentLength below zero) gives a chunked one. rewriteHeaders is passed on
   * to copyResponseHeaders.
   */
  private static NanoHTTPD.Response toResponse(
      okhttp3.Response upstreamResponse,
      boolean rewriteHeaders) throws IOException {
    NanoHTTPD.Response.IStatus status = new NanoHTTPD.Response.IStatus() {
      @Override
      public String getDescription() {
        return upstreamResponse.code() + " " + upstreamResponse.message();
      }

      @Override
      public int getRequestStatus() {
        return upstreamResponse.code();
      }
    };

    ResponseBody body = upstreamResponse.body();
    NanoHTTPD.Response response;
    // A 304 carries no body in HTTP, so it is answered empty even if OkHttp reports a body. On
    // this branch no upstream headers are copied.
    if (body == null || status.getRequestStatus() == NanoHTTPD.Response.Status.NOT_MODIFIED.getRequestStatus()) {
      response = NanoHTTPD.newFixedLengthResponse(status, null, (String) null);
    } else {
      MediaType bodyMime = body.contentType();
      String bodyMimeStr = bodyMime == null ? "" : bodyMime.toString();

      if (body.contentLength() < 0) {
        response = NanoHTTPD.newChunkedResponse(
            status,
            bodyMimeStr,
            body.byteStream());
      } else {
        response = NanoHTTPD.newFixedLengthResponse(
            status,
            bodyMimeStr,
            body.byteStream(),
            body.contentLength());
      }

      ProxyHeaderUtils.copyResponseHeaders(upstreamResponse.headers(), response, rewriteHeaders);
    }

    return response;
  }

  /**
   * Shows the generic error panel without a back button, then returns the plain-text error with
   * the given code.
   */
  private NanoHTTPD.Response errorResponse(Uri url, NanoHTTPD.Response.Status status, int code) {
    showErrorDialog(
        url,
        resources.getString(R.string.fbs2_ssl_error_title),
        resources.getString(R.string.fbs2_generic_error_message),
        R.drawable.fbs2_globey_negative_connectivity,
        false);

    return internalErrorResponse(status, code);
  }

  /**
   * Returns a plain-text error with no panel, for paths that have already shown their own. For
   * example, code 7903 gives the body "Internal server error 7903".
   */
  private static NanoHTTPD.Response internalErrorResponse(NanoHTTPD.Response.Status status, int code) {
    return NanoHTTPD.newFixedLengthResponse(
        status,
        "text/plain",
        StringUtil.format("Internal server error %d", new Object[] {code}));
  }

  private void logRequest(Uri url, PlanMode mode) {
    // Only record the access when it is allowed
    if (featureFlags.isAccessAllowed()) {
      // A new holder is fetched from the provider for every recorded request.
      SettingsHolder client = (SettingsHolder) appRequestFactory.get();
      client.record(new UriTargetValue(url, mode));
    }
  }

  private void showErrorDialog(
      Uri url,
      String title,
      String description,
      int imageId,
      boolean back) {
    // Nothing is shown unless a callback is set and currentPageTracker.matchesUrl accepts the URL.
    // Otherwise the failure reaches the WebView only as the error response.
    if (actionCallback != null && currentPageTracker.matchesUrl(url)) {
      actionCallback.onPanel(new InterstitialModel(
          title,
          description,
          imageId,
          back));
    }
  }

  /**
   * Matches accept-encoding values that contain gzip anywhere, such as "br, gzip". A value holding
   * only deflate is not matched, so it is copied unchanged.
   */
  private static boolean isGzipEntry(Map.Entry<HeaderName, String> entry) {
    return entry.getKey().equals("accept-encoding")
      && entry.getValue().contains("gzip");
  }

  /**
   * Handles one WebView request on its connection's thread. The order is: optional caller check,
   * https redirect for Free Basics hosts, action handling of the URI, body reading, routing,
   * recording, response action handling, and conversion.
   */
  @Override
  public NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession fbsRequest) {
    final Uri targetUri = ProxyHeaderUtils.buildUri(fbsRequest);
    AppLog.log("Attempting to load url: " + targetUri);
    if (sessionProvider.isGatekeeperEnabled(
        IorgGatekeeper.FBSA2_ENFORCE_SAME_APP_PROXY_REQUESTS, false)) {
      try {
        // 7901 marks a rejected caller; 7902 marks a failure to resolve an address while checking.
        if(!isAuthorizedApp(fbsRequest, targetUri)) {
          return errorResponse(targetUri, NanoHTTPD.Response.Status.FORBIDDEN, 7901);
        }
      } catch (UnknownHostException exception) {
        AppLog.logError(exception, "Error checking authentication for uri " + fbsRequest.getUri());
        return errorResponse(targetUri, NanoHTTPD.Response.Status.INTERNAL_ERROR, 7902);
      }
    }

    NanoHTTPD.Response proxyResponse;
    if (UrlUtils.isFreeBasicsHost(targetUri) && !"https".equalsIgnoreCase(targetUri.getScheme())) {
      // Enforce HSTS
      proxyResponse = NanoHTTPD.newFixedLengthResponse(
          NanoHTTPD.Response.Status.TEMPORARY_REDIRECT,
          null,
          (String) null);

      proxyResponse.addHeader(
          "Location",
          targetUri.buildUpon().scheme("https").build().toString());

      proxyResponse.addHeader("Non-Authoritative-Reason", "HSTS");
    } else {
      if (actionCallback != null) {
        // Runs before the fetch, so the URI is handled even if the fetch then fails.
        actionCallbackHandler.handleUri(targetUri, actionCallback);
      } else {
        AppLog.logWarning("Fbs2WebAppActionCallback is null for callback uri " + targetUri.toString());
      }

      PlanMode fbsMode = fbsModeProvider.getState();
      final HeaderMap headers = new HeaderMap(fbsRequest.getHeaders());
      final String method = fbsRequest.getMethod().toString();
      NanoHTTPD.Response errorResponse;
      // Starts true and flips only when the upstream route is taken. It later decides response
      // action handling and header rewriting.
      boolean directRequest = true;
      okhttp3.Response upstreamResponse;
      try {
        RequestBody body = null;
        // Only methods that OkHttp allows a body read one; all others send null.
        if (okhttp3.internal.http.HttpMethod.permitsRequestBody(method)) {
          body = buildRequestBody(fbsRequest, headers.getFirst("content-type"));
        }

        String currentUrl = currentPageTracker.getCurrentUrl();
        // Goes direct when isTrustedHost accepts the target, when the current page is a Free
        // Basics URL and the target is a Facebook host, or on a paid plan. Every other request
        // goes upstream.
        if (UrlUtils.isTrustedHost(targetUri)
            || (UrlUtils.isFreeBasicsUrl(currentUrl) && UrlUtils.isFacebookHost(targetUri))
            || fbsMode == PlanMode.PAID) {
          upstreamResponse = buildDirectRequest(targetUri, headers, method, body);
        } else {
          directRequest = false;
          upstreamResponse = buildUpstreamRequest(targetUri, headers, method, body);
        }
      } catch (SSLException exception) {
        showErrorDialog(
            targetUri,
            resources.getString(R.string.fbs2_ssl_error_title),
            resources.getString(R.string.fbs2_ssl_error_message, UrlUtils.getHostFromUrl(currentPageTracker.getCurrentUrl())),
            R.drawable.fbs2_globey_negative_connectivity,
            true);
        return internalErrorResponse(NanoHTTPD.Response.Status.INTERNAL_ERROR, 7903);
      } catch (UnknownHostException exception) {
        // With no network, the generic panel is shown instead of page-not-found.
        if (!networkChecker.isNetworkAvailable()) {
          errorResponse = errorResponse(targetUri, NanoHTTPD.Response.Status.INTERNAL_ERROR, 7903);
          return errorResponse;
        }

        showErrorDialog(
            targetUri,
            resources.getString(R.string.fbs2_page_not_found_title),
            resources.getString(R.string.fbs2_page_not_found_message),
            R.drawable.fbs2_globey_negative_connectivity,
            true);
        return internalErrorResponse(NanoHTTPD.Response.Status.BAD_REQUEST, 7905);
      } catch (SocketTimeoutException | SocketException exception) {
        errorResponse = errorResponse(targetUri, NanoHTTPD.Response.Status.INTERNAL_ERROR, 7903);
        return errorResponse;
      } catch (Exception e) {
        AppLog.logError(e, "Error making request " + targetUri.toString());
        errorResponse = errorResponse(targetUri, NanoHTTPD.Response.Status.INTERNAL_ERROR, 7903);
        return errorResponse;
      }

      // Only requests that got a response are recorded, because every failure returns earlier.
      logRequest(targetUri, fbsMode);

      if (actionCallback != null) {
        // Responses from direct requests to hosts other than Free Basics skip action handling.
        if (!directRequest || UrlUtils.isFreeBasicsHost(targetUri)) {
          actionCallbackHandler.handleResponse(upstreamResponse, actionCallback);
        }
      } else {
        AppLog.logWarning("Fbs2WebAppActionCallback is null for callback uri " + targetUri.toString());
      }

      try {
        // Header rewriting is requested only for upstream-routed responses.
        proxyResponse = toResponse(upstreamResponse, !directRequest);
      } catch (Exception exception) {
        crashLogger.logError("Fbs2Proxy", "Error returning response " + targetUri.toString(), exception);
        return errorResponse(targetUri, NanoHTTPD.Response.Status.INTERNAL_ERROR, 7904);
      }
    }

    return proxyResponse;
  }

  /**
   * Describes the caller's TCP connection as its remote address and the port stored in clientPort,
   * going to the loopback proxy port. It then asks appIdResolver which app owns that connection
   * and compares the package with this app's. A mismatch is logged with the URI and package (an
   * empty string when null) and returns false, and address parsing errors propagate to serve.
   */
  private boolean isAuthorizedApp(final NanoHTTPD.IHTTPSession request, Uri uri) throws UnknownHostException {
    final String hostAddress = request.getRemoteIpAddress();
    final int remotePort = clientPort.get();

    final Layer4SocketMetadataImpl socketMetadata = new Layer4SocketMetadataImpl(
        IpAddressFactory.fromAddress(InetAddress.getByName(hostAddress)),
        remotePort,
        IpAddressFactory.fromAddress(InetAddress.getByName("127.0.0.1")),
        proxyPort,
        TransportProtocol.TCP);

    final InstalledApp caller = appIdResolver.identify(socketMetadata, null);
    final String callingPackage = caller.getPackageName();
    if (!packageName.equals(callingPackage)) {
      errorLogger.logEventWithParams(
          IorgEvent.FBS2_UNAUTHORIZED_PROXY_ACCESS,
          ImmutableMap.of(
              "uri", uri.toString(),
              "package_name", callingPackage == null ? "" : callingPackage));
      AppLog.logWarning("Invalid app requesting traffic " + caller.toString() + " for uri " + uri.toString());

      return false;
    }

    return true;
  }
}
