package io.moj.mobile.module.utility.android.validation

import android.content.Context
import io.moj.mobile.module.utility.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ValidationUtilsTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun signUpFieldsGetTheirErrorMessages() {
        assertNull(ValidationUtils.validateEmail(context, "driver@example.com"))
        // No domain after the @.
        assertEquals(context.getString(R.string.sign_up_error_invalid_email), ValidationUtils.validateEmail(context, "driver@"))
        assertNull(ValidationUtils.validatePassword(context, "secret1"))
        // Five characters fail; "secret1" with seven passes.
        assertEquals(context.getString(R.string.sign_up_error_invalid_password), ValidationUtils.validatePassword(context, "12345"))
        // The same five digits are too short as a phone number.
        assertEquals(context.getString(R.string.sign_up_error_short_phone), ValidationUtils.validatePhoneNumber(context, "12345"))
        // Spaces and "+" are allowed in a phone number.
        assertNull(ValidationUtils.validatePhoneNumber(context, "+1 604 555 0100"))
    }
}
