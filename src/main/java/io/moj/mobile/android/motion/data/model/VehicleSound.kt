/*
 * Holds per-event notification sound settings for a vehicle, which Gson reads and writes under the
 * capitalized JSON keys given in the annotations. newDefault builds a preset in which each listed
 * event gets a specific sound through getDefault, while seatbelt, the three oil properties and
 * tirePressure stay null. equals and hashCode look at the same subset of properties, so instances
 * stay consistent when used as hash keys.
 */
package io.moj.mobile.android.motion.data.model

import com.google.gson.annotations.SerializedName

import io.moj.mobile.android.motion.ui.shared.NotificationSound

class VehicleSound {

    @SerializedName("TripStart")
    var tripStart: SoundSetting? = null

    @SerializedName("TripCompleted")
    var tripComplete: SoundSetting? = null

    @SerializedName("LowFuel")
    var lowFuel: SoundSetting? = null

    @SerializedName("Speed")
    var speed: SoundSetting? = null

    @SerializedName("Seatbelt")
    var seatbelt: SoundSetting? = null

    @SerializedName("OilLevel")
    var oilLevel: SoundSetting? = null

    @SerializedName("OilPressure")
    var oilPressure: SoundSetting? = null

    @SerializedName("OilTemperature")
    var oilTemperature: SoundSetting? = null

    @SerializedName("TirePressure")
    var tirePressure: SoundSetting? = null

    @SerializedName("Disturbance")
    var disturbance: SoundSetting? = null

    @SerializedName("Towing")
    var towing: SoundSetting? = null

    @SerializedName("CheckEngine")
    var checkEngine: SoundSetting? = null

    @SerializedName("LowBattery")
    var lowBattery: SoundSetting? = null

    @SerializedName("Dtc")
    var dtc: SoundSetting? = null

    @SerializedName("Recalls")
    var recalls: SoundSetting? = null

    @SerializedName("ServiceBulletins")
    var serviceBulletins: SoundSetting? = null

    @SerializedName("AirFilter")
    var airFilter: SoundSetting? = null

    /**
     * Gson reads and writes this flag under the key UseDefault, not under its property name.
     */
    @SerializedName("UseDefault")
    var isDisabled: Boolean? = null

    companion object {

        /**
         * Returns a fresh instance on each call with isDisabled false, so callers can change it
         * without affecting later defaults.
         */
        fun newDefault(): VehicleSound {
            val value = VehicleSound()
            value.isDisabled = false
            value.tripStart = getDefault(NotificationSound.MOJIO)
            value.tripComplete = getDefault(NotificationSound.ALL_DONE)
            value.lowFuel = getDefault(NotificationSound.CHIME)
            value.speed = getDefault(NotificationSound.NOTIFY)
            value.disturbance = getDefault(NotificationSound.CHIME)
            value.towing = getDefault(NotificationSound.ALARM_PULSE)
            value.checkEngine = getDefault(NotificationSound.WARNING_BELL)
            value.lowBattery = getDefault(NotificationSound.WARNING_BELL)
            value.dtc = getDefault(NotificationSound.WARNING_BELL)
            value.recalls = getDefault(NotificationSound.WARNING_BELL)
            value.airFilter = getDefault(NotificationSound.NOTIFY)
            value.serviceBulletins = getDefault(NotificationSound.CHIME)
            return value
        }

        /**
         * Each call builds a new SoundSetting with useDefault false, so no two events share one
         * mutable object.
         */
        private fun getDefault(sound: NotificationSound): SoundSetting {
            val value = SoundSetting()
            value.notificationSound = sound
            value.useDefault = false
            return value
        }

        /**
         * Shortcut for a setting that uses NotificationSound.DEFAULT.
         */
        private fun getDefault(): SoundSetting {
            return getDefault(NotificationSound.DEFAULT)
        }
    }

    /**
     * tripStart, seatbelt, oilLevel, oilPressure, oilTemperature and tirePressure take no part
     * here, so two objects that differ only in those compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Any other type, including null, is unequal.
        if (other !is VehicleSound) return false

        if (tripComplete != other.tripComplete) return false
        if (lowFuel != other.lowFuel) return false
        if (speed != other.speed) return false
        if (disturbance != other.disturbance) return false
        if (towing != other.towing) return false
        if (checkEngine != other.checkEngine) return false
        if (lowBattery != other.lowBattery) return false
        if (dtc != other.dtc) return false
        if (recalls != other.recalls) return false
        if (airFilter != other.airFilter) return false
        if (serviceBulletins != other.serviceBulletins) return false
        if (isDisabled != other.isDisabled) return false

        return true
    }

    /**
     * Combines the same twelve properties as equals with the multiply-by-31 scheme, counting null
     * as 0; for example, if every property is null except isDisabled = false, result stays 0 until
     * the last step adds Boolean false's hash 1237, giving 1237.
     */
    override fun hashCode(): Int {
        var result = tripComplete?.hashCode() ?: 0
        result = 31 * result + (lowFuel?.hashCode() ?: 0)
        result = 31 * result + (speed?.hashCode() ?: 0)
        result = 31 * result + (disturbance?.hashCode() ?: 0)
        result = 31 * result + (towing?.hashCode() ?: 0)
        result = 31 * result + (checkEngine?.hashCode() ?: 0)
        result = 31 * result + (lowBattery?.hashCode() ?: 0)
        result = 31 * result + (dtc?.hashCode() ?: 0)
        result = 31 * result + (recalls?.hashCode() ?: 0)
        result = 31 * result + (airFilter?.hashCode() ?: 0)
        result = 31 * result + (serviceBulletins?.hashCode() ?: 0)
        result = 31 * result + (isDisabled?.hashCode() ?: 0)
        return result
    }
}
