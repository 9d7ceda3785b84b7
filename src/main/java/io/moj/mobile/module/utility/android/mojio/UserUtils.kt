/*
 * Picks contact details out of an SDK User: a preferred email, a display name, and phone numbers
 * chosen by verification state, and seeds an email when none exists. Lookups scan the user's
 * arrays in order, and a null verified flag counts as not verified. Null or empty arrays give null
 * or false rather than throwing.
 */
package io.moj.mobile.module.utility.android.mojio

import io.moj.java.sdk.model.User
import io.moj.java.sdk.model.values.Email
import io.moj.mobile.module.utility.android.validation.SanityUtils

object UserUtils {

    private var NAME_FORMAT = "%1\$s %2\$s"

    /**
     * Returns the first verified address. If none is verified it returns the last address seen,
     * and null when the user or its email list is null. For example, unverified a then unverified
     * b gives b.
     */
    fun getDefaultEmail(user: User?): String? {
        var defaultEmail: String? = null

        user?.emails?.forEach {
            defaultEmail = it.address
            if (it.verified) {
                return defaultEmail
            }
        }

        return defaultEmail
    }

    fun getName(user: User?): String {
        val firstName = user?.firstName
        val lastName = user?.lastName
        // Trimming removes the separating space when a part is missing, so only a first name "Ann"
        // gives "Ann" and neither name gives "".
        return String.format(NAME_FORMAT, firstName ?: "", lastName ?: "").trim()
    }

    fun getLastUnverifiedPhoneNumber(user: User): String? {
        var phoneNumber: String? = null
        val numbers = user.phoneNumbers

        if (numbers != null) {
            for (number in numbers) {
                // Each unverified entry overwrites the one before, so the result is the last
                // unverified number in array order.
                if (!SanityUtils.isTrue(number.verified)) {
                    phoneNumber = number.phoneNumber
                }
            }
        }

        return phoneNumber
    }

    fun getFirstVerifiedPhoneNumber(user: User): String? {
        val numbers = user.phoneNumbers

        if (numbers != null) {
            for (number in numbers) {
                val isVerified = number.verified ?: false
                if (isVerified) {
                    return number.phoneNumber
                }
            }
        }

        return null
    }

    fun getAnyPhoneNumber(user: User): String? {
        val userPhoneNumbers = user.phoneNumbers
        return if (userPhoneNumbers != null && userPhoneNumbers.isNotEmpty())
            // Takes the first entry whatever its verification state.
            userPhoneNumbers[0].phoneNumber
        else
            null
    }

    fun isPhoneNumberVerified(user: User, phoneNumber: String): Boolean {
        val phoneNumbers = user.phoneNumbers

        if (phoneNumbers == null || phoneNumbers.isEmpty()) {
            return false
        } else {
            for (number in phoneNumbers) {
                if (!SanityUtils.isNull(number)) {
                    if (number.phoneNumber == phoneNumber) {
                        // A matching number with a null verified flag is treated as not
                        // verified.
                        val verified = number.verified ?: false
                        if (verified) {
                            return true
                        }
                    }
                }
            }
            return false
        }
    }

    fun setMailIfEmpty(user: User, emailAddress: String?) {
        if (emailAddress != null) {
            // Adds an unverified email only when the list is null or empty; existing emails are
            // left untouched.
            if (user.emails == null || user.emails.isEmpty()) {
                val email = Email()
                email.address = emailAddress
                email.verified = false
                user.emails = arrayOf(email)
            }
        }
    }

}
