/*
 * Checks a speed against inclusive bounds, with equals and hashCode adding both bounds to
 * Condition's.
 */
package au.com.melmeren.ruleEngine.model.filter.impl;

import android.content.Context;

import au.com.melmeren.ruleEngine.model.filter.CriterionFilter;

/**
 * Passes when the speed, in metres per second, lies from minSpeed to maxSpeed, both included. A
 * negative speed means the speed is unknown, and fails.
 */
public class SpeedFilter extends CriterionFilter<Double> {
	private double minSpeed;
	/**
	 * With the defaults of 0 and Double.MAX_VALUE, every known speed passes.
	 */
	private double maxSpeed = Double.MAX_VALUE;

	public void setMinSpeed(double minSpeed) {
		this.minSpeed = minSpeed;
	}

	public void setMaxSpeed(double maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	@Override
	protected boolean evaluateInternal(Context context, Double speed) {
		// The sign test comes first, so even a negative minSpeed cannot admit an unknown speed.
		// E.g. with bounds of 1.5 to 5, a speed of 5 passes and 5.1 fails.
		return speed >= 0 && minSpeed <= speed && speed <= maxSpeed;
	}

	@Override
	public String getCriterionProviderKey() {
		return "Speed";
	}

	@Override
	public boolean equals(Object o) {
		if (!super.equals(o))
			return false;
		SpeedFilter that = (SpeedFilter) o;
		return Double.compare(minSpeed, that.minSpeed) == 0 && Double.compare(maxSpeed, that.maxSpeed) == 0;
	}

	@Override
	public int hashCode() {
		return (31 * super.hashCode() + Double.hashCode(minSpeed)) * 31 + Double.hashCode(maxSpeed);
	}
}
