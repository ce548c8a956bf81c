/*
 * Immutable description of a free service, built from a JSON object by fromJson. The exact JSON
 * text is kept so that parcelling writes that text and fromParcel parses it again through
 * fromJson. Target-host replacements and URL regexes are filled after construction and exposed
 * only as copies. Equality and hashing depend on serviceId alone.
 */
package com.facebook.iorg.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.iorg.common.logging.IorgLog;
import com.google.a.a.aj;
import com.google.a.c.ek;
import com.google.a.c.gv;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A free service entry, parsed from JSON and parcelled as its JSON text.
 */
public class IorgFreeService implements Parcelable {
  public final String name;
  public final String url;
  public final String icon;
  public final String description;
  public final aj onTopRank;
  public final ImmutableList packages;
  public final String buttonInstallOverrideUri;
  public final boolean openInExternalBrowser;
  public final boolean suppressUpsell;
  public final boolean suppressInstallButton;
  public final String serviceId;
  /**
   * Filled only by fromJson through putTargetHostReplacement. A service built directly with the
   * constructor starts with no replacements.
   */
  private Map targetHostReplacements = gv.c();
  /**
   * Filled by fromJson from the required "urlRegexes" array, and by any later addUrlRegex call.
   */
  private List urlRegexes = ek.a();
  /**
   * The full JSON of the object this service was parsed from. It is the only data written to a
   * parcel.
   */
  private final String parcelJson;

  public IorgFreeService(
      String parcelJson,
      String serviceId,
      String name,
      String description,
      String url,
      String icon,
      Iterable<FreeServicePackage> packages,
      String buttonInstallOverrideUri,
      boolean openInExternalBrowser,
      boolean suppressUpsell,
      aj onTopRank,
      boolean suppressInstallButton) {
    this.parcelJson = parcelJson;
    this.serviceId = serviceId;
    this.name = name;
    this.description = description;
    this.url = url;
    this.icon = icon;
    // A copy is taken, so later changes to the caller's iterable do not affect this service.
    this.packages = ImmutableList.copyOf(packages);
    this.buttonInstallOverrideUri = buttonInstallOverrideUri;
    this.openInExternalBrowser = openInExternalBrowser;
    this.suppressUpsell = suppressUpsell;
    this.onTopRank = onTopRank;
    this.suppressInstallButton = suppressInstallButton;
  }

  /**
   * The keys "id", "name", "description", "url", "icon" and "urlRegexes" are required; getString
   * and getJSONArray throw JSONException when a key is missing. The other keys are optional and
   * fall back to defaults.
   */
  public static IorgFreeService fromJson(JSONObject json) throws JSONException {
    String id = json.getString("id");
    String name = json.getString("name");
    String description = json.getString("description");
    String url = json.getString("url");
    String icon = json.getString("icon");

    String buttonInstallOverrideUri = json.optString("buttonInstallOverrideZrURI");
    boolean openInExternalBrowser = json.optBoolean("openInExternalBrowser", false);
    boolean suppressUpsell = json.optBoolean("suppressUpsell", false);
    // Unlike the other flags, this one defaults to true when the key is absent.
    boolean suppressInstallButton = json.optBoolean("suppressInstallButton", true);

    List<FreeServicePackage> packages = new ArrayList<FreeServicePackage>();
    JSONArray jsonPackages = json.optJSONArray("packages");
    if (jsonPackages != null) {
      // A package without "packageName" throws JSONException and fails the whole parse. A package
      // with an invalid versionNameRegex is logged and skipped, and the remaining packages are
      // still kept.
      for (int j = 0, lenJ = jsonPackages.length(); j < lenJ; ++j) {
        JSONObject jsonPkg = jsonPackages.getJSONObject(j);
        String pkgName = jsonPkg.getString("packageName");
        try {
          String versionRegex = jsonPkg.optString("versionNameRegex");
          String intentUri = jsonPkg.optString("intentURI");
          // An empty or missing regex or intent URI becomes null rather than a compiled pattern or
          // intent. For example, {"packageName":"x"} yields a package with both set to null.
          FreeServicePackage pkg = new FreeServicePackage(
              pkgName,
              Strings.isNullOrEmpty(versionRegex) ? null : Pattern.compile(versionRegex),
              Strings.isNullOrEmpty(intentUri) ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(intentUri)));
          packages.add(pkg);
        } catch (PatternSyntaxException e) {
          IorgLog.logError(e, "Error in package: %s", pkgName);
        }
      }
    }

    // When "onTopRank" is present it must be an integer, or getInt throws JSONException.
    aj optionalTopRank =
        json.has("onTopRank")
            ? aj.b(json.getInt("onTopRank")) : aj.e();

    // json.toString() is stored as the parcel text, so a round trip through a parcel runs the same
    // fromJson on the same data.
    IorgFreeService service =
        new IorgFreeService(json.toString(), id, name, description, url, icon, packages,
            buttonInstallOverrideUri, openInExternalBrowser, suppressUpsell, optionalTopRank,
            suppressInstallButton);

    // Each key is a target-host regex, and its value is the replacement stored for it. When the
    // object is absent, the map stays empty.
    JSONObject targetHostRegexes = json.optJSONObject("replaceTargetHostRegexes");
    if (targetHostRegexes != null) {
      for (Iterator<String> iterator = targetHostRegexes.keys(); iterator.hasNext(); ) {
        String targetHostRegex = iterator.next();
        service.putTargetHostReplacement(targetHostRegex, targetHostRegexes.getString(
            targetHostRegex));
      }
    }
    // Added one by one after construction. A missing array throws, so every parsed service has
    // this key.
    JSONArray urlRegexes = json.getJSONArray("urlRegexes");
    for (int i = 0; i < urlRegexes.length(); ++i) {
      String urlRegex = urlRegexes.getString(i);
      service.addUrlRegex(urlRegex);
    }

    return service;
  }

  private void putTargetHostReplacement(String targetHostRegex, String replacement) {
    targetHostReplacements.put(targetHostRegex, replacement);
  }

  /**
   * Returns null when the parcelled text fails to parse, so callers must expect null.
   */
  static IorgFreeService fromParcel(Parcel in) {
    String json = in.readString();
    IorgFreeService service = null;

    try {
      service = fromJson(new JSONObject(json));
    } catch (JSONException e) {
      IorgLog.logError(e, "Error getting service from parcel");
    }

    return service;
  }

  /**
   * Only serviceId is compared. Two services with the same id but different names are equal, and
   * two services with null ids are equal to each other.
   */
  @Override
  public boolean equals(Object other) {
    if (other instanceof IorgFreeService) {
      IorgFreeService otherService = (IorgFreeService) other;
      return serviceId == null ? otherService.serviceId == null
          : serviceId.equals(otherService.serviceId);
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Hashes serviceId alone, which keeps it consistent with equals; a null id hashes to 0.
    return serviceId == null ? 0 : serviceId.hashCode();
  }

  /**
   * Returns a snapshot copy, so later additions to this service are not seen through a map already
   * returned.
   */
  public ImmutableMap getTargetHostReplacements() {
    return ImmutableMap.copyOf(targetHostReplacements);
  }

  /**
   * A regex added here is not part of parcelJson, so a copy rebuilt from a parcel holds only the
   * regexes in the JSON.
   */
  public void addUrlRegex(String regex) {
    urlRegexes.add(regex);
  }

  public ImmutableList getUrlRegexes() {
    return ImmutableList.copyOf(urlRegexes);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // Writes only the JSON text; fromParcel rebuilds every field by parsing it.
    out.writeString(parcelJson);
  }

  public static final Parcelable.Creator CREATOR = new IorgFreeServiceCreator();
}
