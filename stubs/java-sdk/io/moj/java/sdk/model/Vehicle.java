/*
 * Stand-in for the vendor client library io.moj.java.sdk (Vehicle); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model;

import com.google.gson.annotations.SerializedName;
import io.moj.java.sdk.model.values.*;

public class Vehicle implements MojioObject {
    @SerializedName("_id")
    private Long _id;
    @SerializedName("Id")
    private String Id;
    @SerializedName("Name")
    private String name;
    @SerializedName("VIN")
    private String VIN;
    @SerializedName("DetectedVIN")
    private String detectedVIN;
    @SerializedName("LicensePlate")
    private String licensePlate;
    @SerializedName("MojioId")
    private String mojioId;
    @SerializedName("OwnerId")
    private String ownerId;
    @SerializedName("Location")
    private Location location;
    @SerializedName("Battery")
    private Battery battery;
    @SerializedName("IgnitionState")
    private BooleanState ignitionState;
    @SerializedName("CurrentTrip")
    private String currentTrip;
    @SerializedName("GatewayTime")
    private Long gatewayTime;
    @SerializedName("LastContactTime")
    private Long lastContactTime;
    @SerializedName("CreatedOn")
    private Long createdOn;
    @SerializedName("Deleted")
    private boolean deleted;
    @SerializedName("Heading")
    private Heading heading;
    @SerializedName("VinDetails")
    private VinDetails vinDetails;
    @SerializedName("FuelLevel")
    private FuelLevel fuelLevel;
    @SerializedName("FuelEfficiency")
    private FuelEfficiency fuelEfficiency;
    @SerializedName("Odometer")
    private Odometer odometer;
    @SerializedName("VirtualOdometer")
    private Odometer virtualOdometer;
    @SerializedName("RealOdometer")
    private Odometer realOdometer;
    @SerializedName("EngineOil")
    private EngineOil engineOil;
    @SerializedName("TirePressure")
    private TirePressure tirePressure;
    @SerializedName("DiagnosticCodes")
    private DiagnosticCode[] diagnosticCodes;
    @SerializedName("PredictiveMaintenance")
    private PredictiveMaintenance predictiveMaintenance;
    @SerializedName("Properties")
    private VehicleProperties properties;

    public Vehicle() {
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVIN() {
        return VIN;
    }

    public void setVIN(String VIN) {
        this.VIN = VIN;
    }

    public String getDetectedVIN() {
        return detectedVIN;
    }

    public void setDetectedVIN(String detectedVIN) {
        this.detectedVIN = detectedVIN;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public String getMojioId() {
        return mojioId;
    }

    public void setMojioId(String mojioId) {
        this.mojioId = mojioId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Battery getBattery() {
        return battery;
    }

    public void setBattery(Battery battery) {
        this.battery = battery;
    }

    public BooleanState getIgnitionState() {
        return ignitionState;
    }

    public void setIgnitionState(BooleanState ignitionState) {
        this.ignitionState = ignitionState;
    }

    public String getCurrentTrip() {
        return currentTrip;
    }

    public void setCurrentTrip(String currentTrip) {
        this.currentTrip = currentTrip;
    }

    public Long getGatewayTime() {
        return gatewayTime;
    }

    public void setGatewayTime(Long gatewayTime) {
        this.gatewayTime = gatewayTime;
    }

    public Long getLastContactTime() {
        return lastContactTime;
    }

    public void setLastContactTime(Long lastContactTime) {
        this.lastContactTime = lastContactTime;
    }

    public Long getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Long createdOn) {
        this.createdOn = createdOn;
    }

    public boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public Heading getHeading() {
        return heading;
    }

    public void setHeading(Heading heading) {
        this.heading = heading;
    }

    public VinDetails getVinDetails() {
        return vinDetails;
    }

    public void setVinDetails(VinDetails vinDetails) {
        this.vinDetails = vinDetails;
    }

    public FuelLevel getFuelLevel() {
        return fuelLevel;
    }

    public void setFuelLevel(FuelLevel fuelLevel) {
        this.fuelLevel = fuelLevel;
    }

    public FuelEfficiency getFuelEfficiency() {
        return fuelEfficiency;
    }

    public void setFuelEfficiency(FuelEfficiency fuelEfficiency) {
        this.fuelEfficiency = fuelEfficiency;
    }

    public Odometer getOdometer() {
        return odometer;
    }

    public void setOdometer(Odometer odometer) {
        this.odometer = odometer;
    }

    public Odometer getVirtualOdometer() {
        return virtualOdometer;
    }

    public void setVirtualOdometer(Odometer virtualOdometer) {
        this.virtualOdometer = virtualOdometer;
    }

    public Odometer getRealOdometer() {
        return realOdometer;
    }

    public void setRealOdometer(Odometer realOdometer) {
        this.realOdometer = realOdometer;
    }

    public EngineOil getEngineOil() {
        return engineOil;
    }

    public void setEngineOil(EngineOil engineOil) {
        this.engineOil = engineOil;
    }

    public TirePressure getTirePressure() {
        return tirePressure;
    }

    public void setTirePressure(TirePressure tirePressure) {
        this.tirePressure = tirePressure;
    }

    public DiagnosticCode[] getDiagnosticCodes() {
        return diagnosticCodes;
    }

    public void setDiagnosticCodes(DiagnosticCode[] diagnosticCodes) {
        this.diagnosticCodes = diagnosticCodes;
    }

    public PredictiveMaintenance getPredictiveMaintenance() {
        return predictiveMaintenance;
    }

    public void setPredictiveMaintenance(PredictiveMaintenance predictiveMaintenance) {
        this.predictiveMaintenance = predictiveMaintenance;
    }

    public VehicleProperties getProperties() {
        return properties;
    }

    public void setProperties(VehicleProperties properties) {
        this.properties = properties;
    }
}
