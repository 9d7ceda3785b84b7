/*
 * Sorts a possibly null TirePressure reading into warning categories. Each check needs
 * tirePressureWarning to be true and at least one of six tire positions to report one particular
 * status. A null receiver, a warning flag that is false or null, or tire statuses that are all
 * null each give false. The categories can overlap: a reading with one tire Low and another Alert
 * passes both the low and the very-low checks.
 */
package io.moj.mobile.android.motion.util.extension

import io.moj.java.sdk.model.values.TirePressure
import io.moj.java.sdk.model.values.TirePressureStatus

/**
 * Checks for Low across the left and right front, rear and rear-outer tires. A tire whose status
 * is null compares unequal, so it is skipped rather than counted.
 */
fun TirePressure?.isTirePressureLow(): Boolean {
    // The flag gates the whole result, so tires reading Low while the warning is off still give
    // false. After the safe call succeeds, && lets the later uses of this skip the null check.
    return this?.tirePressureWarning == true &&
            (this.leftFrontTirePressureStatus?.statusVal == TirePressureStatus.Status.Low ||
                    this.leftRearTirePressureStatus?.statusVal == TirePressureStatus.Status.Low ||
                    this.leftRearOuterTirePressureStatus?.statusVal == TirePressureStatus.Status.Low ||
                    this.rightFrontTirePressureStatus?.statusVal == TirePressureStatus.Status.Low ||
                    this.rightRearTirePressureStatus?.statusVal == TirePressureStatus.Status.Low ||
                    this.rightRearOuterTirePressureStatus?.statusVal == TirePressureStatus.Status.Low)
}

/**
 * Uses the same gate and the same six tires, matching Alert instead of Low.
 */
fun TirePressure?.isTirePressureVeryLow(): Boolean {
    return this?.tirePressureWarning == true &&
            (this.leftFrontTirePressureStatus?.statusVal == TirePressureStatus.Status.Alert ||
                    this.leftRearTirePressureStatus?.statusVal == TirePressureStatus.Status.Alert ||
                    this.leftRearOuterTirePressureStatus?.statusVal == TirePressureStatus.Status.Alert ||
                    this.rightFrontTirePressureStatus?.statusVal == TirePressureStatus.Status.Alert ||
                    this.rightRearTirePressureStatus?.statusVal == TirePressureStatus.Status.Alert ||
                    this.rightRearOuterTirePressureStatus?.statusVal == TirePressureStatus.Status.Alert)
}

/**
 * Uses the same gate, matching Fault on any of the six tires.
 */
fun TirePressure?.isTirePressureSensorError(): Boolean {
    return this?.tirePressureWarning == true &&
            (this.leftFrontTirePressureStatus?.statusVal == TirePressureStatus.Status.Fault ||
                    this.leftRearTirePressureStatus?.statusVal == TirePressureStatus.Status.Fault ||
                    this.leftRearOuterTirePressureStatus?.statusVal == TirePressureStatus.Status.Fault ||
                    this.rightFrontTirePressureStatus?.statusVal == TirePressureStatus.Status.Fault ||
                    this.rightRearTirePressureStatus?.statusVal == TirePressureStatus.Status.Fault ||
                    this.rightRearOuterTirePressureStatus?.statusVal == TirePressureStatus.Status.Fault)
}

/**
 * Matches an Unknown status value. A tire with no status object at all does not count as Unknown.
 */
fun TirePressure?.isTirePressureIssue(): Boolean {
    return this?.tirePressureWarning == true &&
            (this.leftFrontTirePressureStatus?.statusVal == TirePressureStatus.Status.Unknown ||
                    this.leftRearTirePressureStatus?.statusVal == TirePressureStatus.Status.Unknown ||
                    this.leftRearOuterTirePressureStatus?.statusVal == TirePressureStatus.Status.Unknown ||
                    this.rightFrontTirePressureStatus?.statusVal == TirePressureStatus.Status.Unknown ||
                    this.rightRearTirePressureStatus?.statusVal == TirePressureStatus.Status.Unknown ||
                    this.rightRearOuterTirePressureStatus?.statusVal == TirePressureStatus.Status.Unknown)
}

/**
 * Both callees handle a null receiver, so null gives false here too. Example: warning on, left
 * front Alert, the rest Low-free, gives false then true, so the result is true.
 */
fun TirePressure?.isLowOrVeryLow(): Boolean {
    return isTirePressureLow() || isTirePressureVeryLow()
}
