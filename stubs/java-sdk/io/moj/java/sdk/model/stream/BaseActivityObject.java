/*
 * Stand-in for the vendor client library io.moj.java.sdk (BaseActivityObject); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.stream;

import com.google.gson.annotations.SerializedName;
import java.util.Map;

public class BaseActivityObject  {
    @SerializedName("Id")
    private String Id;
    @SerializedName("Type")
    private String type;
    @SerializedName("Name")
    private String name;
    @SerializedName("Location")
    private Location location;
    @SerializedName("SummaryMap")
    private Map<String,String> summaryMap;
    @SerializedName("AttributedTo")
    private AttributedTo attributedTo;

    public BaseActivityObject() {
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Map<String,String> getSummaryMap() {
        return summaryMap;
    }

    public void setSummaryMap(Map<String,String> summaryMap) {
        this.summaryMap = summaryMap;
    }

    public AttributedTo getAttributedTo() {
        return attributedTo;
    }

    public void setAttributedTo(AttributedTo attributedTo) {
        this.attributedTo = attributedTo;
    }
}
