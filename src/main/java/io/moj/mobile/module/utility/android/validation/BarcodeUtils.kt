package io.moj.mobile.module.utility.android.validation

import java.text.ParseException

/**
 * Barcode utils for validating IMEI and VIN codes.
 */
object BarcodeUtils {

    const val IMEI_LENGTH = 15
    private const val VIN_LENGTH = 17

    /**
     * IMEI formats used for debugging, which skip the check digit validation.
     */
    private const val IMEI_DEBUG_FORMAT = "999\\d{12}|123456789012345"

    /**
     * VIN pattern must contain in 17 digits and should not contain I, O or Q. The letters should be upper case.
     */
    private const val VIN_DEBUG_FORMAT = "[A-HJ-NPR-Z0-9]{17}"

    /**
     * Use the Luhn checksum to check for invalid IMEI, which contains a check digit.
     *
     * @param barcode IMEI barcode to validate, must have 15 digits after trim
     * @return IMEI barcode if valid
     * @throws InvalidLengthException if validation failed
     * @throws CheckDigitException if check digit failed
     */
    @Throws(InvalidLengthException::class, CheckDigitException::class)
    fun parseIMEI(barcode: String?): String {
        // A null or empty barcode becomes "", so it fails the length check with length 0 instead
        // of throwing a null error. The trim happens after the empty check, so a blank string
        // still reaches the length check.
        val imei = barcode?.takeUnless { it.isEmpty() }?.trim() ?: ""

        // check length
        if (imei.length != IMEI_LENGTH) throw InvalidLengthException("IMEI '$imei' must be $IMEI_LENGTH digits ${imei.length}", imei.length)

        // skip debug format
        if (imei.matches(IMEI_DEBUG_FORMAT.toRegex())) return imei

        // check sum
        var sum = 0
        // Walking from the rightmost digit, odd indexes are the ones doubled. For a 15-digit IMEI
        // that means every second digit counting left from the check digit at index 14.
        for (i in imei.length - 1 downTo 0) {
            val digit = Character.getNumericValue(imei[i])
            // getNumericValue returns values above 9 for letters and -1 for other characters.
            // Either case is reported at the position of the offending character.
            if (digit < 0 || digit > 9) {
                throw CheckDigitException("Check digit for '$imei' is not valid", i)
            }
            if (i % 2 == 1) {
                val digit2x = digit * 2
                // Doubled digits above 9 add their digit sum. For example, 7 doubles to 14, which
                // adds 4 + 1 = 5.
                sum += (digit2x % 10 + if (digit2x >= 10) 1 else 0)
            } else {
                sum += digit
            }
        }

        // validate check digit
        if (sum % 10 != 0) throw CheckDigitException("Check digit for '$imei' is not valid", imei.length - 1)

        return imei
    }

    /**
     * No check digit is validated for the VIN.
     *
     * We only try to check if the barcode has 17 characters and if the VIN matches the expected format.
     *
     * @param barcode VIN barcode to validate, must have 17 characters after trim
     * @return VIN barcode if valid, null if it doesn't match the format
     * @throws InvalidLengthException if the length is not 17
     */
    @Throws(InvalidLengthException::class, CheckDigitException::class)
    fun parseVIN(barcode: String?): String? {
        val vin = barcode?.takeUnless { it.isEmpty() }?.trim() ?: ""

        // check length
        if (vin.length != VIN_LENGTH) throw InvalidLengthException("VIN '$vin' must be $VIN_LENGTH digits ${vin.length}", vin.length)

        // check format
        if (!vin.matches(VIN_DEBUG_FORMAT.toRegex())) return null

        return vin
    }

    /**
     * Both exceptions carry a location as the ParseException error offset. Length failures pass
     * the trimmed length rather than an index.
     */
    class CheckDigitException(detailMessage: String, location: Int) : ParseException(detailMessage, location)

    class InvalidLengthException(detailMessage: String, location: Int) : ParseException(detailMessage, location)
}
