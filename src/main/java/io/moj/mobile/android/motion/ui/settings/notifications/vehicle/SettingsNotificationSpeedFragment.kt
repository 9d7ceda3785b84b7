/*
 * Lets the user turn a vehicle's speed notification on or off and edit its speed threshold. The
 * fragment builds the detail layout, hands it to a speed presenter and registers itself as that
 * presenter's listener, so switch changes arrive in onToggle and taps on the speed row arrive in
 * onClick. A tap opens a numeric edit dialog whose result comes back through onActivityResult,
 * where the value is checked against zero and a maximum that depends on the unit. Both paths fill
 * settingsToBeSaved with a new Settings object and then call syncData with the update request
 * code, which queues the REST update.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.vehicle

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import io.moj.java.sdk.model.enums.SpeedUnit
import io.moj.java.sdk.model.stream.Settings
import io.moj.java.sdk.model.values.Speed
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.UpdateVehicleNotificationSettingsCallback
import io.moj.mobile.android.motion.data.model.VehicleActivitySettings
import io.moj.mobile.android.motion.data.util.UnitConversionManager
import io.moj.mobile.android.motion.ui.shared.EditTextDialogFragment
import io.moj.mobile.android.motion.util.ContentUtils
import io.moj.mobile.android.motion.util.SettingsUtils

import kotlin.math.roundToInt

import org.koin.android.ext.android.get

class SettingsNotificationSpeedFragment : SettingsVehicleNotificationFragment(), SettingsNotificationSpeedPresenter.OnSpeedSettingsChangedListener {

    private val unitManager: UnitConversionManager = get()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_settings_notification_detailed, container, false)
        view.findViewById<View>(R.id.divider).visibility = View.VISIBLE
        val customSettings = view.findViewById<FrameLayout>(R.id.container_settings_custom_notification)
        customSettings.visibility = View.VISIBLE
        // The text row must be added before the presenter is built, because the presenter's
        // constructor looks up its title and subtitle views inside this container.
        customSettings.addView(layoutInflater.inflate(R.layout.item_setting_text, null))

        val presenter = SettingsNotificationSpeedPresenter(view, unitManager, vehicleId, setting)
        super.presenter = presenter
        presenter.setOnSpeedSettingsChangedListener(this)

        subtitle = getString(setting.titleResId)

        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Either constant is accepted as a positive dialog result; anything else, such as cancel,
        // is ignored.
        if (requestCode == REQUEST_CODE_EDIT_SPEED && (resultCode == Activity.RESULT_OK || resultCode == Dialog.BUTTON_POSITIVE)) {
            val newValue = data?.getStringExtra("RESULT_TEXT")
            // Null or empty text shows an error in the dialog, which stays open because it is
            // built with autoDismiss(false), and nothing is saved.
            if (TextUtils.isEmpty(newValue)) {
                dialogHelper?.setEditDialogError(R.string.settings_notifications_speed_error_non_number)
                return
            }

            try {
                // The text is parsed as a float and then rounded, so "72.6" becomes 73 and "0.4"
                // becomes 0, which the zero check below then rejects.
                val newSpeed = newValue.toString().toFloat().roundToInt()
                if (newSpeed == 0) {
                    dialogHelper?.setEditDialogError(R.string.settings_notifications_speed_error_zero_body)
                    return
                }

                val speedUnit = unitManager.speedUnit
                // The input is in the user's current unit, so the maximum is taken from the
                // resource that matches that unit.
                val maxSpeed = if (speedUnit == SpeedUnit.MILES_PER_HOUR)
                    resources.getInteger(R.integer.vehicle_max_speed_mph)
                else
                    resources.getInteger(R.integer.vehicle_max_speed_kmh)

                // Only values strictly above the maximum are rejected; the maximum itself is
                // accepted. The error text includes the maximum formatted with its unit label.
                if (newSpeed > maxSpeed) {
                    val unit = getString(ContentUtils.getLabel(speedUnit))
                    val maxSpeedUnit = getString(R.string.settings_notifications_speed_value_format, maxSpeed, unit)
                    dialogHelper?.setEditDialogError(getString(R.string.settings_notifications_speed_error_more_than_record_msg, maxSpeedUnit))
                    return
                }

                // A new Settings object is made so that this request carries only the threshold,
                // in the current unit.
                settingsToBeSaved = Settings()
                val speed = Speed()
                speed.speedUnit = unitManager.speedUnit
                speed.value = newSpeed.toFloat()
                settingsToBeSaved?.speedThreshold = speed

                dialogHelper?.showProgress(R.string.updating)
                syncData(REQUEST_CODE_API_UPDATE_NOTIFICATIONS)
            } catch (e: NumberFormatException) {
                dialogHelper?.setEditDialogError(R.string.settings_notifications_speed_error_non_number)
            }

        }
    }

    /**
     * Only the update request code is handled here; every other code is passed to the base class.
     * Callers must set settingsToBeSaved first.
     */
    override fun syncData(requestCode: Int) {
        if (requestCode != REQUEST_CODE_API_UPDATE_NOTIFICATIONS) {
            super.syncData(requestCode)
            return
        }

        val mojio = get<MojioClient>()
        // If restV3 is null, no call is made and no callback runs.
        val call = mojio.restV3?.updateVehicleActivitySettings(vehicleId, settingsToBeSaved)
        call?.enqueue(UpdateVehicleNotificationSettingsCallback(this, requestCode, true))
    }

    /**
     * Sends the enabled flag together with the threshold currently shown, so that turning the
     * switch also re-sends that threshold in the current unit.
     */
    override fun onToggle(enabled: Boolean, settings: VehicleActivitySettings) {
        trackEvent(if (enabled) setting.notificationOnEvent else setting.notificationOffEvent)

        val speedThreshold = SettingsUtils.getSpeedActivityThreshold(requireContext(), unitManager, settings).toFloat()

        val speed = Speed()
        speed.speedUnit = unitManager.speedUnit
        speed.value = speedThreshold

        settingsToBeSaved = Settings()
        settingsToBeSaved?.enableSpeedActivity = enabled
        settingsToBeSaved?.speedThreshold = speed

        dialogHelper?.showProgress(R.string.updating)
        syncData(REQUEST_CODE_API_UPDATE_NOTIFICATIONS)
    }

    /**
     * Pre-fills the dialog with the current threshold and puts the unit label in its title. The
     * target makes the entered text come back to onActivityResult under REQUEST_CODE_EDIT_SPEED.
     */
    override fun onClick(settings: VehicleActivitySettings) {
        val speed = SettingsUtils.getSpeedActivityThreshold(requireContext(), unitManager, settings)
        val label = getString(ContentUtils.getLabel(unitManager.speedUnit))
        EditTextDialogFragment.Builder(requireContext())
                .title(R.string.settings_notifications_speed_format, label)
                .text(speed.toString())
                .positiveButton(R.string.save)
                .negativeButton(R.string.cancel)
                .autoDismiss(false)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .target(this, REQUEST_CODE_EDIT_SPEED)
                .show(requireFragmentManager(), EditTextDialogFragment.TAG)
    }

    companion object {
        /**
         * These codes keep the dialog result apart from the API sync request. The sync code is
         * also handed to the update callback.
         */
        private const val REQUEST_CODE_EDIT_SPEED = 2
        private const val REQUEST_CODE_API_UPDATE_NOTIFICATIONS = 5

        /**
         * The vehicle id and the setting are stored in the fragment's arguments through the base
         * class helper.
         */
        fun newInstance(vehicleId: String, setting: SettingsVehicleNotification): SettingsNotificationSpeedFragment {
            val fragment = SettingsNotificationSpeedFragment()
            fragment.arguments = SettingsVehicleNotificationFragment.newArguments(vehicleId, setting)
            return fragment
        }
    }
}
