/*
 * Models location-trigger events as a sealed hierarchy in which each subclass passes one fixed
 * Type to the base constructor, so eventType always matches the concrete class. The subclasses
 * override locations, applicationState and eventTime as data-class properties. Each one carries a
 * Moshi-generated adapter, and callers can branch exhaustively over the sealed type.
 */
package au.com.melmeren.point.model

import au.com.melmeren.application.model.Proximity
import au.com.melmeren.point.net.engine.AppState
import com.squareup.moshi.JsonClass
import org.threeten.bp.Instant
import java.util.UUID

/**
 * The open properties are overridden by each data class's constructor properties, so equals,
 * hashCode and copy see them; eventType is not a data-class property and takes no part in
 * equality.
 */
sealed class TriggerEvent(
    val eventType: Type,
    open val locations: List<RealLocationDetails>,
    open val applicationState: AppState,
    open val eventTime: Instant
) {
    /**
     * Each constant pairs with exactly one subclass, and jsonName holds a separate camel-case
     * string rather than the constant name.
     */
    enum class Type(val jsonName: String) {
        FENCE_ENTERED("fenceEntered"),
        FENCE_EXITED("fenceExited"),
        BEACON_DETECTED("beaconDetected"),
        BEACON_LOST("beaconLost"),
        TEMPO_UPDATE("tempoUpdate"),
        TEMPO_STOP("tempoStop")
    }

    /**
     * eventTime defaults to Instant.now() at construction and is part of data-class equality, so
     * two otherwise identical events built at different instants are not equal.
     */
    @JsonClass(generateAdapter = true)
    data class FenceEnteredEvent(
        val fenceId: UUID,
        val fenceName: String,
        override val locations: List<RealLocationDetails>,
        override val applicationState: AppState,
        override val eventTime: Instant = Instant.now()
    ) : TriggerEvent(Type.FENCE_ENTERED, locations, applicationState, eventTime)

    @JsonClass(generateAdapter = true)
    data class FenceExitedEvent(
        val fenceId: UUID,
        val fenceName: String,
        val distance: Double,
        val distanceRequired: Double,
        val dwellTime: Long,
        override val locations: List<RealLocationDetails>,
        override val applicationState: AppState,
        override val eventTime: Instant = Instant.now()
    ) : TriggerEvent(Type.FENCE_EXITED, locations, applicationState, eventTime)

    @JsonClass(generateAdapter = true)
    data class BeaconDetectedEvent(
        val beaconId: UUID,
        val beaconName: String,
        val proximity: Proximity,
        override val locations: List<RealLocationDetails>,
        override val applicationState: AppState,
        override val eventTime: Instant = Instant.now()
    ) : TriggerEvent(Type.BEACON_DETECTED, locations, applicationState, eventTime)

    @JsonClass(generateAdapter = true)
    data class BeaconLostEvent(
        val beaconId: UUID,
        val beaconName: String,
        val proximity: Proximity,
        val dwellTime: Long,
        override val locations: List<RealLocationDetails>,
        override val applicationState: AppState,
        override val eventTime: Instant = Instant.now()
    ) : TriggerEvent(Type.BEACON_LOST, locations, applicationState, eventTime)

    @JsonClass(generateAdapter = true)
    data class TempoUpdateEvent(
        val destinationId: String,
        override val locations: List<RealLocationDetails>,
        override val applicationState: AppState,
        override val eventTime: Instant = Instant.now()
    ) : TriggerEvent(Type.TEMPO_UPDATE, locations, applicationState, eventTime)

    /**
     * This event takes no locations parameter; the base receives emptyList(), so locations is
     * always empty here.
     */
    @JsonClass(generateAdapter = true)
    data class TempoStopEvent(
        val destinationId: String,
        val stopReason: StopReason,
        override val applicationState: AppState,
        override val eventTime: Instant = Instant.now()
    ) : TriggerEvent(Type.TEMPO_STOP, emptyList(), applicationState, eventTime) {
        // reason holds a separate string, which for STOPPED_BY_APP ("stoppedByCustomerApp")
        // differs from the constant name.
        enum class StopReason(val reason: String) {
            INVALID_DESTINATION_ID("invalidDestinationId"),
            STOPPED_BY_APP("stoppedByCustomerApp"),
            EXPIRED("expired"),
            SDK_LOGOUT("sdkLogout")
        }
    }
}
