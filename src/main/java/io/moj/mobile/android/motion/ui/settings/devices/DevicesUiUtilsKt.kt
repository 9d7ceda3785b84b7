@file:JvmName("DevicesUiUtilsKt")

package io.moj.mobile.android.motion.ui.settings.devices

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset

/**
 * String resource ids, not strings; set them with setHint or setText.
 */
val placeholderNoData = R.string.devices_no_data
val placeholderUnassigned = R.string.devices_unassigned

/**
 * Provides a placeholder for the device's display name.
 *
 * @return Placeholder as string resource id.
 */
val Asset?.devicesDisplayNameHint: Int
    get() = placeholderUnassigned
