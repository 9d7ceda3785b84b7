/*
 * Holds a decoded VIN result as a storable object whose string id is the VIN.
 */
package io.moj.mobile.android.motion.data.model.vehicles;

import io.moj.java.sdk.model.MojioObject;
import io.moj.java.sdk.model.values.VinDetails;

/**
 * This class is a storage class used to store the result of a VIN decode.
 *
 */
public class VinRecord extends VinDetails implements MojioObject {

    /**
     * Numeric identifier that is never assigned in this class; only toString reads it.
     */
    private Long _id;
    /**
     * String key returned by getId(); the copying constructor sets it to the VIN.
     */
    private String Id; // ID of the object

    /**
     * Leaves every field unset, including both identifiers.
     */
    public VinRecord() { }

    /**
     * Copies each VinDetails field through its getter into the matching setter, so a null VIN
     * leaves both Id and VIN null.
     */
    public VinRecord(VinDetails vinDetails) {
        this.setId(vinDetails.getVIN());
        this.setBodyType(vinDetails.getBodyType());
        this.setDriveType(vinDetails.getDriveType());
        this.setEngine(vinDetails.getEngine());
        this.setEPAFuelEfficiency(vinDetails.getEPAFuelEfficiency());
        this.setFuelTankSize(vinDetails.getFuelTankSize());
        this.setMake(vinDetails.getMake());
        this.setMarket(vinDetails.getMarket());
        this.setModel(vinDetails.getModel());
        this.setRecalls(vinDetails.getRecalls());
        this.setServiceBulletins(vinDetails.getServiceBulletins());
        this.setTimestamp(vinDetails.getTimestamp());
        this.setTransmission(vinDetails.getTransmission());
        this.setVehicleType(vinDetails.getVehicleType());
        this.setVIN(vinDetails.getVIN());
        this.setWarranties(vinDetails.getWarranties());
        this.setYear(vinDetails.getYear());
    }

    @Override
    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    @Override
    public String toString() {
        // Prints both identifiers ahead of the parent's own text.
        return "VinRecord{" +
                "_id=" + _id +
                ", Id='" + Id + '\'' +
                "} " + super.toString();
    }
}
