/*
 * Shows the disturbance notification settings: it extends the vehicle notification presenter with
 * a sensitivity header and a radio-button list of DisturbanceThreshold values. The init block
 * styles the header and attaches a SettingsNotificationDisturbanceSensitivityAdapter to the list,
 * with this presenter as the adapter's selection listener. A tap in the list comes back through
 * onSensitivityItemSelected and is passed on to the registered
 * OnDisturbanceSettingsChangedListener. setSensitivityThreshold sends a stored value the other
 * way, into the adapter. setOnDisturbanceSettingsChangedListener must be called before the user
 * can pick a sensitivity, because the hand-off uses a non-null assertion.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.vehicle

import android.graphics.Typeface
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.moj.java.sdk.model.values.DeviceConfiguration
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.settings.notifications.SettingsNotificationSoundsAdapter
import io.moj.mobile.android.motion.ui.widget.DividerItemDecoration
import io.moj.mobile.module.utility.android.view.ThemeUtils

class SettingsNotificationDisturbancePresenter(root: View, setting: SettingsVehicleNotification) : SettingsVehicleNotificationPresenter(root, setting), CompoundButton.OnCheckedChangeListener, View.OnClickListener, SettingsNotificationSoundsAdapter.OnItemSelectedListener, SettingsNotificationDisturbanceSensitivityAdapter.OnItemSelectedListener {
    /**
     * Listener for events triggered when updates are made to the notification settings.
     */
    interface OnDisturbanceSettingsChangedListener : SettingsVehicleNotificationPresenter.OnSettingsChangedListener {
        /**
         * Called when a sensitivity is selected from the list.
         */
        fun onDisturbanceSensitivitySelected(sensitivity: DeviceConfiguration.DisturbanceThreshold)
    }

    private val sensitivitySectionHeader: TextView = root.findViewById(R.id.txt_notification_sound_disturbance_sensitivity_header)
    private val sensitivityRecyclerView: RecyclerView = root.findViewById(R.id.recycler_disturbance_sensitivity)

    private val thresholdAdapter: SettingsNotificationDisturbanceSensitivityAdapter
    private var disturbanceChangeListener: OnDisturbanceSettingsChangedListener? = null

    override fun setSwitchEnabled(enabled: Boolean) {
        // The superclass handling runs first; after it, the sensitivity header and list are set to
        // GONE when disabled, so they take up no layout space, and to VISIBLE when enabled.
        super.setSwitchEnabled(enabled)
        sensitivitySectionHeader.visibility = if (enabled) View.VISIBLE else View.GONE
        sensitivityRecyclerView.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    override fun onSensitivityItemSelected(sensitivity: DeviceConfiguration.DisturbanceThreshold) {
        // This throws a NullPointerException if a selection arrives before
        // setOnDisturbanceSettingsChangedListener has been called.
        disturbanceChangeListener!!.onDisturbanceSensitivitySelected(sensitivity)
    }

    fun setSensitivityThreshold(disturbanceThreshold: DeviceConfiguration.DisturbanceThreshold?) {
        // Null is allowed: the adapter compares each row's threshold to the stored value, so null
        // leaves every radio button unchecked.
        thresholdAdapter.populateSelectedSensitivity(disturbanceThreshold)
    }

    /**
     * Sets the listener for when the disturbance settings are changed.
     */
    internal fun setOnDisturbanceSettingsChangedListener(listener: OnDisturbanceSettingsChangedListener) {
        // The same object is registered with the superclass as well, so both the base settings
        // callbacks and the sensitivity callback reach one listener.
        super.setOnSettingsChangedListener(listener)
        disturbanceChangeListener = listener
    }

    /**
     * This block sits after the view field initializers, which run in declaration order, so the
     * header and recycler view are already found here; moving it above them would leave them
     * unset.
     */
    init {

        // color elements
        sensitivitySectionHeader.setTextColor(ThemeUtils.getTypedValue(context, R.attr.accentTwoColor).data)
        sensitivitySectionHeader.setTypeface(Typeface.DEFAULT, Typeface.BOLD)

        // set up thresholds recycler view
        sensitivityRecyclerView.layoutManager = LinearLayoutManager(context)
        sensitivityRecyclerView.addItemDecoration(DividerItemDecoration(context))
        thresholdAdapter = SettingsNotificationDisturbanceSensitivityAdapter()
        // Registering this presenter routes list taps to onSensitivityItemSelected.
        thresholdAdapter.setOnItemSelectedListener(this)
        sensitivityRecyclerView.adapter = thresholdAdapter
    }

    companion object {
        /**
         * The disturbance sensitivity used by default.
         */
        val DEFAULT_SENSITIVITY = DeviceConfiguration.DisturbanceThreshold.MEDIUM
    }
}
