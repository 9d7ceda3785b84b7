/*
 * Holds a vehicle's activity notification settings as a MojioObject keyed by the vehicle id. The
 * copy constructor takes each listed setting from another Settings instance and stores the vehicle
 * id as Id. The no-arg constructor leaves Id null until setId is called. getId returns that Id,
 * and toString prints both stored ids ahead of the inherited settings text.
 */
package io.moj.mobile.android.motion.data.model

import io.moj.java.sdk.model.MojioObject
import io.moj.java.sdk.model.stream.Settings

class VehicleActivitySettings : Settings, MojioObject {

    private var _id: Long? = null

    /**
     * Backing field for getId; it holds the vehicle id, so each vehicle's settings carry that
     * vehicle's id.
     */
    private var Id: String? = null

    /**
     * Copies the given settings for a vehicle
     *
     * @param vehicleId Vehicle Id
     * @param settings Settings
     */
    constructor(vehicleId: String, settings: Settings) : super() {
        this.Id = vehicleId
        // Flags, thresholds and geofences are copied one by one, so a setting added to Settings
        // keeps its default here unless a line is added for it.
        enableCheckEngineActivity = settings.enableCheckEngineActivity
        enableDtcActivity = settings.enableDtcActivity
        enableLowBatteryActivity = settings.enableLowBatteryActivity
        enableLowFuelActivity = settings.enableLowFuelActivity
        enableRecallActivity = settings.enableRecallActivity
        enableServiceBulletinActivity = settings.enableServiceBulletinActivity
        enableSpeedActivity = settings.enableSpeedActivity
        enableTowActivity = settings.enableTowActivity
        enableMaintenanceActivity = settings.enableMaintenanceActivity
        enableTripStartActivity = settings.enableTripStartActivity
        enableTripCompletedActivity = settings.enableTripCompletedActivity
        enableDisturbanceActivity = settings.enableDisturbanceActivity
        enableAccidentActivity = settings.enableAccidentActivity
        enableDeviceUnpluggedActivity = settings.enableDeviceUnpluggedActivity
        speedThreshold = settings.speedThreshold
        disturbanceThreshold = settings.disturbanceThreshold
        enableVehicleConnectedActivity = settings.enableVehicleConnectedActivity
        enableGeofenceActivity = settings.enableGeofenceActivity
        geofences = settings.geofences
        enableAccidentE911Activity = settings.enableAccidentE911Activity
        enableAccidentSOSActivity = settings.enableAccidentSOSActivity
        enableDeviceUpdatedActivity = settings.enableDeviceUpdatedActivity
        enableSMSActivity = settings.enableSMSActivity
        enableVehicleCompatibilityActivity = settings.enableVehicleCompatibilityActivity
        enableMainFirmwareCompatibilityActivity = settings.enableMainFirmwareCompatibilityActivity
        enableHardwareVersionCompatibilityActivity = settings.enableHardwareVersionCompatibilityActivity
        enableServiceScheduleActivity = settings.enableServiceScheduleActivity
        enableAirFilterMaintenanceActivity = settings.enableAirFilterMaintenanceActivity
    }

    /**
     * No arg constructor to allow gson deserialization
     */
    constructor() : super()

    override fun getId() = Id

    /**
     * Lets an instance built by the no-arg constructor during deserialization receive its vehicle
     * id afterwards.
     */
    fun setId(id: String) {
        Id = id
    }

    /**
     * toString
     *
     * @return toString
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("VehicleActivitySettings{")
        sb.append("_id=").append(_id)
        sb.append(", Id='").append(Id).append('\'')
        // The inherited toString is appended after the closing brace, so the output shows the ids
        // first and then the base settings text.
        sb.append("} ").append(super.toString())
        return sb.toString()
    }
}
