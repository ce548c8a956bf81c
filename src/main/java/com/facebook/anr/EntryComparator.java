/*
 * Orders spool entries by last-modified time, oldest first; equal times compare as 0.
 */
package com.facebook.anr;

import java.util.Comparator;

final class EntryComparator
  implements Comparator
{
  public int compareEntries(SpoolEntry paramSpoolEntry1, SpoolEntry paramSpoolEntry2)
  {
    if (paramSpoolEntry1.lastModified == paramSpoolEntry2.lastModified) {
      return 0;
    }
    if (paramSpoolEntry1.lastModified < paramSpoolEntry2.lastModified) {
      return -1;
    }
    return 1;
  }

  @Override
  public int compare(Object paramObject1, Object paramObject2)
  {
    // Anything that is not a SpoolEntry throws ClassCastException here.
    return compareEntries((SpoolEntry) paramObject1, (SpoolEntry) paramObject2);
  }
}
