/*
 * Translates error code strings from the auth server into a string resource and a Category. Each
 * constant binds one exact code to its message resource and category. fromCode is the only reader
 * of that code: it scans all constants in declaration order for an exact, case-sensitive match. It
 * returns the matching constant, or logs and returns null when none matches. Different codes may
 * share a resource, as the two invalid-phone constants do.
 */
package io.moj.mobile.android.motion.data.model

import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.R

/**
 * The code is private, so callers reach a constant only through fromCode or by its name, while res
 * and category are read directly.
 */
enum class AuthServerError(
    private val code: String,
    val res: Int,
    val category: Category
) {
    INVALID_EMAIL("InvalidEmail", R.string.reg_error_invalid_email, Category.EMAIL),
    CONFIRMATION_PASSWORD_REQUIRED("ConfirmationPasswordRequired", R.string.reg_error_confirmation_password_required, Category.PASSWORD),
    PHONE_NUMBER_MESSAGE("PhoneNumberMessage", R.string.reg_error_phone_number_message, Category.PHONE),
    EMAIL_ERROR_MESSAGE("EmailErrorMessage", R.string.reg_error_email_error_message, Category.EMAIL),
    USERNAME_ERROR_MESSAGE("UserNameErrorMessage", R.string.reg_error_username_error_message, Category.USERNAME),
    USERNAME_LENGTH_ERROR_MESSAGE("UserNameLengthErrorMessage", R.string.reg_error_username_length_error_message, Category.USERNAME),
    /**
     * The server code here is LengthErrorMessage, with no password wording; matching uses only
     * this string, so the constant name plays no part.
     */
    PASSWORD_LENGTH_ERROR_MESSAGE("LengthErrorMessage", R.string.reg_error_password_length_error_message, Category.PASSWORD),
    PASSWORDS_DO_NOT_MATCH("PasswordsDoNotMatch", R.string.reg_error_passwords_do_not_match, Category.PASSWORD),
    IDENTIFIER_REQUIRED("IdentifierRequired", R.string.reg_error_identifier_required, Category.NONE),
    IDENTIFIER_AND_PASSWORD_REQUIRED("IdentifierAndPasswordRequired", R.string.reg_error_identifier_and_password_required, Category.NONE),
    USERNAME_EXISTS("UserNameExists", R.string.reg_error_username_exists, Category.USERNAME),
    PHONE_NUMBER_EXISTS("PhoneNumberExists", R.string.reg_error_phone_number_exists, Category.PHONE),
    INVALID_PHONE_NUMBER("InvalidPhoneNumber", R.string.reg_error_phone_invalid, Category.PHONE),
    /**
     * Shares reg_error_phone_invalid with INVALID_PHONE_NUMBER, so both codes show the same text
     * while remaining separate constants.
     */
    INVALID_PHONE_NUMBER_CONTACT_MOJIO("InvalidPhoneContactMojio", R.string.reg_error_phone_invalid, Category.PHONE),
    EMAIL_EXISTS("EmailExists", R.string.reg_error_email_exists,Category.EMAIL),
    NO_USER_FOUND_BY_IDENTIFIER("NoUserFoundByIdentifier", R.string.reg_error_no_user_found_by_identifier, Category.EMAIL_OR_PHONE),
    RESET_ALREADY_SENT("ResetAlreadySent", R.string.reg_error_reset_already_sent, Category.EMAIL_OR_PHONE),
    TOKEN_USED("TokenUsed", R.string.reg_error_token_used, Category.NONE),
    TOKEN_EXPIRED("TokenExpired", R.string.reg_error_token_expired, Category.NONE),
    ACCOUNT_LOCKED("AccountLocked", R.string.reg_error_account_locked, Category.NONE),
    INVALID_CREDIENTALS_ACCOUNT_LOCKED("InvalidCredientalsAccountLocked", R.string.reg_error_invalid_credientals_account_locked,Category.NONE),
    INVALID_IDENTIFIER_AND_PASSWORD("InvalidIdentifierAndPassword", R.string.reg_error_invalid_identifier_and_password, Category.NONE),
    FIELD_REQUIRED("FieldRequired", R.string.reg_error_field_required, Category.NONE),
    EMAIL_REQUIRED("EmailRequired", R.string.reg_error_email_required, Category.EMAIL),
    PASSWORD_REQUIRED("PasswordRequired", R.string.reg_error_password_required, Category.PASSWORD),
    CREATE_ACCOUNT_FAIL("CreateAccountFail", R.string.reg_error_create_account_fail, Category.NONE),
    INVALID_REQUEST("InvalidRequest", R.string.reg_error_invalid_request, Category.NONE),
    INVALID_RESET_LINK("InvalidResetLink", R.string.reg_error_invalid_reset_link, Category.NONE),
    INVALID_CREDENTIALS("InvalidCredentials", R.string.reg_error_invalid_credentials, Category.NONE),
    EMAIL_NOT_FOUND("EmailNotFound", R.string.reg_error_email_not_found, Category.EMAIL),
    INTERNAL_SERVER_ERROR("InternalServerError", R.string.reg_error_internal_server_error, Category.NONE),
    CREATE_PIN_ERROR("CreatePINError", R.string.reg_error_create_pin_error, Category.NONE),
    TEXT_SEND_ERROR("TextSendError", R.string.reg_error_text_send_error, Category.PHONE),
    PHONE_NOT_FOUND("PhoneNotFound", R.string.reg_error_phone_not_found, Category.PHONE);

    companion object {
        private val TAG = AuthServerError::class.java.simpleName

        /**
         * Linear search over all constants on each call; for example "TokenExpired" returns
         * TOKEN_EXPIRED, while "tokenexpired" or an empty string returns null because the
         * comparison is exact.
         */
        fun fromCode(code: String): AuthServerError? {
            val error = AuthServerError.values().find {
                it.code == code
            }

            // Unknown codes are logged at error level before null is returned, so callers must
            // handle null themselves.
            if (error == null) {
                Log.e(TAG, "Invalid auth server error code: $code")
            }

            return error
        }
    }

    /**
     * Groups errors by the input they concern; EMAIL_OR_PHONE covers identifier lookups and NONE
     * marks errors tied to no single input.
     */
    enum class Category {
        USERNAME, EMAIL, PASSWORD, PHONE, EMAIL_OR_PHONE, NONE
    }
}
