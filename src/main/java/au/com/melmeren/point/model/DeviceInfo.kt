/*
 * Moshi-serialized description of the running device. Every field has a default, so DeviceInfo()
 * fills itself from Build and PointServiceConstants.
 */
package au.com.melmeren.point.model

import android.os.Build
import au.com.melmeren.point.net.engine.PointServiceConstants
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class DeviceInfo (
  val os: String = "Android",
  val osVersion: String = Build.VERSION.RELEASE,
  val deviceType: String = PointServiceConstants.DEVICE_MODEL
)
