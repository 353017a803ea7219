/*
 * Tests a time of day by turning start, end and the time into seconds since midnight and comparing
 * them. A missing start reads as 0 and a missing end as SECONDS_PER_DAY.
 */
package au.com.melmeren.schedule.model.range;

import au.com.melmeren.schedule.model.value.TimeOfDay;

import java.io.Serializable;
import java.util.Objects;

/**
 * A daily span from a start time up to (not including) an end time, plus an optional delay in
 * seconds after which what it bounds is fetched again. An end before the start runs past
 * midnight; equal times, or no times, cover the whole day.
 */
public class TimeRange implements Serializable {
	private static final int SECONDS_PER_DAY = 24 * 3600;

	private TimeOfDay start;
	private TimeOfDay end;
	private Long delaySeconds;

	public void setStart(TimeOfDay start) {
		this.start = start;
	}

	public void setEnd(TimeOfDay end) {
		this.end = end;
	}

	public Long getDelaySeconds() {
		return delaySeconds;
	}

	public void setDelaySeconds(Long delaySeconds) {
		this.delaySeconds = delaySeconds;
	}

	public boolean contains(TimeOfDay time) {
		int from = start != null ? start.toSeconds() : 0;
		int to = end != null ? end.toSeconds() : SECONDS_PER_DAY;
		int t = time.toSeconds();
		// E.g. 22:00 to 06:00 gives from 79200 and to 21600. Since from exceeds to, 23:00 (82800)
		// passes and 12:00 (43200) fails.
		if (from < to)
			return from <= t && t < to;
		if (from > to)
			return t >= from || t < to;
		// Reached only when both bounds give the same seconds value; null start and end already
		// cover the whole day through the first branch.
		return true;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof TimeRange))
			return false;
		TimeRange that = (TimeRange) o;
		// delaySeconds takes part, so ranges with equal times but different delays are unequal.
		return Objects.equals(start, that.start) && Objects.equals(end, that.end) && Objects.equals(delaySeconds, that.delaySeconds);
	}

	@Override
	public int hashCode() {
		return Objects.hash(start, end, delaySeconds);
	}
}
