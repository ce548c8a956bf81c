/*
 * Describes one service entry parsed from JSON: display fields, app packages with an optional
 * version pattern and launch intent, host-replacement regexes and URL regexes. fromJson calls the
 * constructor first and then fills the two regex collections through mutators, so those
 * collections are mutable state kept outside the constructor. Their getters hand out copies.
 * Parceling writes only the raw JSON and readFromParcel runs fromJson again. Equality uses the id
 * alone.
 */
package com.facebook.iorg.common.campaignapi;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.iorg.common.util.AppLog;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IorgFreeService implements Parcelable {

  public final String id;
  public final String name;
  public final String categoryId;
  public final String description;
  public final String url;
  public final String icon;
  /**
   * Holds IorgFreeServicePackage entries built in fromJson; the constructor copies the given
   * iterable into this immutable list.
   */
  public final ImmutableList packages;
  public final String buttonInstallOverrideUri;
  public final boolean openInExternalBrowser;
  public final boolean suppressUpsell;
  public final Optional<Integer> onTopRank;
  public final boolean suppressInstallButton;
  private final String rawJson;
  /**
   * Maps each host regex key from replaceTargetHostRegexes to its string value. It is filled only
   * after construction.
   */
  private Map replaceHostRegexes = Maps.newHashMap();
  /**
   * Raw regex strings from urlRegexes; they are not compiled here.
   */
  private List urlRegexes = Lists.newArrayList();

  public IorgFreeService(
      String rawJson,
      String id,
      String name,
      String categoryId,
      String description,
      String url,
      String icon,
      Iterable packages,
      String buttonInstallOverrideUri,
      boolean openInExternalBrowser,
      boolean suppressUpsell,
      Optional<Integer> onTopRank,
      boolean suppressInstallButton) {
    this.rawJson = rawJson;
    this.id = id;
    this.name = name;
    this.categoryId = categoryId;
    this.description = description;
    this.url = url;
    this.icon = icon;
    this.packages = ImmutableList.copyOf(packages);
    this.buttonInstallOverrideUri = buttonInstallOverrideUri;
    this.openInExternalBrowser = openInExternalBrowser;
    this.suppressUpsell = suppressUpsell;
    this.onTopRank = onTopRank;
    this.suppressInstallButton = suppressInstallButton;
  }

  /**
   * id, name, description, url, icon and urlRegexes are required and throw JSONException when
   * missing. The other fields fall back to defaults. A malformed urlRegexes array throws after the
   * object is built, so no partly filled service is returned.
   */
  public static IorgFreeService fromJson(JSONObject json) throws JSONException {
    String id = json.getString("id");
    String name = json.getString("name");
    String categoryId = json.optString("category_id");
    String description = json.getString("description");
    String url = json.getString("url");
    String icon = json.getString("icon");
    String buttonInstallOverrideUri = json.optString("buttonInstallOverrideZrURI");
    boolean openInExternalBrowser = json.optBoolean("openInExternalBrowser", false);
    boolean suppressUpsell = json.optBoolean("suppressUpsell", false);
    // Defaults to true, unlike the other two flags, which default to false.
    boolean suppressInstallButton = json.optBoolean("suppressInstallButton", true);

    // Packages with an invalid version regex are logged and skipped.
    List packages = new ArrayList();
    JSONArray packagesJson = json.optJSONArray("packages");
    if (packagesJson != null) {
      for (int i = 0, n = packagesJson.length(); i < n; i++) {
        // These two reads sit outside the try, so a package entry that is not an object or has no
        // packageName fails the whole service with JSONException instead of being skipped.
        JSONObject packageInfoJson = packagesJson.getJSONObject(i);
        String packageName = packageInfoJson.getString("packageName");
        try {
          String versionNameRegex = packageInfoJson.optString("versionNameRegex");
          String intentUri = packageInfoJson.optString("intentURI");
          // A missing or empty versionNameRegex gives a null pattern rather than a pattern that
          // matches everything.
          Pattern versionNameExpr =
              Strings.isNullOrEmpty(versionNameRegex) ? null : Pattern.compile(versionNameRegex);
          // A non-empty intentURI becomes an ACTION_VIEW intent for that URI; otherwise the intent
          // is null.
          Intent intent =
              Strings.isNullOrEmpty(intentUri) ?
                  null : new Intent(Intent.ACTION_VIEW, Uri.parse(intentUri));

          IorgFreeServicePackage packageInfo = new IorgFreeServicePackage(
              packageName, versionNameExpr, intent);
          packages.add(packageInfo);
        } catch (PatternSyntaxException e) {
          AppLog.logError(e, "Error in package: %s", packageName);
        }
      }
    }

    Optional<Integer> onTopRank;
    // has() only tests for the key, so a value that is present but not an integer still makes
    // getInt throw.
    if (json.has("onTopRank")) {
      onTopRank = Optional.of(json.getInt("onTopRank"));
    } else {
      onTopRank = Optional.absent();
    }

    IorgFreeService freeService = new IorgFreeService(
        json.toString(),
        id,
        name,
        categoryId,
        description,
        url,
        icon,
        packages,
        buttonInstallOverrideUri,
        openInExternalBrowser,
        suppressUpsell,
        onTopRank,
        suppressInstallButton);

    // Each key is a host regex and its value is read with getString; a non-object value here is
    // treated as absent.
    JSONObject replaceHostRegexes = json.optJSONObject("replaceTargetHostRegexes");
    if (replaceHostRegexes != null) {
      Iterator iter = replaceHostRegexes.keys();
      while (iter.hasNext()) {
        String hostRegex = (String)iter.next();
        freeService.addReplaceHostRegex(hostRegex, replaceHostRegexes.getString(hostRegex));
      }
    }

    JSONArray regexes = json.getJSONArray("urlRegexes");
    for (int i = 0; i < regexes.length(); i++) {
      freeService.addUrlRegex(regexes.getString(i));
    }

    return freeService;
  }

  /**
   * Replaces any earlier value stored for the same host regex.
   */
  private void addReplaceHostRegex(String hostRegex, String urlRegex) {
    this.replaceHostRegexes.put(hostRegex, urlRegex);
  }

  /**
   * Returns null after logging when the stored JSON fails to parse. Only what that JSON held is
   * rebuilt, so regexes added later through addUrlRegex do not survive a parcel round trip.
   */
  static IorgFreeService readFromParcel(Parcel in) {
    String json = in.readString();
    try {
      return IorgFreeService.fromJson(new JSONObject(json));
    } catch (JSONException e) {
      AppLog.logError(e, "Error getting service from parcel");
      return null;
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator CREATOR = new IorgFreeServiceCreator();

  /**
   * A fresh immutable copy on each call, so callers cannot change the internal map.
   */
  public ImmutableMap getReplaceHostRegexes() {
    return ImmutableMap.copyOf(this.replaceHostRegexes);
  }

  /**
   * Public, so URL regexes can be added after parsing. They are not reflected in rawJson.
   */
  public void addUrlRegex(String urlRegex) {
    this.urlRegexes.add(urlRegex);
  }

  /**
   * Returns a copy in insertion order; the internal list stays private.
   */
  public ImmutableList getUrlRegexes() {
    return ImmutableList.copyOf(this.urlRegexes);
  }

  @Override
  public boolean equals(Object object)
  {
    // Compares ids only, so entries for the same id with different fields are equal.
    if (object instanceof IorgFreeService) {
      IorgFreeService that = (IorgFreeService) object;
      return (this.id == null) ? (that.id == null) : this.id.equals(that.id);
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Matches equals by hashing the id only; a null id hashes to 0.
    return (this.id == null) ? 0 : this.id.hashCode();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Only the raw JSON is written, so every field is rebuilt by parsing on read.
    dest.writeString(rawJson);
  }
}
