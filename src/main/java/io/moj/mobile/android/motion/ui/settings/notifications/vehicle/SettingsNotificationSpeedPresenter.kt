/*
 * Binds one vehicle's speed notification settings to the detail screen: a switch, the sound list
 * from the base presenter, and an extra row that shows the speed threshold with its unit.
 * setSettings keeps the latest VehicleActivitySettings and redraws the row. Taps on the row and
 * switch changes go to the OnSpeedSettingsChangedListener with those kept settings, or with new
 * default settings for the vehicle if none have been set yet. The row is visible only while the
 * switch is enabled.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.vehicle

import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.CompoundButton
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.VehicleActivitySettings
import io.moj.mobile.android.motion.data.model.VehicleSound
import io.moj.mobile.android.motion.data.util.UnitConversionManager
import io.moj.mobile.android.motion.ui.settings.notifications.SettingsNotificationSoundsAdapter
import io.moj.mobile.android.motion.ui.shared.NotificationSound
import io.moj.mobile.android.motion.util.ContentUtils
import io.moj.mobile.android.motion.util.SettingsUtils
import io.moj.mobile.module.utility.android.view.ThemeUtils

/**
 * vehicleId is used only to build fallback settings when none have been set.
 */
class SettingsNotificationSpeedPresenter(root: View, private val unitManager: UnitConversionManager, private val vehicleId: String,
                                         setting: SettingsVehicleNotification) : SettingsVehicleNotificationPresenter(root, setting), View.OnClickListener, CompoundButton.OnCheckedChangeListener, SettingsNotificationSoundsAdapter.OnItemSelectedListener {

    /* Views */
    private val speedContainer: View = root.findViewById(R.id.container_settings_custom_notification)
    /**
     * Assigned in init because both views are looked up inside speedContainer.
     */
    private val speedTitleTextView: TextView
    private val speedTextView: TextView

    /* Listeners */
    private var speedChangeListener: OnSpeedSettingsChangedListener? = null

    /**
     * Stays null until setSettings runs; a null argument is stored as well.
     */
    private var vehicleActivitySettings: VehicleActivitySettings? = null

    /**
     * speedContainer must already hold a row with txt_title and txt_subtitle; the fragment adds
     * that row before it creates this presenter.
     */
    init {
        speedContainer.setOnClickListener(this)
        speedTitleTextView = speedContainer.findViewById(R.id.txt_title)
        speedTitleTextView.visibility = VISIBLE
        speedTextView = speedContainer.findViewById(R.id.txt_subtitle)
        speedTextView.visibility = VISIBLE

        speedTitleTextView.setTextColor(ThemeUtils.getTypedValue(context, R.attr.bodyTextOneColor).data)
        speedTextView.setTextColor(ContextCompat.getColor(context, R.color.greyish_brown_60))
    }

    /**
     * The same listener is registered with the base class for the shared events and kept here for
     * the speed-specific callbacks.
     */
    fun setOnSpeedSettingsChangedListener(listener: OnSpeedSettingsChangedListener) {
        super.setOnSettingsChangedListener(listener)
        this.speedChangeListener = listener
    }

    /**
     * The settings are stored before the base class is updated, so that the click and toggle
     * handlers forward the latest values.
     */
    override fun setSettings(settings: VehicleActivitySettings?) {
        vehicleActivitySettings = settings

        super.setSettings(settings)

        val speed = SettingsUtils.getSpeedActivityThreshold(context, unitManager, settings)
        val unit = context.getString(ContentUtils.getLabel(unitManager.speedUnit))
        speedTitleTextView.hasFocus()
        speedTitleTextView.text = context.getString(R.string.settings_notifications_speed_limit_title, unit)
        speedTextView.text = speed.toString()
    }

    override fun setSound(sound: VehicleSound?) {
        // With no speed sound, NOTIFY is chosen. Otherwise DEFAULT is chosen when useDefault is
        // true, and notificationSound (falling back to NOTIFY) when it is not; for example,
        // useDefault false with notificationSound Y selects Y.
        val soundResId = sound?.speed?.sound ?: NotificationSound.NOTIFY
        val defaultResId = if (sound?.speed?.useDefault == true) NotificationSound.DEFAULT else sound?.speed?.notificationSound ?: NotificationSound.NOTIFY

        adapter.populateSelectedSound(if (soundResId == NotificationSound.NOTIFY) NotificationSound.NOTIFY else defaultResId)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.container_settings_custom_notification -> {
                // With no listener registered, a tap on the row does nothing.
                if (speedChangeListener == null) return
                speedChangeListener?.onClick(
                    vehicleActivitySettings ?: VehicleActivitySettings(vehicleId, SettingsUtils.createNewSettings()))
            }
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Changes fired before the switch has been laid out, such as a state set during the first
        // binding, are ignored so they do not send a save.
        if (!ViewCompat.isLaidOut(buttonView)) return
        if (speedChangeListener == null) return
        speedChangeListener?.onToggle(isChecked,
            vehicleActivitySettings ?: VehicleActivitySettings(vehicleId, SettingsUtils.createNewSettings()))
    }

    override fun setSwitchEnabled(enabled: Boolean) {
        super.setSwitchEnabled(enabled)
        // The threshold row is hidden while the switch is disabled.
        speedContainer.visibility = if (enabled) VISIBLE else GONE
    }

    /**
     * Adds the speed row callbacks; the fragment implements them to open the edit dialog and to
     * save the toggle state.
     */
    interface OnSpeedSettingsChangedListener : SettingsVehicleNotificationPresenter.OnSettingsChangedListener {
        fun onToggle(enabled: Boolean, settings: VehicleActivitySettings)

        fun onClick(settings: VehicleActivitySettings)
    }
}
