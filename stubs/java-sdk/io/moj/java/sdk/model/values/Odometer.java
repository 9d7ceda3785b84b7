/*
 * Stand-in for the vendor client library io.moj.java.sdk (Odometer); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.values;

import com.google.gson.annotations.SerializedName;

public class Odometer extends Distance {
    public Odometer() {
    }
}
