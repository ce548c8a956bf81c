/*
 * Keeps a count of service uses per day in SettingsStore and derives from it the ids of the three
 * most used services, which getMostUsedServices maps back to service objects. recordServiceUse is
 * the only writer: it drops days outside the window, adds one to today's count and rewrites both
 * the map and the top list, so readers see what the last call computed. The other methods only
 * filter or order the lists they are given and keep no state.
 */
package com.facebook.iorg.common;

import com.facebook.di.BindingDispatcher;
import com.facebook.inject.InitializationGuard;
import com.facebook.inject.Injector;
import com.facebook.iorg.common.campaignapi.IorgCategory;
import com.facebook.iorg.common.campaignapi.IorgFreeService;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Singleton;

/**
 * Counts the uses of each free service a day, and gives the most used services of the last days.
 */
@Singleton
public class ServiceUsageTracker {
  /**
   * Window of stored days, counted back from today's midnight.
   */
  private static final int DAYS_KEPT = 30;
  private static final int MOST_USED_COUNT = 3;
  private static volatile ServiceUsageTracker instance;
  private final SettingsStore settings;

  public ServiceUsageTracker(SettingsStore settings) {
    this.settings = settings;
  }

  public static final ServiceUsageTracker getInstance(Injector injector) {
    if (instance == null) {
      synchronized (ServiceUsageTracker.class) {
        InitializationGuard guard = InitializationGuard.enter(instance, injector);
        if (guard != null) {
          try {
            instance = new ServiceUsageTracker(ServiceLocator.getSettings(injector.getScopedInjector()));
          } finally {
            guard.release();
          }
        }
      }
    }
    return instance;
  }

  public static final ServiceUsageTracker fromScope(Injector injector) {
    return (ServiceUsageTracker) BindingDispatcher.getBinding(ServiceIds.DEFAULT_SETTINGS_ID, injector);
  }

  /**
   * Synchronized because the method reads the stored map, changes it and writes it back; two calls
   * running at once could lose a count.
   */
  public synchronized void recordServiceUse(String serviceId) {
    Calendar day = Calendar.getInstance();
    day.set(Calendar.HOUR_OF_DAY, 0);
    day.set(Calendar.MINUTE, 0);
    day.set(Calendar.SECOND, 0);
    day.set(Calendar.MILLISECOND, 0);
    // Local midnight of today, so every use on the same day shares one Date key.
    Date today = day.getTime();
    day.add(Calendar.DATE, -DAYS_KEPT);
    Map<Date, Map<String, Integer>> days = settings.getMostUsedServicesMap();
    // The cutoff is midnight DAYS_KEPT days ago and before is strict, so a day exactly 30 days
    // back is kept and a day 31 days back is removed.
    days.keySet().removeIf(date -> date.before(day.getTime()));
    Map<String, Integer> uses = days.computeIfAbsent(today, date -> new HashMap<String, Integer>());
    // A new id starts at 1; a known id gains 1.
    uses.merge(serviceId, 1, Integer::sum);
    settings.setMostUsedServicesMap(days);

    Map<String, Integer> totals = new HashMap<String, Integer>();
    for (Map<String, Integer> dayUses : days.values()) {
      dayUses.forEach((id, count) -> totals.merge(id, count, Integer::sum));
    }
    List<String> ids = new ArrayList<String>(totals.keySet());
    // Sorts by total, highest first; the sort is stable, so ties keep the key set's order.
    // Example: totals c=7, a=5, b=2, d=1 store [c, a, b].
    ids.sort((a, b) -> totals.get(b) - totals.get(a));
    // With fewer than three ids all of them are stored; with none an empty list is stored.
    settings.setMostUsedServicesList(ids.subList(0, Math.min(MOST_USED_COUNT, ids.size())));
  }

  public ImmutableList<IorgFreeService> getMostUsedServices(ImmutableList<IorgFreeService> services) {
    ImmutableList.Builder<IorgFreeService> mostUsed = ImmutableList.builder();
    // The result follows the stored order, most used first; stored ids with no matching service
    // are skipped.
    for (String id : settings.getMostUsedServicesList()) {
      for (IorgFreeService service : services) {
        if (service.id.equals(id)) {
          mostUsed.add(service);
        }
      }
    }
    return mostUsed.build();
  }

  public ImmutableList<IorgFreeService> getOnTopServices(ImmutableList<IorgFreeService> services) {
    List<IorgFreeService> onTop = new ArrayList<IorgFreeService>();
    for (IorgFreeService service : services) {
      if (service.onTopRank.isPresent()) {
        onTop.add(service);
      }
    }
    // Ascending by rank, so rank 1 comes before rank 2; services without a rank were left out
    // above.
    onTop.sort(Comparator.comparing(service -> service.onTopRank.get()));
    return ImmutableList.copyOf(onTop);
  }

  public static ImmutableList<IorgCategory> filterCategories(
      ImmutableList<IorgCategory> categories, ImmutableList<IorgFreeService> services) {
    ImmutableList.Builder<IorgCategory> used = ImmutableList.builder();
    for (IorgCategory category : categories) {
      for (IorgFreeService service : services) {
        // The break adds a category at most once, in the input order, and only if some service
        // names it.
        if (category.id.equals(service.categoryId)) {
          used.add(category);
          break;
        }
      }
    }
    return used.build();
  }
}
