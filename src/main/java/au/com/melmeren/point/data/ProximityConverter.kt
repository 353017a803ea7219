package au.com.melmeren.point.data

import au.com.melmeren.application.model.Proximity

internal class ProximityConverter {
    fun toDbString(proximity: Proximity): String = proximity.name

    fun fromDbString(value: String): Proximity = Proximity.valueOf(value)
}
