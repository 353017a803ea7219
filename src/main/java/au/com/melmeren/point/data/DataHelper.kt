/*
 * Declares an empty internal class with no members or behaviour.
 */
package au.com.melmeren.point.data

internal class DataHelper
