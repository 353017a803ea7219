/*
 * Write access to the three endpoint URLs, implemented by PrefsStore.
 */
package au.com.melmeren.point.net.engine

internal interface PrefsUrlSetter {

    fun setPointUrl(pointUrl: String)

    fun setConfigUrl(remoteConfigUrl: String)

    fun setNotificationUrl(notificationUrl: String)

}
