/*
 * Tests a Date against two optional bounds, with equals and hashCode adding the bounds to
 * Condition's.
 */
package au.com.melmeren.ruleEngine.model.filter.impl;

import android.content.Context;

import au.com.melmeren.ruleEngine.model.filter.CriterionFilter;

import java.util.Date;
import java.util.Objects;

/**
 * Passes from the start date to the end date, both included. A missing bound leaves that side open.
 */
public class DateFilter extends CriterionFilter<Date> {
	private Date startDate;
	private Date endDate;

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	@Override
	protected boolean evaluateInternal(Context context, Date time) {
		// The negated before and after make each bound inclusive: a time equal to startDate to the
		// millisecond passes, and with both bounds null every time passes.
		return (startDate == null || !time.before(startDate)) && (endDate == null || !time.after(endDate));
	}

	@Override
	public String getCriterionProviderKey() {
		// Shares the Time key with TimeRangeFilter.
		return "Time";
	}

	@Override
	public boolean equals(Object o) {
		if (!super.equals(o))
			return false;
		DateFilter that = (DateFilter) o;
		return Objects.equals(startDate, that.startDate) && Objects.equals(endDate, that.endDate);
	}

	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), startDate, endDate);
	}
}
