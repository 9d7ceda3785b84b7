package io.moj.mobile.android.motion.data.model.sos;

import com.google.gson.annotations.SerializedName;

/**
 * The error body of the SOS endpoints: one error text.
 */
public class SosErrorResponse {
    /**
     * Matches either capitalisation of the key; error stays null when the body has neither.
     */
    @SerializedName(value = "Error", alternate = {"error"})
    private String error;

    public String getError() {
        return error;
    }
}
