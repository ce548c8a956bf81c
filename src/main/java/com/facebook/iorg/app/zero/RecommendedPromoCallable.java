/*
 * Task that fetches the recommended promo for a ZeroPromoManager. It builds the recommended-promo
 * URL, adds the request parameters and access token, sends it through the manager and parses the
 * JSON reply into a result. JSON, I/O and index failures, and any reply that carries an error
 * code, are all turned into CommonException. Callers of the future see that single exception type.
 */
package com.facebook.iorg.app.zero;

import android.net.Uri;

import com.facebook.iorg.common.b.AccessToken;
import com.facebook.iorg.common.exception.CommonException;
import com.facebook.iorg.common.util.AppLog;
import com.facebook.iorg.common.upsell.server.ZeroRecommendedPromoParams;
import com.facebook.iorg.common.upsell.server.ZeroRecommendedPromoResult;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

class RecommendedPromoCallable implements Callable {
  final ZeroPromoManager owner;
  final ZeroRecommendedPromoParams params;
  final AccessToken session;

  RecommendedPromoCallable(
    ZeroPromoManager owner,
    ZeroRecommendedPromoParams params,
    AccessToken token
  ) {
    this.owner = owner;
    this.params = params;
    this.session = token;
  }
  @Override
  public ZeroRecommendedPromoResult call() throws CommonException {
    return fetchRecommendedPromo();
  }
  
  public ZeroRecommendedPromoResult fetchRecommendedPromo() throws CommonException {
    try {
      AppLog.log("calling upell promo api");
      Uri.Builder uriBuilder = Uri.parse(owner.getRecommendedPromoUrl()).buildUpon();
      // Appends each params entry as a query parameter, with the access token added after them.
      owner.addAuthParams(uriBuilder, params.getParams(), session);
      JSONObject json =
          new JSONObject(owner.executeRequest(uriBuilder));
      // An error_code field fails the call even if the rest of the reply could be parsed.
      if (json.has("error_code")) {
        throw new CommonException("Promo api returned error code: "
            + json.getString("error_code"));
      }
      // Reached only for replies without error_code; a malformed body still surfaces as
      // JSONException and is wrapped below.
      return ZeroRecommendedPromoResult.fromJson(json);
    }
    
    catch (JSONException e) {
      throw new CommonException(e);
    } 
    
    catch (IOException e) {
      throw new CommonException(e);
    } 
    
    catch (IndexOutOfBoundsException e) {
      throw new CommonException(e);
    }
    }

}
