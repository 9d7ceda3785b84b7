/*
 * Supplies speed alert thresholds and a default activity Settings. A saved threshold is converted
 * through the UnitConversionManager and rounded, otherwise an integer resource default is picked
 * by the manager's speed unit; createNewSettings returns a Settings with ten activity flags set to
 * true.
 */
package io.moj.mobile.android.motion.util

import android.content.Context

import io.moj.java.sdk.model.enums.SpeedUnit
import io.moj.java.sdk.model.stream.Settings
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.VehicleActivitySettings
import io.moj.mobile.android.motion.data.util.UnitConversionManager
import io.moj.mobile.module.utility.android.validation.SanityUtils

object SettingsUtils {

    fun getDefaultSpeedActivityThreshold(context: Context,
                                         unitManager: UnitConversionManager) = context.resources.getInteger(when {
        // Any speed unit other than kilometres per hour uses the miles default.
        unitManager.speedUnit == SpeedUnit.KILOMETERS_PER_HOUR -> R.integer.notification_speed_threshold_default_kmph
        else -> R.integer.notification_speed_threshold_default_miles
    })

    fun getSpeedActivityThreshold(context: Context,
                                  unitManager: UnitConversionManager,
                                  settings: VehicleActivitySettings?): Int {

        return when {

            // A null settings object, a null threshold or one SanityUtils.isNull reports as null
            // falls back to the default.
            settings?.speedThreshold == null || SanityUtils.isNull(settings.speedThreshold!!) -> {
                getDefaultSpeedActivityThreshold(context, unitManager)
            }

            else -> {
                Math.round(unitManager.convert(settings.speedThreshold!!))
            }

        }

    }

    fun createNewSettings(): Settings = Settings().apply {
        enableTripStartActivity = true
        enableTripCompletedActivity = true
        enableLowFuelActivity = true
        enableSpeedActivity = true
        enableTowActivity = true
        enableCheckEngineActivity = true
        enableDtcActivity = true
        enableLowBatteryActivity = true
        enableRecallActivity = true
        enableServiceBulletinActivity = true
    }

}
