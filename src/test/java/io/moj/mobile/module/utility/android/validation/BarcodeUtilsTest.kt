package io.moj.mobile.module.utility.android.validation

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class BarcodeUtilsTest {

    @Test
    fun imeiPassesOnlyWithItsLuhnCheckDigit() {
        // Surrounding spaces are trimmed. Luhn over the first 14 digits sums to 52, so only 8
        // makes a multiple of 10.
        assertEquals("490154203237518", BarcodeUtils.parseIMEI(" 490154203237518 "))
        val wrongDigit = runCatching { BarcodeUtils.parseIMEI("490154203237519") }.exceptionOrNull()
        assertEquals(BarcodeUtils.CheckDigitException::class.java, wrongDigit?.javaClass)
        // 14 digits, one short of 15.
        val tooShort = runCatching { BarcodeUtils.parseIMEI("49015420323751") }.exceptionOrNull()
        assertEquals(BarcodeUtils.InvalidLengthException::class.java, tooShort?.javaClass)
    }

    @Test
    fun vinNeedsSeventeenCharactersWithoutIOQ() {
        assertEquals("1HGCM82633A004352", BarcodeUtils.parseVIN("1HGCM82633A004352"))
        assertNull(BarcodeUtils.parseVIN("1HGCM82633A00435O"))
    }
}
