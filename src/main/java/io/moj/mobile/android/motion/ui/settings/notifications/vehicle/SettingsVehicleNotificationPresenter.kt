/*
 * Drives the settings screen for one vehicle notification type: a master on/off switch and a list
 * of notification sounds to pick from. The init block finds the views under root, wires the switch
 * to this presenter and creates the sounds adapter, so setSettings and setSound work on views that
 * already exist. setSettings reads the flag for this setting and passes it to setSwitchEnabled,
 * which updates the switch and its label and shows or hides the sound section. User actions leave
 * through OnSettingsChangedListener: switch changes as onToggle and sound picks as
 * onCheckedChanged, and both are dropped while no listener is set.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.vehicle

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.VehicleActivitySettings
import io.moj.mobile.android.motion.data.model.VehicleSound
import io.moj.mobile.android.motion.ui.settings.notifications.SettingsNotificationSoundsAdapter
import io.moj.mobile.android.motion.ui.shared.NotificationSound
import io.moj.mobile.android.motion.ui.widget.DividerItemDecoration
import io.moj.mobile.android.motion.util.AccessibilityUtils
import io.moj.mobile.module.utility.android.validation.SanityUtils
import io.moj.mobile.module.utility.android.view.SwitchUtils
import io.moj.mobile.module.utility.android.view.ThemeUtils

/**
 * Listens to the master switch, to container clicks and to sound picks from the adapter, so one
 * instance takes every user event on this screen.
 */
open class SettingsVehicleNotificationPresenter(
    protected var root: View,
    private val setting: SettingsVehicleNotification
) : CompoundButton.OnCheckedChangeListener, View.OnClickListener,
    SettingsNotificationSoundsAdapter.OnItemSelectedListener {
    private val masterSwitch: SwitchCompat
    private val masterSwitchTextView: TextView
    private val soundSectionHeader: TextView
    private val recyclerView: RecyclerView
    protected var listener: OnSettingsChangedListener? = null
    protected lateinit var adapter: SettingsNotificationSoundsAdapter

    /**
     * Callbacks to the owner: onCheckedChanged carries a chosen sound and onToggle carries the new
     * switch state.
     */
    interface OnSettingsChangedListener {
        fun onCheckedChanged(sound: NotificationSound)
        fun onToggle(enabled: Boolean)
    }

    protected val context: Context
        get() = root.context

    /**
     * A null settings object turns the switch off. Otherwise the when picks the single flag that
     * matches this presenter's setting. It has no else branch, so each new setting constant needs
     * its own branch here.
     */
    open fun setSettings(vehicleActivitySettings: VehicleActivitySettings?) {
        val enabled: Boolean = if (vehicleActivitySettings == null) {
            false
        } else {
            when (setting) {
                SettingsVehicleNotification.TRIP_START -> SanityUtils.isTrue(vehicleActivitySettings.enableTripStartActivity)
                SettingsVehicleNotification.TRIP_COMPLETE -> SanityUtils.isTrue(vehicleActivitySettings.enableTripCompletedActivity)
                SettingsVehicleNotification.LOW_FUEL -> SanityUtils.isTrue(vehicleActivitySettings.enableLowFuelActivity)
                SettingsVehicleNotification.SPEED_LIMIT -> SanityUtils.isTrue(vehicleActivitySettings.enableSpeedActivity)
                SettingsVehicleNotification.DISTURBANCE -> SanityUtils.isTrue(vehicleActivitySettings.enableDisturbanceActivity)
                SettingsVehicleNotification.TOWING -> SanityUtils.isTrue(vehicleActivitySettings.enableTowActivity)
                SettingsVehicleNotification.CHECK_ENGINE -> SanityUtils.isTrue(vehicleActivitySettings.enableCheckEngineActivity)
                SettingsVehicleNotification.DTC -> SanityUtils.isTrue(vehicleActivitySettings.enableDtcActivity)
                SettingsVehicleNotification.LOW_BATTERY -> SanityUtils.isTrue(vehicleActivitySettings.enableLowBatteryActivity)
                SettingsVehicleNotification.RECALLS -> SanityUtils.isTrue(vehicleActivitySettings.enableRecallActivity)
                SettingsVehicleNotification.AIR_FILTER -> SanityUtils.isTrue(vehicleActivitySettings.enableAirFilterMaintenanceActivity)
            }
        }
        setSwitchEnabled(enabled)
    }

    open fun setSound(vehicleSound: VehicleSound?) {
        val settingsSpecificSound = SettingsVehicleNotificationFragment.getSettingsSpecificSound(
            setting,
            vehicleSound
        )
        // Order of choice: if a per-setting sound exists and useDefault is true, DEFAULT is used.
        // If useDefault is false or null, that entry's own notificationSound is used. If there is
        // no entry at all, the sound comes from VehicleSound.newDefault(), and the !! throws if
        // that lookup also returns null.
        val sound: NotificationSound = if (settingsSpecificSound != null) {
            if (settingsSpecificSound.useDefault != null) {
                if (settingsSpecificSound.useDefault!!) NotificationSound.DEFAULT else settingsSpecificSound.notificationSound
            } else settingsSpecificSound.notificationSound
        } else
            SettingsVehicleNotificationFragment.getSettingsSpecificSound(
                setting,
                VehicleSound.newDefault()
            )!!.notificationSound
        // Marks the chosen sound in the list. The adapter is built in init, so this may be called
        // right after construction.
        adapter.populateSelectedSound(sound)
    }

    fun setOnSettingsChangedListener(listener: OnSettingsChangedListener) {
        this.listener = listener
    }

    /**
     * Assigns the val view fields, so setSettings, setSound and the click handlers all rely on
     * this block having run.
     */
    init {
        val masterSwitchContainer: View = root.findViewById(R.id.container_master_switch)
        masterSwitch = masterSwitchContainer.findViewById(R.id.switch_value)
        masterSwitch.setOnCheckedChangeListener(this)
        // Stores the switch on its container under R.id.tag_switch so it can be reached from the
        // container view.
        masterSwitchContainer.setTag(R.id.tag_switch, masterSwitch)
        masterSwitchContainer.isClickable = false
        masterSwitchTextView = masterSwitchContainer.findViewById(R.id.txt_title)
        soundSectionHeader = root.findViewById(R.id.txt_notification_sound_section_header)
        soundSectionHeader.setTextColor(ThemeUtils.getTypedValue(context, R.attr.accentTwoColor).data)
        soundSectionHeader.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
        recyclerView = root.findViewById(R.id.recycler)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(DividerItemDecoration(context))
        adapter = SettingsNotificationSoundsAdapter(setting, this)
        recyclerView.adapter = adapter
        // Resource id 0 means this setting has no subtitle, so the info text is hidden instead of
        // set.
        if (setting.subTitleResId == 0) {
            root.findViewById<View>(R.id.txt_info).visibility = View.GONE
        } else {
            (root.findViewById<View>(R.id.txt_info) as TextView).setText(setting.subTitleResId)
        }
    }

    override fun onClick(v: View) {
        if (listener == null) {
            return
        }

        // Clicks on the container are forwarded as a real click on the switch, which flips it and
        // so reaches onCheckedChanged.
        if (v.id == R.id.container_master_switch) {
            masterSwitch.performClick()
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Ignore changes made before the switch has been laid out
        if (!ViewCompat.isLaidOut(buttonView)) {
            return
        }
        // Once laid out, every change is reported, whether the user made it or it came from
        // performClick.
        if (listener == null) return
        listener!!.onToggle(isChecked)
    }

    /**
     * Open so subclasses can add to the on/off display. When off, the sound header and the list
     * are both hidden.
     */
    protected open fun setSwitchEnabled(enabled: Boolean) {
        SwitchUtils.setState(masterSwitch, enabled, this)
        masterSwitchTextView.setText(if (enabled) R.string.on else R.string.off)
        // The spoken description joins the label text with the current on or off word.
        masterSwitchTextView.contentDescription =
            AccessibilityUtils.processStringsForContentDescription(
                context.getString(R.string.accessibility_notifications_sound),
                context.getString(if (enabled) R.string.on else R.string.off)
            )
        soundSectionHeader.visibility = if (enabled) View.VISIBLE else View.GONE
        recyclerView.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    /**
     * Sound picks from the adapter go straight to the listener's onCheckedChanged.
     */
    override fun onItemSelected(sound: NotificationSound) {
        if (listener == null) return
        listener!!.onCheckedChanged(sound)
    }
}
