/*
 * Maps UUIDs to their standard text form and back.
 */
package au.com.melmeren.point.data

import java.util.UUID

internal class UuidConverter {
    /**
     * The plain string form, so a chain id looked up with UUID.toString() matches the stored value.
     */
    fun toDbString(uuid: UUID): String = uuid.toString()

    /**
     * Malformed text throws IllegalArgumentException.
     */
    fun fromDbString(value: String): UUID = UUID.fromString(value)
}
