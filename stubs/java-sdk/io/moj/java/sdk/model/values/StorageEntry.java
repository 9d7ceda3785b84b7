/*
 * Stand-in for the vendor client library io.moj.java.sdk (StorageEntry); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.values;

import com.google.gson.annotations.SerializedName;

public class StorageEntry  {
    @SerializedName("Key")
    private String key;
    @SerializedName("Value")
    private String value;

    public StorageEntry() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
