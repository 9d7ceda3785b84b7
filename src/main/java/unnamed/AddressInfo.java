/*
 * Copies chosen fields of an Android Address into a Gson-serializable value with short JSON keys,
 * and offers read-only getters for most of them.
 */
package unnamed;

import android.location.Address;

import com.google.gson.annotations.SerializedName;

public class AddressInfo {

    @SerializedName("cont")
    private String country;
    @SerializedName("st")
    private String state;
    @SerializedName("coun")
    private String county;
    @SerializedName("cct")
    private String city;
    @SerializedName("str")
    private String street;
    @SerializedName("fn")
    private String featureName;
    @SerializedName("pc")
    private String postalCode;

    /**
     * Reads each address part once, here at construction. Any part the Address lacks stays null. A
     * null address throws NullPointerException at the first getter call.
     */
    public AddressInfo(Address address){
        country = address.getCountryName();
        state = address.getAdminArea();
        county = address.getSubAdminArea();
        city = address.getLocality();
        street = address.getThoroughfare();
        featureName = address.getFeatureName();
        postalCode = address.getPostalCode();
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getCounty() {
        return county;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getStreet() {
        return street;
    }
}
