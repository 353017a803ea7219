/*
 * Database row for a device's OS and type, with conversions to and from the model DeviceInfo.
 */
package au.com.melmeren.point.data.dbmodel

/**
 * Stored copy of a model DeviceInfo, tied to its notification through correspondingNotificationId.
 */
internal data class DeviceInfo(val correspondingNotificationId: Long,
                               val os: String,
                               val osVersion: String,
                               val deviceType: String) {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it; both constructors leave it 0.
     */
    var deviceInfoId: Long = 0

    constructor(correspondingNotificationId: Long, deviceInfo: au.com.melmeren.point.model.DeviceInfo) :
            this(correspondingNotificationId, deviceInfo.os, deviceInfo.osVersion, deviceInfo.deviceType)

    fun toDeviceInfo() = au.com.melmeren.point.model.DeviceInfo(os, osVersion, deviceType)
}
