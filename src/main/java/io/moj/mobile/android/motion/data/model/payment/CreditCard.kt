/*
 * Immutable holder for entered card number, expiry, security code and billing postal details.
 */
package io.moj.mobile.android.motion.data.model.payment

data class CreditCard(val cardNumber: String, val expirationMonth: String, val expirationYear: String, val cvv: String,
        val countryCode: String, val zipCode: String)
