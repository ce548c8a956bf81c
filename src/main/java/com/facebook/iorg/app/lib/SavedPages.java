/*
 * Keeps a list of saved pages, loads it from and writes it to a versioned JSON document, and
 * notifies registered listeners after each change. loadAsync and loadOrEmpty read the stored file,
 * falling back to an empty list, and attach an ExecutorPagesListener. After that, each
 * notification rewrites the whole file on the executor. Mutating methods lock the page list,
 * release it, and only then notify a snapshot of the listeners. Pages read from storage are
 * ordered oldest first by timestamp.
 */
package com.facebook.iorg.app.lib;

import com.facebook.iorg.common.AppFileSource;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.google.common.io.CharSink;
import com.google.common.io.CharSource;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SavedPages {
    /**
     * Written as "v" and required to match exactly on read. A mismatch throws
     * IllegalStateException, not IOException.
     */
    private static int storageVersion = 1;
    /**
     * Shared counter for uniqueId, advanced for every created or read page and starting at 0 in
     * each process. write does not store these ids, so read assigns fresh ones.
     */
    private static long nextUniqueId = 0L;
    /**
     * Guarded by its own monitor in every method that touches it.
     */
    private final ArrayList pages;

    /**
     * Guarded by its own monitor; notifyListeners copies it before calling out.
     */
    private final List listeners;
    {
        listeners = Lists.newArrayList();
    }

    public SavedPages() {
        this(Lists.newArrayList());
    }

    public SavedPages(ArrayList pages) {
        this.pages = pages;
    }

    public static SavedPage createPage(String pageId, String name, String iconUrl,
        String title, String url, boolean suppressUpsell) {

        // The timestamp is wall-clock milliseconds at creation. The uniqueId comes from the shared
        // counter, so the first page gets 0 and the next gets 1.
        return new SavedPage(pageId, name, iconUrl, title, url, suppressUpsell,
            System.currentTimeMillis(), SavedPages.nextUniqueId++);
    }

    public static SavedPages read(CharSource source) throws IOException {
        try {
            JSONObject savedPagesObject = new JSONObject(source.read());
            // Expected shape is
            // {"v":1,"entries":[{"mid","mn","miconurl","title","url","suppressUpsell","timestampMs"}...]}.
            Preconditions.checkState(SavedPages.storageVersion == savedPagesObject.getInt("v"));

            ArrayList pages = Lists.newArrayList();
            JSONArray pagesArray = savedPagesObject.getJSONArray("entries");
            for (int i = 0; i < pagesArray.length(); i++) {
                JSONObject savedPageObject = pagesArray.getJSONObject(i);
                // suppressUpsell is optional and defaults to false. Every other field is required,
                // and a missing one surfaces as IOException through the JSONException catch.
                boolean isSuppressUpsell = savedPageObject.has("suppressUpsell")
                ? (savedPageObject.getBoolean("suppressUpsell")) : (false);
                SavedPage page = new SavedPage(savedPageObject.getString("mid"),
                    savedPageObject.getString("mn"),
                    savedPageObject.getString("miconurl"),
                    savedPageObject.getString("title"),
                    savedPageObject.getString("url"),
                    isSuppressUpsell,
                    savedPageObject.getLong("timestampMs"),
                    SavedPages.nextUniqueId++);
              pages.add(page);
            }
            // Sorting ascending by timestamp puts the oldest page first, so trimPages, which
            // clears from the front, removes the oldest loaded pages.
            SavedPages.sortPages(pages);
            return new SavedPages(pages);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public static ListenableFuture loadAsync(AppFileSource source, ListeningExecutorService executor) {
        LoadPagesCallable callable = new LoadPagesCallable(source, executor);
        // The load runs on the executor, and the returned future yields the SavedPages. The
        // callback runs on whichever thread completes the future, or on this thread if the future
        // is already done.
        ListenableFuture<SavedPages> result = executor.submit(callable);
        Futures.addCallback(result, new PagesLoadCallback(), com.google.common.util.concurrent.MoreExecutors.directExecutor());
        return result;
    }

    private static void sortPages(ArrayList pages) {
        // Orders by Long timestamp. Collections.sort is stable, so pages with equal timestamps
        // keep their stored order.
        Collections.sort(pages, Ordering.natural().onResultOf(new TimestampFunction()));
    }

    private void notifyListeners() {
        ImmutableList<PagesListener> clonedListeners;
        // The copy is made under the lock so listeners run without holding it, and a listener
        // added or removed during the callbacks does not change this pass.
        synchronized (this.listeners) {
          clonedListeners = ImmutableList.copyOf(this.listeners);
        }
        for (int i = 0, size = clonedListeners.size(); i < size; i++) {
          clonedListeners.get(i).onPagesChanged(this);
        }
    }

    /**
     * Any IOException from reading or parsing yields an empty list. Either way the result is wired
     * to write back to the same file.
     */
    static SavedPages loadOrEmpty(AppFileSource source, ListeningExecutorService executor) {
        SavedPages loadedPages;
        try {
            loadedPages = SavedPages.read(source.asCharSource());
        } catch (IOException e) {
            loadedPages = new SavedPages();
        }
        return loadedPages.persistTo(source.asCharSink(), executor);
    }

    private boolean isSameAsLastPage(SavedPage page) {
        // Called only under the pages lock, after the caller has checked that the list is not
        // empty.
        Preconditions.checkState(!pages.isEmpty());
        return page.isSamePage((SavedPage) pages.get(pages.size() - 1));
    }

    public int size() {
        synchronized (pages) {
            return pages.size();
        }
    }

    public SavedPage getPage(int position) {
        synchronized (pages) {
            // A position outside 0 to size-1 throws IndexOutOfBoundsException.
            Preconditions.checkElementIndex(position, pages.size());
            return (SavedPage) pages.get(position);
        }
    }

    public SavedPages persistTo(CharSink sink, ListeningExecutorService executor) {
        // Every change notified after this call rewrites the whole list to the sink on the
        // executor. Calling it twice registers two writers.
        addListener(ExecutorPagesListener.create(sink, executor));
        return this;
    }

    public void trimPages(int threshold, int numPagesToTrim) {
        // Requires threshold to be greater than numPagesToTrim, which also guarantees the sublist
        // fits. For example, threshold 50 and trim 10 turn 51 pages into 41. No listeners are
        // notified here.
        Preconditions.checkState(threshold > numPagesToTrim);
        synchronized (pages) {
            if (pages.size() > threshold) {
                pages.subList(0, numPagesToTrim).clear();
            }
        }
    }

    /**
     * Removes only the first page with this id. Listeners are notified only when a page was
     * removed.
     */
    public void removePageById(long pageUniqueId) {
        boolean itemRemoved = false;
        synchronized (pages) {
            Iterator iterator = pages.iterator();
            while(true) {
                if (!iterator.hasNext()) {
                    break;
                }
                if (((SavedPage) iterator.next()).uniqueId == pageUniqueId) {
                    iterator.remove();
                    itemRemoved = true;
                    break;
                }
            }
        }
        // An id not in the list throws IllegalStateException, after the lock has been released.
        Preconditions.checkState(itemRemoved, "uniqueId=%d didn't appear in mPages", new Object[] {pageUniqueId});
        notifyListeners();
    }

    public void addListener(PagesListener listener) {
        synchronized (listeners) {
          listeners.add(listener);
        }
    }

    public void addOrReplaceLast(SavedPage page) {
        synchronized (pages) {
            // When the new page matches the last one by URL, name and icon URL, it replaces that
            // entry instead of adding a duplicate. Listeners are notified in both cases.
            if(pages.isEmpty() || !isSameAsLastPage(page)) {
                pages.add(page);
            } else {
                pages.set(pages.size() - 1, page);
            }
        }
        notifyListeners();
    }

    /**
     * Matches by reference, not by isSamePage, so original must be the exact instance held in the
     * list. When nothing matches, no listener is notified.
     */
    public void replacePage(SavedPage original, SavedPage replacement) {
        boolean replaced = false;
        synchronized (pages) {
          for (int i = 0, size = pages.size(); i < size; i++) {
            if (pages.get(i) == original) {
              pages.set(i, replacement);
              replaced = true;
              break;
            }
          }
        }
        if (replaced) {
            notifyListeners();
        }
    }

    /**
     * Builds the JSON under the lock and writes it after releasing the lock. Pages are written in
     * list order and without their uniqueIds.
     */
    public void write(CharSink sink) throws IOException {
      try {
        JSONArray savedPagesArray = new JSONArray();
        synchronized (pages) {
          for (int i = 0, size = pages.size(); i < size; i++) {
            SavedPage currentPage = (SavedPage) pages.get(i);

            JSONObject pageObject = new JSONObject();
            pageObject.put("mid", currentPage.pageId);
            pageObject.put("mn", currentPage.name);
            pageObject.put("miconurl", currentPage.iconUrl);
            pageObject.put("title", currentPage.title);
            pageObject.put("url", currentPage.url);
            pageObject.put("suppressUpsell", currentPage.suppressUpsell);
            pageObject.put("timestampMs", currentPage.timestamp);
            savedPagesArray.put(pageObject);
          }
        }
        JSONObject outputObject = new JSONObject();
        outputObject.put("v", storageVersion);
        outputObject.put("entries", savedPagesArray);
        sink.write(outputObject.toString());
      } catch (JSONException e) {
        throw new IOException(e);
      }
    }

    /**
     * Returns the first page matching by URL, name and icon URL, or absent if none does.
     */
    public Optional<SavedPage> findPage(SavedPage currentPage) {
      synchronized (pages) {
        for (int i = 0, size = pages.size(); i < size; i++) {
          SavedPage page = (SavedPage) pages.get(i);
          if (currentPage.isSamePage(page)) {
            return Optional.of(page);
          }
        }
      }
      return Optional.absent();
    }

    public void removeListener(PagesListener listener) {
        synchronized (listeners) {
          listeners.remove(listener);
        }
    }

    /**
     * Removes only the first page matching by content. Unlike removePageById, it silently does
     * nothing when no page matches.
     */
    public void removePage(SavedPage currentPage) {
      boolean pageRemoved = false;
      synchronized (pages) {
        for (Iterator iterator = pages.iterator(); iterator.hasNext(); ) {
          SavedPage page = (SavedPage) iterator.next();
          if (currentPage.isSamePage(page)) {
            iterator.remove();
            pageRemoved = true;
            break;
          }
        }
      }
      if (pageRemoved) {
        notifyListeners();
      }
    }
}
