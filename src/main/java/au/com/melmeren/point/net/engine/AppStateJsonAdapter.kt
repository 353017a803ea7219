/*
 * Converts AppState to and from a JSON object. Fields are matched by their index in options and
 * unknown names are skipped. locationPermission, batteryLevel and viewState must be present and
 * non-null, while lastRuleUpdate may be missing or null. No field has a default, so the primary
 * constructor is called directly and no reflection is needed.
 */
package au.com.melmeren.point.net.engine

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.threeten.bp.Instant

class AppStateJsonAdapter(moshi: Moshi) : JsonAdapter<AppState>() {
  /**
   * These indices 0 to 3 must stay in step with the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("locationPermission",
      "batteryLevel", "lastRuleUpdate", "viewState")

  private val locationPermissionAdapter: JsonAdapter<LocationPermission> =
      moshi.adapter(LocationPermission::class.java, emptySet(), "locationPermission")

  /**
   * This adapter is for the primitive int type. A null result is rejected in fromJson with
   * unexpectedNull.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "batteryLevel")

  /**
   * This adapter is typed nullable because lastRuleUpdate is Instant?, so a JSON null is accepted
   * for it.
   */
  private val nullableInstantAdapter: JsonAdapter<Instant?> = moshi.adapter(Instant::class.java,
      emptySet(), "lastRuleUpdate")

  private val viewStateAdapter: JsonAdapter<ViewState> = moshi.adapter(ViewState::class.java,
      emptySet(), "viewState")

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("AppState").append(')') }

  override fun fromJson(reader: JsonReader): AppState {
    var locationPermission: LocationPermission? = null
    var batteryLevel: Int? = null
    var lastRuleUpdate: Instant? = null
    var viewState: ViewState? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> locationPermission = locationPermissionAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("locationPermission", "locationPermission", reader)
        1 -> batteryLevel = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("batteryLevel", "batteryLevel", reader)
        // There is no null check here. A missing key and an explicit null both leave
        // lastRuleUpdate as null.
        2 -> lastRuleUpdate = nullableInstantAdapter.fromJson(reader)
        3 -> viewState = viewStateAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("viewState", "viewState", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A required field that is still null here means its key never appeared, and that raises
    // missingProperty naming the field.
    return AppState(
        locationPermission = locationPermission ?: throw
            Util.missingProperty("locationPermission", "locationPermission", reader),
        batteryLevel = batteryLevel ?: throw
            Util.missingProperty("batteryLevel", "batteryLevel", reader),
        lastRuleUpdate = lastRuleUpdate,
        viewState = viewState ?: throw
            Util.missingProperty("viewState", "viewState", reader)
    )
  }

  /**
   * Every field is written, including a null lastRuleUpdate, which is handed to the Instant
   * adapter as it is.
   */
  override fun toJson(writer: JsonWriter, value: AppState?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("locationPermission")
    locationPermissionAdapter.toJson(writer, value.locationPermission)
    writer.name("batteryLevel")
    intAdapter.toJson(writer, value.batteryLevel)
    writer.name("lastRuleUpdate")
    nullableInstantAdapter.toJson(writer, value.lastRuleUpdate)
    writer.name("viewState")
    viewStateAdapter.toJson(writer, value.viewState)
    writer.endObject()
  }
}
