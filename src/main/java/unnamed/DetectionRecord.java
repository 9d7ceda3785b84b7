/*
 * Collects one detection's app timing reference, sensor reference events, call, charging and
 * Bluetooth events, and the detection time as both a timestamp and a formatted string, for JSON
 * output under snake_case keys. Setters store the lists and objects they are given, and any field
 * left unset stays null.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DetectionRecord {

    public void setAppRefTime(TimingRecord appRefTime) {
        this.appRefTime = appRefTime;
    }

    @Expose
    @SerializedName("app_ref_time")
    private TimingRecord appRefTime;

    public void setSensorsRefTime(ArrayList<EventRecord> sensorsRefTime) {
        this.sensorsRefTime = sensorsRefTime;
    }

    @Expose
    @SerializedName("sensors_ref_time")
    private ArrayList<EventRecord> sensorsRefTime;

    public void setCallEvents(List<CallEvent> callEvents) {
        this.callEvents = callEvents;
    }

    @Expose
    @SerializedName("call_events")
    private List<CallEvent> callEvents = null;

    public void setDetectionDt(String detectionDt) {
        this.detectionDt = detectionDt;
    }

    @Expose
    @SerializedName("detection_dt")
    private String detectionDt;

    /**
     * Requires a LinkedList rather than any List, unlike the call and Bluetooth event setters.
     */
    public void setChargingEvents(LinkedList<BatteryEventLog.BatteryEvent> chargingEvents) {
        this.chargingEvents = chargingEvents;
    }

    @Expose
    @SerializedName("charging_events")
    private LinkedList<BatteryEventLog.BatteryEvent> chargingEvents = null;

    public void setBluetoothEvents(List<BluetoothConnectionEvent> bluetoothEvents) {
        this.bluetoothEvents = bluetoothEvents;
    }

    @Expose
    @SerializedName("bluetooth_events")
    private List<BluetoothConnectionEvent> bluetoothEvents = null;

    /**
     * detection_ts and detection_dt are set separately, and nothing here keeps the timestamp and
     * the formatted string in step.
     */
    public void setDetectionTs(Long detectionTs) {
        this.detectionTs = detectionTs;
    }

    @Expose
    @SerializedName("detection_ts")
    private Long detectionTs;


}
