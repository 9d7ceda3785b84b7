/*
 * Validates sign-up and sign-in form input. Each validate method returns a localized error message
 * from resources when the input fails and null when it passes, while the is methods return a plain
 * Boolean. Phone checks rely on PhoneUtils and the platform phone pattern. Sign-in accepts a
 * username, an email or a phone number, either alone or as a pair separated by a space.
 */
package io.moj.mobile.module.utility.android.validation

import android.content.Context
import android.util.Patterns

import io.moj.mobile.module.utility.android.R

import java.util.regex.Pattern

object ValidationUtils {
    /**
     * Matches 3 to 15 characters made of lowercase letters, digits, underscores and hyphens;
     * uppercase input fails.
     */
    private val USER_NAME = Pattern.compile("[a-z0-9_-]{3,15}")
    private val EMAIL = Patterns.EMAIL_ADDRESS
    private val PHONE_NUMBER = Patterns.PHONE
    /**
     * Built by concatenating the patterns' source text, so it matches exactly two identifiers
     * separated by one space, each a username, email or phone number.
     */
    private val USER_LOOKUP =
        Pattern.compile("^((" + USER_NAME + ")|(" + EMAIL + ")|(" + PHONE_NUMBER + ")) ((" + USER_NAME + ")|(" + EMAIL + ")|(" + PHONE_NUMBER + "))$")

    /**
     * Checks run in order and the first failure wins: null, then a server-formatted length below 7
     * or above 15, then the platform phone pattern.
     */
    fun validatePhoneNumber(context: Context, number: CharSequence?): String? {
        if (null == number) {
            return context.getString(R.string.sign_up_error_invalid_phone)
        } else if (PhoneUtils.formatServer(number.toString()).length < 7) {
            return context.getString(R.string.sign_up_error_short_phone)
        } else if (PhoneUtils.formatServer(number.toString()).length > 15) {
            return context.getString(R.string.sign_up_error_long_phone)
        } else if (number.isEmpty() || !Patterns.PHONE.matcher(number).matches()) {
            return context.getString(R.string.sign_up_error_invalid_phone)
        }

        return null
    }

    fun validatePhoneNumberFully(context: Context, phoneNumber: CharSequence?): String? {
        var error = validatePhoneNumber(context, phoneNumber)

        if (error == null) {
            // Only reached when the basic check passed, so phoneNumber is non-null here and
            // toString gives the real text.
            if (!PhoneUtils.isPhoneValid(context, phoneNumber.toString())) {
                error = context.getString(R.string.sign_up_error_invalid_phone)
            }
        }

        return error
    }

    fun isEmailValid(target: CharSequence?): Boolean {
        return target != null && target.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(target)
            .matches()
    }

    fun validateEmail(context: Context, email: CharSequence): String? {
        return if (!isEmailValid(email)) {
            context.getString(R.string.sign_up_error_invalid_email)
        } else null
    }

    fun isSignInInputValid(target: CharSequence?): Boolean {
        return target != null && target.isNotEmpty() && (EMAIL.matcher(target).matches()
            || USER_NAME.matcher(target).matches()
            || USER_LOOKUP.matcher(target).matches())
    }

    /**
     * Any failing input gets the invalid-email message, even when a username was intended.
     */
    fun validateSignInInput(context: Context, value: CharSequence): String? {
        return if (!isSignInInputValid(value)) {
            context.getString(R.string.sign_up_error_invalid_email)
        } else null
    }


    /**
     * Accepts passwords from 6 to 32 characters long, inclusive.
     */
    fun validatePassword(context: Context, password: CharSequence): String? {
        return if (password.isEmpty() || password.length < 6 || password.length > 32) {
            context.getString(R.string.sign_up_error_invalid_password)
        } else null

    }
}
