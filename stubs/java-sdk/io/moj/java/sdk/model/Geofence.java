/*
 * Stand-in for the vendor client library io.moj.java.sdk (Geofence); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model;

import com.google.gson.annotations.SerializedName;
import io.moj.java.sdk.model.values.*;

public class Geofence implements MojioObject {
    @SerializedName("Id")
    private String Id;
    @SerializedName("Name")
    private String name;
    @SerializedName("Description")
    private String description;
    @SerializedName("Region")
    private Region region;
    @SerializedName("VehicleIds")
    private String[] vehicleIds;
    @SerializedName("NotificationSetting")
    private Geofence.State notificationSetting;
    @SerializedName("CreatedOn")
    private Long createdOn;

    public Geofence() {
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Region getRegion() {
        return region;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public String[] getVehicleIds() {
        return vehicleIds;
    }

    public void setVehicleIds(String[] vehicleIds) {
        this.vehicleIds = vehicleIds;
    }

    public Geofence.State getNotificationSetting() {
        return notificationSetting;
    }

    public void setNotificationSetting(Geofence.State notificationSetting) {
        this.notificationSetting = notificationSetting;
    }

    public Long getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Long createdOn) {
        this.createdOn = createdOn;
    }

    public enum State {
        @SerializedName("Always") ALWAYS,
        @SerializedName("Never") NEVER,
        @SerializedName("OnEnter") ON_ENTER,
        @SerializedName("OnExit") ON_EXIT
    }
}
