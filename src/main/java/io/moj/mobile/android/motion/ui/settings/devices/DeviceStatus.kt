/*
 * Lists the four connection states a drive device can be shown in.
 */
package io.moj.mobile.android.motion.ui.settings.devices

enum class DeviceStatus
{
    ACTIVE,
    OFFLINE,
    OFFLINE_SEARCHING,
    UNPLUGGED
}
