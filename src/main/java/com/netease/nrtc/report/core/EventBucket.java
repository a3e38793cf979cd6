/*
 * Holds the events for one section of the report payload in two lists: pending (just added) and
 * ready (sent in the latest payload, awaiting its outcome). pollEvents moves sendable events from
 * pending to ready and packs the whole ready list, including events kept from a failed send, into
 * JSON. onReportResult then clears ready on success, or raises retry counts and drops exhausted
 * events on failure. A file event stays pending until its upload sets a file name, or until its
 * upload attempts run out.
 */
package com.netease.nrtc.report.core;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class EventBucket {
    /**
     * Events added since they were last collected; file events wait here until uploaded.
     */
    private ArrayList<ReportEvent> pendingEvents = new ArrayList<>();

    /**
     * Events included in the latest payload; they are kept after a failed send so they go out
     * again, and cleared on success.
     */
    private ArrayList<ReportEvent> readyEvents = new ArrayList<>();

    protected static JSONArray toJsonArray(ArrayList<ReportEvent> list) throws JSONException {
        JSONArray array = new JSONArray();
        for (ReportEvent e : list) {
            array.put(e.toJson());
        }
        return array;
    }

    protected abstract String getEventName();

    /**
     * One event is sent as a bare object and two or more as an array; subclasses can override this
     * to always send an array.
     */
    protected Object packEvents(ArrayList<ReportEvent> readyEvents) throws JSONException {
        if (readyEvents.size() == 1) {
            return readyEvents.get(0).toJson();
        } else {
            return toJsonArray(readyEvents);
        }
    }

    /**
     * A file event without a file name stays pending until its upload attempts run out, and is
     * then removed without being sent; every other event moves to ready. The field list itself is
     * returned, so events retained from a failed send are packed together with new ones.
     */
    private ArrayList<ReportEvent> collectReadyEvents() {
        for (Iterator<ReportEvent> iter = pendingEvents.iterator(); iter.hasNext(); ) {
            ReportEvent event = iter.next();
            if (event instanceof FileEvent) {
                FileEvent fileEvent = (FileEvent) event;
                if (fileEvent.hasFileName()) {
                    readyEvents.add(event);
                } else {
                    if (!fileEvent.isRetryExhausted()) {
                        continue;
                    }
                }
            } else {
                readyEvents.add(event);
            }
            iter.remove();
        }
        return readyEvents;
    }

    void add(ReportEvent event) {
        pendingEvents.add(event);
    }

    /**
     * Called for every bucket after each send, including buckets that contributed nothing. On
     * failure each ready event's retry count rises, and once it passes maxRetries (the third
     * failure with the base limit of 2) the event is dropped.
     */
    void onReportResult(boolean failed) {
        if (!failed) {
            readyEvents.clear();
        } else {
            for (Iterator<ReportEvent> iter = readyEvents.iterator(); iter.hasNext(); ) {
                ReportEvent e = iter.next();
                e.incrementRetry();
                if (e.isExhausted()) {
                    iter.remove();
                }
            }
        }
    }
    /**
     * Returns a fresh list of pending file events, including already uploaded ones; the uploader
     * skips those that have a file name.
     */
    ArrayList<FileEvent> getFileEvents() {
        ArrayList<FileEvent> events = new ArrayList<>();
        for (ReportEvent event : pendingEvents) {
            if (event instanceof FileEvent) {
                events.add((FileEvent) event);
            }
        }
        return events;
    }

    /**
     * Integer.MAX_VALUE means there is nothing to retry, and scheduleRetry treats it as no
     * schedule.
     */
    int getMinRetryDelay() {
        if (readyEvents.isEmpty()) {
            return Integer.MAX_VALUE;
        } else {
            int minDelay = Integer.MAX_VALUE;
            for (ReportEvent e : readyEvents) {
                int delay = e.nextDelay();
                if (minDelay > delay) {
                    minDelay = delay;
                }
            }
            return minDelay;
        }
    }

    /**
     * Besides finding the soonest upload retry, this removes file events whose attempts are
     * exhausted; non-file pending events are ignored.
     */
    int getMinFileRetryDelay() {
        if (pendingEvents.isEmpty()) {
            return Integer.MAX_VALUE;
        } else {
            int minDelay = Integer.MAX_VALUE;
            Iterator<ReportEvent> iterator = pendingEvents.iterator();
            while (iterator.hasNext()) {
                ReportEvent e = iterator.next();
                if (!(e instanceof FileEvent)) {
                    continue;
                }
                FileEvent fileEvent = (FileEvent) e;
                if (fileEvent.isRetryExhausted()) {
                    iterator.remove();
                    continue;
                }
                int delay = fileEvent.nextRetryDelay();
                if (minDelay > delay) {
                    minDelay = delay;
                }
            }
            return minDelay;
        }
    }

    Object pollEvents() throws JSONException {
        ArrayList<ReportEvent> readyEvents = collectReadyEvents();
        // null tells buildEventJson to leave this bucket's key out of the payload.
        if (com.netease.nrtc.utility.CollectionUtils.isEmpty(readyEvents)) {
            return null;
        } else {
            return packEvents(readyEvents);
        }
    }

    public void clearAll() {
        pendingEvents.clear();
        readyEvents.clear();
    }
}
