/*
 * Stand-in for the vendor client library io.moj.java.sdk (DisplayDetails); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model;

import com.google.gson.annotations.SerializedName;

public class DisplayDetails  {
    @SerializedName("Color")
    private String color;
    @SerializedName("Icon")
    private String icon;
    @SerializedName("ProfileImage")
    private String profileImage;
    @SerializedName("ShowOnMap")
    private Boolean showOnMap;

    public DisplayDetails() {
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public Boolean getShowOnMap() {
        return showOnMap;
    }

    public void setShowOnMap(Boolean showOnMap) {
        this.showOnMap = showOnMap;
    }
}
