/*
 * Stand-in for the vendor client library io.moj.java.sdk (Country); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.values;

import com.google.gson.annotations.SerializedName;

public class Country implements java.io.Serializable {
    @SerializedName("Name")
    private String name;
    @SerializedName("Code")
    private Integer code;
    @SerializedName("Alpha2")
    private String alpha2;

    public Country() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getAlpha2() {
        return alpha2;
    }

    public void setAlpha2(String alpha2) {
        this.alpha2 = alpha2;
    }

    public Country(String name, int code, String alpha2) {
        this.name = name;
        this.code = code;
        this.alpha2 = alpha2;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Country)) return false;
        Country c = (Country) o;
        return java.util.Objects.equals(name, c.name) && java.util.Objects.equals(code, c.code) && java.util.Objects.equals(alpha2, c.alpha2);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(name, code, alpha2);
    }
}
