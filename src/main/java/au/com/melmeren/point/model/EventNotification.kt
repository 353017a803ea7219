/*
 * Common contract exposing a notification's kind and its submission instant.
 */
package au.com.melmeren.point.model

import org.threeten.bp.Instant

internal interface EventNotification {
    val notificationType: NotificationType

    val submissionTime: Instant
}
