/*
 * Builds and drives the vehicle notification settings list. The constructor walks every
 * SettingsVehicleNotification entry and finds its row under root. It sets the row's title,
 * visibility and divider, and stores the row's switch and subtitle in two maps keyed by the entry.
 * setSettings then pushes enabled flags into those switches. setSoundSettings fills each subtitle
 * with the selected sound name, or "off" when the switch is unchecked, so it should run after
 * setSettings. User input comes back through onCheckedChanged and onClick, which report either a
 * toggle or a row tap to the OnSettingChangedListener.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.vehicle

import android.graphics.Typeface
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.ViewCompat

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.SoundSetting
import io.moj.mobile.android.motion.data.model.VehicleActivitySettings
import io.moj.mobile.android.motion.data.model.VehicleSound
import io.moj.mobile.android.motion.helper.FlavourManager
import io.moj.mobile.android.motion.ui.shared.NotificationSound
import io.moj.mobile.android.motion.util.AccessibilityUtils
import io.moj.mobile.module.utility.android.validation.SanityUtils
import io.moj.mobile.module.utility.android.view.SwitchUtils
import io.moj.mobile.module.utility.android.view.ThemeUtils

/**
 * One instance serves as the checked-change listener for every switch and the click listener for
 * every row container, telling them apart by view tags and container ids.
 */
class SettingsVehicleNotificationsListPresenter(root: View, flavourManager: FlavourManager, listener: OnSettingChangedListener) : CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private val root by lazy {
        root
    }

    private val listener by lazy {
        listener
    }

    /**
     * Filled in init only for rows whose layout holds a switch_value. setSettings dereferences
     * each of its eleven lookups with !!, so those rows must have one. setSubtitleText reads
     * isChecked from here.
     */
    private val switchMap by lazy {
        HashMap<SettingsVehicleNotification, SwitchCompat>()
    }

    /**
     * Filled only for rows that have a txt_subtitle. All lookups use ?. so rows without one are
     * skipped without error.
     */
    private val subtitleMap by lazy {
        HashMap<SettingsVehicleNotification, TextView>()
    }

    private val settingsContainer: View = root.findViewById<View>(R.id.container_notification_settings)

    private val context by lazy {
        root.context
    }

    init {
        // Theme attributes are resolved once: the accent color goes to the three section headers,
        // and the body color goes to every row subtitle.
        val accentColor = ThemeUtils.getTypedValue(context, R.attr.accentTwoColor).data
        val bodyTextColor = ThemeUtils.getTypedValue(context, R.attr.bodyTextTwoColor).data

        root.findViewById<View>(R.id.container_header_status).findViewById<TextView>(R.id.txt_title).also {
            it.setText(R.string.settings_notifications_header_status)
            it.setTextColor(accentColor)
            it.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
        }

        root.findViewById<View>(R.id.container_header_security).findViewById<TextView>(R.id.txt_title).also {
            it.setText(R.string.settings_notifications_header_security)
            it.setTextColor(accentColor)
            it.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
        }

        root.findViewById<View>(R.id.container_header_health).findViewById<TextView>(R.id.txt_title).also {
            it.setText(R.string.settings_notifications_header_health)
            it.setTextColor(accentColor)
            it.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
        }

        // For each entry, a showOptionResId of 0 means the row is always shown; otherwise a
        // boolean resource decides. The matching divider, when dividerId is not 0, follows the
        // row's visibility.
        SettingsVehicleNotification.values().forEach { setting ->
            root.findViewById<View>(setting.containerId).apply {
                if (setting.showOptionResId == 0 || this@SettingsVehicleNotificationsListPresenter.context.resources.getBoolean(setting.showOptionResId))  {
                    visibility = View.VISIBLE

                    if (setting.dividerId != 0) {
                        root.findViewById<View>(setting.dividerId).apply {
                            visibility = View.VISIBLE
                        }
                    }
                } else {
                    visibility = View.GONE

                    if (setting.dividerId != 0) {
                        root.findViewById<View>(setting.dividerId).apply {
                            visibility = View.GONE
                        }
                    }
                }

                findViewById<TextView>(R.id.txt_title).also {
                    it.setText(setting.titleResId)
                }

                isClickable = false

                setOnClickListener(this@SettingsVehicleNotificationsListPresenter)

                // Tags link both ways: the switch carries its entry for onCheckedChanged, and the
                // container carries its switch for onClick.
                findViewById<SwitchCompat>(R.id.switch_value)?.also { switch ->
                    switch.setOnCheckedChangeListener(this@SettingsVehicleNotificationsListPresenter)
                    switch.setTag(R.id.tag_setting, setting)

                    setTag(R.id.tag_switch, switch)

                    switchMap[setting] = switch

                    // A hidden switch still stays in switchMap, so setSettings still sets its
                    // state and setSubtitleText still reads it. A tap on such a row goes to a
                    // detail callback instead of toggling.
                    if (setting.hideSwitch) {
                        switch.visibility = View.GONE
                    }
                }

                findViewById<TextView>(R.id.txt_subtitle)?.also { view ->
                    view.visibility = View.VISIBLE
                    view.setTextColor(bodyTextColor)
                    view.setTag(R.id.tag_setting, setting)

                    subtitleMap[setting] = view
                }
            }
        }

        // Runs after the loop, so the flavour flags override the visibility chosen from
        // showOptionResId. Only the container is hidden; its divider keeps the visibility set in
        // the loop.
        if (!flavourManager.isRecallEnabled) {
            root.findViewById<View>(R.id.container_recalls).also {
                it.visibility = View.GONE
            }
        }

        if (!flavourManager.isTowAlertEnabled) {
            root.findViewById<View>(R.id.container_towing).also {
                it.visibility = View.GONE
            }
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Drops changes on a switch that has not been through a layout pass yet, such as states
        // applied during setup. Only changes after layout reach onSettingToggled.
        if (!ViewCompat.isLaidOut(buttonView)) {
            return
        }

        val setting = buttonView.getTag(R.id.tag_setting) as SettingsVehicleNotification

        listener.onSettingToggled(setting, isChecked)
    }

    override fun onClick(v: View) {
        // With the switch visible, performClick toggles it, and the change returns through
        // onCheckedChanged. With the switch hidden, the container id selects a detail callback.
        // Ids not listed in the when do nothing.
        val switchCompat = v.getTag(R.id.tag_switch) as SwitchCompat

        if (switchCompat.visibility == View.VISIBLE) {
            switchCompat.performClick()
        } else {
            when (v.id) {
                R.id.container_air_filter -> {
                    listener.onAirFilterClicked()
                }
                R.id.container_dtc -> {
                    listener.onDtcClicked()
                }
                R.id.container_engine_light -> {
                    listener.onCheckEngineClicked()
                }
                R.id.container_low_battery -> {
                    listener.onLowBatteryClicked()
                }
                R.id.container_low_fuel -> {
                    listener.onLowFuelClicked()
                }
                R.id.container_recalls -> {
                    listener.onRecallsClicked()
                }
                R.id.container_speed_limit -> {
                    listener.onSpeedClicked()
                }
                R.id.container_towing -> {
                    listener.onTowClicked()
                }
                R.id.container_trip_complete -> {
                    listener.onTripCompleteClicked()
                }
                R.id.container_trip_start -> {
                    listener.onTripStartClicked()
                }
                R.id.container_vehicle_disturbance -> {
                    listener.onDisturbanceClicked()
                }
            }
        }
    }

    /**
     * A flag counts as on only when settings is not null and SanityUtils.isTrue accepts the field,
     * so a null settings turns all eleven switches off. Each switchMap lookup must find a switch
     * or !! throws. The presenter, which listens on every switch, is passed to
     * SwitchUtils.setState together with the switch.
     */
    fun setSettings(settings: VehicleActivitySettings?) {
        // Trip start.
        switchMap[SettingsVehicleNotification.TRIP_START]!!.also {
            SwitchUtils.setState(it, settings != null && SanityUtils.isTrue(settings.enableTripStartActivity), this)
        }

        // Trip end.
        switchMap[SettingsVehicleNotification.TRIP_COMPLETE]!!.also {
            SwitchUtils.setState(it, settings != null && SanityUtils.isTrue(settings.enableTripCompletedActivity), this@SettingsVehicleNotificationsListPresenter)
        }

        // Low fuel.
        switchMap[SettingsVehicleNotification.LOW_FUEL]!!.also {
            SwitchUtils.setState(it, settings != null && SanityUtils.isTrue(settings.enableLowFuelActivity), this@SettingsVehicleNotificationsListPresenter)
        }

        // Speed limit.
        switchMap[SettingsVehicleNotification.SPEED_LIMIT]!!.also {
            SwitchUtils.setState(it, settings != null && SanityUtils.isTrue(settings.enableSpeedActivity), this@SettingsVehicleNotificationsListPresenter)
        }

        // Vehicle disturbance.
        switchMap[SettingsVehicleNotification.DISTURBANCE]!!.also {
            SwitchUtils.setState(it, settings != null && SanityUtils.isTrue(settings.enableDisturbanceActivity), this@SettingsVehicleNotificationsListPresenter)
        }

        // Towing.
        switchMap[SettingsVehicleNotification.TOWING]!!.also {
            SwitchUtils.setState(it, settings != null && SanityUtils.isTrue(settings.enableTowActivity), this@SettingsVehicleNotificationsListPresenter)
        }

        // Engine light.
        switchMap[SettingsVehicleNotification.CHECK_ENGINE]!!.also {
            SwitchUtils.setState(it, settings != null && SanityUtils.isTrue(settings.enableCheckEngineActivity), this@SettingsVehicleNotificationsListPresenter)
        }

        // Dtc.
        switchMap[SettingsVehicleNotification.DTC]!!.also {
            SwitchUtils.setState(it, settings != null && SanityUtils.isTrue(settings.enableDtcActivity), this@SettingsVehicleNotificationsListPresenter)
        }

        // Low battery.
        switchMap[SettingsVehicleNotification.LOW_BATTERY]!!.also {
            SwitchUtils.setState(it, settings != null && SanityUtils.isTrue(settings.enableLowBatteryActivity), this@SettingsVehicleNotificationsListPresenter)
        }

        // Recalls.
        switchMap[SettingsVehicleNotification.RECALLS]!!.also {
            SwitchUtils.setState(it, settings != null && SanityUtils.isTrue(settings.enableRecallActivity), this@SettingsVehicleNotificationsListPresenter)
        }

        // Air filter.
        switchMap[SettingsVehicleNotification.AIR_FILTER]!!.also {
            SwitchUtils.setState(it, settings != null && SanityUtils.isTrue(settings.enableAirFilterMaintenanceActivity), this)
        }
    }

    /**
     * The subtitle is resolved in order. An unchecked switch shows "off". Otherwise the entry's
     * own sound from vehicleSound is used: useDefault true gives DEFAULT, while false or null
     * gives its notificationSound. If there is no entry sound, the value from
     * VehicleSound.newDefault() is used. Example: a checked TOWING row whose sound has useDefault
     * null and notificationSound S shows S's name.
     */
    private fun setSubtitleText(vehicleSound: VehicleSound?, soundSetting: SoundSetting?, setting: SettingsVehicleNotification) {
        // A row with no switch in switchMap skips this branch and always shows a sound name.
        if (switchMap[setting] != null && !switchMap[setting]!!.isChecked) {
            subtitleMap[setting]?.text = context.getString(R.string.off)
            subtitleMap[setting]?.contentDescription = AccessibilityUtils.processStringsForContentDescription(context.getString(R.string.accessibility_notifications_sound), context.getString(R.string.off))
            return
        }

        var actualSetting = SettingsVehicleNotificationFragment.getSettingsSpecificSound(setting, vehicleSound)

        val selectedSound: NotificationSound

        if (actualSetting != null) {
            selectedSound = if (actualSetting.useDefault != null) {
                if (actualSetting.useDefault!!) {
                    NotificationSound.DEFAULT
                } else {
                    actualSetting.notificationSound
                }
            } else {
                actualSetting.notificationSound
            }
        } else {
            // Fallback when vehicleSound yields nothing for this entry. The !! requires the
            // default object to yield a sound for every entry passed in.
            val defaultVehicleSound = VehicleSound.newDefault()
            val defaultSetting = SettingsVehicleNotificationFragment.getSettingsSpecificSound(setting, defaultVehicleSound)
            selectedSound = defaultSetting!!.notificationSound
        }

        // Finds the enum value equal to selectedSound. The subtitle then gets that sound's name,
        // and a content description that joins the accessibility sound label with the name.
        for (type in NotificationSound.values()) {
            if (type == selectedSound) {
                subtitleMap[setting]?.setText(type.nameResId)
                subtitleMap[setting]?.contentDescription = AccessibilityUtils.processStringsForContentDescription(context.getString(R.string.accessibility_notifications_sound), context.getString(type.nameResId))
                break
            }
        }
    }

    /**
     * Call after setSettings, because each subtitle depends on the switch's checked state at the
     * time of the call. If a switch is toggled later, its subtitle is not refreshed until this
     * runs again. vehicleSound is passed to setSubtitleText unchanged for every entry.
     */
    fun setSoundSettings(vehicleSound: VehicleSound?) {
        setSubtitleText(vehicleSound, vehicleSound?.tripComplete, SettingsVehicleNotification.TRIP_START)
        setSubtitleText(vehicleSound, vehicleSound?.tripComplete, SettingsVehicleNotification.TRIP_COMPLETE)
        setSubtitleText(vehicleSound, vehicleSound?.lowFuel, SettingsVehicleNotification.LOW_FUEL)
        setSubtitleText(vehicleSound, vehicleSound?.speed, SettingsVehicleNotification.SPEED_LIMIT)
        setSubtitleText(vehicleSound, vehicleSound?.disturbance, SettingsVehicleNotification.DISTURBANCE)
        setSubtitleText(vehicleSound, vehicleSound?.towing, SettingsVehicleNotification.TOWING)
        setSubtitleText(vehicleSound, vehicleSound?.checkEngine, SettingsVehicleNotification.CHECK_ENGINE)
        setSubtitleText(vehicleSound, vehicleSound?.lowBattery, SettingsVehicleNotification.LOW_BATTERY)
        setSubtitleText(vehicleSound, vehicleSound?.dtc, SettingsVehicleNotification.DTC)
        setSubtitleText(vehicleSound, vehicleSound?.recalls, SettingsVehicleNotification.RECALLS)
        setSubtitleText(vehicleSound, vehicleSound?.airFilter, SettingsVehicleNotification.AIR_FILTER)
    }

    /**
     * Implemented by the owner of the list. onSettingToggled reports switch changes that happen
     * after layout. Each other callback matches one container id in onClick and fires only when
     * that row's switch is hidden.
     */
    interface OnSettingChangedListener {
        fun onSettingToggled(setting: SettingsVehicleNotification, enabled: Boolean)
        fun onAirFilterClicked()
        fun onCheckEngineClicked()
        fun onDisturbanceClicked()
        fun onDtcClicked()
        fun onLowBatteryClicked()
        fun onLowFuelClicked()
        fun onRecallsClicked()
        fun onSpeedClicked()
        fun onTowClicked()
        fun onTripCompleteClicked()
        fun onTripStartClicked()
    }
}
