/*
 * Stand-in for the vendor client library io.moj.java.sdk (Heading); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.values;

import com.google.gson.annotations.SerializedName;

public class Heading extends DeviceMeasurement {
    @SerializedName("HeadingUnit")
    private String headingUnit;
    @SerializedName("BaseHeadingUnit")
    private String baseHeadingUnit;
    @SerializedName("Direction")
    private String direction;
    @SerializedName("LeftTurn")
    private String leftTurn;

    public Heading() {
    }

    public String getHeadingUnit() {
        return headingUnit;
    }

    public void setHeadingUnit(String headingUnit) {
        this.headingUnit = headingUnit;
    }

    public String getBaseHeadingUnit() {
        return baseHeadingUnit;
    }

    public void setBaseHeadingUnit(String baseHeadingUnit) {
        this.baseHeadingUnit = baseHeadingUnit;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getLeftTurn() {
        return leftTurn;
    }

    public void setLeftTurn(String leftTurn) {
        this.leftTurn = leftTurn;
    }
}
