/*
 * Defines one high-severity card for an unplugged device, with only a title and message resource.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

import androidx.annotation.StringRes
import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R

/**
 * An object, since no value varies between uses.
 */
internal object DeviceUnpluggedCard : ContextualCard(RiskSeverity.HIGH), HasTitleRes, HasStringResContent {
    @StringRes
    override val titleRes: Int = R.string.card_device_unplugged_title

    @StringRes
    override val contentRes: Int = R.string.card_device_unplugged_message
}
