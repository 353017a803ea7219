/*
 * Turns a fence or beacon into a JSON string and back, with a spatialObjectType label naming the
 * subtype.
 */
package au.com.melmeren.point.data

import au.com.melmeren.application.model.geo.Fence
import au.com.melmeren.application.model.indoor.Beacon
import au.com.melmeren.model.geo.ISpatialObject
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory

/**
 * Stores a fence or beacon as JSON labelled with its kind, so it reads back as the class it was
 * stored as.
 */
internal class SpatialObjectConverter {
    /**
     * Extends DataModule.moshi; an unregistered subtype fails to write, and an unknown label fails
     * to read.
     */
    private val adapter: JsonAdapter<ISpatialObject> = DataModule.moshi.newBuilder()
        .add(
            PolymorphicJsonAdapterFactory.of(ISpatialObject::class.java, "spatialObjectType")
                .withSubtype(Fence::class.java, "fence")
                .withSubtype(Beacon::class.java, "beacon")
        )
        .build()
        .adapter(ISpatialObject::class.java)

    fun toDbString(spatialObject: ISpatialObject): String = adapter.toJson(spatialObject)

    /**
     * The !! throws when the stored JSON is the literal null.
     */
    fun fromDbString(value: String): ISpatialObject = adapter.fromJson(value)!!
}
