/*
 * Stand-in for the vendor client library io.moj.java.sdk (VinDetails); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.values;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class VinDetails extends VehicleDetails {
    @SerializedName("VIN")
    private String VIN;
    @SerializedName("BodyType")
    private String bodyType;
    @SerializedName("DriveType")
    private String driveType;
    @SerializedName("Engine")
    private Engine engine;
    @SerializedName("EPAFuelEfficiency")
    private String EPAFuelEfficiency;
    @SerializedName("FuelTankSize")
    private Volume fuelTankSize;
    @SerializedName("Market")
    private String market;
    @SerializedName("Recalls")
    private List<Recall> recalls;
    @SerializedName("ServiceBulletins")
    private List<ServiceBulletin> serviceBulletins;
    @SerializedName("Timestamp")
    private String timestamp;
    @SerializedName("Transmission")
    private String transmission;
    @SerializedName("VehicleType")
    private String vehicleType;
    @SerializedName("Warranties")
    private List<Warranty> warranties;
    @SerializedName("TotalFuelCapacity")
    private Volume totalFuelCapacity;

    public VinDetails() {
    }

    public String getVIN() {
        return VIN;
    }

    public void setVIN(String VIN) {
        this.VIN = VIN;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public String getDriveType() {
        return driveType;
    }

    public void setDriveType(String driveType) {
        this.driveType = driveType;
    }

    public Engine getEngine() {
        return engine;
    }

    public void setEngine(Engine engine) {
        this.engine = engine;
    }

    public String getEPAFuelEfficiency() {
        return EPAFuelEfficiency;
    }

    public void setEPAFuelEfficiency(String EPAFuelEfficiency) {
        this.EPAFuelEfficiency = EPAFuelEfficiency;
    }

    public Volume getFuelTankSize() {
        return fuelTankSize;
    }

    public void setFuelTankSize(Volume fuelTankSize) {
        this.fuelTankSize = fuelTankSize;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public List<Recall> getRecalls() {
        return recalls;
    }

    public void setRecalls(List<Recall> recalls) {
        this.recalls = recalls;
    }

    public List<ServiceBulletin> getServiceBulletins() {
        return serviceBulletins;
    }

    public void setServiceBulletins(List<ServiceBulletin> serviceBulletins) {
        this.serviceBulletins = serviceBulletins;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTransmission() {
        return transmission;
    }

    public void setTransmission(String transmission) {
        this.transmission = transmission;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public List<Warranty> getWarranties() {
        return warranties;
    }

    public void setWarranties(List<Warranty> warranties) {
        this.warranties = warranties;
    }

    public Volume getTotalFuelCapacity() {
        return totalFuelCapacity;
    }

    public void setTotalFuelCapacity(Volume totalFuelCapacity) {
        this.totalFuelCapacity = totalFuelCapacity;
    }
}
