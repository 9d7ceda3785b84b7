/*
 * Stand-in for the vendor client library io.moj.java.sdk (TirePressure); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.values;

import com.google.gson.annotations.SerializedName;

public class TirePressure  {
    @SerializedName("TirePressureWarning")
    private Boolean tirePressureWarning;
    @SerializedName("LeftFrontTirePressureStatus")
    private TirePressureStatus leftFrontTirePressureStatus;
    @SerializedName("RightFrontTirePressureStatus")
    private TirePressureStatus rightFrontTirePressureStatus;
    @SerializedName("LeftRearTirePressureStatus")
    private TirePressureStatus leftRearTirePressureStatus;
    @SerializedName("RightRearTirePressureStatus")
    private TirePressureStatus rightRearTirePressureStatus;
    @SerializedName("LeftRearOuterTirePressureStatus")
    private TirePressureStatus leftRearOuterTirePressureStatus;
    @SerializedName("RightRearOuterTirePressureStatus")
    private TirePressureStatus rightRearOuterTirePressureStatus;
    @SerializedName("Timestamp")
    private String timestamp;

    public TirePressure() {
    }

    public Boolean getTirePressureWarning() {
        return tirePressureWarning;
    }

    public void setTirePressureWarning(Boolean tirePressureWarning) {
        this.tirePressureWarning = tirePressureWarning;
    }

    public TirePressureStatus getLeftFrontTirePressureStatus() {
        return leftFrontTirePressureStatus;
    }

    public void setLeftFrontTirePressureStatus(TirePressureStatus leftFrontTirePressureStatus) {
        this.leftFrontTirePressureStatus = leftFrontTirePressureStatus;
    }

    public TirePressureStatus getRightFrontTirePressureStatus() {
        return rightFrontTirePressureStatus;
    }

    public void setRightFrontTirePressureStatus(TirePressureStatus rightFrontTirePressureStatus) {
        this.rightFrontTirePressureStatus = rightFrontTirePressureStatus;
    }

    public TirePressureStatus getLeftRearTirePressureStatus() {
        return leftRearTirePressureStatus;
    }

    public void setLeftRearTirePressureStatus(TirePressureStatus leftRearTirePressureStatus) {
        this.leftRearTirePressureStatus = leftRearTirePressureStatus;
    }

    public TirePressureStatus getRightRearTirePressureStatus() {
        return rightRearTirePressureStatus;
    }

    public void setRightRearTirePressureStatus(TirePressureStatus rightRearTirePressureStatus) {
        this.rightRearTirePressureStatus = rightRearTirePressureStatus;
    }

    public TirePressureStatus getLeftRearOuterTirePressureStatus() {
        return leftRearOuterTirePressureStatus;
    }

    public void setLeftRearOuterTirePressureStatus(TirePressureStatus leftRearOuterTirePressureStatus) {
        this.leftRearOuterTirePressureStatus = leftRearOuterTirePressureStatus;
    }

    public TirePressureStatus getRightRearOuterTirePressureStatus() {
        return rightRearOuterTirePressureStatus;
    }

    public void setRightRearOuterTirePressureStatus(TirePressureStatus rightRearOuterTirePressureStatus) {
        this.rightRearOuterTirePressureStatus = rightRearOuterTirePressureStatus;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
