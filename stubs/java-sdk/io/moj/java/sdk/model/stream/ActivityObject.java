/*
 * Stand-in for the vendor client library io.moj.java.sdk (ActivityObject); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.stream;

import com.google.gson.annotations.SerializedName;
import java.util.Map;

public class ActivityObject extends BaseActivityObject implements io.moj.java.sdk.model.MojioObject {
    @SerializedName("_id")
    private Long _id;
    @SerializedName("NameMap")
    private Map<String,String> nameMap;
    @SerializedName("Actor")
    private BaseActivityObject actor;
    @SerializedName("Target")
    private BaseActivityObject target;
    @SerializedName("Origin")
    private BaseActivityObject origin;
    @SerializedName("Result")
    private BaseActivityObject result;
    @SerializedName("Object")
    private BaseActivityObject object;
    @SerializedName("Published")
    private Long published;
    @SerializedName("StartTime")
    private Long startTime;
    @SerializedName("EndTime")
    private Long endTime;
    @SerializedName("Icon")
    private Image icon;

    public ActivityObject() {
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public Map<String,String> getNameMap() {
        return nameMap;
    }

    public void setNameMap(Map<String,String> nameMap) {
        this.nameMap = nameMap;
    }

    public BaseActivityObject getActor() {
        return actor;
    }

    public void setActor(BaseActivityObject actor) {
        this.actor = actor;
    }

    public BaseActivityObject getTarget() {
        return target;
    }

    public void setTarget(BaseActivityObject target) {
        this.target = target;
    }

    public BaseActivityObject getOrigin() {
        return origin;
    }

    public void setOrigin(BaseActivityObject origin) {
        this.origin = origin;
    }

    public BaseActivityObject getResult() {
        return result;
    }

    public void setResult(BaseActivityObject result) {
        this.result = result;
    }

    public BaseActivityObject getObject() {
        return object;
    }

    public void setObject(BaseActivityObject object) {
        this.object = object;
    }

    public Long getPublished() {
        return published;
    }

    public void setPublished(Long published) {
        this.published = published;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Image getIcon() {
        return icon;
    }

    public void setIcon(Image icon) {
        this.icon = icon;
    }
}
