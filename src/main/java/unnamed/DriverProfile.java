/*
 * Holds a driver's profile for JSON output: config version, id and group, instance id, first and
 * last name, gender, age, contact phone, driver guid and carrier id. Each field has only a setter.
 * Boxed types keep fields that are never set at null instead of 0, so a missing value can be told
 * apart from a real zero.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DriverProfile {

    public void setConfigVer(Integer configVer) {
        this.configVer = configVer;
    }

    @Expose
    @SerializedName("config_ver")
    private Integer configVer;

    public void setConfigId(Integer configId) {
        this.configId = configId;
    }

    @Expose
    @SerializedName("config_id")
    private Integer configId;

    public void setInstanceId(Integer instanceId) {
        this.instanceId = instanceId;
    }

    /**
     * The JSON key is iid, not instance_id, so anything reading the output must look for iid.
     */
    @Expose
    @SerializedName("iid")
    private Integer instanceId;

    public void setConfigGroup(Integer configGroup) {
        this.configGroup = configGroup;
    }

    @Expose
    @SerializedName("config_group")
    private Integer configGroup;

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @Expose
    @SerializedName("last_name")
    private String lastName;

    public void setGender(String gender) {
        this.gender = gender;
    }

    @Expose
    @SerializedName("gender")
    private String gender;

    public void setDriverGuid(String driverGuid) {
        this.driverGuid = driverGuid;
    }

    @Expose
    @SerializedName("driver_guid")
    private String driverGuid;

    /**
     * age is a Float, so a fractional value such as 34.5 is written as given, and null means it
     * was never set.
     */
    public void setAge(Float age) {
        this.age = age;
    }

    @Expose
    @SerializedName("age")
    private Float age;

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    @Expose
    @SerializedName("contact_phone")
    private String contactPhone;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @Expose
    @SerializedName("first_name")
    private String firstName;

    public void setCarrierId(Integer carrierId) {
        this.carrierId = carrierId;
    }

    @Expose
    @SerializedName("carrier_id")
    private Integer carrierId;

}
