/*
 * A list item that shows its description through the inherited config's showWithTimeout, anchored
 * to the container view and shaped by the card corner radius dimension in pixels.
 */
package com.facebook.iorg.app.lib;

import android.content.Context;
import android.view.View;

import com.facebook.R;
import com.facebook.common.util.DimensionUtil;

public abstract class CardStyledView extends FreeServicesListItem {

  protected CardStyledView(Context context) {
    super(context);
  }

  @Override
  protected void bindDescription(View containerView, String text) {
    config.showWithTimeout(
        context,
        containerView,
        text,
        DimensionUtil.getPixelSize(context.getResources(), R.dimen.iorg_card_corner_radius));
  }
}
