/*
 * Converts SDK measurement values (voltage, speed, distance, fuel efficiency, volume) into the
 * unit picked by the stored measurement-unit preference, with metric as the fallback. Each convert
 * overload reads the value's own unit and asks the matching getConverter overload for a converter
 * to the current target unit. That converter comes from a soft-reference cache keyed by the source
 * unit, or is built and cached on a miss. The constructor registers the instance as a preference
 * listener, and a change to the measurement-unit key clears the cache so later converters target
 * the new unit.
 */
package io.moj.mobile.android.motion.data.util

import android.content.Context
import android.content.SharedPreferences
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.math.UnitConverter
import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.java.sdk.model.enums.FuelEfficiencyUnit
import io.moj.java.sdk.model.enums.SpeedUnit
import io.moj.java.sdk.model.enums.VoltageUnit
import io.moj.java.sdk.model.enums.VolumeUnit
import io.moj.java.sdk.model.values.Distance
import io.moj.java.sdk.model.values.FuelEfficiency
import io.moj.java.sdk.model.values.Speed
import io.moj.java.sdk.model.values.Voltage
import io.moj.java.sdk.model.values.Volume
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.MeasurementUnit
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.module.utility.android.validation.SanityUtils
import java.lang.ref.SoftReference
import java.util.HashMap

/**
 * Provides logic to convert measurement units depending on user selected measurement unit
 */
class UnitConversionManager(context: Context) : SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Keys are source-unit enum constants of five different types, hence Any. The target unit is
     * not in the key, so entries stay correct only until the preference changes. Soft references
     * let the garbage collector drop converters under memory pressure, and a dropped entry then
     * reads as a miss and is rebuilt.
     */
    private val cache = HashMap<Any, SoftReference<UnitConverter>>()
    /**
     * The application context is kept rather than the one passed in, and serves both preference
     * reads and the RPM string resource.
     */
    private val context: Context = context.applicationContext

    init {
        // The !! makes the constructor throw if no preferences object is returned.
        val prefs = Preference.getPrefs(this.context)!!
        // SharedPreferences does not keep a strong reference to listeners, so cache invalidation
        // only works while something else holds this manager.
        prefs.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        // The key may be null, and fromKey yields null for keys it doesn't know, so only a change
        // to MEASUREMENT_UNIT reaches invalidateCache.
        val preference = Preference.fromKey(key)
        if (preference != null && preference == Preference.MEASUREMENT_UNIT) {
            invalidateCache()
        }
    }

    /**
     * Convert the given `Voltage` unit using the default conversion.
     * @param voltage Voltage to convert
     * @return `float` value of the Voltage in the default unit
     */
    fun convert(voltage: Voltage): Float {
        // If SanityUtils reports the value as null, a warning is logged and 0f is returned, which
        // callers cannot tell apart from a real zero.
        if (SanityUtils.isNull(voltage)) {
            Log.w(TAG, "Tried to convert null Voltage")
            return 0f
        }
        // The unit's static type chooses the getConverter overload. The !! throws if the value
        // passed the null check but carries no unit.
        val unit = SanityUtils.getUnit(voltage)!!
        val converter = getConverter(unit)
        val value = SanityUtils.getValue(voltage)!!
        // Example: a Distance of 10 KILOMETERS under IMPERIAL_US goes through a
        // KILOMETERS-to-MILES converter and returns about 6.21.
        return converter.convert(value).toFloat()
    }

    /**
     * Convert the given `Speed` unit using the default conversion.
     * @param speed Speed to convert
     * @return `float` value of the Speed in the default unit
     */
    fun convert(speed: Speed): Float {
        if (SanityUtils.isNull(speed)) {
            Log.w(TAG, "Tried to convert null Speed")
            return 0f
        }
        val unit = SanityUtils.getUnit(speed)!!
        val converter = getConverter(unit)
        val value = SanityUtils.getValue(speed)!!
        return converter.convert(value).toFloat()
    }

    /**
     * Convert the given `Distance` unit using the default conversion.
     * @param distance Distance to convert
     * @return `float` value of the Distance in the default unit
     */
    fun convert(distance: Distance): Float {
        if (SanityUtils.isNull(distance)) {
            Log.w(TAG, "Tried to convert null Distance")
            return 0f
        }
        val unit = SanityUtils.getUnit(distance)!!
        val converter = getConverter(unit)
        val value = SanityUtils.getValue(distance)!!
        return converter.convert(value).toFloat()
    }

    /**
     * Convert the given `FuelEfficiency` unit using the default conversion.
     * @param fuelEfficiency FuelEfficiency to convert
     * @return `float` value of the FuelEfficiency in the default unit
     */
    fun convert(fuelEfficiency: FuelEfficiency?): Float {
        // Only this overload accepts a nullable argument, so a null here is handled by the isNull
        // branch.
        if (SanityUtils.isNull(fuelEfficiency)) {
            Log.w(TAG, "Tried to convert null FuelEfficiency")
            return 0f
        }
        val unit = SanityUtils.getUnit(fuelEfficiency)!!
        val converter = getConverter(unit)
        val value = SanityUtils.getValue(fuelEfficiency)!!
        return converter.convert(value).toFloat()
    }

    /**
     * Convert the given `Volume` unit using the default conversion.
     * @param fuelVolume Volume to convert
     * @return `float` value of the Volume in the default unit
     */
    fun convert(fuelVolume: Volume): Float {
        if (SanityUtils.isNull(fuelVolume)) {
            Log.w(TAG, "Tried to convert null FuelEfficiency")
            return 0f
        }
        val unit = SanityUtils.getUnit(fuelVolume)!!
        val converter = getConverter(unit)
        val value = SanityUtils.getValue(fuelVolume)!!
        return converter.convert(value).toFloat()
    }

    /**
     * On a cache miss, the converter targets whatever distanceUnit is at build time. Example:
     * under METRIC, the first call with MILES builds MILES-to-KILOMETERS and stores it under
     * MILES. Later calls reuse it until invalidateCache runs or the reference is collected.
     */
    fun getConverter(unit: DistanceUnit): UnitConverter {
        var cachedConverter = getCachedConverter(unit)
        if (cachedConverter == null) {
            val converter = unit.convertTo(distanceUnit)
            cachedConverter = cache(unit, converter)
        }
        return cachedConverter
    }

    fun getConverter(unit: SpeedUnit): UnitConverter {
        var cachedConverter = getCachedConverter(unit)
        if (cachedConverter == null) {
            val converter = unit.convertTo(speedUnit)
            cachedConverter = cache(unit, converter)
        }
        return cachedConverter
    }

    fun getConverter(unit: FuelEfficiencyUnit): UnitConverter {
        var cachedConverter = getCachedConverter(unit)
        if (cachedConverter == null) {
            val converter = unit.convertTo(fuelEfficiencyUnit)
            cachedConverter = cache(unit, converter)
        }
        return cachedConverter
    }

    fun getConverter(unit: VolumeUnit): UnitConverter {
        var cachedConverter = getCachedConverter(unit)
        if (cachedConverter == null) {
            val converter = unit.convertTo(volumeUnit)
            cachedConverter = cache(unit, converter)
        }
        return cachedConverter
    }

    /**
     * The target is always VOLTS, so these entries stay valid across preference changes, though
     * invalidateCache clears them too.
     */
    fun getConverter(unit: VoltageUnit): UnitConverter {
        var cachedConverter = getCachedConverter(unit)
        if (cachedConverter == null) {
            val converter = unit.convertTo(voltageUnit)
            cachedConverter = cache(unit, converter)
        }
        return cachedConverter
    }

    /**
     * An unset or unrecognised preference gives a null measurementUnit and falls through to
     * kilometres, as do the other preference-based getters below.
     */
    val distanceUnit: DistanceUnit
        get() {
            val measurementUnit = measurementUnit
            if (measurementUnit != null) {
                when (measurementUnit) {
                    MeasurementUnit.IMPERIAL_US -> return DISTANCE_IMPERIAL
                    MeasurementUnit.METRIC -> return DISTANCE_METRIC
                }
            }
            return DISTANCE_METRIC
        }

    /**
     * Gets the most appropriate Revolutions Per Minute unit name to show in the UI.
     *
     * @return `string` name of the preferential RPM unit
     */
    fun getRpmUnitName(): String = context.getString(R.string.rpm)

    val speedUnit: SpeedUnit
        get() {
            val measurementUnit = measurementUnit
            if (measurementUnit != null) {
                when (measurementUnit) {
                    MeasurementUnit.IMPERIAL_US -> return SPEED_IMPERIAL
                    MeasurementUnit.METRIC -> return SPEED_METRIC
                }
            }
            return SPEED_METRIC
        }

    /**
     * Uses the same preference mapping as the unit getters, but no converter in this class uses
     * it. The result is meant for convertTemperature.
     */
    fun getTemperatureUnit(): TemperatureUnit {
        val measurementUnit = measurementUnit
        if (measurementUnit != null) {
            when (measurementUnit) {
                MeasurementUnit.IMPERIAL_US -> return TemperatureUnit.TEMPERATURE_FAHRENHEIT
                MeasurementUnit.METRIC -> return TemperatureUnit.TEMPERATURE_CELSIUS
            }
        }
        return TemperatureUnit.TEMPERATURE_CELSIUS
    }

    val fuelEfficiencyUnit: FuelEfficiencyUnit
        get() {
            val measurementUnit = measurementUnit
            if (measurementUnit != null) {
                when (measurementUnit) {
                    MeasurementUnit.IMPERIAL_US -> return FUEL_EFFICIENCY_IMPERIAL_US
                    MeasurementUnit.METRIC -> return FUEL_EFFICIENCY_METRIC
                }
            }
            return FUEL_EFFICIENCY_METRIC
        }

    /**
     * Voltage ignores the measurement-unit preference.
     */
    val voltageUnit: VoltageUnit
        get() = VoltageUnit.VOLTS

    /**
     * IMPERIAL_US maps to VolumeUnit.GALLONS and METRIC to VolumeUnit.LITERS.
     */
    val volumeUnit: VolumeUnit
        get() {
            val measurementUnit = measurementUnit
            if (measurementUnit != null) {
                when (measurementUnit) {
                    MeasurementUnit.IMPERIAL_US -> return VolumeUnit.GALLONS
                    MeasurementUnit.METRIC -> return VolumeUnit.LITERS
                }
            }
            return VolumeUnit.LITERS
        }

    /**
     * Empties every unit type at once. It is public, so callers can force a rebuild besides the
     * preference listener.
     */
    fun invalidateCache() {
        cache.clear()
    }

    /**
     * Returns null both when no entry exists and when its soft reference has been cleared.
     */
    private fun getCachedConverter(baseUnit: Any): UnitConverter? {
        val reference = cache[baseUnit]
        return reference?.get()
    }

    /**
     * Returns the converter itself, so the caller keeps a strong reference even if the soft one is
     * later cleared.
     */
    private fun cache(key: Any, converter: UnitConverter): UnitConverter {
        val reference = SoftReference(converter)
        cache[key] = reference
        return converter
    }

    /**
     * Reads the preference on every access with no local caching, so each getter reflects the
     * stored value at call time.
     */
    private val measurementUnit: MeasurementUnit?
        get() = MeasurementUnit.fromKey(Preference.MEASUREMENT_UNIT.getValue(context))

    companion object {
        private val TAG = UnitConversionManager::class.java.simpleName
        private val DISTANCE_METRIC = DistanceUnit.KILOMETERS
        private val DISTANCE_IMPERIAL = DistanceUnit.MILES
        private val SPEED_METRIC = SpeedUnit.KILOMETERS_PER_HOUR
        private val SPEED_IMPERIAL = SpeedUnit.MILES_PER_HOUR
        private val FUEL_EFFICIENCY_METRIC = FuelEfficiencyUnit.KMPL
        private val FUEL_EFFICIENCY_IMPERIAL_US = FuelEfficiencyUnit.MPG

        /**
         * Convert the given temperature to the target unit from the start unit
         */
        fun convertTemperature(sourceUnit: TemperatureUnit, resultUnit: TemperatureUnit, value: Int): Int {
            // All arithmetic is on Int and truncates toward zero before rounding. Example: 21 C
            // gives 21*9=189, /5=37, +32=69 F. 100 F gives 68*5=340, /9=37 C. -1 C gives -9/5=-1,
            // +32=31 F. Any other pair of units, including identical ones, returns the value
            // unchanged.
            var temp = value
            if (sourceUnit == TemperatureUnit.TEMPERATURE_CELSIUS && resultUnit == TemperatureUnit.TEMPERATURE_FAHRENHEIT) {
                temp = temp * 9 / 5 + 32
            } else if (sourceUnit == TemperatureUnit.TEMPERATURE_FAHRENHEIT && resultUnit == TemperatureUnit.TEMPERATURE_CELSIUS) {
                temp -= 32
                temp = temp * 5 / 9
            }
            return Math.round(temp.toFloat())
        }
    }
}
