/*
 * Stand-in for the vendor client library io.moj.java.sdk (Heading); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.values;

import com.google.gson.annotations.SerializedName;

public class Heading extends DeviceMeasurement {
    @SerializedName("Direction")
    private String direction;
    @SerializedName("LeftTurn")
    private String leftTurn;

    public Heading() {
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
