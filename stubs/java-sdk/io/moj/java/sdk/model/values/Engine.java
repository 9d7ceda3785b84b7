/*
 * Stand-in for the vendor client library io.moj.java.sdk (Engine); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.values;

import com.google.gson.annotations.SerializedName;

public class Engine  {
    @SerializedName("Name")
    private String name;
    @SerializedName("MaxHp")
    private String maxHp;
    @SerializedName("FuelQuality")
    private String fuelQuality;
    @SerializedName("FuelType")
    private String fuelType;

    public Engine() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMaxHp() {
        return maxHp;
    }

    public void setMaxHp(String maxHp) {
        this.maxHp = maxHp;
    }

    public String getFuelQuality() {
        return fuelQuality;
    }

    public void setFuelQuality(String fuelQuality) {
        this.fuelQuality = fuelQuality;
    }

    public String getFuelType() {
        return fuelType;
    }

    public void setFuelType(String fuelType) {
        this.fuelType = fuelType;
    }
}
