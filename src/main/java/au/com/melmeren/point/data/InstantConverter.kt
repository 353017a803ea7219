/*
 * Converts between epoch-millisecond Long values and threeten Instant objects, in both directions.
 */
package au.com.melmeren.point.data

import org.threeten.bp.Instant

internal class InstantConverter {
    fun toInstant(value: Long): Instant = Instant.ofEpochMilli(value)

    fun toEpochMillis(instant: Instant): Long =
        instant.toEpochMilli()
}
