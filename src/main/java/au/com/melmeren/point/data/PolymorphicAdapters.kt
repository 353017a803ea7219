/*
 * Holds two Moshi polymorphic adapter factories, each of which picks a concrete subclass from a
 * label field in the JSON object. Trigger events are told apart by their eventType value, which is
 * matched against each TriggerEvent.Type jsonName. Geometries are told apart by their geometry
 * field, which uses fixed lowercase labels.
 */
package au.com.melmeren.point.data

import au.com.melmeren.model.geo.BoundingBox
import au.com.melmeren.model.geo.Circle
import au.com.melmeren.model.geo.Geometry
import au.com.melmeren.model.geo.LineString
import au.com.melmeren.model.geo.Point
import au.com.melmeren.model.geo.Polygon
import au.com.melmeren.point.model.TriggerEvent
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory

internal object PolymorphicAdapters {
    /**
     * No default adapter is set, so an unregistered eventType label makes decoding fail.
     */
    val triggerEventFactory: PolymorphicJsonAdapterFactory<TriggerEvent> = PolymorphicJsonAdapterFactory.of(TriggerEvent::class.java, "eventType")
        .withSubtype(TriggerEvent.FenceEnteredEvent::class.java, TriggerEvent.Type.FENCE_ENTERED.jsonName)
        .withSubtype(TriggerEvent.FenceExitedEvent::class.java, TriggerEvent.Type.FENCE_EXITED.jsonName)
        .withSubtype(TriggerEvent.BeaconDetectedEvent::class.java, TriggerEvent.Type.BEACON_DETECTED.jsonName)
        .withSubtype(TriggerEvent.BeaconLostEvent::class.java, TriggerEvent.Type.BEACON_LOST.jsonName)
        .withSubtype(TriggerEvent.TempoUpdateEvent::class.java, TriggerEvent.Type.TEMPO_UPDATE.jsonName)
        .withSubtype(TriggerEvent.TempoStopEvent::class.java, TriggerEvent.Type.TEMPO_STOP.jsonName)

    /**
     * These labels are literal strings, so renaming one stops JSON that uses the old label from
     * decoding.
     */
    val geometryFactory: PolymorphicJsonAdapterFactory<Geometry> = PolymorphicJsonAdapterFactory.of(Geometry::class.java, "geometry")
        .withSubtype(Point::class.java, "point")
        .withSubtype(Circle::class.java, "circle")
        .withSubtype(BoundingBox::class.java, "boundingBox")
        .withSubtype(Polygon::class.java, "polygon")
        .withSubtype(LineString::class.java, "lineString")
}
