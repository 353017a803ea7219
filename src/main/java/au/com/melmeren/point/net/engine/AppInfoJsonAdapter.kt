/*
 * Converts AppInfo to and from a JSON object. fromJson collects each field by its index in options
 * and treats an unknown name as something to skip. It then builds the object through AppInfo's
 * synthetic default-argument constructor, so an absent sdkVersion keeps its Kotlin default. That
 * constructor is looked up by reflection once and cached in constructorRef. toJson always writes
 * all four fields in declaration order.
 */
package au.com.melmeren.point.net.engine

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AppInfoJsonAdapter(moshi: Moshi) : JsonAdapter<AppInfo>() {
  /**
   * The order of the names fixes the indices 0 to 3 that fromJson's when branches use, so the two
   * must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("customerApplicationId",
      "appBuildVersion", "customEventMetaData", "sdkVersion")

  /**
   * One String adapter serves all three string fields. The name passed here only labels errors.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "customerApplicationId")

  private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> =
      moshi.adapter<Map<String, String>>(Types.newParameterizedType(MutableMap::class.java,
      String::class.java, String::class.java), emptySet(), "customEventMetaData")

  @Volatile
  private var constructorRef: Constructor<AppInfo>? = null

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("AppInfo").append(')') }

  /**
   * A present key with a JSON null throws unexpectedNull at once. A required key that never
   * appears throws missingProperty only after endObject.
   */
  override fun fromJson(reader: JsonReader): AppInfo {
    var customerApplicationId: String? = null
    var appBuildVersion: String? = null
    var customEventMetaData: Map<String, String>? = null
    var sdkVersion: String? = null
    // Each cleared bit marks a parameter read from JSON; set bits take the constructor default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> customerApplicationId = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("customerApplicationId", "customerApplicationId", reader)
        1 -> appBuildVersion = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("appBuildVersion", "appBuildVersion", reader)
        2 -> customEventMetaData = mapOfStringStringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("customEventMetaData", "customEventMetaData", reader)
        3 -> {
          sdkVersion = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("sdkVersion", "sdkVersion", reader)
          // 0xfffffff7 clears bit 3, which is the fourth parameter, sdkVersion. For example, mask0
          // goes from -1 to -9, so the constructor uses the parsed value instead of the default.
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The synthetic constructor takes the four fields, the int mask and a marker that sets it
    // apart from the primary constructor. The last argument, null, fills that marker slot.
    val localConstructor: Constructor<AppInfo> = this.constructorRef
        ?: AppInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            Map::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // sdkVersion may still be null here. That is fine because its bit stays set and the
    // constructor then substitutes the default.
    return localConstructor.newInstance(
        customerApplicationId ?: throw
            Util.missingProperty("customerApplicationId", "customerApplicationId", reader),
        appBuildVersion ?: throw
            Util.missingProperty("appBuildVersion", "appBuildVersion", reader),
        customEventMetaData ?: throw
            Util.missingProperty("customEventMetaData", "customEventMetaData", reader),
        sdkVersion,
        mask0,
        null
    )
  }

  /**
   * A null AppInfo cannot be written directly. Callers must wrap the adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: AppInfo?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("customerApplicationId")
    stringAdapter.toJson(writer, value.customerApplicationId)
    writer.name("appBuildVersion")
    stringAdapter.toJson(writer, value.appBuildVersion)
    writer.name("customEventMetaData")
    mapOfStringStringAdapter.toJson(writer, value.customEventMetaData)
    writer.name("sdkVersion")
    stringAdapter.toJson(writer, value.sdkVersion)
    writer.endObject()
  }
}
