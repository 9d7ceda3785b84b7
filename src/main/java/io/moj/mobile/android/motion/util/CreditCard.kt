/*
 * Lists the supported card brands, each with a regex for recognizing a card number and the key
 * used in server data. Gson maps a JSON brand string to a constant through @SerializedName, and
 * fromServerKey does the same lookup by hand. Declaration order matters, because the matching
 * helpers take the first pattern that fits.
 */
package io.moj.mobile.android.motion.util

import com.google.gson.annotations.SerializedName
import java.util.Locale

/**
 * Contains credit card types with associated data for matching and displaying, and the server key. Values are in order of priority for the matching algorithm.
 */
enum class CreditCard(
    val pattern: String,
    val serverKey: String
) {
    /**
     * Each serialized name equals the constant's serverKey, so Gson and fromServerKey agree on the
     * JSON text for every brand.
     */
    @SerializedName("visa")
    VISA(
        pattern = "^4[0-9][0-9,*]*$",
        serverKey = "visa"
    ),
    @SerializedName("mastercard")
    MASTER_CARD(
        pattern = "^5[1-5][0-9,*]*$",
        serverKey = "mastercard"
    ),
    @SerializedName("discover")
    DISCOVER(
        pattern = "^6(?:011|5[0-9]{2})[0-9,*]*$",
        serverKey = "discover"
    ),
    @SerializedName("americanexpress")
    AMERICAN_EXPRESS(
        pattern = "^3[47][0-9,*]*$",
        serverKey = "americanexpress"
    ),
    @SerializedName("dinersclubinternational")
    DINNERS_CLUB(
        pattern = "^3(?:0[0-5]|[68][0-9])[0-9,*]*$",
        serverKey = "dinersclubinternational"
    ),
    @SerializedName("jcb")
    JCB(
        pattern = "^(?:2131|1800|35)[0-9,*]*$",
        serverKey = "jcb"
    ),
    ;

    companion object {
        const val CARD_DRAWABLE_DEFAULT_WIDTH_DP = 35
        const val CARD_DRAWABLE_DEFAULT_HEIGHT_DP = 24

        /**
         * The comparison ignores case on both sides, so "VISA" and "visa" both give VISA. A null
         * or unknown key returns null, because a null lowercase result never equals a String.
         */
        fun fromServerKey(serverKey: String?): CreditCard? {
            return CreditCard.values().firstOrNull {
                it.serverKey.lowercase(Locale.getDefault()) == serverKey?.lowercase(Locale.getDefault())
            }
        }
    }
}
