package io.moj.mobile.android.motion.util.extension

import io.moj.java.sdk.model.TirePressureObject
import io.moj.java.sdk.model.values.TirePressureStatus

/**
 * Extension function to check whether any tire having low pressure or not
 *
 * @return True if any tire having low pressure level otherwise false
 */
fun TirePressureObject?.isTirePressureLow(): Boolean {
    // A null object makes every comparison false, so the result is false. Each status is compared
    // with the enum constant's name as a string, so the stored text must match it exactly.
    return (this?.lftpSt == TirePressureStatus.Status.Low.name ||
            this?.lrotpSt == TirePressureStatus.Status.Low.name ||
            this?.lrtpSt == TirePressureStatus.Status.Low.name ||
            this?.rftpSt == TirePressureStatus.Status.Low.name ||
            this?.rrotpSt == TirePressureStatus.Status.Low.name ||
            this?.rrtpSt == TirePressureStatus.Status.Low.name)
}


/**
 * Extension function to check whether any tire having very low pressure or not
 *
 * @return True if any tire having very low pressure level otherwise false
 */
fun TirePressureObject?.isTirePressureVeryLow(): Boolean {
    // Only Alert counts as very low. A tire at Alert does not make isTirePressureLow true, because
    // the two checks test different statuses.
    return (this?.lftpSt == TirePressureStatus.Status.Alert.name ||
            this?.lrotpSt == TirePressureStatus.Status.Alert.name ||
            this?.lrtpSt == TirePressureStatus.Status.Alert.name ||
            this?.rftpSt == TirePressureStatus.Status.Alert.name ||
            this?.rrotpSt == TirePressureStatus.Status.Alert.name ||
            this?.rrtpSt == TirePressureStatus.Status.Alert.name)
}

/**
 * Extension function to check whether any tire pressure sensor on a fault or not
 *
 * @return True if any tire pressure sensor on a fault otherwise false
 */
fun TirePressureObject?.isTirePressureSensorError(): Boolean {
    // True when any of the same six status fields holds Fault.
    return (this?.lftpSt == TirePressureStatus.Status.Fault.name ||
            this?.lrotpSt == TirePressureStatus.Status.Fault.name ||
            this?.lrtpSt == TirePressureStatus.Status.Fault.name ||
            this?.rftpSt == TirePressureStatus.Status.Fault.name ||
            this?.rrotpSt == TirePressureStatus.Status.Fault.name ||
            this?.rrtpSt == TirePressureStatus.Status.Fault.name)
}

/**
 * Extension function to check whether any tire having low or very low pressure level or not
 *
 * @return True if any tire having low or very low pressure level otherwise false
 */
fun TirePressureObject?.isLowOrVeryLow(): Boolean {
    // Also false for a null object, since both checks return false then.
    return (this.isTirePressureLow() || this.isTirePressureVeryLow())
}
