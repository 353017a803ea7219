/*
 * Converts BaseEventNotification to and from JSON with Moshi, delegating each field to a per-type
 * adapter obtained once when the adapter is built. fromJson accepts keys in any order and holds
 * each value in a local nullable slot, rejecting explicit nulls as it goes. It then builds the
 * object through Kotlin's synthetic defaults constructor, whose reflective handle is cached and
 * reused across calls. toJson always writes all eight keys in a fixed order. Every field except
 * submissionTime must be present, and an absent submissionTime takes the class's declared default.
 */
package au.com.melmeren.point.model

import au.com.melmeren.point.net.engine.AppInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.UUID
import org.threeten.bp.Instant

internal class BaseEventNotificationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BaseEventNotification>() {
  /**
   * selectName returns a key's position in this list, so this order fixes the case numbers in
   * fromJson: notificationType is 0 and submissionTime is 7.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("notificationType",
      "appInfo",
      "triggerEvents",
      "installRef",
      "deviceInfo",
      "projectId",
      "triggerChainId",
      "submissionTime")

  private val notificationTypeAdapter: JsonAdapter<NotificationType> =
      moshi.adapter(NotificationType::class.java, emptySet(), "notificationType")

  private val appInfoAdapter: JsonAdapter<AppInfo> = moshi.adapter(AppInfo::class.java, emptySet(),
      "appInfo")

  private val listOfTriggerEventAdapter: JsonAdapter<List<TriggerEvent>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TriggerEvent::class.java),
      emptySet(), "triggerEvents")

  /**
   * Shared by installRef, projectId and triggerChainId, because all three are UUIDs.
   */
  private val uUIDAdapter: JsonAdapter<UUID> = moshi.adapter(UUID::class.java, emptySet(),
      "installRef")

  private val deviceInfoAdapter: JsonAdapter<DeviceInfo> = moshi.adapter(DeviceInfo::class.java,
      emptySet(), "deviceInfo")

  private val instantAdapter: JsonAdapter<Instant> = moshi.adapter(Instant::class.java,
      emptySet(), "submissionTime")

  /**
   * Filled lazily on the first fromJson call, and volatile so other threads see the stored handle.
   * Concurrent first calls may each look it up, and whichever writes last is kept.
   */
  @Volatile
  private var constructorRef: Constructor<BaseEventNotification>? = null

  /**
   * Capacity 43 matches the built text exactly: 21 characters for the prefix, 21 for the class
   * name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("BaseEventNotification").append(')')
  }

  override fun fromJson(reader: JsonReader): BaseEventNotification {
    // Bit mask passed to the defaults constructor, where a set bit means that parameter takes its
    // default. Starting at -1 sets every bit, and only bit 7, for submissionTime, is ever cleared.
    var mask0 = -1
    var notificationType: NotificationType? = null
    var appInfo: AppInfo? = null
    var triggerEvents: List<TriggerEvent>? = null
    var installRef: UUID? = null
    var deviceInfo: DeviceInfo? = null
    var projectId: UUID? = null
    var triggerChainId: UUID? = null
    var submissionTime: Instant? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          notificationType = notificationTypeAdapter.fromJson(reader)
          // A key present with a JSON null value is rejected here. An absent key is handled
          // separately and fails only after the whole object has been read.
          if (notificationType == null) {
            throw Util.unexpectedNull("notificationType", "notificationType", reader)
          }
        }
        1 -> {
          appInfo = appInfoAdapter.fromJson(reader)
          if (appInfo == null) {
            throw Util.unexpectedNull("appInfo", "appInfo", reader)
          }
        }
        2 -> {
          triggerEvents = listOfTriggerEventAdapter.fromJson(reader)
          if (triggerEvents == null) {
            throw Util.unexpectedNull("triggerEvents", "triggerEvents", reader)
          }
        }
        3 -> {
          installRef = uUIDAdapter.fromJson(reader)
          if (installRef == null) {
            throw Util.unexpectedNull("installRef", "installRef", reader)
          }
        }
        4 -> {
          deviceInfo = deviceInfoAdapter.fromJson(reader)
          if (deviceInfo == null) {
            throw Util.unexpectedNull("deviceInfo", "deviceInfo", reader)
          }
        }
        5 -> {
          projectId = uUIDAdapter.fromJson(reader)
          if (projectId == null) {
            throw Util.unexpectedNull("projectId", "projectId", reader)
          }
        }
        6 -> {
          triggerChainId = uUIDAdapter.fromJson(reader)
          if (triggerChainId == null) {
            throw Util.unexpectedNull("triggerChainId", "triggerChainId", reader)
          }
        }
        7 -> {
          submissionTime = instantAdapter.fromJson(reader)
          if (submissionTime == null) {
            throw Util.unexpectedNull("submissionTime", "submissionTime", reader)
          }
          // Reading the time clears bit 7: -1 and 0xFFFFFF7F gives -129, so the constructor keeps
          // the parsed value instead of the default.
          mask0 = mask0 and 0xFFFFFF7F.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and the value keeps the reader aligned on the next key, so
          // unrecognised keys are ignored instead of causing a failure.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reflectively invoke the synthetic defaults constructor so that unset defaults apply
    @Suppress("UNCHECKED_CAST")
    val localConstructor = this.constructorRef ?:
        BaseEventNotification::class.java.getDeclaredConstructor(
        NotificationType::class.java, AppInfo::class.java, List::class.java,
        UUID::class.java, DeviceInfo::class.java, UUID::class.java, UUID::class.java,
        Instant::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    // Arguments follow the constructor's parameter order, and the final null fills the marker
    // slot. submissionTime may be null here, which the still-set mask bit covers by applying the
    // default.
    return localConstructor.newInstance(
        notificationType ?: throw Util.missingProperty("notificationType", "notificationType", reader),
        appInfo ?: throw Util.missingProperty("appInfo", "appInfo", reader),
        triggerEvents ?: throw Util.missingProperty("triggerEvents", "triggerEvents", reader),
        installRef ?: throw Util.missingProperty("installRef", "installRef", reader),
        deviceInfo ?: throw Util.missingProperty("deviceInfo", "deviceInfo", reader),
        projectId ?: throw Util.missingProperty("projectId", "projectId", reader),
        triggerChainId ?: throw Util.missingProperty("triggerChainId", "triggerChainId", reader),
        submissionTime,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: BaseEventNotification?) {
    if (value == null) {
      // Nulls are refused here; wrapping the adapter with nullSafe() writes a JSON null instead.
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All eight keys are written on every call, in the same order as the options list.
    writer.beginObject()
    writer.name("notificationType")
    notificationTypeAdapter.toJson(writer, value.notificationType)
    writer.name("appInfo")
    appInfoAdapter.toJson(writer, value.appInfo)
    writer.name("triggerEvents")
    listOfTriggerEventAdapter.toJson(writer, value.triggerEvents)
    writer.name("installRef")
    uUIDAdapter.toJson(writer, value.installRef)
    writer.name("deviceInfo")
    deviceInfoAdapter.toJson(writer, value.deviceInfo)
    writer.name("projectId")
    uUIDAdapter.toJson(writer, value.projectId)
    writer.name("triggerChainId")
    uUIDAdapter.toJson(writer, value.triggerChainId)
    writer.name("submissionTime")
    instantAdapter.toJson(writer, value.submissionTime)
    writer.endObject()
  }
}
