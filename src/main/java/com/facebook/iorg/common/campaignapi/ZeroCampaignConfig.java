/*
 * Parses a campaign JSON object into UI feature flags, categories, a flattened list of free
 * services and two lists of zero IPs. The free-service list can then change at runtime. It is an
 * immutable snapshot that addFreeService and removeFreeService replace wholesale under this
 * object's lock, and each registered ServicesListener then receives the new list. Readers such as
 * getFreeServices get whichever snapshot is current and never see a list mid-change.
 */
package com.facebook.iorg.common.campaignapi;

import com.facebook.common.util.JsonArrayConverter;
import com.facebook.iorg.common.SettingsStore;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration information provided by a zero campaign, including enabled ui features,
 * free services, services categories and zero IPs.
 */
public class ZeroCampaignConfig {
  private ImmutableList<IorgCategory> categories;
  private ImmutableList<IorgFreeService> freeServices;

  private final ImmutableList<String> zeroIpsFree;
  private final ImmutableList<String> zeroIpsPaid;
  public final ImmutableList<String> enabledUiFeatures;
  /**
   * Callers register directly on this public list. CopyOnWriteArrayList lets notifyListeners
   * iterate over a snapshot while other threads add or remove listeners.
   */
  public final CopyOnWriteArrayList<ServicesListener> listeners = new CopyOnWriteArrayList<>();

  private ZeroCampaignConfig(
      ImmutableList<String> enabledUiFeatures,
      ImmutableList<IorgCategory> categories,
      ImmutableList<IorgFreeService> freeServices,
      ImmutableList<String> zeroIpsFree,
      ImmutableList<String> zeroIpsPaid) {
    this.enabledUiFeatures = enabledUiFeatures;
    this.categories = categories;
    this.freeServices = freeServices;
    this.zeroIpsFree = zeroIpsFree;
    this.zeroIpsPaid = zeroIpsPaid;
  }

  /**
   * @param settingsStore The settingsStore from which enabled ui features that are
   *                      locally enabled will be fetched
   * @param service The campaign JSON
   * @throws JSONException if the service doesn't contain expected data
   */
  public static ZeroCampaignConfig fromJson(SettingsStore settingsStore, JSONObject service)
      throws JSONException {
    final Set<String> localOverrideEnabledUiFeatures =
        settingsStore.getDogfoodForceUiFeatures();
    // enabled_ui_features is required: getJSONArray throws JSONException if it is missing.
    ImmutableList<String> enabledUiFeatures = parseStringList(
        service.getJSONArray("enabled_ui_features"));
    // Locally enabled features are merged with the remotely enabled ones.
    if (!localOverrideEnabledUiFeatures.isEmpty()) {
      // Local features are appended after the remote ones and duplicates are not removed, so
      // remote [a, b] with local {b, c} gives [a, b, b, c]. isUiFeatureEnabled only uses contains,
      // so duplicates do not change its result.
      enabledUiFeatures = new ImmutableList.Builder<String>()
          .addAll(enabledUiFeatures)
          .addAll(localOverrideEnabledUiFeatures)
          .build();
    }
    return new ZeroCampaignConfig(
        enabledUiFeatures,
        ImmutableList.copyOf(parseCategories(service)),
        ImmutableList.copyOf(parseFreeServices(service)),
        parseStringList(service.optJSONArray("zero_ips_free")),
        parseStringList(service.optJSONArray("zero_ips_paid")));
  }

  /**
   * @param jsonArray JSON list of strings, may be null
   * @return the strings of the list, or an empty list if jsonArray is null
   * @throws JSONException if the list can't be read
   */
  private static ImmutableList<String> parseStringList(JSONArray jsonArray) throws JSONException {
    if (jsonArray == null) {
      return ImmutableList.of();
    }
    return JsonArrayConverter.toStringList(jsonArray);
  }

  private static List<IorgFreeService> parseFreeServices(JSONObject service)
      throws JSONException {
    final List<IorgFreeService> freeServices = Lists.newArrayList();
    // The top-level services key is required and holds groups, each with its own required services
    // array. The groups are flattened in order, so [{services: [s1, s2]}, {services: [s3]}] gives
    // [s1, s2, s3].
    final JSONArray categories = service.getJSONArray("services");
    for (int i = 0; i < categories.length(); i++) {
      final JSONArray servicesArr = categories.getJSONObject(i).getJSONArray("services");
      for (int j = 0; j < servicesArr.length(); j++) {
        freeServices.add(IorgFreeService.fromJson(servicesArr.getJSONObject(j)));
      }
    }
    return freeServices;
  }

  private static List<IorgCategory> parseCategories(JSONObject service)
      throws JSONException {
    List<IorgCategory> categories = new ArrayList<>();

    // Categories are optional: without the key the list is empty.
    if (service.has("categories")) {
      JSONArray categoriesArray = service.getJSONArray("categories");
      for (int i = 0; i < categoriesArray.length(); i++) {
        JSONObject category = categoriesArray.getJSONObject(i);
        categories.add(IorgCategory.fromJson(category));
      }
    }

    return categories;
  }

  /**
   * Each listener runs synchronously on the calling thread while this object's monitor is held,
   * because add and remove call this from their synchronized bodies.
   */
  private synchronized void notifyListeners() {
    for (ServicesListener listener : listeners) {
      listener.onServicesChanged(freeServices);
    }
  }

  /**
  * Returns the IDs of all currently free services
  */
  public ImmutableSet<String> getFreeServiceIds() {
    final ImmutableSet.Builder<String> builder = new ImmutableSet.Builder<>();
    int count = freeServices.size();
    for (int i = 0; i < count; i++) {
      builder.add(freeServices.get(i).id);
    }
    return builder.build();
  }

  public synchronized void addFreeService(IorgFreeService service) {
    final ImmutableSet<String> freeIds = getFreeServiceIds();
    // Services are deduplicated by id, and a new one is prepended: [A, B] plus C gives [C, A, B].
    // A second service with A's id leaves the list unchanged and notifies nobody.
    if (!freeIds.contains(service.id)) {
      freeServices = new ImmutableList.Builder<IorgFreeService>()
          .add(service)
          .addAll(freeServices)
          .build();
      notifyListeners();
    }
  }

  public boolean isUiFeatureEnabled(String featureId) {
    return enabledUiFeatures.contains(featureId);
  }

  public ImmutableList<IorgFreeService> getFreeServices() {
    return freeServices;
  }

  public synchronized void removeFreeService(IorgFreeService service) {
    List<IorgFreeService> updated = Lists.newArrayList(freeServices);
    // List.remove drops only the first element equal to service, and listeners are notified even
    // when nothing matched.
    updated.remove(service);
    freeServices = ImmutableList.copyOf(updated);
    notifyListeners();
  }

  public ImmutableList<IorgCategory> getCategories() {
    return categories;
  }
}
