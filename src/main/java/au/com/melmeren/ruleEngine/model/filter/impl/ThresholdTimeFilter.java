/*
 * Decides whether enough of the filter's conditions have matched, in their set order, within the
 * time window. Each evaluation restores persisted match times and expires old ones, then walks the
 * conditions. A matching condition that does not come before the latest recorded one is recorded,
 * while an out-of-order match wipes all state. The result is true once recorded matches reach
 * thresholdPercent of the conditions, and state is then cleared so the next sequence starts over.
 */
package au.com.melmeren.ruleEngine.model.filter.impl;

import android.content.Context;

import au.com.melmeren.LocationCleanup;
import au.com.melmeren.ruleEngine.model.filter.Condition;

import java.util.Date;
import java.util.Map;

public class ThresholdTimeFilter extends TimeFilter {

	// true when comparisonCondition may follow searchCondition in the condition order
	private boolean isAfter(Condition searchCondition, Condition comparisonCondition) {
		if (searchCondition == null) {
			return true;
		}
		if (comparisonCondition != null && searchCondition == comparisonCondition) {
			return true;
		}

		boolean result = false;

		boolean afterSearch = false;

		// A single pass over the ordered set. comparisonCondition counts only if it appears after
		// searchCondition. For example, with order A, B, C and search B, C gives true and A gives
		// false.
		for (Condition condition : conditions) {
			if (!afterSearch) {
				if (condition == searchCondition) {
					afterSearch = true;
				}
			} else if (condition == comparisonCondition) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Returns the condition with the largest match time. It returns null when matchTimes is empty
	 * or no time is above zero, and on a tie it keeps the earlier entry.
	 */
	private Condition findMostRecent() {
		long mostRecentTime = 0;
		Condition mostRecentCondition = null;
		for (Map.Entry<Condition, Long> entry : matchTimes.entrySet()) {
			long time = entry.getValue();
			if (time > mostRecentTime) {
				mostRecentCondition = entry.getKey();
				mostRecentTime = time;
			}
		}
		return mostRecentCondition;
	}

	@Override
	protected boolean evaluateInternal(Context context, Date time) {
		if (context != null) {
			LocationCleanup locationCleanup = openStore(context);
			restoreState(context, locationCleanup);
		}

		// Entries, restored ones included, are expired before use so stale matches neither count
		// toward the ratio nor set the ordering anchor.
		expireOldEntries(context, time);

		Condition overallCondition;
		boolean result;

		// The anchor starts at the latest restored match and moves to each newly recorded
		// condition, so every later match is checked against it.
		overallCondition = findMostRecent();
		for (Condition condition : conditions) {
			if (condition.evaluate(context)) {
				if (isAfter(overallCondition, condition)) {
					if (context != null) {
						// With a null context nothing is recorded here, so only entries already in
						// matchTimes count toward the ratio.
						recordEntry(context, openStore(context), condition, time.getTime());
					}
					overallCondition = condition;
				} else {
					// An out-of-order match erases every recorded time, in memory and in the
					// store. It also drops the anchor, so the next match starts a fresh sequence.
					clearState(context);
					overallCondition = null;
				}
			}
		}
		// For example, 2 recorded out of 4 conditions gives 0.5, which meets a threshold of 50
		// because 50 / 100 is a double division giving 0.5.
		double ratio = (double) matchTimes.size() / conditions.size();
		result = ratio >= thresholdPercent / 100;

		if (result) {
			clearState(context);
		}

		return result;
	}
}
