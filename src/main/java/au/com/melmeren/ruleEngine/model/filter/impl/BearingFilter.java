/*
 * Matches a heading against a clockwise range of degrees. getCriterionProviderKey names the
 * Bearing criterion, and equals and hashCode add both bounds to Condition's.
 */
package au.com.melmeren.ruleEngine.model.filter.impl;

import android.content.Context;

import au.com.melmeren.ruleEngine.model.filter.CriterionFilter;

/**
 * Passes when the heading, in degrees clockwise from north, lies from minBearing to maxBearing,
 * both included. A range whose minimum is above its maximum runs through north (e.g. 350 to 10).
 * A negative bearing means the heading is unknown, and fails.
 */
public class BearingFilter extends CriterionFilter<Double> {
	private double minBearing;
	/**
	 * With the default range of 0 to 360, every known heading passes, since headings are first
	 * reduced below 360.
	 */
	private double maxBearing = 360;

	public void setMinBearing(double minBearing) {
		this.minBearing = minBearing;
	}

	public void setMaxBearing(double maxBearing) {
		this.maxBearing = maxBearing;
	}

	@Override
	protected boolean evaluateInternal(Context context, Double bearing) {
		if (bearing < 0)
			return false;
		// Folds headings of 360 or more back into range: 370 becomes 10, so a range of 0 to 20
		// passes it.
		double b = bearing % 360;
		if (minBearing <= maxBearing)
			return minBearing <= b && b <= maxBearing;
		// Wrapping case, e.g. 350 to 10: a heading of 5 passes by the second test, and 180 fails
		// both.
		return b >= minBearing || b <= maxBearing;
	}

	@Override
	public String getCriterionProviderKey() {
		return "Bearing";
	}

	@Override
	public boolean equals(Object o) {
		if (!super.equals(o))
			return false;
		BearingFilter that = (BearingFilter) o;
		return Double.compare(minBearing, that.minBearing) == 0 && Double.compare(maxBearing, that.maxBearing) == 0;
	}

	@Override
	public int hashCode() {
		return (31 * super.hashCode() + Double.hashCode(minBearing)) * 31 + Double.hashCode(maxBearing);
	}
}
