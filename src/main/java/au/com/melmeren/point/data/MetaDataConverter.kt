/*
 * Turns string-keyed metadata maps into JSON text and back, through one adapter that each
 * converter instance builds when it is created.
 */
package au.com.melmeren.point.data

import com.squareup.moshi.JsonAdapter

internal class MetaDataConverter {
    private val metaDataAdapter: JsonAdapter<Map<String, String>> = MetaDataAdapterProvider()

    /**
     * Moshi returns null when the input is the JSON literal null.
     */
    fun parseMetaData(value: String): Map<String, String>? =
        metaDataAdapter.fromJson(value)

    fun serializeMetaData(metaData: Map<String, String>): String =
        metaDataAdapter.toJson(metaData)
}
