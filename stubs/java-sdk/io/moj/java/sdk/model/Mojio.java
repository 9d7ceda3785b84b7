/*
 * Stand-in for the vendor client library io.moj.java.sdk (Mojio); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model;

import com.google.gson.annotations.SerializedName;
import io.moj.java.sdk.model.values.*;

public class Mojio implements MojioObject {
    @SerializedName("_id")
    private Long _id;
    @SerializedName("Id")
    private String Id;
    @SerializedName("IMEI")
    private String IMEI;
    @SerializedName("Name")
    private String name;
    @SerializedName("VehicleId")
    private String vehicleId;
    @SerializedName("OwnerId")
    private String ownerId;
    @SerializedName("Vendor")
    private String vendor;
    @SerializedName("HardwareVersion")
    private String hardwareVersion;
    @SerializedName("MainFirmwareVersion")
    private String mainFirmwareVersion;
    @SerializedName("FirmwareVersion")
    private String firmwareVersion;
    @SerializedName("Location")
    private Location location;
    @SerializedName("CreatedOn")
    private Long createdOn;
    @SerializedName("LastContactTime")
    private Long lastContactTime;
    @SerializedName("GatewayTime")
    private Long gatewayTime;
    @SerializedName("Deleted")
    private boolean deleted;
    @SerializedName("WifiRadio")
    private WifiRadio wifiRadio;

    public Mojio() {
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getMainFirmwareVersion() {
        return mainFirmwareVersion;
    }

    public void setMainFirmwareVersion(String mainFirmwareVersion) {
        this.mainFirmwareVersion = mainFirmwareVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Long getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Long createdOn) {
        this.createdOn = createdOn;
    }

    public Long getLastContactTime() {
        return lastContactTime;
    }

    public void setLastContactTime(Long lastContactTime) {
        this.lastContactTime = lastContactTime;
    }

    public Long getGatewayTime() {
        return gatewayTime;
    }

    public void setGatewayTime(Long gatewayTime) {
        this.gatewayTime = gatewayTime;
    }

    public boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public WifiRadio getWifiRadio() {
        return wifiRadio;
    }

    public void setWifiRadio(WifiRadio wifiRadio) {
        this.wifiRadio = wifiRadio;
    }

    public Mojio(String imei) {
        this.IMEI = imei;
    }
}
