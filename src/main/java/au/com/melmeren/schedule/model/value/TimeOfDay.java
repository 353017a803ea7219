/*
 * Holds a time of day as hours, minutes and seconds, and wraps each constructor and setter
 * argument with %. toSeconds gives the offset from midnight, and equality and hashing use all
 * three fields. Ordering is not available: compareTo delegates to compareTimes, which always
 * throws UnsupportedException.
 */
package au.com.melmeren.schedule.model.value;

import au.com.melmeren.lang.exception.UnsupportedException;

public final class TimeOfDay implements Comparable {

	private int hours;
	private int minutes;
	private int seconds;

	public TimeOfDay() {
	};

	public TimeOfDay(int hours, int minutes, int seconds) {
		// Java % keeps the sign of its operand. For example, 25 hours becomes 1, while -1 stays
		// -1.
		this.hours = hours % 24;
		this.minutes = minutes % 60;
		this.seconds = seconds % 60;
	}

	public int getHours() {
		return hours;
	}

	public int getMinutes() {
		return minutes;
	}

	public int getSeconds() {
		return seconds;
	}

	public void setHours(int hours) {
		this.hours = hours % 24;
	}

	public void setMinutes(int minutes) {
		this.minutes = minutes % 60;
	}

	public void setSeconds(int seconds) {
		this.seconds = seconds % 60;
	}

	@Override
	public int compareTo(Object anotherTime) {
		return compareTimes((TimeOfDay) anotherTime);
	}

	public int compareTimes(TimeOfDay anotherTime) {
		throw new UnsupportedException();
	}

	public int toSeconds() {
		// For example, 01:02:03 gives 3600 + 120 + 3 = 3723.
		return (getHours() * 3600) + (getMinutes() * 60) + getSeconds();
	}

	public TimeOfDay(double seconds) {
		// Seconds stay zero. For example, 3725.0 gives 1 h and (3725 % 3600) / 60 = 2 min, so the
		// remaining 5 s are dropped.
		this.hours = (int) Math.floor(seconds / 3600) % 24;
		this.minutes = (int) seconds % 3600 / 60;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof TimeOfDay))
			return false;

		TimeOfDay timeOfDay = (TimeOfDay) o;

		if (hours != timeOfDay.hours)
			return false;
		if (minutes != timeOfDay.minutes)
			return false;
		if (seconds != timeOfDay.seconds)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = hours;
		result = 31 * result + minutes;
		result = 31 * result + seconds;
		return result;
	}
}
