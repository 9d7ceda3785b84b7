/*
 * Stand-in for the vendor client library io.moj.java.sdk (AttributedTo); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.stream;

import com.google.gson.annotations.SerializedName;

public class AttributedTo  {
    @SerializedName("Id")
    private String Id;
    @SerializedName("Name")
    private String name;

    public AttributedTo() {
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
