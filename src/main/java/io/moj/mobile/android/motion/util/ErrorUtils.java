package io.moj.mobile.android.motion.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import io.moj.java.sdk.logging.Log;
import io.moj.java.sdk.model.response.MessageResponse;
import io.moj.mobile.android.motion.data.model.ModelStateError;

import java.io.IOException;

import okhttp3.MediaType;

import retrofit2.Response;

/**
 * Utility methods for the error handling of Retrofit.
 */
public final class ErrorUtils {

    /**
     * Media type properties
     */
    private static final String MEDIA_TYPE_APPLICATION = "application";
    private static final String MEDIA_SUBTYPE_JSON = "json";

    /**
     * Log attributes
     */
    private static final String TAG = ErrorUtils.class.getSimpleName();

    private ErrorUtils() {
        /**
         * This class is not to be instantiated.
         */
    }

    /**
     * Returns a {@link ModelStateError} from the given response.
     *
     * @param gson the retrofit gson instance
     * @param response the retrofit response, or null when the request failed without one
     * @return the model state error or null if the response could not be deserialized
     */
    public static ModelStateError getModelStateError(final Gson gson,
        final Response response) {
        ModelStateError modelStateError = null;
        // A request that failed without an answer (an IOException) leaves nothing to read.
        if (response == null) {
            return null;
        }

        try {
            // With no error body there is nothing to parse, so only the status code goes into the
            // error.
            if (response.errorBody() != null) {
                /**
                 * Check for a json response as error bodies may have other content, e.g. html.
                 */
                if (isApplicationJsonResponse(response.errorBody().contentType())) {
                    // The error body can be read only once; a second string() call on it would not
                    // return the content again.
                    final MessageResponse messageResponse =
                        gson.fromJson(response.errorBody().string(), MessageResponse.class);

                    if (messageResponse != null) {
                        /**
                         * Try to build our model state error. Otherwise we fall back
                         * to a general model state error building.
                         */

                        if (messageResponse.getModelState() != null) {
                            modelStateError = ModelStateError.fromModelState(
                                messageResponse.getModelState());
                        } else {
                            modelStateError = ModelStateError.fromError(response.code(), messageResponse.getMessage());
                        }
                    }
                }
            } else {
                modelStateError = ModelStateError.fromError(response.code(), null);
            }

        } catch (IOException | JsonSyntaxException e) {
            Log.e(TAG, "Error parsing error response", e);
        }

        return modelStateError;
    }

    /**
     * Returns the error resource for the given response, or the common error resource if the
     * response is unhandled.
     *
     * @param gson the retrofit json deserializer
     * @param response the retrofit response
     * @param defaultResId the very common error resID
     * @return the error resID
     */
    public static int getErrorResId(final Gson gson,
        final Response response,
        final int defaultResId) {
        // Parses the body on every call, so pass an already built ModelStateError to the overload
        // when one exists.
        return getErrorResId(getModelStateError(gson, response), defaultResId);
    }

    /**
     * Returns the respective error resource id or the very common error result id.
     *
     * @param modelStateError the model state error
     * @param defaultResId the very common error resID
     * @return the error resID
     */
    public static int getErrorResId(final ModelStateError modelStateError,
        int defaultResId) {
        return modelStateError != null ? modelStateError.getResId() : defaultResId;
    }

    /**
     * Returns if the given media type is application/json.
     *
     * @param contentType the media type
     * @return if the given media type is application/json
     */
    public static boolean isApplicationJsonResponse(MediaType contentType) {
        // Parameters such as charset are ignored, so "application/json; charset=utf-8" still
        // matches, while "application/problem+json" does not.
        return contentType != null && MEDIA_TYPE_APPLICATION.equals(contentType.type())
            && MEDIA_SUBTYPE_JSON.equals(contentType.subtype());
    }
}
