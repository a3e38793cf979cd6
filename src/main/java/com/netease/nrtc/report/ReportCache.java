/*
 * Keeps process-wide dedup sets and counters for report events. Three pairs of id sets record
 * whether an event id has been seen, sent or reported, each pair split by report type 0 and type
 * 1. The tryAdd methods return true only the first time an id enters the set for its type. Two
 * counter maps add up counts per int or long event id, and a separate map stores timestamps by
 * key. The single instance is created lazily through a holder class, and no method synchronizes,
 * so all callers share one unguarded state.
 */
package com.netease.nrtc.report;

import android.util.LongSparseArray;
import android.util.SparseArray;

public class ReportCache {
    /**
     * Ids passed to tryAddSingle with type 0; the value is only a presence marker, and the Boolean
     * itself is never read.
     */
    private LongSparseArray<Boolean> singleIds = new LongSparseArray<>();
    /**
     * Type 1 counterpart of singleIds.
     */
    private LongSparseArray<Boolean> retryIds = new LongSparseArray<>();

    private LongSparseArray<Boolean> sentIds = new LongSparseArray<>();
    private LongSparseArray<Boolean> sentRetryIds = new LongSparseArray<>();

    private LongSparseArray<Boolean> reportedIds = new LongSparseArray<>();
    private LongSparseArray<Boolean> reportedRetryIds = new LongSparseArray<>();

    /**
     * Sums built by addIntCount; getIntCounts hands out this live map, so callers see later
     * additions and clearAll.
     */
    private SparseArray<Integer> intCounts = new SparseArray<>();
    private LongSparseArray<Integer> longCounts = new LongSparseArray<>();
    /**
     * Not emptied by clearAll; entries leave only through removeTimestamp.
     */
    private LongSparseArray<Long> timestamps = new LongSparseArray<>();

    private ReportCache() {
    }

    /**
     * The holder class is loaded on the first getInstance call, so class initialization creates
     * the instance once without explicit locking.
     */
    private static class Holder {
        static final ReportCache instance = new ReportCache();
    }

    public static ReportCache getInstance() {
        return Holder.instance;
    }

    public void addIntCount(int eventId, int count) {
        if (intCounts == null) {
            intCounts = new SparseArray<>();
        }
        // The first count for an id is stored as is, and later calls add to it: addIntCount(5, 3)
        // then addIntCount(5, 4) leaves 7 under id 5.
        if (intCounts.get(eventId) == null) {
            intCounts.put(eventId, count);
            return;
        }
        int result = intCounts.get(eventId) + count;
        intCounts.put(eventId, result);
    }

    /**
     * Removes the entry for key if present; a key that was never stored leaves the map unchanged.
     */
    public void removeTimestamp(long key){
        if(timestamps != null){
            for (int i = 0; i < timestamps.size(); i++) {
                if(key == timestamps.keyAt(i)){
                    timestamps.remove(key);
                }
            }
        }
    }

    public void putTimestamp(long key, long time){
        if(timestamps != null){
            timestamps.put(key, time);
        }
    }

    /**
     * Returns -1 when no entry exists, so a stored time of -1 cannot be told apart from a missing
     * key.
     */
    public long getTimestamp(long key){
        if(timestamps != null){
            for (int i = 0; i < timestamps.size(); i++) {
                if(key == timestamps.keyAt(i)){
                    return timestamps.get(key);
                }
            }
        }
        return -1L;
    }

    public boolean tryAddSingle(long eventId, int reportType) {
        if (singleIds == null) {
            singleIds = new LongSparseArray<>();
        }
        if (retryIds == null) {
            retryIds = new LongSparseArray<>();
        }
        // Types 0 and 1 use separate sets, so the same id is accepted once per type; any other
        // type returns false and records nothing.
        if (reportType == 0) {
            if (singleIds.get(eventId) != null) {
                return false;
            }
            singleIds.put(eventId, true);
            return true;
        } else if (reportType == 1) {
            if (retryIds.get(eventId) != null) {
                return false;
            }
            retryIds.put(eventId, true);
            return true;
        }
        return false;
    }

    public SparseArray<Integer> getIntCounts() {
        return intCounts;
    }

    /**
     * Same first-seen check on the sent sets, which are independent of singleIds and retryIds.
     */
    public boolean tryAddSent(long eventId, int reportType) {
        if (sentIds == null) {
            sentIds = new LongSparseArray<>();
        }
        if (sentRetryIds == null) {
            sentRetryIds = new LongSparseArray<>();
        }

        if (reportType == 0) {
            if (sentIds.get(eventId) != null) {
                return false;
            }
            sentIds.put(eventId, true);
            return true;
        } else if (reportType == 1) {
            if (sentRetryIds.get(eventId) != null) {
                return false;
            }
            sentRetryIds.put(eventId, true);
            return true;
        }
        return false;
    }

    public LongSparseArray<Integer> getLongCounts() {
        return longCounts;
    }

    /**
     * Same first-seen check on the reported sets.
     */
    public boolean tryAddReported(long eventId, int reportType) {
        if (reportedIds == null) {
            reportedIds = new LongSparseArray<>();
        }
        if (reportedRetryIds == null) {
            reportedRetryIds = new LongSparseArray<>();
        }

        if (reportType == 0) {
            if (reportedIds.get(eventId) != null) {
                return false;
            }
            reportedIds.put(eventId, true);
            return true;
        } else if (reportType == 1) {
            if (reportedRetryIds.get(eventId) != null) {
                return false;
            }
            reportedRetryIds.put(eventId, true);
            return true;
        }
        return false;
    }

    /**
     * After this, every id is accepted again by all three tryAdd methods and counts restart from
     * zero; timestamps are kept.
     */
    public void clearAll() {
        singleIds.clear();
        retryIds.clear();

        sentIds.clear();
        sentRetryIds.clear();

        reportedIds.clear();
        reportedRetryIds.clear();

        intCounts.clear();
        longCounts.clear();
    }

    public void addLongCount(long eventId, int count) {
        if (longCounts == null) {
            longCounts = new LongSparseArray<>();
        }

        if (longCounts.get(eventId) == null) {
            longCounts.put(eventId, count);
            return;
        }
        // The sum is plain int arithmetic, so very large totals wrap around on overflow.
        int result = longCounts.get(eventId) + count;
        longCounts.put(eventId, result);
    }
}
