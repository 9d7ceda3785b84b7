/*
 * Gson payload for a follow-up to a crash report, matched by crash_id. It carries the newer trip
 * state, update time, location, driver confirmation, Bluetooth connection, battery level and call
 * events. Every field is a reference type, so unset values stay null and Gson's default settings
 * drop them. Getters exist only for the id, the confirmation and the update time.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CrashUpdate {
    @SerializedName("crash_id")
    @Expose
    private String crashId;
    @SerializedName("trip_state")
    @Expose
    private String tripState;
    @SerializedName("update_dt")
    @Expose
    private String updateDt;
    @SerializedName("location")
    @Expose
    private LocationFix location;
    /**
     * An Integer, so null (never set) stays distinct from every confirmation code, including 0.
     */
    @SerializedName("driver_confirmation")
    @Expose
    private Integer driverConfirmation;
    @SerializedName("bt_connection")
    @Expose
    private BluetoothInfo btConnection;
    @SerializedName("bat_level")
    @Expose
    private Integer batLevel;
    /**
     * Explicitly null until setVitalSigns runs, so vital_signs is absent from the JSON until then.
     */
    @SerializedName("vital_signs")
    @Expose
    private CallEventList vitalSigns = null;

    public void setTripState(String tripState) {
        this.tripState = tripState;
    }

    public String getCrashId() {
        return crashId;
    }

    public void setCrashId(String crashId) {
        this.crashId = crashId;
    }

    public void setLocation(LocationFix location) {
        this.location = location;
    }

    public void setBtConnection(BluetoothInfo btConnection) {
        this.btConnection = btConnection;
    }

    public void setVitalSigns(CallEventList vitalSigns) {
        this.vitalSigns = vitalSigns;
    }

    public Integer getDriverConfirmation() {
        return driverConfirmation;
    }

    public void setDriverConfirmation(Integer driverConfirmation) {
        this.driverConfirmation = driverConfirmation;
    }

    public String getUpdateDt() {
        return updateDt;
    }

    public void setUpdateDt(String updateDt) {
        this.updateDt = updateDt;
    }

    public void setBatLevel(Integer batLevel) {
        this.batLevel = batLevel;
    }

}
