/*
 * Hosts one settings screen at a time in a single container view, chosen by the Intent that starts
 * the activity. Each companion builder puts a fragment class name and its argument Bundle into the
 * Intent through newIntent. onCreate reads them back and adds that fragment as the root, only on a
 * fresh start. The on…Selected methods then push further fragments into the same container with
 * back-stack entries, so Back or the toolbar's home arrow unwinds them one at a time. getFragment
 * reports whatever fragment currently fills that container.
 */
package io.moj.mobile.android.motion.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.featureNavigation.SettingsWiFiDataFragmentFeatureNavigator
import io.moj.mobile.android.motion.ui.features.common.appointments.AppointmentsListFragment
import io.moj.mobile.android.motion.ui.features.vehicles.overview.battery.CarStatusBatteryDetailFragment
import io.moj.mobile.android.motion.ui.features.vehicles.overview.dtc.DtcListFragment
import io.moj.mobile.android.motion.ui.features.vehicles.overview.fuel.SettingsFuelFragment
import io.moj.mobile.android.motion.ui.features.vehicles.overview.help.IssuesHelpFragment
import io.moj.mobile.android.motion.ui.features.vehicles.overview.recalls.RecallsHelpFragment
import io.moj.mobile.android.motion.ui.features.vehicles.overview.recalls.RecallsListFragment
import io.moj.mobile.android.motion.ui.features.vehicles.overview.wifi.SettingsWifiFragment
import io.moj.mobile.android.motion.ui.settings.about.SettingsAboutFragment
import io.moj.mobile.android.motion.ui.settings.account.SettingsAccountFragment
import io.moj.mobile.android.motion.ui.settings.deleteAccount.DeleteAccountFinalFragment
import io.moj.mobile.android.motion.ui.settings.deleteAccount.DeleteAccountPromptFragment
import io.moj.mobile.android.motion.ui.settings.devices.details.DeviceSettingsFragment
import io.moj.mobile.android.motion.ui.settings.devices.list.DevicesListFragment
import io.moj.mobile.android.motion.ui.settings.devices.map.DeviceMapFragment
import io.moj.mobile.android.motion.ui.settings.notifications.SettingsNotificationsAssetListFragment
import io.moj.mobile.android.motion.ui.settings.notifications.vehicle.SettingsNotificationDisturbanceFragment
import io.moj.mobile.android.motion.ui.settings.notifications.vehicle.SettingsNotificationSpeedFragment
import io.moj.mobile.android.motion.ui.settings.notifications.vehicle.SettingsVehicleNotification
import io.moj.mobile.android.motion.ui.settings.notifications.vehicle.SettingsVehicleNotificationFragment
import io.moj.mobile.android.motion.ui.settings.notifications.vehicle.SettingsVehicleNotificationsListFragment
import io.moj.mobile.android.motion.ui.settings.sos.SettingsEditSosFragment
import io.moj.mobile.android.motion.ui.settings.sos.SettingsSosFragment
import io.moj.mobile.android.motion.ui.settings.tripexport.SettingsExportTripFragment
import io.moj.mobile.android.motion.ui.sos.SosNavigation
import io.moj.mobile.android.motion.util.setupActionBar

/**
 * Implements SosNavigation, so SOS screens hosted here can call the two onSosContactSelected
 * overloads to open the contact editor in this same container.
 */
class SettingsActivity : AuthenticatedActivity(), SosNavigation {

    companion object {

        /**
         * Key for the fully qualified class name of the root fragment; onCreate passes the value
         * to Fragment.instantiate, so it must name a real Fragment subclass.
         */
        const val EXTRA_FRAGMENT_NAME = "EXTRA_FRAGMENT_NAME"
        /**
         * Key for the Bundle handed to the root fragment as its arguments; builders with nothing
         * to pass store Bundle.EMPTY.
         */
        const val EXTRA_ARGS = "EXTRA_ARGS"
        /**
         * The one container used for the root fragment, every pushed fragment and the getFragment
         * lookup; the layout set in onCreate must contain this id.
         */
        private const val CONTENT_RES_ID = R.id.container_content

        /**
         * The About screen needs no arguments, so it gets the shared empty Bundle.
         */
        fun newAboutIntent(context: Context): Intent {
            val fragmentName = SettingsAboutFragment::class.java.name
            val args = Bundle.EMPTY
            return newIntent(context, fragmentName, args)
        }

        /**
         * Both userId and menu go unchanged into the fragment's own argument builder; this class
         * does not interpret menu.
         */
        fun newAccountIntent(context: Context, userId: String, menu: Int): Intent {
            val fragmentName = SettingsAccountFragment::class.java.name
            val args = SettingsAccountFragment.newArguments(userId, menu)
            return newIntent(context, fragmentName, args)
        }

        /**
         * Either id may be null; both are passed through as given.
         */
        fun newWifiIntent(context: Context, mojioId: String?, vehicleId: String?): Intent {
            val fragmentName = SettingsWifiFragment::class.java.name
            val args = SettingsWifiFragment.newArguments(
                    mojioId,
                    vehicleId
            )
            return newIntent(context, fragmentName, args)
        }

        fun newDtcIntent(context: Context, vehicleId: String): Intent {
            val fragmentName = DtcListFragment::class.java.name
            val args = DtcListFragment.newArguments(vehicleId = vehicleId)
            return newIntent(context, fragmentName, args)
        }

        fun newRecallsIntent(context: Context, vehicleId: String, vinCode: String?, vehicleName: String): Intent {
            val fragmentName = RecallsListFragment::class.java.name
            val args = RecallsListFragment.newArguments(vehicleId, vinCode, vehicleName)
            return newIntent(context, fragmentName, args)
        }

        fun newBatteryIntent(context: Context, vehicleId: String, isZte: Boolean): Intent {
            val fragmentName = CarStatusBatteryDetailFragment::class.java.name
            val args = CarStatusBatteryDetailFragment.newArguments(vehicleId, isZte)
            return newIntent(context, fragmentName, args)
        }

        fun newFuelIntent(context: Context, vehicleId: String?): Intent {
            val fragmentName = SettingsFuelFragment::class.java.name
            val args = SettingsFuelFragment.newArguments(vehicleId = vehicleId)
            return newIntent(context, fragmentName, args)
        }

        /**
         * The context parameter is nullable, but !! makes a non-null context a precondition: a
         * null throws NullPointerException before any Intent is built.
         */
        fun newNotificationsAssetSelectorIntent(context: Context?): Intent {
            val fragmentName = SettingsNotificationsAssetListFragment::class.java.name
            val args = Bundle.EMPTY
            return newIntent(context!!, fragmentName, args)
        }

        /**
         * The same non-null context rule applies here; assetId is required while deviceId may be
         * null.
         */
        fun newNotificationsIntent(context: Context?, assetId: String, deviceId: String?): Intent {
            val fragmentName = SettingsVehicleNotificationsListFragment::class.java.name
            val args = SettingsVehicleNotificationsListFragment.newArguments(assetId, deviceId)
            return newIntent(context!!, fragmentName, args)
        }

        fun newDevicesIntent(context: Context): Intent {
            val fragmentName = DevicesListFragment::class.java.name
            val args = Bundle.EMPTY
            return newIntent(context, fragmentName, args)
        }

        /**
         * Uses named arguments, but the result is the same as the positional calls in the other
         * builders.
         */
        fun newIntentForAppointments(context: Context): Intent {
            val fragmentName = AppointmentsListFragment::class.java.name
            val args = Bundle.EMPTY
            return newIntent(
                context = context,
                fragmentName = fragmentName,
                args = args
            )
        }

        /**
         * Starts the account-deletion flow at its prompt screen; onConfirmDeleteAccountSelected
         * later pushes the final screen on top of it.
         */
        fun newRescindingConsentIntent(context: Context): Intent {
            val fragmentName = DeleteAccountPromptFragment::class.java.name
            val args = Bundle.EMPTY
            return newIntent(
                context = context,
                fragmentName = fragmentName,
                args = args
            )
        }

        /**
         * Unlike onSosSelected, which pushes the SOS screen inside a running instance, this starts
         * a new activity with the SOS screen as its root.
         */
        fun newSosIntent(context: Context): Intent {
            val fragmentName = SettingsSosFragment::class.java.name
            val args = SettingsSosFragment.newArguments()
            return newIntent(context, fragmentName, args)
        }

        /**
         * Every builder funnels through here, so the two extras are always set together on an
         * explicit Intent that targets this activity.
         */
        private fun newIntent(context: Context, fragmentName: String, args: Bundle): Intent {
            return Intent(context, SettingsActivity::class.java).apply {
                putExtra(EXTRA_FRAGMENT_NAME, fragmentName)
                putExtra(EXTRA_ARGS, args)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This layout must supply both the toolbar looked up next and the CONTENT_RES_ID
        // container.
        setContentView(R.layout.activity_toolbar)

        // The toolbar id is resolved through a library's R class rather than the app's own R, so
        // the layout's toolbar must carry that id.
        val toolbar = findViewById<Toolbar>(io.intercom.android.R.id.toolbar)
        // The settings title set here is only the initial one; later setTitle calls replace it.
        toolbar.setupActionBar(this, true, R.string.settings_title)
        // After recreation the FragmentManager restores the fragments it already held. Adding the
        // root again would put a second copy in the container.
        if (null == savedInstanceState) {
            val fragmentName = intent.getStringExtra(EXTRA_FRAGMENT_NAME)
            val args = intent.getBundleExtra(EXTRA_ARGS)
            // The root is not put on the back stack, so Back from it leaves the activity instead
            // of showing an empty container.
            addFragment(
                    containerRes = CONTENT_RES_ID,
                    fragment = Fragment.instantiate(this, fragmentName, args),
                    addToBackStack = false,
                    animate = false
            )
        }
    }

    /**
     * The home arrow is treated as Back: it pops the most recently pushed fragment, or leaves the
     * activity when only the root fragment is left.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Mirrors the window title onto the support action bar. If no action bar is set, the safe call
     * skips that step and only the framework title changes.
     */
    override fun setTitle(title: CharSequence) {
        super.setTitle(title)
        val actionBar = supportActionBar
        actionBar?.title = title
    }

    /**
     * Passing null clears the subtitle; like setTitle, it does nothing when there is no action
     * bar.
     */
    fun setSubtitle(subtitle: CharSequence?) {
        val actionBar = supportActionBar
        actionBar?.subtitle = subtitle
    }

    /**
     * Returns the fragment now in the container, which after pushes is the top one. Every fragment
     * shown here must extend BaseFragment, and an empty container makes the non-null cast throw.
     */
    override fun getFragment(): BaseFragment {
        return supportFragmentManager.findFragmentById(CONTENT_RES_ID) as BaseFragment
    }

    /**
     * asset.vehicle must be non-null because of the !!. The vehicle's own id and the asset's
     * deviceId are passed to the notification list.
     */
    fun onVehicleNotificationSelected(asset: Asset) {
        addFragment(
                containerRes = CONTENT_RES_ID,
                fragment = SettingsVehicleNotificationsListFragment.newInstance(
                        asset.vehicle!!.vehicle.id,
                        asset.deviceId
                ),
                addToBackStack = true,
                animate = false
        )
    }

    /**
     * This and the similar handlers below push the generic notification fragment for one vehicle
     * and differ only in the SettingsVehicleNotification value. Each push is on the back stack, so
     * Back returns to the list that called it.
     */
    fun onVehicleTripStartNotificationSelected(vehicleId: String) {
        addFragment(
                containerRes = CONTENT_RES_ID,
                fragment = SettingsVehicleNotificationFragment.newInstance(
                        vehicleId,
                        SettingsVehicleNotification.TRIP_START
                ),
                addToBackStack = true,
                animate = false
        )
    }

    fun onVehicleTripCompleteNotificationSelected(vehicleId: String) {
        addFragment(
                containerRes = CONTENT_RES_ID,
                fragment = SettingsVehicleNotificationFragment.newInstance(
                        vehicleId,
                        SettingsVehicleNotification.TRIP_COMPLETE
                ),
                addToBackStack = true,
                animate = false
        )
    }

    fun onDtcHelpSelected() {
        addFragment(
                containerRes = CONTENT_RES_ID,
                fragment = IssuesHelpFragment.newInstance(),
                addToBackStack = true,
                animate = false
        )
    }

    fun onRecallHelpSelected() {
        addFragment(
                containerRes = CONTENT_RES_ID,
                fragment = RecallsHelpFragment.newInstance(),
                addToBackStack = true,
                animate = false
        )
    }

    fun onVehicleLowFuelNotificationSelected(vehicleId: String) {
        addFragment(
                containerRes = CONTENT_RES_ID,
                fragment = SettingsVehicleNotificationFragment.newInstance(
                        vehicleId,
                        SettingsVehicleNotification.LOW_FUEL
                ),
                addToBackStack = true,
                animate = false
        )
    }

    /**
     * Speed limit is the one type with its own fragment, which is still given the SPEED_LIMIT
     * value.
     */
    fun onVehicleSpeedNotificationSelected(vehicleId: String) {
        addFragment(
                containerRes = CONTENT_RES_ID,
                fragment = SettingsNotificationSpeedFragment.newInstance(
                        vehicleId,
                        SettingsVehicleNotification.SPEED_LIMIT
                ),
                addToBackStack = true,
                animate = false
        )
    }

    /**
     * mojioId is used only by the dedicated disturbance screen.
     */
    fun onVehicleDisturbanceNotificationSelected(vehicleId: String, mojioId: String?) {
        // The boolean resource picks the screen. With the flag true, ("v1", "m1") opens
        // SettingsNotificationDisturbanceFragment with both ids. With the flag false, the generic
        // fragment gets only "v1" and DISTURBANCE, and mojioId is dropped.
        addFragment(
                containerRes = CONTENT_RES_ID,
                fragment = if (resources.getBoolean(R.bool.notification_disturbance_sensitivity_threshold_enabled)) {
                    SettingsNotificationDisturbanceFragment.newInstance(
                            vehicleId,
                            mojioId,
                            SettingsVehicleNotification.DISTURBANCE
                    )
                } else {
                    SettingsVehicleNotificationFragment.newInstance(
                        vehicleId,
                        SettingsVehicleNotification.DISTURBANCE
                    )
                },
                addToBackStack = true,
                animate = false
        )
    }

    fun onVehicleTowNotificationSelected(vehicleId: String) {
        addFragment(
                containerRes = CONTENT_RES_ID,
                fragment = SettingsVehicleNotificationFragment.newInstance(
                        vehicleId,
                        SettingsVehicleNotification.TOWING
                ),
                addToBackStack = true,
                animate = false
        )
    }

    fun onVehicleCheckEngineNotificationSelected(vehicleId: String) {
        addFragment(
                containerRes = CONTENT_RES_ID,
                fragment = SettingsVehicleNotificationFragment.newInstance(
                        vehicleId,
                        SettingsVehicleNotification.CHECK_ENGINE
                ),
                addToBackStack = true,
                animate = false
        )
    }

    fun onVehicleLowBatteryNotificationSelected(vehicleId: String) {
        addFragment(
                containerRes = CONTENT_RES_ID,
                fragment = SettingsVehicleNotificationFragment.newInstance(
                        vehicleId,
                        SettingsVehicleNotification.LOW_BATTERY
                ),
                addToBackStack = true,
                animate = false
        )
    }

    fun onVehicleDtcNotificationSelected(vehicleId: String) {
        addFragment(
                containerRes = CONTENT_RES_ID,
                fragment = SettingsVehicleNotificationFragment.newInstance(
                        vehicleId,
                        SettingsVehicleNotification.DTC
                ),
                addToBackStack = true,
                animate = false
        )
    }

    fun onVehicleRecallsNotificationSelected(vehicleId: String) {
        addFragment(
                containerRes = CONTENT_RES_ID,
                fragment = SettingsVehicleNotificationFragment.newInstance(
                        vehicleId,
                        SettingsVehicleNotification.RECALLS
                ),
                addToBackStack = true,
                animate = false
        )
    }

    fun onVehicleAirFilterNotificationSelected(vehicleId: String) {
        addFragment(
                containerRes = CONTENT_RES_ID,
                fragment = SettingsVehicleNotificationFragment.newInstance(
                        vehicleId,
                        SettingsVehicleNotification.AIR_FILTER
                ),
                addToBackStack = true,
                animate = false
        )
    }

    /**
     * Trip export takes no arguments and is pushed like the other sub-screens.
     */
    fun onExportTripSelected() {
        addFragment(
                containerRes = CONTENT_RES_ID,
                fragment = SettingsExportTripFragment.newInstance(),
                addToBackStack = true,
                animate = false
        )
    }

    /**
     * Shows one device on a map, keyed only by its device id.
     */
    fun onShowDeviceOnMapSelected(deviceId: String) {
        addFragment(
                containerRes = CONTENT_RES_ID,
                fragment = DeviceMapFragment.newInstance(deviceId = deviceId),
                addToBackStack = true,
                animate = false
        )
    }

    /**
     * deviceId, the optional assetId and sortedId are passed unchanged to the device settings
     * screen.
     */
    fun onDeviceSettingsSelected(deviceId: String, assetId: String?, sortedId: Int) {
        addFragment(
                containerRes = CONTENT_RES_ID,
                fragment = DeviceSettingsFragment.newInstance(deviceId, assetId, sortedId),
                addToBackStack = true,
                animate = false
        )
    }

    /**
     * Pushes the deletion prompt inside a running instance, whereas newRescindingConsentIntent
     * starts a new activity with the same prompt as its root.
     */
    fun onDeleteAccountSelected() {
        addFragment(
            containerRes = CONTENT_RES_ID,
            fragment = DeleteAccountPromptFragment.newInstance(),
            addToBackStack = true,
            animate = false
        )
    }

    /**
     * Pushed above the prompt, so Back from the final screen returns to the prompt rather than
     * leaving the flow.
     */
    fun onConfirmDeleteAccountSelected() {
        addFragment(
            containerRes = CONTENT_RES_ID,
            fragment = DeleteAccountFinalFragment.newInstance(),
            addToBackStack = true,
            animate = false
        )
    }

    /**
     * Pushes a new SosFragment instance with a back-stack entry on top of the current screen.
     */
    fun onSosSelected() {
        addFragment(
            containerRes = CONTENT_RES_ID,
            fragment = SettingsSosFragment.newInstance(),
            addToBackStack = true,
            animate = false
        )
    }

    /**
     * Overload for a contact given by name and phone number; both open the same editor fragment.
     */
    override fun onSosContactSelected(name: String, phone: String) {
        addFragment(
                containerRes = CONTENT_RES_ID,
                fragment = SettingsEditSosFragment.newInstance(name, phone),
                addToBackStack = true,
                animate = false
        )
    }

    /**
     * Overload for an existing contact given only by its id.
     */
    override fun onSosContactSelected(contactId: String) {
        addFragment(
                containerRes = CONTENT_RES_ID,
                fragment = SettingsEditSosFragment.newInstance(contactId),
                addToBackStack = true,
                animate = false
        )
    }

    /**
     * The fragment class is not named here. Its class name comes from the feature navigator at
     * runtime and is instantiated reflectively, the same way onCreate builds the root, with the
     * navigator's argument Bundle.
     */
    fun onDataUsageSelected(mojioId: String?, vehicleId: String?) {
        addFragment(
            containerRes = CONTENT_RES_ID,
            fragment = Fragment.instantiate(
                this,
                SettingsWiFiDataFragmentFeatureNavigator(this).entryPointClassName,
                SettingsWiFiDataFragmentFeatureNavigator.newArguments(mojioId, vehicleId)
            ),
            addToBackStack = true,
            animate = false
        )
    }
}
