/*
 * Represents destination tracking as either Idle or Tracking a destination id, stamped with its
 * start time and a random UUID when created.
 */
package au.com.melmeren.point.net.engine

import org.threeten.bp.Instant
import java.util.UUID

/**
 * State of destination tracking
 */
sealed class DestinationState {

    class Tracking(val destinationId: String) : DestinationState() {
        val startTimeMillis: Long = Instant.now().toEpochMilli()
        val uuid: UUID = UUID.randomUUID()

        /**
         * Equality uses only destinationId, so two Tracking instances for the same destination
         * match despite differing start times and UUIDs.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Tracking) return false

            if (destinationId != other.destinationId) return false

            return true
        }

        override fun hashCode(): Int {
            return destinationId.hashCode()
        }

        override fun toString(): String {
            return "Tracking(destinationId=$destinationId)"
        }


    }

    object Idle : DestinationState()
}
