/*
 * Adds the UI and matching helpers for CreditCard: the icon resource for each brand, a drawable
 * sized in dp, and number-to-brand matching. The matching helpers test the enum's regex patterns
 * in declaration order. The drawable helpers combine iconResId with ViewUtils.dpToPx to set
 * explicit pixel bounds.
 */
@file:JvmName("CreditCardKt")

package io.moj.mobile.android.motion.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.view.ViewUtils

/**
 * Uses the enum's default size of 35 by 24 dp.
 */
fun CreditCard.getDrawable(context: Context): Drawable = getDrawable(
    context,
    CreditCard.CARD_DRAWABLE_DEFAULT_WIDTH_DP,
    CreditCard.CARD_DRAWABLE_DEFAULT_HEIGHT_DP
)

/**
 * The width and height are in dp and are converted to pixels with the Context's resources, then
 * truncated to Int by toInt.
 */
fun CreditCard.getDrawable(context: Context, width: Int, height: Int): Drawable {
    val res = context.resources
    return ContextCompat.getDrawable(context, iconResId)!!.apply {
        // Bounds start at 0,0 and span the converted size. A Drawable drawn directly uses these
        // bounds, and without them it has no size.
        setBounds(
            0, 0,
            ViewUtils.dpToPx(res, width).toInt(),
            ViewUtils.dpToPx(res, height).toInt()
        )
    }
}

/**
 * Compiles every brand's pattern again on each call, and returns true as soon as any one of them
 * matches the whole string.
 */
fun isCreditCardValid(number: String) : Boolean {
    return CreditCard.values().any {
        it.pattern.toRegex().matches(number)
    }
}

/**
 * Returns the first brand in declaration order whose pattern matches. For example, "3530…" fails
 * AMERICAN_EXPRESS (3[47]) and DINNERS_CLUB, then matches JCB (35). It returns null when no
 * pattern matches.
 */
fun getCreditCardByNumber(number: String): CreditCard? {
    return CreditCard.values().firstOrNull {
        it.pattern.toRegex().matches(number)
    }
}

/**
 * The when has no else branch, so adding a CreditCard constant will not compile until it is given
 * an icon here.
 */
val CreditCard.iconResId: Int
    get() = when(this) {
        CreditCard.VISA -> R.drawable.ic_cc_visa
        CreditCard.MASTER_CARD -> R.drawable.ic_cc_mastercard
        CreditCard.AMERICAN_EXPRESS -> R.drawable.ic_cc_american_express
        CreditCard.DISCOVER -> R.drawable.ic_cc_discover
        CreditCard.DINNERS_CLUB -> R.drawable.ic_cc_diners_club
        CreditCard.JCB -> R.drawable.ic_cc_jcb
    }
