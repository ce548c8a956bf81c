/*
 * List adapter that shows saved pages newest first, with a date header before each run of pages
 * from the same calendar day. rebuildIndex sorts the pages and fills two sparse maps keyed by list
 * position, one for headers and one for pages. Each position from 0 to getCount minus 1 ends up in
 * exactly one of the two maps. The constructor and notifyDataSetChanged both rebuild this index.
 * Header rows are built through the header factory and are disabled, while page rows are
 * SavedPageItem views.
 */
package com.facebook.iorg.app.lib;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.di.BindingDispatcher;
import com.facebook.inject.Injector;
import com.facebook.iorg.app.ServiceBindings;
import com.google.common.base.Preconditions;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.PriorityQueue;

public class DatedServiceAdapter extends PagesAdapter {
  static final int ITEM_VIEW = 0;
  static final int HEADER_VIEW = 1;

  public static final DatedAdapterFactory getFactory(final Injector injector) {
    return (DatedAdapterFactory) BindingDispatcher.getBinding(ServiceBindings.DATED_SERVICE_ADAPTER_FACTORY, injector);
  }

  private final int viewTypeCount;
  private final HeaderItemFactory headerFactory;
  /**
   * Maps a list position to the millisecond timestamp shown by that header row.
   */
  private final SparseArrayCompat dateHeaders;
  /**
   * Maps a list position to its SavedPage; its keys never overlap those of dateHeaders.
   */
  private final SparseArrayCompat items;
  private final SimpleDateFormat dateFormat;

  public DatedServiceAdapter(
      Context context,
      HeaderItemFactory headerFactory,
      SavedPages pages,
      EmptyListener emptyListener) {
    super(pages, context, emptyListener);
    this.viewTypeCount = 2;
    this.headerFactory = headerFactory;
    this.dateHeaders = new SparseArrayCompat();
    this.items = new SparseArrayCompat();
    // Pattern of full weekday, abbreviated month, two-digit day and year, in the device's default
    // locale.
    this.dateFormat = new SimpleDateFormat("EEEE, MMM dd, yyyy", Locale.getDefault());
    rebuildIndex();
  }

  private boolean isHeader(int position) {
    return dateHeaders.get(position) != null;
  }

  private boolean isItemPosition(int position) {
    return items.get(position) != null;
  }

  /**
   * Calendars count as the same day if they hold the same instant or have equal year, month and
   * day-of-month fields. Both are built in the default time zone, so pages are grouped by local
   * day.
   */
  private boolean isSameDay(Calendar a, Calendar b) {
    return a.compareTo(b) == 0 ||
        (a.get(Calendar.YEAR) == b.get(Calendar.YEAR) &&
        a.get(Calendar.MONTH) == b.get(Calendar.MONTH) &&
        a.get(Calendar.DATE) == b.get(Calendar.DATE));
  }

  /**
   * Example: pages at 10:00 and 08:00 on one day and 21:00 on the day before give header 0, pages
   * 1 and 2, header 3 and page 4, so getCount returns 5.
   */
  private void rebuildIndex() {
    int len = pages.size();
    dateHeaders.clear();
    items.clear();
    // This early return also keeps PriorityQueue from being given an initial capacity of 0, which
    // it rejects.
    if (len == 0) {
      return;
    }
    // The comparator orders pages by timestamp descending, so each poll returns the newest
    // remaining page.
    PriorityQueue<SavedPage> pq = new PriorityQueue<SavedPage>(len, new ServiceTimeComparator(this));
    for (int i = 0; i < len; i++) {
      pq.add(pages.getPage(i));
    }

    Calendar prevCalendar = null;
    int outputCount = 0;
    for (int i = 0; i < len; i++) {
      SavedPage page = pq.poll();
      Calendar pageCalendar = new GregorianCalendar();
      pageCalendar.setTimeInMillis(page.timestamp);
      if (prevCalendar == null || !isSameDay(prevCalendar, pageCalendar)) {
        // The header stores the time of the newest page of that day; only its date is displayed.
        dateHeaders.put(outputCount, Long.valueOf(pageCalendar.getTimeInMillis()));
        prevCalendar = pageCalendar;
        outputCount++;
      }
      // The page takes the next free position, directly after its header when a header was just
      // added.
      items.put(outputCount, page);
      outputCount++;
    }
  }

  @Override
  public int getCount() {
    // enabled belongs to PagesAdapter; while it is false, count, item and view lookups throw
    // IllegalStateException.
    Preconditions.checkState(enabled);
    return items.size() + dateHeaders.size();
  }

  @Override
  public Object getItem(int position) {
    Preconditions.checkState(enabled);
    return isHeader(position) ? dateHeaders.get(position) : items.get(position);
  }

  @Override
  public long getItemId(int position) {
    Preconditions.checkState(enabled);
    // Header ids are the hash of the timestamp Long, and page ids are the page's uniqueId.
    return isHeader(position) ? ((Long)dateHeaders.get(position)).hashCode() : ((SavedPage)items.get(position)).uniqueId;
  }

  @Override
  public int getItemViewType(int position) {
    return isHeader(position) ? HEADER_VIEW : ITEM_VIEW;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    Preconditions.checkState(enabled);
    boolean hasNextAdjacent = false;
    int count = getCount();
    // hasNextAdjacent is true only when the next position is a page. It is false for the last row
    // and for a row followed by a header. It is passed as the last argument of createView.
    if (position < count - 1 && isItemPosition(position + 1)) {
      hasNextAdjacent = true;
    }
    if (isHeader(position)) {
      Calendar dateCalendar = new GregorianCalendar();
      dateCalendar.setTimeInMillis((Long)dateHeaders.get(position));
      // The label is the formatted day uppercased in the default locale; a new HeaderItem is
      // created on every call.
      String dateStr = dateFormat.format(dateCalendar.getTime()).toUpperCase(Locale.getDefault());
      HeaderItem headerItem = headerFactory.createHeaderItem(dateStr, null);
      return headerItem.createView(inflater, convertView, hasNextAdjacent);
    } else {
      SavedPage page = (SavedPage)items.get(position);
      SavedPageItem item = new SavedPageItem(context, page, clickBinder);
      return item.createView(inflater, convertView, hasNextAdjacent);
    }
  }

  @Override
  public int getViewTypeCount() {
    return 2;
  }

  @Override
  public boolean isEnabled(int position) {
    // Only page rows can be clicked; date headers are disabled.
    return !isHeader(position);
  }

  /**
   * Rebuild the headings and offsets model when we get new data
   */
  @Override
  public void notifyDataSetChanged() {
    // The index is rebuilt before the superclass notifies, so observers read the new count.
    rebuildIndex();
    super.notifyDataSetChanged();
  }
}
