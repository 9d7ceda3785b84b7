/*
 * Maps each card brand to its bundled drawable and to the image filename that identifies it inside
 * an image URL. NONE serves as the fallback.
 */
package io.moj.mobile.android.motion.data.model.payment

import io.moj.mobile.android.motion.R

enum class CreditCardType(val drawableResId: Int, private val filename: String) {
    VISA(R.drawable.ic_cc_visa, "visa.png"),
    MASTERCARD(R.drawable.ic_cc_mastercard, "mastercard.png"),
    AMERICAN_EXPRESS(R.drawable.ic_cc_american_express, "american_express.png"),
    DISCOVER(R.drawable.ic_cc_discover, "discover.png"),
    JCB(R.drawable.ic_cc_jcb, "jcb.png"),
    DINERS_CLUB(R.drawable.ic_cc_diners_club, "diners_club.png"),
    MAESTRO(R.drawable.ic_cc_maestro, "maestro.png"),
    NONE(0, "");

    companion object {
        /**
         * Returns NONE for null or empty input. Otherwise it returns the first brand, in
         * declaration order, whose filename occurs in the url; for example, "cards/jcb.png" gives
         * JCB. The drawableResId check keeps NONE out of the search, since its empty filename is
         * contained in every string.
         */
        fun fromImageUrl(url: String?): CreditCardType {
            return if (url != null && url.isNotEmpty()) {
                CreditCardType.values().firstOrNull { it.drawableResId != 0 && url.contains(it.filename) }
            } else {
                null
            } ?: NONE
        }
    }
}
