/*
 * Builds Android notification channels and notifications, and works out which sound each kind of
 * vehicle or geofence alert should play from per-vehicle and per-geofence settings stored as JSON
 * in preferences. Each public sound lookup reads the preference string, parses it with Gson into a
 * map keyed by vehicle or geofence id, fetches or default-creates the entry, then applies a
 * per-event rule that falls back to a fixed sound when the setting is incomplete. A separate path
 * rewrites alert titles: geofence titles become localized strings, and high-speed titles have
 * their number pulled out by regex and converted to the app's speed unit. The object keeps no
 * state and every lookup re-reads preferences, so it always sees the latest stored settings. On
 * Android O and later a notification shows only on a channel that already exists, so setupChannels
 * must run before notifications are posted.
 */
package io.moj.mobile.android.motion.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.TypedValue

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken

import io.moj.java.sdk.model.enums.SpeedUnit
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.SoundSetting
import io.moj.mobile.android.motion.data.model.VehicleSound
import io.moj.mobile.android.motion.data.model.activity_streams.ActivityMotionStreamType
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.data.util.UnitConversionManager
import io.moj.mobile.android.motion.ui.shared.NotificationSound

import java.text.DecimalFormat
import java.util.Locale
import java.util.regex.Pattern

import kotlin.math.roundToInt

import org.koin.android.ext.android.getKoin

/**
 * Holds only constants and functions, with no mutable fields, so calls depend only on their
 * arguments and stored preferences.
 */
@Suppress("LongMethod", "TooManyFunctions", "MagicNumber")
object NotificationUtils {
    /**
     * URI prefix in the android.resource scheme that addresses resources of the package named in
     * it; appending a raw resource id to it forms a resource Uri.
     */
    const val SOUND_PATH = "android.resource://io.moj.mobile.android.motion.tdg/"

    val MOJIO_NOTIFICATION_SOUND_ID = R.raw.push_notification_alarm

    val REGULAR_NOTIFICATION_NORMAL_3_SOUND_ID = R.raw.normal3

    /**
     * Does nothing below Android O. On O and later it builds one channel whose id is the string
     * form of R.id.notification_activity, with lights and vibration on. Every existing channel
     * that has the same display name but a different id is deleted first, so only one channel with
     * that name remains. The channel is created only when no equal channel is already registered.
     */
    fun setupChannels(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            val channelId = R.id.notification_activity.toString()
            val name = context.getString(R.string.notification_activity_channel_name)
            val importance = NotificationManager.IMPORTANCE_DEFAULT

            val channel = NotificationChannel(channelId, name, importance)
            channel.enableLights(true)
            val light =  ContextCompat.getColor(context, R.color.pushNotificationIconColor)
            channel.lightColor = light
            channel.enableVibration(true)
            // With a null sound the channel plays no sound of its own.
            channel.setSound(null, null)

            notificationManager?.let {
                val channelExists = notificationManager.notificationChannels

                for (ch in channelExists) {
                    if (ch.name == name) {
                        if (ch.id != channelId) {
                            notificationManager.deleteNotificationChannel(ch.id)
                        }
                    }
                }

                // Existing channels are compared by equals against the newly built channel, which
                // covers id, name and settings, not only the id.
                if (!channelExists.contains(channel)) {
                    notificationManager.createNotificationChannel(channel)
                }
            }
        }
    }

    /**
     * Returns an unbuilt builder so callers can add more before calling build(). On O and later
     * the channel id is notificationId turned into a string, so a channel with exactly that id
     * must exist for the notification to show. The deprecated pre-O constructor is the reason for
     * the suppression on this method.
     */
    @Suppress("DEPRECATION")
    fun getBuilder(
        context: Context,
        notificationId: Int,
        notificationGroupId: String,
        titleText: String,
        contentText: String,
        soundRawId: Int,
        pendingIntent: PendingIntent?,
        drawableId: Int = R.drawable.ic_mojio_notification
    ): NotificationCompat.Builder {
        // The accent color is resolved through the pushNotificationIconColor theme attribute of
        // the application theme with references followed. Its resourceId is then passed to
        // getColor, so the attribute must point at a color resource.
        val typedValue = TypedValue()
        context.applicationContext.let {
            val theme: Resources.Theme = it.theme
            theme.resolveAttribute(R.attr.pushNotificationIconColor, typedValue, true)
        }
        // -1 has every bit set, so setDefaults(-1) asks for all defaults, sound included, when no
        // raw sound is given. A nonzero soundRawId keeps only vibration and lights, leaving sound
        // out of the defaults. For example, soundRawId 0 gives -1, and any other id gives
        // DEFAULT_VIBRATE or DEFAULT_LIGHTS.
        var deficits = -1
        if (soundRawId != 0) {
            deficits = Notification.DEFAULT_VIBRATE or Notification.DEFAULT_LIGHTS
        }

        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder(context, notificationId.toString())
        } else {
            NotificationCompat.Builder(context)
        }

        builder.setSmallIcon(drawableId)
            .setContentTitle(titleText)

        builder.setContentText(contentText)
            .setContentIntent(pendingIntent)
            .setDefaults(deficits)
            .setColor(ContextCompat.getColor(context, typedValue.resourceId))
            .setStyle(NotificationCompat.BigTextStyle()
                .bigText(contentText))

        // The group is applied only on O and later, so below O notifications from this builder are
        // never grouped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // set notification group
            builder.setGroup(notificationGroupId)
        }

        return builder
    }

    /**
     * Builds a finished Notification on channelId. The compat builder ignores the channel id below
     * O, so the same call works on every API level.
     */
    @Suppress("NestedBlockDepth")
    fun buildNotification(
        context: Context,
        titleText: String,
        contentText: String,
        notificationGroupId: String?,
        channelId: String,
        useAndroidSound: Boolean,
        soundResId: Int,
        pendingIntent: PendingIntent,
        firstAction: NotificationCompat.Action? = null,
        autoCancel: Boolean = false
    ): Notification {
        // The defaults follow three cases. A nonzero soundResId gives vibrate and lights. A zero
        // soundResId with useAndroidSound gives DEFAULT_ALL, which adds the system sound. A zero
        // soundResId without it gives 0, which means no defaults at all. Example: (0, true) gives
        // DEFAULT_ALL and (0, false) gives 0.
        var deficits = 0

        if (soundResId != 0) {
            deficits = deficits or Notification.DEFAULT_VIBRATE or Notification.DEFAULT_LIGHTS
        } else {
            if (useAndroidSound) {
                deficits = deficits or Notification.DEFAULT_ALL
            }
        }

        val builder = NotificationCompat.Builder(context, channelId)

        // Here the color is read directly from the color resource, unlike getBuilder, which
        // resolves it through a theme attribute.
        val pushNotificationIconColor = ContextCompat.getColor(context, R.color.pushNotificationIconColor)
        builder.setSmallIcon(R.drawable.ic_mojio_notification)
            .setContentTitle(titleText)

        builder.setContentText(contentText)
            .setContentIntent(pendingIntent)
            .setDefaults(deficits)
            .setColor(pushNotificationIconColor)
            .setAutoCancel(autoCancel)
            .setStyle(NotificationCompat.BigTextStyle()
                .bigText(contentText))

        // At most one action is ever added.
        firstAction?.let {
            builder.addAction(firstAction)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // set notification group
            // A null group id leaves the notification ungrouped.
            notificationGroupId?.let {
                builder.setGroup(notificationGroupId)
            }
        }

        val notification = builder.build()
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL

        return notification
    }

    /**
     * Parses the stored JSON into a mutable map from vehicle id to VehicleSound. Gson returns null
     * for empty input, and that becomes an empty LinkedTreeMap. Malformed JSON raises
     * JsonSyntaxException and gives an empty HashMap. In both cases the caller gets a map it can
     * write into. The cast relies on Gson's default LinkedTreeMap for a Map target.
     */
    fun getVehicleSoundMap(gson: Gson, json: String): MutableMap<String, VehicleSound> {
        return try {
            val type = object : TypeToken<Map<String, VehicleSound>>() {}.type
            (gson.fromJson(json, type) as LinkedTreeMap<String, VehicleSound>?)
                ?: LinkedTreeMap()
        } catch (exception: JsonSyntaxException) {
            HashMap()
        }
    }

    /**
     * When both arguments are present, a missing entry is replaced by VehicleSound.newDefault(),
     * and that default is also put into the passed map. Later lookups on the same map then return
     * that same object. When either argument is null, a fresh default is returned and nothing is
     * stored.
     */
    fun getVehicleSound(vehicleSoundMap: MutableMap<String, VehicleSound>?, vehicleId: String?): VehicleSound? {
        return if (vehicleId != null && vehicleSoundMap != null) {
            val retVal = vehicleSoundMap[vehicleId]

            return retVal ?: VehicleSound.newDefault().apply {
                vehicleSoundMap[vehicleId] = this
            }
        } else VehicleSound.newDefault()
    }

    /**
     * This rule is shared by every private per-event getter below. If the event setting, its sound
     * or its useDefault is null, the event's own fallback is returned, which here is ALL_DONE. If
     * useDefault is true, DEFAULT is returned. Otherwise the stored notificationSound is returned.
     * Example: a tripStart with sound set and useDefault false yields tripStart.notificationSound.
     */
    private fun getTripStartSoundNotification(vs: VehicleSound?): NotificationSound {
        return if (vs?.tripStart?.sound == null || vs.tripStart?.useDefault == null)
            NotificationSound.ALL_DONE
        else if (vs.tripStart!!.useDefault!!)
            NotificationSound.DEFAULT
        else vs.tripStart!!.notificationSound
    }

    /**
     * Trip completion uses the same rule on tripComplete and falls back to ALL_DONE, like trip
     * start.
     */
    private fun getTripEndedSoundNotification(vs: VehicleSound?): NotificationSound {
        return if (vs?.tripComplete?.sound == null || vs.tripComplete?.useDefault == null)
            NotificationSound.ALL_DONE
        else if (vs.tripComplete!!.useDefault!!)
            NotificationSound.DEFAULT
        else vs.tripComplete!!.notificationSound
    }

    /**
     * Low fuel falls back to CHIME.
     */
    private fun getLowFuelSoundNotification(vs: VehicleSound?): NotificationSound {
        return if (vs?.lowFuel?.sound == null || vs.lowFuel?.useDefault == null)
            NotificationSound.CHIME
        else if (vs.lowFuel!!.useDefault!!)
            NotificationSound.DEFAULT
        else vs.lowFuel!!.notificationSound
    }

    /**
     * Speed falls back to NOTIFY, and so do seatbelt, oil level, oil temperature, oil pressure and
     * tire pressure below.
     */
    private fun getSpeedSoundNotification(vs: VehicleSound?): NotificationSound {
        return if (vs?.speed?.sound == null || vs.speed?.useDefault == null)
            NotificationSound.NOTIFY
        else if (vs.speed!!.useDefault!!)
            NotificationSound.DEFAULT
        else vs.speed!!.notificationSound
    }

    private fun getSeatbeltSoundNotification(vs: VehicleSound?): NotificationSound {
        return if (vs?.seatbelt?.sound == null || vs.seatbelt?.useDefault == null)
            NotificationSound.NOTIFY
        else if (vs.seatbelt!!.useDefault!!)
            NotificationSound.DEFAULT
        else vs.seatbelt!!.notificationSound
    }

    private fun getOilLevelSoundNotification(vs: VehicleSound?): NotificationSound {
        return if (vs?.oilLevel?.sound == null || vs.oilLevel?.useDefault == null)
            NotificationSound.NOTIFY
        else if (vs.oilLevel!!.useDefault!!)
            NotificationSound.DEFAULT
        else vs.oilLevel!!.notificationSound
    }

    private fun getOilTemperatureSoundNotification(vs: VehicleSound?): NotificationSound {
        return if (vs?.oilTemperature?.sound == null || vs.oilTemperature?.useDefault == null)
            NotificationSound.NOTIFY
        else if (vs.oilTemperature!!.useDefault!!)
            NotificationSound.DEFAULT
        else vs.oilTemperature!!.notificationSound
    }

    private fun getOilPressureSoundNotification(vs: VehicleSound?): NotificationSound {
        return if (vs?.oilPressure?.sound == null || vs.oilPressure?.useDefault == null)
            NotificationSound.NOTIFY
        else if (vs.oilPressure!!.useDefault!!)
            NotificationSound.DEFAULT
        else vs.oilPressure!!.notificationSound
    }

    private fun getTirePressureSoundNotification(vs: VehicleSound?): NotificationSound {
        return if (vs?.tirePressure?.sound == null || vs.tirePressure?.useDefault == null)
            NotificationSound.NOTIFY
        else if (vs.tirePressure!!.useDefault!!)
            NotificationSound.DEFAULT
        else vs.tirePressure!!.notificationSound
    }

    /**
     * Towing is the only event whose fallback is ALARM_PULSE.
     */
    private fun getTowAlertSoundNotification(vs: VehicleSound?): NotificationSound {
        return if (vs?.towing?.sound == null || vs.towing?.useDefault == null)
            NotificationSound.ALARM_PULSE
        else if (vs.towing!!.useDefault!!)
            NotificationSound.DEFAULT
        else vs.towing!!.notificationSound
    }

    /**
     * Disturbance falls back to CHIME, like low fuel.
     */
    private fun getDisturbanceSoundNotification(vs: VehicleSound?): NotificationSound {
        return if (vs?.disturbance?.sound == null || vs.disturbance?.useDefault == null)
            NotificationSound.CHIME
        else if (vs.disturbance!!.useDefault!!)
            NotificationSound.DEFAULT
        else vs.disturbance!!.notificationSound
    }

    /**
     * Check engine falls back to WARNING_BELL, and so do low battery, DTC and recalls below.
     */
    private fun getEngineLightSoundNotification(vs: VehicleSound?): NotificationSound {
        return if (vs?.checkEngine?.sound == null || vs.checkEngine?.useDefault == null)
            NotificationSound.WARNING_BELL
        else if (vs.checkEngine!!.useDefault!!)
            NotificationSound.DEFAULT
        else vs.checkEngine!!.notificationSound
    }

    private fun getLowBatterySoundNotification(vs: VehicleSound?): NotificationSound {
        return if (vs?.lowBattery?.sound == null || vs.lowBattery?.useDefault == null)
            NotificationSound.WARNING_BELL
        else if (vs.lowBattery!!.useDefault!!)
            NotificationSound.DEFAULT
        else vs.lowBattery!!.notificationSound
    }

    private fun getDtcSoundNotification(vs: VehicleSound?): NotificationSound {
        return if (vs?.dtc?.sound == null || vs.dtc?.useDefault == null)
            NotificationSound.WARNING_BELL
        else if (vs.dtc!!.useDefault!!)
            NotificationSound.DEFAULT
        else vs.dtc!!.notificationSound
    }

    private fun getRecallSoundNotification(vs: VehicleSound?): NotificationSound {
        return if (vs?.recalls?.sound == null || vs.recalls?.useDefault == null)
            NotificationSound.WARNING_BELL
        else if (vs.recalls!!.useDefault!!)
            NotificationSound.DEFAULT
        else vs.recalls!!.notificationSound
    }

    /**
     * Parses like getVehicleSoundMap, except that a null parse result also becomes a HashMap, so
     * both empty cases return the same map type.
     */
    fun getGeofenceSoundMap(gson: Gson, json: String): MutableMap<String, SoundSetting> {
        return try {
            val type = object : TypeToken<Map<String, SoundSetting>>() {}.type
            gson.fromJson(json, type) as MutableMap<String, SoundSetting>? ?: HashMap()
        } catch (exception: JsonSyntaxException) {
            HashMap()
        }
    }

    /**
     * An unknown geofence id gets a default SoundSetting whose notificationSound is set to NOTIFY,
     * and that setting is stored into the passed map. A null argument returns a plain default that
     * is not stored and not given NOTIFY.
     */
    fun getGeofenceSound(geofenceSoundMap: MutableMap<String, SoundSetting>?, geofenceId: String?): SoundSetting? {
        return if (geofenceId != null && geofenceSoundMap != null) {
            val retVal = geofenceSoundMap[geofenceId]
            return retVal ?: SoundSetting.newDefault().apply {
                notificationSound = NotificationSound.NOTIFY
                geofenceSoundMap[geofenceId] = this
            }
        } else SoundSetting.newDefault()
    }

    /**
     * A null setting yields NOTIFY. A non-null setting must have useDefault set, because it is
     * read with !!.
     */
    fun getGeofenceSoundNotification(soundSetting: SoundSetting?): NotificationSound {
        return if (soundSetting == null) NotificationSound.NOTIFY
        else if (soundSetting.useDefault!!) NotificationSound.DEFAULT
        else soundSetting.notificationSound
    }

    /**
     * Notifications count as off only when the vehicle's VehicleSound has isDisabled exactly true,
     * so null or false both mean enabled. When no preference is stored, or the lookup yields null,
     * the check uses a fresh default VehicleSound instead. Any default entry that getVehicleSound
     * inserts lives only in the freshly parsed map and is never written back to preferences.
     */
    fun areNotificationsEnabled(context: Context, gson: Gson, vehicleId: String): Boolean {
        val disableNotifications = Preference.SOUND_VEHICLE_SETTINGS.getValue(context)?.let { string ->
            getVehicleSound(getVehicleSoundMap(gson, string), vehicleId)?.let {
                it.isDisabled == true
            } ?: (getVehicleSound(null, vehicleId)?.isDisabled == true)
        } ?: (getVehicleSound(null, vehicleId)?.isDisabled == true)
        return !disableNotifications
    }

    /**
     * Each public per-event lookup returns NOTIFY when no vehicle settings are stored at all. When
     * settings are stored but lack this vehicle, a default VehicleSound goes through the private
     * rule, so trip start then reaches ALL_DONE if that default's tripStart sound or useDefault is
     * null. The two fallbacks therefore differ: NOTIFY without preferences, and the event fallback
     * with preferences.
     */
    fun getTripStartSoundNotification(context: Context, gson: Gson, vehicleId: String): NotificationSound {
        return Preference.SOUND_VEHICLE_SETTINGS.getValue(context)?.let { string ->
            getTripStartSoundNotification(getVehicleSound(getVehicleSoundMap(gson, string), vehicleId))
        } ?: NotificationSound.NOTIFY
    }

    fun getTripEndedSoundNotification(context: Context, gson: Gson, vehicleId: String): NotificationSound {
        return Preference.SOUND_VEHICLE_SETTINGS.getValue(context)?.let { string ->
            getTripEndedSoundNotification(getVehicleSound(getVehicleSoundMap(gson, string), vehicleId))
        } ?: NotificationSound.NOTIFY
    }

    fun getLowFuelSoundNotification(context: Context, gson: Gson, vehicleId: String): NotificationSound {
        return Preference.SOUND_VEHICLE_SETTINGS.getValue(context)?.let { string ->
            getLowFuelSoundNotification(getVehicleSound(getVehicleSoundMap(gson, string), vehicleId))
        } ?: NotificationSound.NOTIFY
    }

    fun getSpeedSoundNotification(context: Context, gson: Gson, vehicleId: String): NotificationSound {
        return Preference.SOUND_VEHICLE_SETTINGS.getValue(context)?.let { string ->
            getSpeedSoundNotification(getVehicleSound(getVehicleSoundMap(gson, string), vehicleId))
        } ?: NotificationSound.NOTIFY
    }

    fun getSeatbeltSoundNotification(context: Context, gson: Gson, vehicleId: String): NotificationSound {
        return Preference.SOUND_VEHICLE_SETTINGS.getValue(context)?.let { string ->
            getSeatbeltSoundNotification(getVehicleSound(getVehicleSoundMap(gson, string), vehicleId))
        } ?: NotificationSound.NOTIFY
    }

    fun getOilLevelSoundNotification(context: Context, gson: Gson, vehicleId: String): NotificationSound {
        return Preference.SOUND_VEHICLE_SETTINGS.getValue(context)?.let { string ->
            getOilLevelSoundNotification(getVehicleSound(getVehicleSoundMap(gson, string), vehicleId))
        } ?: NotificationSound.NOTIFY
    }

    fun getOilTemperatureSoundNotification(context: Context, gson: Gson, vehicleId: String): NotificationSound {
        return Preference.SOUND_VEHICLE_SETTINGS.getValue(context)?.let { string ->
            getOilTemperatureSoundNotification(getVehicleSound(getVehicleSoundMap(gson, string), vehicleId))
        } ?: NotificationSound.NOTIFY
    }

    fun getOilPressureSoundNotification(context: Context, gson: Gson, vehicleId: String): NotificationSound {
        return Preference.SOUND_VEHICLE_SETTINGS.getValue(context)?.let { string ->
            getOilPressureSoundNotification(getVehicleSound(getVehicleSoundMap(gson, string), vehicleId))
        } ?: NotificationSound.NOTIFY
    }

    fun getTirePressureSoundNotification(context: Context, gson: Gson, vehicleId: String): NotificationSound {
        return Preference.SOUND_VEHICLE_SETTINGS.getValue(context)?.let { string ->
            getTirePressureSoundNotification(getVehicleSound(getVehicleSoundMap(gson, string), vehicleId))
        } ?: NotificationSound.NOTIFY
    }

    /**
     * Without stored settings this returns NOTIFY, not the ALARM_PULSE fallback used for a stored
     * but incomplete towing setting.
     */
    fun getTowAlertSoundNotification(context: Context, gson: Gson, vehicleId: String): NotificationSound {
        return Preference.SOUND_VEHICLE_SETTINGS.getValue(context)?.let { string ->
            getTowAlertSoundNotification(getVehicleSound(getVehicleSoundMap(gson, string), vehicleId))
        } ?: NotificationSound.NOTIFY
    }

    fun getDisturbanceSoundNotification(context: Context, gson: Gson, vehicleId: String): NotificationSound {
        return Preference.SOUND_VEHICLE_SETTINGS.getValue(context)?.let { string ->
            getDisturbanceSoundNotification(getVehicleSound(getVehicleSoundMap(gson, string), vehicleId))
        } ?: NotificationSound.NOTIFY
    }

    fun getEngineLightSoundNotification(context: Context, gson: Gson, vehicleId: String): NotificationSound {
        return Preference.SOUND_VEHICLE_SETTINGS.getValue(context)?.let { string ->
            getEngineLightSoundNotification(getVehicleSound(getVehicleSoundMap(gson, string), vehicleId))
        } ?: NotificationSound.NOTIFY
    }

    fun getLowBatterySoundNotification(context: Context, gson: Gson, vehicleId: String): NotificationSound {
        return Preference.SOUND_VEHICLE_SETTINGS.getValue(context)?.let { string ->
            getLowBatterySoundNotification(getVehicleSound(getVehicleSoundMap(gson, string), vehicleId))
        } ?: NotificationSound.NOTIFY
    }

    fun getDtcSoundNotification(context: Context, gson: Gson, vehicleId: String): NotificationSound {
        return Preference.SOUND_VEHICLE_SETTINGS.getValue(context)?.let { string ->
            getDtcSoundNotification(getVehicleSound(getVehicleSoundMap(gson, string), vehicleId))
        } ?: NotificationSound.NOTIFY
    }

    fun getRecallSoundNotification(context: Context, gson: Gson, vehicleId: String): NotificationSound {
        return Preference.SOUND_VEHICLE_SETTINGS.getValue(context)?.let { string ->
            getRecallSoundNotification(getVehicleSound(getVehicleSoundMap(gson, string), vehicleId))
        } ?: NotificationSound.NOTIFY
    }

    /**
     * Without stored geofence settings this returns NOTIFY. An unknown geofence gets a default
     * setting with NOTIFY, which then passes through the useDefault check.
     */
    fun getGeofenceSoundNotification(context: Context, gson: Gson, geofenceId: String): NotificationSound {
        return Preference.SOUND_GEOFENCE_SETTINGS.getValue(context)?.let { string ->
            getGeofenceSoundNotification(getGeofenceSound(getGeofenceSoundMap(gson, string), geofenceId))
        } ?: NotificationSound.NOTIFY
    }

    /**
     * If the title's speed unit differs from the app's speed unit, converts the speed limit value in the
     * title to the app's unit and returns the updated title; otherwise returns the title unchanged.
     */
    fun getFormattedSpeedLimitTitle(context: Context, title: String): String {
        // UnitConversionManager is obtained from Koin through the App instance, so the application
        // context must be an App.
        val koin = (context.applicationContext as App).getKoin()
        val ucm: UnitConversionManager = koin.get()
        // The title's unit is taken as mph when the title contains the mph string, ignoring case.
        // Anything else, including a title with no unit at all, is treated as km/h.
        val messageSpeedUnit = if (title.contains(context.getString(R.string.mph), true)) {
            context.getString(R.string.mph)
        } else {
            context.getString(R.string.kmph)
        }

        val appLanguageSpeedUnit = if (ucm.speedUnit == SpeedUnit.MILES_PER_HOUR) {
            context.getString(R.string.mph)
        } else {
            context.getString(R.string.kmph)
        }

        // When the units match no parsing is done, so titles already in the app's unit pass
        // through untouched.
        if (messageSpeedUnit == appLanguageSpeedUnit) return title

        // speed is the raw number text from the title: empty when it has none, and written with the
        // locale's decimal separator, which is read as a dot below.
        val speed = getDigitFromString(title, messageSpeedUnit)
        // The converter is chosen by the title's own unit, the unit the number is written in.
        val convertToSpeedUnit = if (messageSpeedUnit == context.getString(R.string.kmph)) {
            SpeedUnit.KILOMETERS_PER_HOUR
        } else {
            SpeedUnit.MILES_PER_HOUR
        }

        val converter = ucm.getConverter(convertToSpeedUnit)
        // The converted value is rounded to a whole number before formatting, so the ".0" pattern
        // below always prints one zero decimal; for example 60 converted to about 96.56 becomes 97
        // and prints as "97.0".
        // A title without a speed is returned unchanged.
        val convertedSpeed = converter.convert(speed.replace(DecimalFormat().decimalFormatSymbols.decimalSeparator, '.').toFloatOrNull() ?: return title).roundToInt()
        // The title is split on the number, a single space and the lowercased unit. The formatted
        // value and the app's unit then replace that phrase, and the text before and after it is
        // kept. Example: "Limit 60" plus the unit plus " exceeded" becomes "Limit 97.0", the app
        // unit, and " exceeded".
        val textSplit = title.split("$speed ${messageSpeedUnit.toLowerCase(Locale.getDefault())}")
        val decimalFormat = DecimalFormat("####0.0")
        return "${textSplit.first()}${decimalFormat.format(convertedSpeed)} $appLanguageSpeedUnit${textSplit.lastOrNull()?: ""}"
    }

    /**
     * Replaces geofence entry/exit titles with localized strings and converts the speed in high speed
     * titles to the app's speed unit; other titles are returned unchanged.
     */
    fun customizeNotificationTitle(
        context: Context,
        titleFromActivityObject: String,
        notificationType: ActivityMotionStreamType
    ): String {
        var updatedTitle = titleFromActivityObject

        // Geofence enter and exit titles replace the incoming title entirely, and only HIGH_SPEED
        // reads it.
        when(notificationType) {
            ActivityMotionStreamType.ENTER_GEOFENCE -> {
                updatedTitle = context.getString(R.string.settings_notifications_geofence_enter)
            }
            ActivityMotionStreamType.EXIT_GEOFENCE -> {
                updatedTitle = context.getString(R.string.settings_notifications_geofence_exit)
            }
            ActivityMotionStreamType.HIGH_SPEED -> {
                updatedTitle = getFormattedSpeedLimitTitle(context, titleFromActivityObject)
            }
            else -> { } // do nothing
        }

        return updatedTitle
    }

    /**
     * Returns the speed number as text, or an empty string when no number is found. speedPrefix is
     * the unit text. A number is 1 to 3 integer digits, optionally followed by the locale decimal
     * separator and 1 or 2 decimals. The first pass needs word boundaries around the number; the
     * second relaxes them to any non-digit. Example: "1234" matches in neither pass, because no
     * three-digit run is bounded by a non-digit, so the result is empty.
     */
    private fun getDigitFromString(input: String, speedPrefix: String): String {
        // This is true when the unit text appears anywhere in the input, ignoring case. In that
        // case both patterns demand the number sit right before the unit, with at most one
        // non-word character between.
        val speedInFrontOfText = input.contains(speedPrefix, true)

        val symbols = DecimalFormat().decimalFormatSymbols
        val decimalSeparator = symbols.decimalSeparator

        // find speed going in front/back of text pattern matching
        // Examples: "70 mph ", " 105.5 km/h ", " 1.5 litre turbo " etc.
        var pat =
            if (speedInFrontOfText) {
                // The unit must be followed by the end of input or a non-word character, so text
                // running straight after the unit fails this pass.
                Pattern.compile("(\\A|\\W)\\d{1,3}($decimalSeparator\\d{1,2})?\\W?$speedPrefix(\\z|\\W)", Pattern.CASE_INSENSITIVE)
            } else {
                Pattern.compile("(\\A|\\W)\\d{1,3}($decimalSeparator\\d{1,2})?(\\z|\\W)")
            }

        var str = findMatchAndExtractDigit(pat, input, decimalSeparator)
        if (str.isNotEmpty()) return str

        // nothing returned by above pattern tries to do more general catch-all pattern matching
        // Examples: "15.35trunk remains open" etc.
        pat = if (speedInFrontOfText) {
            // The second pass drops the check after the unit and accepts any non-digit before the
            // number, such as a letter.
            Pattern.compile("(\\A|[^\\d])\\d{1,3}($decimalSeparator\\d{1,2})?\\W?$speedPrefix", Pattern.CASE_INSENSITIVE)
        } else {
            Pattern.compile("(\\A|[^\\d])\\d{1,3}($decimalSeparator\\d{1,2})?(\\z|[^\\d])")
        }

        str = findMatchAndExtractDigit(pat, input, decimalSeparator)

        return str
    }

    /**
     * The last match still carries its boundary characters and the unit. The inner pattern then
     * takes the first number inside it, so a last match of " 70 mph " yields "70".
     */
    private fun findMatchAndExtractDigit(pat: Pattern, input: String, decimalSeparator: Char): String {
        val matcher = pat.matcher(input)
        var str = ""
        var lastMatch: String? = ""

        // Only the last match is kept, so with several candidate numbers in the input the
        // rightmost one wins; lastMatch stays empty when nothing matches and the caller then sees an
        // empty string.
        while (matcher.find()) lastMatch = matcher.group()

        // strip non-digit chars
        lastMatch?.let {
            if (it.isNotEmpty()) {
                val matcher = Pattern.compile("\\d{1,3}($decimalSeparator\\d{1,2})?").matcher(lastMatch)
                if (matcher.find()) str = matcher.group()
            }
        }
        return str
    }
}
