/*
 * Holds one pending deadline under the instance lock: scheduleRefresh sets it, isRefreshDue
 * consumes it once it is reached, and cancel clears it.
 */
package au.com.melmeren.point.net.engine;

import android.content.Context;

/**
 * Marks when the beacons near the current position are next due to be worked out again. The zone
 * engine schedules a refresh when its rules or zone states change; the proximity engine asks
 * whether one is due on each fix, and a due refresh is taken by that question.
 */
final class RefreshScheduler {
    /**
     * -1 marks nothing pending, so -1 itself can never be scheduled as a time.
     */
    private static final long NONE = -1;

    private static RefreshScheduler instance;

    private long refreshTime = NONE;

    private RefreshScheduler() {
    }

    /**
     * The context is not read; every caller gets the same instance.
     */
    static synchronized RefreshScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new RefreshScheduler();
        }
        return instance;
    }

    /**
     * Makes a refresh due now.
     */
    synchronized void scheduleRefresh() {
        scheduleRefresh(System.currentTimeMillis());
    }

    /**
     * Makes a refresh due from the given epoch millisecond on.
     */
    synchronized void scheduleRefresh(long time) {
        // A later call replaces the earlier time, so at most one refresh is pending, and
        // scheduling a later time postpones one already set.
        refreshTime = time;
    }

    /**
     * @return true when a refresh was due at the given time; it is then no longer pending
     */
    synchronized boolean isRefreshDue(long now) {
        // Example: with a refresh scheduled for 1000, a check at 999 returns false and leaves it.
        // A check at 1000 returns true and clears it, so a check at 1001 is false.
        if (refreshTime != NONE && now >= refreshTime) {
            refreshTime = NONE;
            return true;
        }
        return false;
    }

    synchronized void cancel() {
        refreshTime = NONE;
    }
}
