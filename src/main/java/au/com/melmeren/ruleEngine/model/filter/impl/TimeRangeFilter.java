/*
 * Reduces a Date to the hours, minutes and seconds of the local day and asks the TimeRange whether
 * it contains that time of day. equals and hashCode add the range to Condition's.
 */
package au.com.melmeren.ruleEngine.model.filter.impl;

import android.content.Context;

import au.com.melmeren.ruleEngine.model.filter.CriterionFilter;
import au.com.melmeren.schedule.model.range.TimeRange;
import au.com.melmeren.schedule.model.value.TimeOfDay;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

/**
 * Passes when the time of day, on the device's clock and time zone, lies in the range. Without a
 * range it always passes.
 */
public class TimeRangeFilter extends CriterionFilter<Date> {
	private TimeRange timeRange;

	public void setTimeRange(TimeRange timeRange) {
		this.timeRange = timeRange;
	}

	@Override
	protected boolean evaluateInternal(Context context, Date time) {
		if (timeRange == null)
			return true;
		// Calendar.getInstance uses the default time zone, and milliseconds are dropped, so
		// 23:30:15.900 local becomes 23:30:15.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(time);
		TimeOfDay timeOfDay = new TimeOfDay(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
				calendar.get(Calendar.SECOND));
		return timeRange.contains(timeOfDay);
	}

	@Override
	public String getCriterionProviderKey() {
		// Same key as DateFilter.
		return "Time";
	}

	@Override
	public boolean equals(Object o) {
		return super.equals(o) && Objects.equals(timeRange, ((TimeRangeFilter) o).timeRange);
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + Objects.hashCode(timeRange);
	}
}
