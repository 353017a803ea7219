/*
 * Converts LocationPermission values to strings with toString, and converts strings back with
 * LocationPermission.valueOf.
 */
package au.com.melmeren.point.data

import au.com.melmeren.point.net.engine.LocationPermission

internal class LocationPermissionConverter {
    fun fromString(value: String) = LocationPermission.valueOf(value)

    fun toDbString(locationPermission: LocationPermission) = locationPermission.toString()
}
