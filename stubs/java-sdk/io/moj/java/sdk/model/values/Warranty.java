/*
 * Stand-in for the vendor client library io.moj.java.sdk (Warranty); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.values;

import com.google.gson.annotations.SerializedName;

public class Warranty  {
    @SerializedName("Name")
    private String name;
    @SerializedName("Months")
    private String months;
    @SerializedName("Km")
    private Double km;

    public Warranty() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMonths() {
        return months;
    }

    public void setMonths(String months) {
        this.months = months;
    }

    public Double getKm() {
        return km;
    }

    public void setKm(Double km) {
        this.km = km;
    }
}
