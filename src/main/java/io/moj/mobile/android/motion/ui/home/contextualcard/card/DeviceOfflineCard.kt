/*
 * Defines one medium-severity card for an offline device, with only a title and message resource.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

import androidx.annotation.StringRes
import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R

/**
 * An object, since no value varies between uses.
 */
internal object DeviceOfflineCard : ContextualCard(RiskSeverity.MEDIUM), HasTitleRes, HasStringResContent {
    @StringRes
    override val titleRes: Int = R.string.card_device_offline_title

    @StringRes
    override val contentRes: Int = R.string.card_device_offline_message
}
