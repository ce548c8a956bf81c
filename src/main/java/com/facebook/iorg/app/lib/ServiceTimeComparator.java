/*
 * Orders saved pages newest first, for the priority queue DatedServiceAdapter uses to group pages
 * by day.
 */
package com.facebook.iorg.app.lib;

import java.util.Comparator;

import com.google.common.primitives.Longs;

class ServiceTimeComparator implements Comparator<SavedPage> {
  final DatedServiceAdapter owner;

  ServiceTimeComparator(DatedServiceAdapter owner) {
    this.owner = owner;
  }

  public int compareByTimeDesc(SavedPage a, SavedPage b) {
    // Swapping the arguments gives descending order; Longs.compare avoids the overflow that
    // subtracting timestamps could cause.
    return Longs.compare(b.timestamp, a.timestamp);
  }

  @Override
  public int compare(SavedPage a, SavedPage b) {
    return compareByTimeDesc(a, b);
  }
}
