package au.com.melmeren.point.api

/**
 * The backend's endpoints for a project: rules (pointUrl), notifications and remote config.
 */
internal data class GlobalConfig(
    val pointUrl: String,
    val notificationUrl: String,
    val configUrl: String
)
