/*
 * Builds a Moshi adapter for string-to-string maps when this object is invoked as a function,
 * using the shared DataModule Moshi instance.
 */
package au.com.melmeren.point.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types

internal object MetaDataAdapterProvider : () -> JsonAdapter<Map<String, String>> {
    override operator fun invoke(): JsonAdapter<Map<String, String>> {
        // A parameterized type is needed because the Map's generic arguments are erased at
        // runtime.
        val metaDataType = Types.newParameterizedType(MutableMap::class.java, String::class.java, String::class.java)
        return DataModule.moshi.adapter<Map<String, String>>(metaDataType)
    }
}
