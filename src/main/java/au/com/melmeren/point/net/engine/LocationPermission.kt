/*
 * Renaming a constant breaks reading values already stored under the old name.
 */
package au.com.melmeren.point.net.engine

/** The location permission the app holds; stored by name. */
enum class LocationPermission {
    ALWAYS,
    FOREGROUND,
    DENIED,
    RESTRICTED
}
