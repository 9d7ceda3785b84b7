package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * Root of the downloaded configuration's data: ConfigData's sections plus the driver profile and
 * the log settings.
 */
public class AppConfig extends ConfigData {

    @SerializedName("driver")
    protected DriverProfile driverProfile;

    @SerializedName("log")
    protected LogSettings logSettings;

    /**
     * Never null: with no "driver" section a fresh default is returned on each call and not kept,
     * so edits to it are lost.
     */
    public DriverProfile getDriverProfile() {
        return driverProfile == null ? new DriverProfile() : driverProfile;
    }

    /**
     * Same as above for the "log" section.
     */
    public LogSettings getLogSettings() {
        return logSettings == null ? new LogSettings() : logSettings;
    }
}
