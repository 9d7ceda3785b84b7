/*
 * Stand-in for the vendor client library io.moj.java.sdk (push timing); written from the app's calls.
 */
package io.moj.java.sdk.model.push;

import com.google.gson.annotations.SerializedName;

/** When an observer fires: on each change (EDGE) or while the condition holds (LEVEL). */
public enum Timing {
    @SerializedName("Edge") EDGE,
    @SerializedName("Level") LEVEL
}
