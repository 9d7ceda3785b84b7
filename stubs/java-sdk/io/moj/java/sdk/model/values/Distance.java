/*
 * Stand-in for the vendor client library io.moj.java.sdk (Distance); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.values;

import com.google.gson.annotations.SerializedName;
import io.moj.java.sdk.model.enums.DistanceUnit;

public class Distance extends DeviceMeasurement {
    @SerializedName("DistanceUnit")
    private DistanceUnit distanceUnit;
    @SerializedName("BaseDistanceUnit")
    private DistanceUnit baseDistanceUnit;

    public Distance() {
    }

    public DistanceUnit getDistanceUnit() {
        return distanceUnit;
    }

    public void setDistanceUnit(DistanceUnit distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public DistanceUnit getBaseDistanceUnit() {
        return baseDistanceUnit;
    }

    public void setBaseDistanceUnit(DistanceUnit baseDistanceUnit) {
        this.baseDistanceUnit = baseDistanceUnit;
    }
}
