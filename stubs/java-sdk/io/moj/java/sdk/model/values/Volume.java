/*
 * Stand-in for the vendor client library io.moj.java.sdk (Volume); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.values;

import com.google.gson.annotations.SerializedName;
import io.moj.java.sdk.model.enums.VolumeUnit;

public class Volume extends DeviceMeasurement {
    @SerializedName("VolumeUnit")
    private VolumeUnit volumeUnit;
    @SerializedName("BaseVolumeUnit")
    private VolumeUnit baseVolumeUnit;

    public Volume() {
    }

    public VolumeUnit getVolumeUnit() {
        return volumeUnit;
    }

    public void setVolumeUnit(VolumeUnit volumeUnit) {
        this.volumeUnit = volumeUnit;
    }

    public VolumeUnit getBaseVolumeUnit() {
        return baseVolumeUnit;
    }

    public void setBaseVolumeUnit(VolumeUnit baseVolumeUnit) {
        this.baseVolumeUnit = baseVolumeUnit;
    }
}
