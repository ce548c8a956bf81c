/*
 * Reads a history from JSON whose newer entry comes first, adds a page with that entry's id, and
 * checks that the entry was replaced, not appended.
 */
package com.facebook.iorg.app.lib;

import static org.junit.Assert.assertEquals;

import com.google.common.io.CharSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** History read back from its file keeps the newest page last, so revisiting it replaces it. */
@RunWith(RobolectricTestRunner.class)
public class SavedPagesTest {
  @Test
  public void revisitAfterReloadReplacesTheNewestPage() throws Exception {
    // %<s reuses the previous argument, so one id fills mid, mn, title and host; the %d gives new
    // timestamp 2 and old timestamp 1.
    String entry = "{mid: '%s', mn: '%<s', miconurl: '', title: '%<s', url: 'http://%<s.test/', timestampMs: %d}";
    SavedPages history = SavedPages.read(CharSource.wrap("{v: 1, entries: ["
        + String.format(entry, "new", 2) + ", " + String.format(entry, "old", 1) + "]}"));
    history.addOrReplaceLast(SavedPages.createPage("new", "new", "", "new", "http://new.test/", false));
    // A size of 2 with old at index 0 shows the read put new last and the added page replaced it.
    assertEquals(2, history.size());
    assertEquals("old", history.getPage(0).pageId);
  }
}
