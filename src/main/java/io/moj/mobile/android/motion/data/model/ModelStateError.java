/*
 * Translates error text from the API into pairs of Android string resource IDs: a message and an
 * optional title, 0 where none is set. Each constant holds either a literal message or a regular
 * expression, and its flag says which. fromError(int, String) handles the status code and a
 * missing message first, then hands the text to fromError(String), which walks the constants in
 * declaration order. fromModelState applies that lookup to each message in a field-to-messages map
 * and stops at the first hit. A message that no constant accepts is logged and yields null, so
 * callers must handle null.
 */
package io.moj.mobile.android.motion.data.model;

import io.moj.java.sdk.logging.Log;
import io.moj.mobile.android.motion.R;

import java.util.Map;

/**
 * Maps ModelState error messages returned by the API to resource strings.
 *
 */
public enum ModelStateError {
    /**
     * Pattern entries are tested with String.matches, so the whole message must fit the pattern.
     * An unescaped dot here matches any character, and a message that fits several patterns
     * resolves to the one declared first.
     */
    MAX_LENGTH("The field .* must be a string with (50 or less characters|a maximum length of 50).",
            R.string.error_max_length, 0, true),
    EXACT_LENGTH("The field .* must be a string with \\d+ characters.",
            R.string.error_exact_length, 0, true),
    ALPHANUMERIC("The .* may only be alphanumeric characters",
            R.string.error_alphanumeric, 0, true),
    /**
     * Unlike most entries, this one sets a title resource; it is matched literally, so the limits
     * 1 and 32 must appear exactly as written.
     */
    SSID_LENGTH_EXCEEDED("The field SSID must be a string with a minimum length of 1 and a maximum length of 32.",
            R.string.error_ssid_length_exceeded, R.string.error, false),

    EMAIL_EXISTS("An account already exists with this email.",
            R.string.reg_error_email_exists, 0, false),
    PHONE_INVALID(".* is not a valid phone number. Make sure your country code is correct or contact Acme support for assistance.",
            R.string.reg_error_phone_invalid, 0, true),
    PHONE_EXISTS("An account already exists with this phone number.",
            R.string.reg_error_phone_registered_to_another_account, 0, false),


    /**
     * Parentheses are escaped so they match literally, and \d+ absorbs the minute count: for
     * example "Invalid credentials. This account has been locked for 15 minute(s)" resolves to
     * this constant.
     */
    INVALID_PASSWORD_ACCOUNT_LOCKED("Invalid credentials. This account has been locked for \\d+ minute\\(s\\)",
            R.string.reg_error_invalid_password_account_locked, 0, true),
    INVALID_PASSWORD_ACCOUNT_STILL_LOCKED("This account is temporarily locked. Please try again in \\d+ minute\\(s\\)",
            R.string.reg_error_invalid_password_account_still_locked, 0, true),
    REPEATED_INVALID_PIN_REQUEST_ACCOUNT_LOCKED("PIN was sent within the last \\d+ second\\(s\\). Please try again later.",
            R.string.reg_error_pin_rate_limiting_reached, 0, true),
    REPEATED_INVALID_PIN_ENTRY_ACCOUNT_LOCKED("Your account is temporarily locked due to repeatedly using incorrect PINs. Please request for a new PIN once you are able to access your account.",
            R.string.reg_error_pin_entry_rate_limiting_reached, 0, false),
    REPEATED_INVALID_PIN_ENTRY_ACCOUNT_STILL_LOCKED("This account is temporarily locked due to repeatedly using incorrect PINs. Please try again in \\d+ minute\\(s\\)",
            R.string.reg_error_pin_entry_rate_limiting_still_reached, 0, true),
    VEHICLE_MERGE_FAILURE_DIFFERENT_LICENSE_PLATES("LicensePlate does not match",
            R.string.car_profile_merge_car_failure_license_plate_not_match, 0, false),
    VEHICLE_MERGE_FAILURE_DIFFERENT_VIN("VIN does not match",
            R.string.car_profile_merge_car_failure_vin_not_match, 0, false),
    VEHICLE_MERGE_FAILURE_OVERLAPPING_TRIPS("Overlapping trips detected",
            R.string.car_profile_merge_car_failure_overlapping_trips, 0, false),
    EXPORT_TRIP_NO_TRIPS_FOUND("You don't have any trips to export! Get out there and do some driving.",
            R.string.settings_account_dialog_message_export_trip_error_no_trips_found, 0, false),
    /**
     * Shares its message resource with the entry above, so both API messages show the same text to
     * the user.
     */
    EXPORT_TRIP_NO_VEHICLES_FOUND("You don't have any vehicles yet! Get out there and do some driving.",
            R.string.settings_account_dialog_message_export_trip_error_no_trips_found, 0, false),
    /**
     * This entry and the three below all display the same message resource, whichever access
     * failure the API names.
     */
    CANT_WRITE_USER("You don't have access to Write user's .*",
            R.string.error_cant_write, 0, true),
    CANT_WRITE_TRIP("You don't have access to Write trip's tags.",
            R.string.error_cant_write, 0, true),
    CANT_WRITE_VEHICLE("You don't have access to Write vehicle's .*",
            R.string.error_cant_write, 0, true),
    CANT_WRITE_MOJIO("This user is not allowed to claim Acmes.",
            R.string.error_cant_write, 0, true),
    UNAUTHORIZED("Cannot modify .* Unauthorized.",
            R.string.error_unauthorized, 0, true),

    UNKNOWN("An error has occurred.",
            R.string.error_unknown, 0, false),

    SOS_INVALID_PHONE_LENGTH("Provided phonenumber length is invalid",
            R.string.sign_up_error_invalid_phone, 0, false),
    SOS_INVALID_PHONE_FORMAT("Provided phonenumber format is invalid",
            R.string.sign_up_error_invalid_phone, 0, false),
    SOS_INVALID_PHONE_NUMBER("Invalid PhoneNumber",
            R.string.sign_up_error_invalid_phone, 0, false),
    SOS_NO_CONTACTS_FOUND("No Contacts found",
            R.string.sos_no_contacts_found, 0, false),

    // ****** general geofence errors
    GEOFENCE_NAME_EXISTS("Geofence name has already been created",
            R.string.geofence_error_duplicate_name_body, 0, false),


    // **** asset errors
    ASSET_NAME_HAS_ALREADY_BEEN_CREATED("Asset name has already been created",
            R.string.asset_name_has_already_been_created, 0, false),

    // **** trip export error
    TRIP_EXPORT_ERROR("",
            R.string.vehicle_trip_timeline_trip_history_export_error_message,
            R.string.vehicle_trip_timeline_trip_history_export_error_title, false),
    TRIP_EXPORT_NO_EMAIL_ERROR("",
            R.string.vehicle_trip_timeline_trip_history_export_no_email_error_message,
            R.string.vehicle_trip_timeline_trip_history_export_error_title, false),

    // **** trip tags error
    TAG_ALREADY_EXISTS("Tag already exists",
            R.string.vehicle_trip_timeline_tag_already_exists, 0, false),

    // **** Trip purpose / notes
    TRIP_PURPOSE_INPUT_ERROR("The field Purpose must be a string or array type with a maximum length of '128'.",
            R.string.vehicle_trip_timeline_trip_purpose_input_error_message, R.string.vehicle_trip_timeline_input_error_title, false),
    /**
     * Matched literally, so the quoted 512 and the exact wording must appear in the message.
     */
    TRIP_NOTES_INPUT_ERROR("The field Notes must be a string or array type with a maximum length of '512'.",
            R.string.vehicle_trip_timeline_trip_notes_input_error_message, R.string.vehicle_trip_timeline_input_error_title, false),

    // **** network errors
    GENERAL_NETWORK_ERROR("",
            R.string.dialog_network_error_message, R.string.dialog_network_error_title, false),

    /**
     * Returned by fromError(int, String) for status 405, whatever message accompanies it.
     */
    METHOD_NOT_ALLOWED("",
            R.string.error_method_not_allowed, 0, false),
    /**
     * Returned by fromError(int, String) when the message is null and the status is not 405.
     */
    SOMETHING_WENT_WRONG("",
            R.string.error_server, 0, false);

    private static final String TAG = ModelStateError.class.getSimpleName();

    /**
     * Literal message or regular expression, as regexMatch says; getError() hands it out
     * unprocessed.
     */
    private final String error;
    private final int resId;
    /**
     * 0 where an entry has no title resource.
     */
    private final int titleResId;
    /**
     * True: error is a regular expression that must match the full message; false: error must
     * equal the message exactly.
     */
    private final boolean regexMatch;

    ModelStateError(String error, int resId, int titleId, boolean regexMatch) {
        this.error = error;
        this.resId = resId;
        this.titleResId = titleId;
        this.regexMatch = regexMatch;
    }

    /**
     * Returns the unprocessed error message, some may contain tokens i.e. period of lockout
     * @return error available for further processing
     */
    public String getError() {
        return this.error;
    }

    /**
     * Returns a resource identifier of a message to be displayed to the user
     * @return resId to be used for display to a user
     */
    public int getResId() {
        return resId;
    }

    /**
     * Returns a resource identifier of a title to be displayed to the user
     * @return titleResId to be used for display to a user
     */
    public int getTitleResId() {
        return titleResId;
    }

    /**
     * Status 405 wins over any message, even one that would match a constant. Otherwise a null
     * message gives SOMETHING_WENT_WRONG instead of the NullPointerException that
     * fromError(String) would throw, and other messages may still resolve to null.
     */
    public static ModelStateError fromError(int statusCode, String message) {
        if (statusCode == 405) {
            return METHOD_NOT_ALLOWED;
        } else if (message == null) {
            return SOMETHING_WENT_WRONG;
        }

        return fromError(message);
    }
    /**
     * Find matching enum element for a single ModelState Error message
     *
     * @param msg message from the backend
     * @return ModelState enum value, or null if none matches
     */
    public static ModelStateError fromError(String msg) {
        // values() follows declaration order, so the first constant that accepts msg wins; a null
        // msg throws NullPointerException on the first comparison.
        for (ModelStateError error : values()) {
            if ((error.regexMatch && msg.matches(error.error)) || (!error.regexMatch && msg.equals(error.error))) {
                return error;
            }
        }

        Log.e(TAG, "Unmapped ModelState error: " + msg);
        return null;
    }

    /**
     * Make a best attempt to parse ModelState by returning the first error
     * recognized as a known type
     *
     * @param modelState a {<Field, [Messages...]>} map
     * @return the first recognized error, or null if none is recognized
     */
    public static ModelStateError fromModelState(Map<String, String[]> modelState) {
        if (modelState != null) {
            // Map iteration order decides whose messages are tried first when several would match.
            // A null message array, or a null message inside one, throws NullPointerException.
            for (String[] group : modelState.values()) {
                for (String message : group) {
                    ModelStateError error = fromError(message);
                    if (error != null) {
                        return error;
                    }
                }
            }
        }

        return null;
    }
}
