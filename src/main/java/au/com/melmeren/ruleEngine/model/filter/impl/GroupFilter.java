/*
 * Builds on TimeFilter and uses its store, saved state, match record and threshold. Each
 * evaluation restores state when a context exists, drops entries older than the window, and then
 * records a match for every passing child. Because expiry runs first, a match recorded now always
 * counts.
 */
package au.com.melmeren.ruleEngine.model.filter.impl;

import android.content.Context;

import au.com.melmeren.LocationCleanup;
import au.com.melmeren.ruleEngine.model.filter.Condition;

import java.util.Date;

/**
 * Passes while enough of its conditions have matched, in any order, within the window: the share
 * of conditions with a match younger than windowSeconds must reach thresholdPercent.
 */
public class GroupFilter extends TimeFilter {

	@Override
	protected boolean evaluateInternal(Context context, Date time) {
		LocationCleanup store = openStore(context);
		if (context != null) {
			restoreState(context, store);
		}
		expireOldEntries(context, time);

		// Every child is evaluated with no early exit, so each keeps its last result.
		for (Condition condition : conditions) {
			if (condition.evaluate(context)) {
				recordEntry(context, store, condition, time.getTime());
			}
		}
		// With no conditions and no recorded matches, the ratio is NaN and the filter fails.
		double ratio = (double) matchTimes.size() / conditions.size();
		return ratio >= thresholdPercent / 100;
	}
}
