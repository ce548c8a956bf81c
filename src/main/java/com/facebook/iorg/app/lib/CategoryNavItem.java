/*
 * List row showing one or two category buttons side by side. Each button gets a rounded background
 * with separate pressed and normal colours taken from its category, plus the category's uppercase
 * name, its icon and a click listener that opens that category's service list. Items are built
 * through the factory from the injector, which supplies the context, icon loader and error logger.
 * createView reuses the view holder stored as the tag of a recycled row and rebinds every shown
 * property for the current categories. When no second category is given, the right button is
 * hidden.
 */
package com.facebook.iorg.app.lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.R;
import com.facebook.di.BindingDispatcher;
import com.facebook.common.util.SizeUtil;
import com.facebook.inject.Injector;
import com.facebook.iorg.app.ServiceBindings;
import com.facebook.iorg.common.BannerPresenter;
import com.facebook.iorg.common.campaignapi.IorgCategory;
import com.facebook.iorg.common.zero.logging.ErrorLogger;

/**
 * Displays category entry points.  Categories are laid out side by side
 * such that a maximum of two categories is displayed on one row.
 */
public class CategoryNavItem implements AdapterItem {

  /**
   * Looks up the factory in the binding table for this injector; items are meant to be created
   * through it.
   */
  public static final CategoryNavItemFactory getFactory(Injector injector) {
    return (CategoryNavItemFactory) BindingDispatcher.getBinding(ServiceBindings.CATEGORY_NAV_ITEM_FACTORY, injector);
  }

  private final Context context;
  private final BannerPresenter iconLoader;
  private final ErrorLogger logger;
  private final ContainerCallbacks listener;
  private final IorgCategory primaryCategory;
  private final IorgCategory secondaryCategory;

  public CategoryNavItem(
      Context context,
      BannerPresenter iconLoader,
      ErrorLogger logger,
      ContainerCallbacks listener,
      IorgCategory primaryCategory,
      IorgCategory secondaryCategory) {
    this.context = context;
    this.iconLoader = iconLoader;
    this.logger = logger;
    this.listener = listener;
    this.primaryCategory = primaryCategory;
    this.secondaryCategory = secondaryCategory;
  }

  /**
   * Solid fill with 2 dp corners, converted to pixels for the current screen density.
   */
  private static Drawable createRoundedDrawable(Context context, int color) {
    GradientDrawable drawable = new GradientDrawable();
    drawable.setCornerRadius(SizeUtil.dpToPx(context, 2.0F));
    drawable.setColor(color);
    return drawable;
  }

  /**
   * Builds a selector from the category's colour strings, trimmed before parsing. Both start as
   * blue; if parsing throws, the error is logged and any colour not yet parsed stays blue. For
   * example, a valid normal colour with an invalid pressed colour keeps the parsed normal colour
   * and a blue pressed state.
   */
  private static StateListDrawable createStateDrawable(
      Context context,
      ErrorLogger logger,
      IorgCategory category) {
    StateListDrawable drawable = new StateListDrawable();
    int normal = Color.BLUE;
    int pressed = Color.BLUE;
    try {
      normal = Color.parseColor(category.color.trim());
      pressed = Color.parseColor(category.pressedColor.trim());
    } catch (IllegalArgumentException e) {
      logger.logError("CategoryNavItem",
          "Could not parse colors '" + category.color + "' and '" + category.pressedColor + "'",
          e);
    }
    // The pressed entry must be added before the empty state set, because a StateListDrawable uses
    // the first entry that matches and the empty set matches every state.
    drawable.addState(new int[] { android.R.attr.state_pressed }, createRoundedDrawable(context, pressed));
    drawable.addState(new int[] {}, createRoundedDrawable(context, normal));
    return drawable;
  }

  /**
   * Each call makes a new listener, so a rebound recycled row gets a listener for its new
   * category.
   */
  private static View.OnClickListener createClickListener(
      IorgCategory category,
      ContainerCallbacks listener) {
    return new CategoryClickListener(listener, category);
  }

  /**
   * A new row is inflated and its holder stored as the view tag. A recycled row is cast from its
   * tag, so any convertView passed in must have been produced by this method.
   */
  private static CategoryNavViewHolder getViewHolder(
      LayoutInflater inflater,
      View convertView) {
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.iorg_category_nav_list_item, null);
      assert (convertView != null);

      CategoryNavViewHolder viewHolder = new CategoryNavViewHolder(convertView);
      convertView.setTag(viewHolder);

      return viewHolder;

    } else {
      return (CategoryNavViewHolder) convertView.getTag();
    }
  }

  @Override
  public View createView(
      LayoutInflater inflater,
      View convertView,
      boolean isLast) {
    CategoryNavViewHolder viewHolder = getViewHolder(inflater, convertView);

    // Every property is set on each call because a recycled row may still show another category's
    // colours, text, icon and listener.
    viewHolder.leftButton.setBackgroundDrawable(
        createStateDrawable(context, logger, primaryCategory));
    viewHolder.leftLabel.setText(primaryCategory.uppercaseName);
    viewHolder.leftLabel.setContentDescription(primaryCategory.uppercaseName);
    viewHolder.leftButton.setOnClickListener(
        createClickListener(primaryCategory, listener));
    iconLoader.show(
        context,
        viewHolder.leftIcon,
        primaryCategory.iconUrl);

    // secondaryCategory is optional; null means this row holds a single category.
    if (secondaryCategory != null) {
      viewHolder.rightButton.setVisibility(View.VISIBLE);
      viewHolder.rightButton.setBackgroundDrawable(
          createStateDrawable(context, logger, secondaryCategory));
      viewHolder.rightLabel.setText(secondaryCategory.uppercaseName);
      viewHolder.rightLabel.setContentDescription(secondaryCategory.uppercaseName);
      viewHolder.rightButton.setOnClickListener(
          createClickListener(secondaryCategory, listener));
      iconLoader.show(
          context,
          viewHolder.rightIcon,
          secondaryCategory.iconUrl);

    } else {
      // INVISIBLE rather than GONE keeps the right slot's space in the layout while hiding
      // whatever a recycled row showed there.
      viewHolder.rightButton.setVisibility(View.INVISIBLE);
    }

    return viewHolder.root;
  }

  @Override
  public boolean isSelectable() {
    // The row itself is not selectable; taps are handled by the button listeners set in
    // createView.
    return false;
  }

  @Override
  public ItemViewType getType() {
    return ItemViewType.CATEGORY_NAV_ITEM;
  }
}
