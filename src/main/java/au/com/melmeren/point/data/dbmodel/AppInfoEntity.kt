/*
 * Stores an AppInfo as a Room row tied to a notification by correspondingNotificationId, and turns
 * it back into an AppInfo. The secondary constructor copies each AppInfo field in, and toAppInfo
 * copies the same four fields out, leaving behind the link id and databaseId.
 */
package au.com.melmeren.point.data.dbmodel

import androidx.room.Entity
import androidx.room.PrimaryKey
import au.com.melmeren.point.net.engine.AppInfo

@Entity
data class AppInfoEntity(val correspondingNotificationId : Long,
                         val customerApplicationId: String,
                         val appBuildVersion: String,
                         val customEventMetaData: Map<String, String>,
                         val sdkVersion : String) {
    /**
     * Left at 0 so Room assigns a key on insert; as a body property it takes no part in equals,
     * hashCode or copy.
     */
    @PrimaryKey(autoGenerate = true)
    var databaseId : Long = 0

    constructor(correspondingNotificationId : Long,
                appInfo: AppInfo) :
            this(correspondingNotificationId = correspondingNotificationId,
                customerApplicationId = appInfo.customerApplicationId,
                appBuildVersion = appInfo.appBuildVersion,
                customEventMetaData = appInfo.customEventMetaData,
                sdkVersion = appInfo.sdkVersion)

    fun toAppInfo() =
        AppInfo(
            customerApplicationId = customerApplicationId,
            appBuildVersion = appBuildVersion,
            customEventMetaData = customEventMetaData,
            sdkVersion = sdkVersion
        )
}
