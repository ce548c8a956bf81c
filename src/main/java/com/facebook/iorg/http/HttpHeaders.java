package com.facebook.iorg.http;

import java.util.Arrays;
import java.util.List;

/**
 * Typed header map whose setters accept either a HeaderName or a String that is normalized first.
 */
public final class HttpHeaders extends HeaderMap {

  public HttpHeaders() {
  }

  public HttpHeaders(HeaderMap headers) {
      super(headers);
  }

  public List removeAll(final HeaderName name) {
    return values.removeAll(name);
  }

  public List set(final HeaderName name, final String value) {
    // The value is wrapped as a one-element list that replaces the name's values.
    return values.replaceValues(name, Arrays.asList(value));
  }

  public List removeAll(final String name) {
    return removeAll(HeaderName.of(name));
  }

  public List set(final String name, final String value) {
    return set(HeaderName.of(name), value);
  }

  public boolean addAll(
      final HeaderName name,
      final Iterable headerValues) {
    return values.putAll(name, headerValues);
  }

  /**
   * String overloads normalize the name through HeaderName.of before delegating.
   */
  public boolean addAll(final String name, final Iterable headerValues) {
    return addAll(HeaderName.of(name), headerValues);
  }

  public boolean add(
      final HeaderName name,
      final String value) {
    return values.put(name, value);
  }

  public boolean add(final String name, final String value) {
    return add(HeaderName.of(name), value);
  }
}
