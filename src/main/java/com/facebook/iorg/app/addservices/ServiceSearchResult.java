/*
 * Parsed search response: one page of services plus the server's total match count, which
 * SearchResultCallback compares against the offset.
 */
package com.facebook.iorg.app.addservices;

import com.facebook.iorg.common.campaignapi.IorgFreeService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceSearchResult {

  public final List<IorgFreeService> services;
  public final int total;

  public ServiceSearchResult(List<IorgFreeService> services, int total) {
    this.services = services;
    this.total = total;
  }

  /**
   * Both "services" and "total" are required, and a missing key throws JSONException. For example,
   * {"services":[a,b],"total":45} yields two services with total 45; the order of the array is
   * kept.
   */
  public static ServiceSearchResult fromJson(JSONObject root) throws JSONException {
    JSONArray servicesJson = root.getJSONArray("services");
    List<IorgFreeService> services = new ArrayList<IorgFreeService>(servicesJson.length());
    for (int i = 0; i < servicesJson.length(); i++) {
      services.add(IorgFreeService.fromJson(servicesJson.getJSONObject(i)));
    }
    int total = root.getInt("total");
    return new ServiceSearchResult(services, total);
  }
}
