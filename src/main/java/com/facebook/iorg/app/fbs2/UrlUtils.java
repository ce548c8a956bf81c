/*
 * Static URL helpers for the browser. They classify hosts against fixed patterns, check schemes,
 * detect mixed-content console messages, filter cookie strings, and build template URLs from the
 * settings store. Each host check returns false when Uri.getHost is null. The four pattern fields
 * are compiled on first use and then reused, while isFacebookHost compiles its pattern on each
 * call.
 */
package com.facebook.iorg.app.fbs2;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.ConsoleMessage;

import com.facebook.iorg.common.SettingsStore;
import com.facebook.iorg.common.util.AppLog;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;

public abstract class UrlUtils {
  /**
   * Scheme lookups against this set are case-sensitive, so "HTTP" does not match, and a null
   * scheme is never contained.
   */
  private static final ImmutableSet ALLOWED_SCHEMES = ImmutableSet.of("http", "https");
  /**
   * Exact, case-sensitive names consulted through isAllowedCookie.
   */
  private static final HashSet ALLOWED_COOKIES =
          new HashSet(Arrays.asList("datr"));
          
  private static Pattern MIXED_CONTENT_PATTERN;
  private static Pattern MOBILE_HOST_PATTERN;
  private static Pattern FREE_HOST_PATTERN;
  private static Pattern FREE_BASICS_HOST_PATTERN;
  
  /**
   * Fills the V2 URI template with the current URL in both URL arguments and a reason string
   * naming the data-mode button click.
   */
  public static String getDataModeUrl(SettingsStore iorgContext, String currentUrl) {
    return iorgContext.getV2Uris().fillTemplate(currentUrl, currentUrl, "use_data_mode_button_clicked");
  }

  /**
   * Same template as above, but with the unsupported URL in the second argument and the reason
   * "unsupported_protocol".
   */
  public static String getUnsupportedProtocolUrl(SettingsStore iorgContext, String currentUrl, String unsupportedUrl) {
    return iorgContext.getV2Uris().fillTemplate(currentUrl, unsupportedUrl, "unsupported_protocol");
  }

  /**
   * Accepts any host that isFreeBasicsHost accepts, or a host that ends in one of the two listed
   * domains after at least one label. Because of the leading ".*\\.", a bare listed domain with no
   * label before it does not match.
   */
  public static boolean isFacebookHost(Uri uri) {
    String host = uri.getHost();
    if (host == null) {
      return false;
    } else if (isFreeBasicsHost(uri)) {
      return true;
    } else {
      return Pattern.compile("^.*\\.(facebook\\.com|fbcdn\\.net)$", Pattern.CASE_INSENSITIVE).matcher(host).matches();
    }
  }

  /**
   * Returns true for console messages in any of three shapes: "The page at … displayed/ran
   * insecure … from ….", a message ending "this content should also be loaded over HTTPS.", or one
   * starting "Mixed Content".
   */
  public static boolean isMixedContentMessage(ConsoleMessage consoleMessage){
    if (MIXED_CONTENT_PATTERN == null) {
      // Each alternative allows an optional trailing newline, because matches() covers the whole message.
      MIXED_CONTENT_PATTERN = Pattern.compile("^The page at .+ (displayed|ran) insecure .+ from .+\\.(\n)?$|^.*this content should also be loaded over HTTPS\\.(\n)?$|^Mixed Content.*(\n)?$", Pattern.CASE_INSENSITIVE);
    }
    return MIXED_CONTENT_PATTERN.matcher(consoleMessage.message()).matches();
  }

  /**
   * Returns true when the no-JS dogfood setting is on, or when the device runs below API 19.
   */
  public static boolean shouldUseFallback(SettingsStore settings) {
    return settings.isDogfoodV2NoJs() || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
  }
  
  /**
   * On rejection it logs a warning that includes the full URL; input with no scheme has a null
   * scheme and is rejected.
   */
  public static boolean isAllowedScheme(String url) {
    Uri uri = Uri.parse(url);
    if (!ALLOWED_SCHEMES.contains(uri.getScheme())) {
      AppLog.logWarning("Disallowed scheme: " + url);
      return false;
    }
    return true;
  }

  /**
   * Removes whitespace from each cookie and drops the cookies whose names are in ALLOWED_COOKIES.
   */
  public static String stripCookies(String cookieString) {
    // Example: "a=1; datr=x; b=2" splits into three pieces that are cleaned to "a=1", "datr=x" and
    // "b=2". The datr piece is skipped, so the result is "a=1;b=2".
    List<String> cookies = Arrays.asList(cookieString.split(";"));
    List<String> keptCookies = new ArrayList<>();
    for (String cookie : cookies) {
      // Removes every whitespace character, including any inside the value, not just at the ends.
      String cleanedCookie = cookie.replaceAll("\\s", "");
      // The limit of 2 keeps later "=" characters in the value out of the name; a piece with no
      // "=" uses the whole piece as its name.
      String name = cleanedCookie.split("=", 2)[0];
      if (isAllowedCookie(name)) {
        continue;
      }
      keptCookies.add(cleanedCookie);
    }
    return TextUtils.join(";", keptCookies);
  }

  /**
   * The pattern accepts an optional single label, then the label "0", then optional dotted labels,
   * then the pattern's fixed domain. For example, "a.0.b.c." followed by that domain matches,
   * while a host with no "0" label does not.
   */
  public static boolean isFreeBasicsHost(Uri uri) {
    String host = uri.getHost();
    if (host == null) {
      return false;
    }

    if (FREE_BASICS_HOST_PATTERN == null) {
      FREE_BASICS_HOST_PATTERN = Pattern.compile("^([\\w-]+\\.)?0\\.([\\w.]*\\w\\.)?freebasics\\.com$", Pattern.CASE_INSENSITIVE);
    }
    return FREE_BASICS_HOST_PATTERN.matcher(host).matches();
  }

  /**
   * Free-basics hosts are accepted first. Otherwise the host must start with the label "h",
   * followed by optional labels and the pattern's domain.
   */
  public static boolean isTrustedHost(Uri uri) {
    if (isFreeBasicsHost(uri)) {
      return true;
    }
    String host = uri.getHost();
    if (host == null) {
      return false;
    }

    if (MOBILE_HOST_PATTERN == null) {
      MOBILE_HOST_PATTERN = Pattern.compile("^h\\.([\\w.]*\\w\\.)?facebook\\.com$", Pattern.CASE_INSENSITIVE);
    }
    return MOBILE_HOST_PATTERN.matcher(host).matches();
  }

  public static boolean isAllowedCookie(String cookieName) {
    return ALLOWED_COOKIES.contains(cookieName);
  }

  /**
   * RefreshOmnibarRunnable uses this check to decide whether to clear the omnibar text.
   */
  public static boolean isFreeBasicsUrl(String url) {
    return isFreeBasicsHost(Uri.parse(url));
  }

  /**
   * The host must start with the label "free", followed by optional labels and the pattern's
   * domain.
   */
  public static boolean isFreeFacebookHost(Uri uri) {
    String host = uri.getHost();
    if (host == null) {
      return false;
    }

    if (FREE_HOST_PATTERN == null) {
      FREE_HOST_PATTERN = Pattern.compile("^free\\.([\\w.]*\\w\\.)?facebook\\.com$", Pattern.CASE_INSENSITIVE);
    }
    return FREE_HOST_PATTERN.matcher(host).matches();
  }

  public static boolean isTrustedUrl(String url) {
    return isTrustedHost(Uri.parse(url));
  }

  public static String stripPort(Uri uri) {
    String authority = uri.getEncodedAuthority();
    return uri.buildUpon().encodedAuthority(authority.split(":")[0]).build().toString();
  }

  public static boolean isWebUrl(String url) {
    Uri uri = Uri.parse(url);
    if (ALLOWED_SCHEMES.contains(uri.getScheme()) &&
        uri.getAuthority() != null &&
        uri.getAuthority().contains(".")) {
      return true;
    }
    return Patterns.WEB_URL.matcher(url).matches();
  }

  /**
   * Splits at the first colon, as stripPort does, but returns only the host text instead of a
   * rebuilt URL.
   */
  public static String getHostWithoutPort(Uri uri) {
    return uri.getEncodedAuthority().split(":")[0];
  }

  /**
   * Slashes are removed from the path before comparing, so "/welcome", "/welcome/" and "//options"
   * all match, but "/a/welcome" becomes "awelcome" and does not.
   */
  public static boolean isWelcomeOrOptionsPage(String url) {
    if (url == null) {
      return false;
    }
    Uri uri = Uri.parse(url);
    String path = uri.getPath();
    if (path == null) {
      return false;
    }
    path = path.replace("/", "");
    if (UrlUtils.isFreeBasicsHost(uri) && (path.equals("welcome") || path.equals("options"))) {
      return true;
    }
    return false;
  }

  /**
   * A null URL gives false; otherwise the parsed URL goes to isFreeFacebookHost.
   */
  public static boolean isMobileFacebookUrl(String url) {
    if (url == null) {
      return false;
    }
    return isFreeFacebookHost(Uri.parse(url));
  }

  public static String getHostFromUrl(String url) {
    return getHostWithoutPort(Uri.parse(url));
  }
}
