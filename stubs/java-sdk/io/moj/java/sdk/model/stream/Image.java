/*
 * Stand-in for the vendor client library io.moj.java.sdk (Image); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.stream;

import com.google.gson.annotations.SerializedName;

public class Image  {
    @SerializedName("Name")
    private String name;
    @SerializedName("Url")
    private String url;

    public Image() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
