/*
 * Reports one sensor's availability and units. The only constructor sets both fields, so the
 * initial values are always replaced by the arguments.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SensorStatus {
    @Expose
    @SerializedName("availability")
    boolean available = true;

    @Expose
    @SerializedName("units")
    String units = "SomeUnit";

    public SensorStatus(boolean available, String units)
    {
        this.available = available;
        this.units = units;
    }
}
