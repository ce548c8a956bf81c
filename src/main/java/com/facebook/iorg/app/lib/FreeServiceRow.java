/*
 * Card-styled list row for one free service. It shows the service's icon, name and description,
 * plus a button whose image depends on whether the action adds or removes the service. Rows come
 * from the injector-provided factory. createView rebinds every field so that recycled views show
 * the current service, and it shows the bottom divider only on the last row.
 */
package com.facebook.iorg.app.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.R;
import com.facebook.di.BindingDispatcher;
import com.facebook.inject.Injector;
import com.facebook.iorg.app.ServiceBindings;
import com.facebook.iorg.common.campaignapi.IorgFreeService;

public class FreeServiceRow
    extends CardStyledView {

  public static final FreeServiceRowFactory getFactory(final Injector injector) {
    return (FreeServiceRowFactory) BindingDispatcher.getBinding(ServiceBindings.FREE_SERVICE_ROW_FACTORY, injector);
  }

  private final IorgFreeService service;
  private final ServiceAction action;

  public FreeServiceRow(
      Context context,
      IorgFreeService service,
      ServiceAction action) {
    super(context);

    this.service = service;
    this.action = action;
  }

  @Override
  public View createView(LayoutInflater inflater, View convertView, boolean isLast) {
    // The inherited getView supplies the holder for this row and receives the service icon.
    FreeServiceViewHolder viewHolder = getView(inflater, convertView, service.icon);
    viewHolder.titleText.setText(service.name);
    viewHolder.descriptionText.setText(service.description);
    viewHolder.addOrRemoveButton.setVisibility(View.VISIBLE);

    // The button image follows the action: ADD shows the add icon and REMOVE shows the remove
    // icon.
    int iconId = 0;
    switch (action) {
      case ADD:
        iconId = R.drawable.iorg_add_button_icon;
        break;

      case REMOVE:
        iconId = R.drawable.iorg_remove_button_icon;
        break;
    }
    viewHolder.addOrRemoveButton.setImageResource(iconId);
    // isLast controls the divider: it is visible for the final row and GONE otherwise, so it takes
    // no space.
    viewHolder.bottomDivider.setVisibility(isLast ? View.VISIBLE : View.GONE);

    return viewHolder.rootView;
  }

  @Override
  public boolean isSelectable() {
    // Unlike header and category rows, service rows report themselves as selectable.
    return true;
  }

  public IorgFreeService getService() {
    return service;
  }
}
