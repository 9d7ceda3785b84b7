package io.moj.mobile.module.utility.android.validation

import android.content.Context
import android.telephony.TelephonyManager

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber

import io.moj.java.sdk.model.values.Country
import io.moj.mobile.module.utility.android.os.ResourceUtils

import java.lang.ref.SoftReference
import java.util.Locale

/**
 * Helper class for formatting and validating phone numbers based on libphonenumber.
 */
object PhoneUtils {

    private const val INTERNATIONAL_SEPARATOR = " "

    private const val FRIENDLY_SEPARATOR = "-"

    private const val REGEX_NON_DIGITS = "[^\\d]"

    /**
     * Softly cached [PhoneNumberUtil] instance.
     */
    private var utilRef: SoftReference<PhoneNumberUtil>? = null

    /**
     * @see [PhoneNumberUtil.getInstance]
     */
    @Synchronized
    fun getInstance(): PhoneNumberUtil {
        // The SoftReference lets the cached instance be reclaimed under memory pressure. When that
        // happens, it is fetched again on the next call.
        return utilRef?.get() ?: PhoneNumberUtil.getInstance().also {
            utilRef = SoftReference(it)
        }
    }

    /**
     * Parse the phone number and format to friendly pattern with country code.
     */
    @Throws(NumberParseException::class, IllegalStateException::class)
    fun formatFriendly(number: String, locale: Locale): String {
        // toE164 adds a leading "+", so the locale's country only matters when the number itself
        // carries no country code.
        val phoneNumber = getInstance().parse(toE164(number), locale.country)
        return formatFriendly(phoneNumber, true)
    }

    /**
     * Parse the phone number and format to friendly pattern with/without country code based on parameter.
     */
    @Throws(NumberParseException::class)
    fun formatFriendly(number: String, locale: Locale, isCountryCode: Boolean): String {
        val phoneNumber = getInstance().parse(toE164(number), locale.country)
        return formatFriendly(phoneNumber, isCountryCode)
    }

    /**
     * Clean out any non-digit character from the phone number.
     */
    fun formatServer(number: String): String {
        return number.replace(REGEX_NON_DIGITS.toRegex(), "")
    }

    /**
     * Format PhoneNumber to a friendly format with/without country code.
     */
    fun formatFriendly(phoneNumber: Phonenumber.PhoneNumber, withCountryCode: Boolean): String {
        // Spaces in the INTERNATIONAL output become dashes. The first dash is then turned back
        // into a space to keep the country code apart, or everything up to it is dropped. For
        // example, "+1 650-253-0000" becomes "+1 650-253-0000", or "650-253-0000" without the
        // code.
        return getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
            .replace(INTERNATIONAL_SEPARATOR.toRegex(), FRIENDLY_SEPARATOR)
            .run {
                if (withCountryCode) {
                    replaceFirst(FRIENDLY_SEPARATOR.toRegex(), INTERNATIONAL_SEPARATOR)
                } else {
                    substring(indexOf(FRIENDLY_SEPARATOR) + 1)
                }
            }
    }

    /**
     * Codes with four or more digits get a space after the first digit. For example, 1684 becomes
     * "+1 684", while 49 becomes "+49".
     */
    fun formatCountryCode(code: Int) = StringBuilder().apply {
        append(code)
        if (length >= 4) insert(1, INTERNATIONAL_SEPARATOR)
    }.insert(0, "+").toString()

    /**
     * @see [PhoneNumberUtil.getCountryCodeForRegion]
     */
    fun getCountryCode(context: Context, phoneNumber: String?, defaultCountry: Country): Int {
        // A NumberParseException from parsing is not caught here and propagates to the caller.
        val currentPhoneNumber = fromString(context, phoneNumber)
        val locale = ResourceUtils.getLocale(context)

        return when {
            currentPhoneNumber != null -> currentPhoneNumber.countryCode
            else -> try {
                // The region lookup is tried only when no number is given. The default country is
                // used if the lookup throws or finds no code.
                getInstance().getCountryCodeForRegion(locale.country).takeIf { it != 0 } ?: defaultCountry.code
            } catch (e: IllegalArgumentException) {
                defaultCountry.code
            }
        }
    }

    /**
     * Format the full number and return only the digits following the country code (including leading zeros if any).
     */
    fun getPhoneNumber(context: Context, fullNumber: String?, defaultCountry: Country): String? {
        fullNumber ?: return null
        val code = getCountryCode(context, fullNumber, defaultCountry)
        val number = formatServer(fullNumber)
        // The first occurrence of the code's digits anywhere in the number is removed along with
        // everything before it. If the code is not found, all digits are returned.
        val indexOfCountryCode = number.indexOf(code.toString())
        return when {
            indexOfCountryCode >= 0 -> {
                number.substring(indexOfCountryCode + code.toString().length)
            }
            else -> number
        }
    }

    /**
     * Format [String] phone number to [Phonenumber.PhoneNumber]
     */
    private fun fromString(context: Context, phoneNumber: String?, phoneNumberUtil: PhoneNumberUtil = getInstance()) =
        phoneNumber?.let {
            // The number is always parsed as if it started with "+", so any leading digits are
            // read as a country code.
            phoneNumberUtil.parse(toE164(it), ResourceUtils.getLocale(context).country)
        }

    /**
     * @return true if the provided phone number is valid considering the region code
     */
    fun isPhoneValid(context: Context, phoneNumber: String?): Boolean {
        return try {
            val phoneNumberUtil = getInstance()
            val currentPhoneNumber = fromString(context, phoneNumber, phoneNumberUtil)
            currentPhoneNumber != null && phoneNumberUtil.isValidNumber(currentPhoneNumber)
        } catch (e: NumberParseException) {
            false
        }
    }

    /**
     * @return The phone number in E.164 format.
     */
    private fun toE164(phoneNumber: String): String {
        // An empty string becomes "+".
        return phoneNumber.takeIf {
            it.isNotEmpty() && it[0] == '+'
        } ?: "+$phoneNumber"
    }

    /**
     * @return The upper-case network country ISO code like DE, US, etc.
     */
    fun getPhoneNumberCountryCode(context: Context): String {
        val tm = context.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // networkCountryIso may be empty when there is no registered network, in which case this
        // returns "".
        return tm.networkCountryIso.toUpperCase(Locale.getDefault())
    }
}
