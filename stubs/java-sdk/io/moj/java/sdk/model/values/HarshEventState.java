/*
 * Stand-in for the vendor client library io.moj.java.sdk (HarshEventState); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.values;

import com.google.gson.annotations.SerializedName;
import io.moj.java.sdk.model.enums.HarshEventType;

public class HarshEventState  {
    @SerializedName("EventType")
    private HarshEventType eventType;
    @SerializedName("Timestamp")
    private String timestamp;

    public HarshEventState() {
    }

    public HarshEventType getEventType() {
        return eventType;
    }

    public void setEventType(HarshEventType eventType) {
        this.eventType = eventType;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
