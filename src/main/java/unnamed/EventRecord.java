/*
 * Gson record of an event type with its creation and delivery times; each field carries @Expose,
 * and both times stay 0 until their setters are called.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventRecord {

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("create")
    private long createTime;

    @Expose
    @SerializedName("delivery")
    private long deliveryTime;

    public EventRecord(String type) {
        this.type = type;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDeliveryTime(long deliveryTime) {
        this.deliveryTime = deliveryTime;
    }
}
