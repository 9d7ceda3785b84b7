/*
 * Mutable Gson payload for one Bluetooth connect or disconnect event, with a nested BluetoothInfo.
 * Every field is a boxed or reference type, so a field never set stays null, and Gson's default
 * settings leave it out.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BluetoothConnectionEvent {
    @SerializedName("local_dt")
    @Expose
    private String localDt;
    @SerializedName("tsd")
    @Expose
    private Long tsd;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("connected")
    @Expose
    private Boolean connected;
    /**
     * Written as a nested object under "bluetooth_info" and filled through its own setters.
     */
    @SerializedName("bluetooth_info")
    @Expose
    private BluetoothInfo bluetoothInfo;

    public void setLocalDt(String localDt) {
        this.localDt = localDt;
    }

    public void setTsd(Long tsd) {
        this.tsd = tsd;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setConnected(Boolean connected) {
        this.connected = connected;
    }

    public void setBluetoothInfo(BluetoothInfo bluetoothInfo) {
        this.bluetoothInfo = bluetoothInfo;
    }
}
