/*
 * Serializes values to and from JSON files through the shared Moshi instance from DataModule,
 * printing IO failures instead of throwing them.
 */
package au.com.melmeren.point.net.engine

import au.com.melmeren.point.data.DataModule
import okio.buffer
import okio.sink
import okio.source
import java.io.File
import java.io.IOException
import java.lang.reflect.Type

internal object JsonFileStore {

    fun <T> writeJson(o: T?, type: Type, file: File) {
        try {
            val adapter = DataModule.moshi.adapter<T>(type)
            // Closed even when the write throws.
            file.sink().buffer().use { sink -> adapter.toJson(sink, o) }
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
    }

    fun <T> readJson(file: File, type: Type): T? {
        try {
            val adapter = DataModule.moshi.adapter<T>(type)
            // Closed even when the JSON is malformed.
            file.source().buffer().use { source ->
                return if (source.exhausted()) {
                    // An empty file reads as null and is never handed to the adapter.
                    null
                } else {
                    adapter.nullSafe().fromJson(source)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // Reached only after an exception, since both branches above return from inside use, so
        // any read or parse failure, not just IO, ends in null.
        return null
    }

}
