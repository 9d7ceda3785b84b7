package io.moj.mobile.android.motion.ui.home.contextualcard.card

import io.moj.java.sdk.model.enums.RiskSeverity

import java.io.Serializable

/**
 * Sealed, so the exhaustive when blocks over card types must be updated whenever a subclass is
 * added. Serializable, so every subclass's fields must be serializable too.
 */
sealed class ContextualCard(
        open val riskSeverity: RiskSeverity
): Serializable {
    /**
     * An empty companion that lets extension functions be attached to ContextualCard.Companion.
     */
    companion object
}
