/*
 * Describes one notification setting. It gives the string resources for its title, subtitle and
 * option label, and the analytics events for back navigation, toggling and each toggle's success
 * or failure. It also holds the container and divider view IDs and whether the switch is hidden.
 * It is Serializable, so it can be put in a Bundle.
 */
package io.moj.mobile.android.motion.ui.settings.notifications

import io.moj.mobile.android.motion.analytics.Event
import java.io.Serializable

interface SettingsNotification : Serializable {
    val titleResId: Int
    val subTitleResId: Int
    val showOptionResId: Int
    val backTappedEvent: Event
    val notificationEvent: Event
    val notificationOnEvent: Event
    val notificationOffEvent: Event
    val notificationOnSuccessEvent: Event
    val notificationOffSuccessEvent: Event
    val notificationOnFailureEvent: Event
    val notificationOffFailureEvent: Event

    val containerId: Int

    val dividerId: Int

    val hideSwitch: Boolean
}
