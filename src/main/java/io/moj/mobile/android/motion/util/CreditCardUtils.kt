/*
 * Identifies a card brand by matching a card number against per-brand prefix regexes, then turns
 * that brand into an icon resource id or a sized Drawable. matchPatternWithCardNumber does the
 * matching, and the other helpers return null or 0 when it finds no brand.
 */
package io.moj.mobile.android.motion.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.view.ViewUtils

object CreditCardUtils {
    /**
     * Each pattern checks only the leading digits, and the rest may be digits, commas or
     * asterisks, so "41**" matches Visa but "4*" does not, because the second character must be a
     * digit.
     */
    private const val PATTERN_FOR_VISA_CARD = "^4[0-9][0-9,*]*$"
    private const val PATTERN_FOR_MASTER_CARD = "^5[1-5][0-9,*]*$"
    private const val PATTERN_FOR_DISCOVER_CARD = "^6(?:011|5[0-9]{2})[0-9,*]*$"
    private const val PATTERN_FOR_AMEX_CARD = "^3[47][0-9,*]*$"
    private const val PATTERN_FOR_DINERS_CLUB_CARD = "^3(?:0[0-5]|[68][0-9])[0-9,*]*$"
    private const val PATTERN_FOR_JCB_CARD = "^(?:2131|1800|35)[0-9,*]*$"

    private const val COMPOUND_DRAWABLE_WIDTH_DP = 35
    private const val COMPOUND_DRAWABLE_HEIGHT_DP = 24

    const val CREDIT_CARD_HIDDEN_MASK = "****"

    enum class CardPattern(val pattern: String, @DrawableRes val icon: Int) {
        VISA_CARD_PATTERN(PATTERN_FOR_VISA_CARD, R.drawable.ic_cc_visa),
        MASTER_CARD_PATTERN(PATTERN_FOR_MASTER_CARD, R.drawable.ic_cc_mastercard),
        DISCOVER_CARD_PATTERN(PATTERN_FOR_DISCOVER_CARD, R.drawable.ic_cc_discover),
        AME_EXP_CARD_PATTERN(PATTERN_FOR_AMEX_CARD, R.drawable.ic_cc_american_express),
        DINNERS_CLUB_PATTERN(PATTERN_FOR_DINERS_CLUB_CARD, R.drawable.ic_cc_diners_club),
        JCB_PATTERN(PATTERN_FOR_JCB_CARD, R.drawable.ic_cc_jcb);

        @JvmOverloads
        fun getDrawable(
            context: Context,
            width: Int = COMPOUND_DRAWABLE_WIDTH_DP,
            height: Int = COMPOUND_DRAWABLE_HEIGHT_DP
        ): Drawable {
            val resources = context.resources
            val locationImage = ContextCompat.getDrawable(context, icon)!!
            locationImage.setBounds(
                0,
                0,
                ViewUtils.dpToPx(resources, width).toInt(),
                ViewUtils.dpToPx(resources, height).toInt()
            )
            return locationImage
        }
    }

    /**
     * Tries the brands in declaration order and returns the first match or null; each call
     * compiles every tried pattern again.
     */
    fun matchPatternWithCardNumber(number: String): CardPattern? =
        CardPattern.values().firstOrNull { it.pattern.toRegex().matches(number) }

    fun getCardDrawableForNumber(context: Context, number: String): Drawable? =
        matchPatternWithCardNumber(number)?.getDrawable(context)

    @DrawableRes
    fun getCardImageResourceForNumber(number: String): Int =
        matchPatternWithCardNumber(number)?.icon ?: 0

    /**
     * Keeps the last four characters, so "4111222233334444" gives "**** 4444"; a string shorter
     * than four characters makes substring throw.
     */
    fun formatCreditCardNumberWithHideMask(creditCardNum: String): String =
        "**** ${creditCardNum.substring(creditCardNum.length - 4, creditCardNum.length)}"
}
