/*
 * Stand-in for the vendor client library io.moj.java.sdk (ServiceBulletin); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.values;

import com.google.gson.annotations.SerializedName;

public class ServiceBulletin  {
    @SerializedName("Title")
    private String title;
    @SerializedName("Summary")
    private String summary;

    public ServiceBulletin() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
