/*
 * Converts ViewState values to strings with toString, and back with ViewState.valueOf.
 */
package au.com.melmeren.point.data

import au.com.melmeren.point.net.engine.ViewState

internal class ViewStateConverter {
    fun fromString(value: String) = ViewState.valueOf(value)

    fun toDbString(viewState: ViewState) = viewState.toString()
}
