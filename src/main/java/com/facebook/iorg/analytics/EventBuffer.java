/*
 * Collects events in arrival order together with one BatchStats; BatchStorage reads both to encode
 * and name a batch. getEvents returns the live list, not a copy. clear empties the list and resets
 * the stats together.
 */
package com.facebook.iorg.analytics;

import com.analytics.batch.BatchStats;
import com.analytics.batch.Event;
import com.facebook.iorg.common.util.AppLog;
import com.google.a.c.ds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EventBuffer {
    private final ArrayList events = ds.a();
    private final BatchStats stats = new BatchStats();

    public List getEvents() {
        return this.events;
    }

    public void addEvent(Event event) {
        AppLog.log("name=%s, extra=%s", event.name, event.extra);
        this.events.add(event);
    }

    public void logEvent(String name, long timestamp, Map extra) {
        addEvent(new Event(name, timestamp, extra));
    }

    public int getEventCount() {
        return this.events.size();
    }

    public BatchStats getStats() {
        return this.stats;
    }

    public void clear() {
        this.events.clear();
        this.stats.reset();
    }
}
