package com.facebook.iorg.http;

import com.facebook.debug.log.DebugLog;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.collect.Iterables;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpRequest extends HttpMessage {
  /**
   * Method, non-greedy target, then HTTP/major.minor; e.g. "GET /a HTTP/1.1" gives target "/a",
   * version 1.1.
   */
  private static final Pattern requestLinePattern = Pattern.compile(
      "(GET|POST|PUT|DELETE|CONNECT)\\s(.+?)\\s+HTTP/(\\d+)\\.(\\d+)");

  private HttpMethod mMethod;
  private String mUri;

  private int mVersionMajor, mVersionMinor;
  private Optional mParsedUrl;
  private String mHostHeaderValue = null;
  private long mContentLength = 0;

  /**
   * Splits the value of hostHeader at the instances of the ":"
   * delimiter.
   *
   * @return Iterable containing the split of hostHeader.
   */
  private Iterable splitHostHeader() {
    // Splits at the first colon only, so "example.com:8080" gives host and port strings.
    return Splitter.on(':')
        .limit(2)
        .split(getHostHeader());
  }

  @Override
  public boolean setHeaders(HeaderMap headers) {
    super.setHeaders(headers);

    // Content-Length and Host are read from the map when it is set; later changes to the map are
    // not seen.
    mContentLength = HttpMessage.parseLongOrZero(headers.getFirst("Content-Length"));
    mHostHeaderValue = headers.getFirst("Host");

    return true;
  }

  @Override
  public boolean setStartLine(String startLine) {
    boolean valid = true;

    super.setStartLine(startLine);

    final Matcher m = requestLinePattern.matcher(startLine);
    if (m.matches()) {
      // valueOf cannot fail here, since the pattern allows only enum constant names.
      mMethod = HttpMethod.valueOf(m.group(1));
      mUri = m.group(2);
      mVersionMajor = Integer.parseInt(m.group(3));
      mVersionMinor = Integer.parseInt(m.group(4));
    } else {
      valid = false;
    }

    return valid;
  }

  /**
   * Get the host of the request specified in the Host: header. For a CONNECT
   * request without a Host: header, the request URI is used if it parses as a URL.
   *
   * @return Hostname specified in the HTTP request.
   */
  public String getHostHeader() {
    // A CONNECT target such as "example.com:443" stands in for the Host header; this throws if
    // neither is available.
    if (mHostHeaderValue == null && mMethod == HttpMethod.CONNECT &&
        getParsedUrl().isPresent()) {
      DebugLog.log(HttpRequest.class, "Setting CONNECT request's mHostHeaderValue = %s", mUri);
      mHostHeaderValue = mUri;
    }
    return Preconditions.checkNotNull(mHostHeaderValue);
  }

  /**
   * Set the host of the request specified in the Host: header.
   *
   * @param hostHeader The new Host: header to be set.
   */
  public void setHostHeader(String hostHeader) {
    try {
      // Rebuilds the URI with a new host, keeping the port, path, query and fragment; if the URI
      // does not parse, neither field changes.
      URI origUri = new URI(Preconditions.checkNotNull(mUri));
      URI newUri = new URI(
          origUri.getScheme(),
          origUri.getUserInfo(),
          hostHeader,
          origUri.getPort(),
          origUri.getPath(),
          origUri.getQuery(),
          origUri.getFragment());

      mHostHeaderValue = hostHeader;
      mUri = newUri.toString();
    } catch (URISyntaxException e) {
    }
  }

  /**
   * Returns the host name portion of the Host: header.
   *
   * @return Host for the Host: header.
   */
  public String getHostName() {
    return (String) splitHostHeader().iterator().next();
  }

  /**
   * Return the value of the Host: header's port if it's
   * specified and valid; absent otherwise.
   *
   * @return Value of the host's port.
   */
  public Optional getHostPort() {
    final String components[] = Iterables.toArray(splitHostHeader(), String.class);

    // A port is returned only when the header has a colon and a numeric port.
    if (components.length == 2) {
      try {
        return Optional.of(Integer.valueOf(Integer.parseInt(components[1])));
      } catch (NumberFormatException e) {
        // Illegal port, ignore it
        DebugLog.log(
            HttpRequest.class,
            "illegal host port=%s, not using",
            components[1]);
      }
    }

    return Optional.absent();
  }

  public Optional getUrlPort() {
    if (!getParsedUrl().isPresent()) {
      return Optional.absent();
    }
    final int port = ((URL) getParsedUrl().get()).getPort();
    // URL.getPort returns -1 when no port is given, which maps to absent.
    return port < 0 ? Optional.absent() : Optional.of(Integer.valueOf(port));
  }

  /**
   * Return the default port based on the URL's scheme, if possible.
   *
   * @return Default port of the URL's scheme, or absent if the URL is invalid.
   */
  public Optional getDefaultPort() {
    final Optional parsedUrl = getParsedUrl();
    return parsedUrl.isPresent()
        ? Optional.of(Integer.valueOf(((URL) parsedUrl.get()).getDefaultPort()))
        : Optional.absent();
  }



  /**
   * Returns the URI used, which may be absolute or relative.
   *
   * @return URI used for the request.
   */
  public String getUri() {
    return Preconditions.checkNotNull(mUri);
  }

  /**
   * Returns the method used for the HTTP request.
   *
   * @return Method for the HTTP request.
   */
  public HttpMethod getMethod() {
    return Preconditions.checkNotNull(mMethod);
  }

  /**
   * Returns a java.net.URL instance constructed using the URI. If
   * the URI is invalid/not absolute, Absent is returned.
   *
   * @return URL instance constructed using the URI.
   */
  public Optional getParsedUrl() {
    // The result is cached on first call; setHostHeader later changes mUri but leaves this cache
    // as it was.
    if (mParsedUrl == null) {
      try {
        String uri;

        if (getMethod() == HttpMethod.CONNECT) {
          // CONNECT doesn't include a scheme string
          uri = "https://" + Preconditions.checkNotNull(mUri);
        } else {
          uri = Preconditions.checkNotNull(mUri);
        }

        mParsedUrl = Optional.of(new URL(uri));
      } catch (MalformedURLException e) {
        mParsedUrl = Optional.absent();
      }
    }

    return mParsedUrl;
  }

  @Override
  public String toString() {
    return String.format(
        Locale.US,
        "<HttpRequest: Type: %s; Version: %d.%d; Host: %s; URL: %s; Content-length: %d>",
        Preconditions.checkNotNull(mMethod).toString(),
        mVersionMajor,
        mVersionMinor,
        mHostHeaderValue == null ? "<Null>" : mHostHeaderValue,
        mUri == null ? "<Null>" : mUri,
        mContentLength);
  }
}
