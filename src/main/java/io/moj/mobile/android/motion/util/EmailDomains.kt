package io.moj.mobile.android.motion.util

/**
 * Common e-mail domains offered as completions after "@" in the sign-in e-mail field.
 */
object EmailDomains {
    /**
     * Domain names only, without the leading "@".
     */
    val LIST = arrayOf("gmail.com", "yahoo.com", "hotmail.com", "outlook.com", "icloud.com", "aol.com")
}
