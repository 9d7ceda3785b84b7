/*
 * Stand-in for the app's REST servers (see ApiServer): how times are written in the
 * io.moj.java.sdk models (User, Vehicle, Mojio, Trip, Geofence, Aggregate): epoch milliseconds.
 */
package stubs.apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

final class SdkTime {
    private SdkTime() {
    }

    static JsonElement of(long millis) {
        return new JsonPrimitive(millis);
    }
}
