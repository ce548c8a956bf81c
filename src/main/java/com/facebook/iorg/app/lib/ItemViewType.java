/*
 * Row kinds; ServicesAdapter uses each ordinal as the view type.
 */
package com.facebook.iorg.app.lib;

public enum ItemViewType {
    LIST_ITEM,
    HEADER_ITEM,
    LOADING_ITEM,
    CATEGORY_NAV_ITEM,
    CARD_ITEM
}
