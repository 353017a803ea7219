package au.com.melmeren.point.data

import com.squareup.moshi.FromJson
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import au.com.melmeren.point.model.TriggerEvent.TempoStopEvent.StopReason
import org.threeten.bp.Instant
import java.util.UUID

/**
 * The Moshi instance for the SDK's JSON: the trigger event and geometry subtypes, UUIDs and
 * Instants as ISO-8601 strings, and Kotlin classes through the kept adapters or reflection.
 */
internal object DataModule {
    val moshi: Moshi = Moshi.Builder()
        .add(PolymorphicAdapters.triggerEventFactory)
        .add(PolymorphicAdapters.geometryFactory)
        .add(UuidAdapter)
        .add(InstantAdapter)
        .add(StopReasonAdapter)
        .add(KotlinJsonAdapterFactory())
        .build()

    object UuidAdapter {
        @ToJson
        fun toJson(uuid: UUID): String = uuid.toString()

        @FromJson
        fun fromJson(value: String): UUID = UUID.fromString(value)
    }

    object InstantAdapter {
        @ToJson
        fun toJson(instant: Instant): String = instant.toString()

        @FromJson
        fun fromJson(value: String): Instant = Instant.parse(value)
    }

    /** A Tempo stop reason goes by its reason string, e.g. STOPPED_BY_APP as "stoppedByCustomerApp". */
    object StopReasonAdapter {
        @ToJson
        fun toJson(reason: StopReason): String = reason.reason

        @FromJson
        fun fromJson(value: String): StopReason = StopReason.values().first { it.reason == value }
    }
}
