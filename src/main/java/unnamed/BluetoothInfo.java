/*
 * Gson payload describing one Bluetooth device. It is filled by setters and written with
 * snake_case keys.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BluetoothInfo {
    @SerializedName("uid")
    @Expose
    private String uid;
    @SerializedName("port_type")
    @Expose
    private String portType;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Holds an Integer, not a Boolean, even though its key is "is_headphones". It is null when
     * never set.
     */
    @SerializedName("is_headphones")
    @Expose
    private Integer headphones;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setPortType(String portType) {
        this.portType = portType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHeadphones(Integer headphones) {
        this.headphones = headphones;
    }
}
