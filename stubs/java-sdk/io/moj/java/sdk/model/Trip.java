/*
 * Stand-in for the vendor client library io.moj.java.sdk (Trip); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model;

import com.google.gson.annotations.SerializedName;
import io.moj.java.sdk.model.values.*;

public class Trip implements MojioObject {
    @SerializedName("_id")
    private Long _id;
    @SerializedName("Id")
    private String Id;
    @SerializedName("VehicleId")
    private String vehicleId;
    @SerializedName("MojioId")
    private String mojioId;
    @SerializedName("Name")
    private String name;
    @SerializedName("Tags")
    private String[] tags;
    @SerializedName("StartTimestamp")
    private Long startTimestamp;
    @SerializedName("EndTimestamp")
    private Long endTimestamp;
    @SerializedName("Duration")
    private Long duration;
    @SerializedName("Completed")
    private Boolean completed;
    @SerializedName("Distance")
    private Distance distance;
    @SerializedName("StartOdometer")
    private Odometer startOdometer;
    @SerializedName("EndOdometer")
    private Odometer endOdometer;
    @SerializedName("StartLocation")
    private Location startLocation;
    @SerializedName("EndLocation")
    private Location endLocation;
    @SerializedName("Polyline")
    private String polyline;
    @SerializedName("DriverScore")
    private Float driverScore;
    @SerializedName("AverageDriverScore")
    private Float averageDriverScore;
    @SerializedName("HarshEvents")
    private HarshEvent[] harshEvents;
    @SerializedName("IdleEvents")
    private IdleEvent[] idleEvents;
    @SerializedName("HarshAcclCount")
    private Integer harshAcclCount;
    @SerializedName("HarshDecelCount")
    private Integer harshDecelCount;
    @SerializedName("MaxRPM")
    private DeviceMeasurement maxRPM;
    @SerializedName("MaxSpeed")
    private Speed maxSpeed;
    @SerializedName("FuelEfficiency")
    private FuelEfficiency fuelEfficiency;
    @SerializedName("Properties")
    private TripProperties properties;

    public Trip() {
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

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getMojioId() {
        return mojioId;
    }

    public void setMojioId(String mojioId) {
        this.mojioId = mojioId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public Long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(Long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public Long getEndTimestamp() {
        return endTimestamp;
    }

    public void setEndTimestamp(Long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Boolean getCompleted() {
        return completed;
    }

    public void setCompleted(Boolean completed) {
        this.completed = completed;
    }

    public Distance getDistance() {
        return distance;
    }

    public void setDistance(Distance distance) {
        this.distance = distance;
    }

    public Odometer getStartOdometer() {
        return startOdometer;
    }

    public void setStartOdometer(Odometer startOdometer) {
        this.startOdometer = startOdometer;
    }

    public Odometer getEndOdometer() {
        return endOdometer;
    }

    public void setEndOdometer(Odometer endOdometer) {
        this.endOdometer = endOdometer;
    }

    public Location getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(Location startLocation) {
        this.startLocation = startLocation;
    }

    public Location getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(Location endLocation) {
        this.endLocation = endLocation;
    }

    public String getPolyline() {
        return polyline;
    }

    public void setPolyline(String polyline) {
        this.polyline = polyline;
    }

    public Float getDriverScore() {
        return driverScore;
    }

    public void setDriverScore(Float driverScore) {
        this.driverScore = driverScore;
    }

    public Float getAverageDriverScore() {
        return averageDriverScore;
    }

    public void setAverageDriverScore(Float averageDriverScore) {
        this.averageDriverScore = averageDriverScore;
    }

    public HarshEvent[] getHarshEvents() {
        return harshEvents;
    }

    public void setHarshEvents(HarshEvent[] harshEvents) {
        this.harshEvents = harshEvents;
    }

    public IdleEvent[] getIdleEvents() {
        return idleEvents;
    }

    public void setIdleEvents(IdleEvent[] idleEvents) {
        this.idleEvents = idleEvents;
    }

    public Integer getHarshAcclCount() {
        return harshAcclCount;
    }

    public void setHarshAcclCount(Integer harshAcclCount) {
        this.harshAcclCount = harshAcclCount;
    }

    public Integer getHarshDecelCount() {
        return harshDecelCount;
    }

    public void setHarshDecelCount(Integer harshDecelCount) {
        this.harshDecelCount = harshDecelCount;
    }

    public DeviceMeasurement getMaxRPM() {
        return maxRPM;
    }

    public void setMaxRPM(DeviceMeasurement maxRPM) {
        this.maxRPM = maxRPM;
    }

    public Speed getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(Speed maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public FuelEfficiency getFuelEfficiency() {
        return fuelEfficiency;
    }

    public void setFuelEfficiency(FuelEfficiency fuelEfficiency) {
        this.fuelEfficiency = fuelEfficiency;
    }

    public TripProperties getProperties() {
        return properties;
    }

    public void setProperties(TripProperties properties) {
        this.properties = properties;
    }
}
