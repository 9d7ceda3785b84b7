/*
 * Groups one SensorStatus each for accel, gyro and baro for JSON output; a sensor whose status is
 * never set stays null and is left out.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SensorMetadata {

    public void setAccel(SensorStatus accel) {
        this.accel = accel;
    }

    @Expose
    @SerializedName("accel")
    private SensorStatus accel;

    public void setGyro(SensorStatus gyro) {
        this.gyro = gyro;
    }

    @Expose
    @SerializedName("gyro")
    private SensorStatus gyro;

    public void setBaro(SensorStatus baro) {
        this.baro = baro;
    }

    @Expose
    @SerializedName("baro")
    private SensorStatus baro;

}
