/*
 * Task that performs the promo buy request for a ZeroPromoManager. It builds the buy URL from the
 * manager, adds the promo parameters and access token, and sends it through the manager. It then
 * parses the JSON reply into a result. Parse, I/O and index failures, and any reply carrying an
 * error code, all leave as CommonException, so callers handle one exception type.
 */
package com.facebook.iorg.app.zero;

import android.net.Uri;

import com.facebook.iorg.common.b.AccessToken;
import com.facebook.iorg.common.exception.CommonException;
import com.facebook.iorg.common.util.AppLog;
import com.facebook.iorg.common.upsell.model.ZeroPromoParams;
import com.facebook.iorg.common.upsell.server.ZeroPromoResult;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

class PromoBuyCallable implements Callable {
  final ZeroPromoManager owner;
  final ZeroPromoParams params;
  final AccessToken session;

  PromoBuyCallable(
    ZeroPromoManager owner,
    ZeroPromoParams params,
    AccessToken token
  ) {
    this.owner = owner;
    this.params = params;
    this.session = token;
  }
  @Override
  public ZeroPromoResult call() throws CommonException {
    return buyPromo();
  }
  
  public ZeroPromoResult buyPromo() throws CommonException {
    try {
      AppLog.log("calling upell buy api");
      Uri.Builder uriBuilder = Uri.parse(owner.getBuyPromoUrl()).buildUpon();
      // Appends each params entry as a query parameter, then the access token last.
      owner.addAuthParams(uriBuilder, params.getParams(), session);
      JSONObject json =
          new JSONObject(owner.executeRequest(uriBuilder));
      // A reply with an error_code field is rejected before parsing, and the code is placed in the
      // exception message.
      if (json.has("error_code")) {
        throw new CommonException("Buy api returned error code: "
            + json.getString("error_code"));
      }
      return ZeroPromoResult.fromJson(json);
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
