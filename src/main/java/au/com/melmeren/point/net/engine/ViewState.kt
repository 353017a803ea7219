/*
 * Two constants that tell apart an app in the foreground from one in the background.
 */
package au.com.melmeren.point.net.engine

/** Whether the app is in view; stored by name. */
enum class ViewState {
    FOREGROUND,
    BACKGROUND
}
