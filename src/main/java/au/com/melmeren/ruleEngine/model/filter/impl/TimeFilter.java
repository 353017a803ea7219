/*
 * Holds the shared state of time-window filters: ordered conditions, a threshold percentage, a
 * window length in seconds, and a match time per condition. Match times live in matchTimes and are
 * mirrored in a LocationCleanup store, keyed by this filter's id and each condition's id.
 * recordEntry, expireOldEntries and clearState change both sides under one lock, and write to the
 * store only when a Context is given. The criterion is a Date from the provider registered under
 * the key "Time".
 */
package au.com.melmeren.ruleEngine.model.filter.impl;

import android.content.Context;

import au.com.melmeren.LocationCleanup;
import au.com.melmeren.ruleEngine.model.filter.Condition;
import au.com.melmeren.ruleEngine.model.filter.CriterionFilter;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public abstract class TimeFilter extends CriterionFilter<Date> implements Cloneable  {
	protected double thresholdPercent;
	protected long windowSeconds;
	/**
	 * A LinkedHashSet keeps the insertion order that the ordering checks depend on, although the
	 * field is typed as HashSet.
	 */
	protected HashSet<Condition> conditions = new LinkedHashSet<Condition>();
	protected volatile Map<Condition, Long> matchTimes = new LinkedHashMap<Condition, Long>(); // match time per condition, mirrored in the persistent store

	/**
	 * Serialises the methods that change matchTimes together with the store.
	 */
	private Object lock = new Object();
	
	/**
	 * Replays stored entries into matchTimes. Store ids are resolved against the current
	 * conditions by id; an id no longer among them is skipped.
	 */
	protected void restoreState(Context context, LocationCleanup locationCleanup) {
		Map<String, Long> history = locationCleanup.loadEntries(getId());
		for (Map.Entry<String, Long> historyEntry : history.entrySet()) {
			Condition historicCondition = findCondition(historyEntry.getKey());
			long conditionTime = historyEntry.getValue();
			if (historicCondition != null) {
				// recordEntry also writes each restored entry back to the store, not only into
				// matchTimes.
				recordEntry(context, locationCleanup, historicCondition, conditionTime);
			}
		}
	}

	public double getThresholdPercent() {
		return thresholdPercent;
	}

	public long getWindowSeconds() {
		return windowSeconds;
	}

	@Override
	public Object clone() {
		// A copy of the same kind, so a ThresholdTimeFilter stays one.
		TimeFilter result;
		try {
			// Needs an accessible no-argument constructor in the runtime class, and any reflective
			// failure becomes IllegalStateException. The new instance starts with empty matchTimes
			// and no criterion provider.
			result = getClass().getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// The set is new but the Condition objects in it are shared with this filter.
		result.setConditions(new LinkedHashSet<Condition>(this.conditions));
		result.setThresholdPercent(this.getThresholdPercent());
		result.setWindowSeconds(this.getWindowSeconds());
		result.setDescription(this.getDescription());
		result.setName(this.getName());
		return result;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof TimeFilter))
			return false;
		// Threshold, window and conditions are compared on top of the superclass equality.
		// matchTimes is runtime state and is left out, and hashCode matches this.
		if (!super.equals(o))
			return false;

		TimeFilter that = (TimeFilter) o;

		if (Double.compare(that.thresholdPercent, thresholdPercent) != 0)
			return false;
		if (windowSeconds != that.windowSeconds)
			return false;
		if (conditions != null ? !conditions.equals(that.conditions) : that.conditions != null)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		long temp;
		temp = Double.doubleToLongBits(thresholdPercent);
		// Folds each 64-bit value into an int the way Double.hashCode and Long.hashCode do, so
		// equal filters hash alike.
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		result = 31 * result + (int) (windowSeconds ^ (windowSeconds >>> 32));
		result = 31 * result + (conditions != null ? conditions.hashCode() : 0);
		return result;
	}

	protected void clearState(Context context) {
		synchronized (lock) {
			if (context != null) {
				// Both the persisted entries and the in-memory map are emptied. Without a context,
				// only the map is cleared.
				openStore(context).clearEntries(getId());
			}
			matchTimes.clear();
		}
	}

	protected void expireOldEntries(Context context, Date currentDate) {
		synchronized (lock) {
			Iterator<Map.Entry<Condition, Long>> iterator = matchTimes.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<Condition, Long> entry = iterator.next();
				long matchTime = entry.getValue();
				// Age is truncated to whole seconds. For example, with windowSeconds 60, a match
				// 59.9 s old stays and one 60 s old is removed.
				long ageSeconds = (currentDate.getTime() - matchTime) / 1000;
				if (ageSeconds >= windowSeconds) {
					// Removing through the iterator avoids a ConcurrentModificationException. The
					// same condition's id is then removed from the store.
					iterator.remove();
					if (context != null) {
						openStore(context).removeEntry(getId(), entry.getKey().getId());
					}
				}
			}
		}
	}

	@Override
	public String getCriterionProviderKey() {
		// Must equal the key used when the provider is registered, since CriterionFilter rejects
		// any other key.
		return "Time";
	}

	@Override
	protected abstract boolean evaluateInternal(Context context, Date time);

	protected void recordEntry(Context context, LocationCleanup locationCleanup, Condition condition, long time) {
		synchronized (lock) {
			// Without a context or store only memory is updated. A put for a condition already
			// present replaces its time, so each condition holds at most one entry.
			if (context != null && locationCleanup != null) {
				locationCleanup.saveEntry(getId(), condition.getId(), time);
			}
			matchTimes.put(condition, time);
		}
	}

	public void setThresholdPercent(double thresholdPercent) {
		this.thresholdPercent = thresholdPercent;
	}

	public void setWindowSeconds(long windowSeconds) {
		this.windowSeconds = windowSeconds;
	}

	public HashSet<Condition> getConditions() {
		return conditions;
	}

	public void setConditions(HashSet<Condition> conditions) {
		this.conditions = conditions;
	}


	/**
	 * A linear search by id that returns null when nothing matches. restoreState relies on that
	 * null to skip entries.
	 */
	protected Condition findCondition(String searchConditionId) {
		for (Condition condition : conditions) {
			if (condition.getId().equals(searchConditionId)) {
				return condition;
			}
		}
		return null;
	}

	/**
	 * Creates a new LocationCleanup on every call, or returns null without a context.
	 */
	protected LocationCleanup openStore(Context context) {
		LocationCleanup result;
		if (context != null) {
			result = new LocationCleanup(context);
		} else {
			result = null;
		}
		return result;
	}
}
