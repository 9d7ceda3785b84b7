/*
 * Shows one notification-detail screen whose fragment is picked when the activity is launched.
 * Each companion factory builds an argument bundle through the matching fragment's newArguments.
 * It then hands that bundle to the private newIntent, which packs the fragment class name, the
 * bundle, a notification flag and three tracking ids into extras. onCreate reads these extras
 * back, creates the named fragment by reflection in the content container, and reports the launch
 * to analytics. The notification flag also decides the toolbar's right-hand options and the close
 * menu, while showGlovebox and onActivityResult share the vehicle field across the authentication
 * round trip.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.LatLng
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.helper.isGloveboxAuthenticationEnabled
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.featureNavigation.DtcCoverageFragmentNavigator
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.authentication.GloveBoxAuthenticationActivity
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.DocumentCategoriesModalFragment
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.mobile.android.motion.util.setupActionBar
import io.moj.mobile.android.motion.util.VehicleUtils

/**
 * Every fragment swap here goes through the inherited addFragment, and each call passes animate =
 * false and addToBackStack = false into FRAGMENT_CONTAINER.
 */
class NotificationDetailActivity : AuthenticatedActivity() {

    /**
     * Holds the vehicle given to showGlovebox so that onActivityResult can use it after
     * authentication returns. It is null until showGlovebox runs. It is not written to
     * savedInstanceState, so it is null again if the activity is recreated.
     */
    private var vehicle: Vehicle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar)

        // The toolbar ID is taken from the io.intercom.android R class, not from the app's own R.
        val toolbar = findViewById<Toolbar>(io.intercom.android.R.id.toolbar)

        // The right-hand options section is visible only when the screen was not opened as a
        // notification. A missing extra reads as false, so for example an intent built with
        // isNotification = false gives visibility true.
        val rightOptionsSectionVisibility = intent.getBooleanExtra(EXTRA_IS_NOTIFICATION, false).not()
        toolbar.setupActionBar(this@NotificationDetailActivity, rightOptionsSectionVisibility, null)

        // Both values come from the extras written by newIntent, and the bundle becomes the
        // fragment's arguments.
        val fragmentArguments = intent.getBundleExtra(EXTRA_DATA_BUNDLE)
        val fragmentName = intent.getStringExtra(EXTRA_FRAGMENT_NAME)
        // An empty or null class name ends the activity instead of leaving an empty container.
        // finish() does not return from onCreate, so the analytics call below still runs in that
        // case.
        if (!fragmentName.isNullOrEmpty())
            addFragment(
                FRAGMENT_CONTAINER,
                Fragment.instantiate(this@NotificationDetailActivity, fragmentName, fragmentArguments),
                animate = false, addToBackStack = false
            )
        else finish()


        //tracking open from notifications
        Event.trackOriginOfApplicationLaunchFromNotification(
            baseContext,
            intent.getStringExtra(NOTIFICATION_ID),
            intent.getStringExtra(NOTIFICATION_TYPE),
            intent.getStringExtra(USER_ID)
        )
    }

    /**
     * The superclass result is kept so that non-notification launches keep whatever the base class
     * decided. Notification launches inflate the close menu and return true so that the menu is
     * shown.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val onCreateOptionsMenu = super.onCreateOptionsMenu(menu)
        if (intent.getBooleanExtra(EXTRA_IS_NOTIFICATION, false)) {
            menuInflater.inflate(R.menu.menu_close_clear, menu)

            // The close item is handled through its action view's click listener rather than
            // onOptionsItemSelected, so the item in menu_close_clear has to carry an action view.
            val clearAllMenu = menu.findItem(R.id.close)
            clearAllMenu.actionView.setOnClickListener {
                // Opens home in its normal state for the asset stored under SELECTED_ASSET, then
                // finishes this activity so that Back does not return to the detail.
                startActivity(
                    HomeActivity.newNormalStateIntent(
                        this@NotificationDetailActivity,
                        Preference.SELECTED_ASSET.getValue(this@NotificationDetailActivity)
                    )
                )
                finish()
            }
            return true
        }
        return onCreateOptionsMenu
    }

    /**
     * Lets a hosted fragment swap itself for DTC coverage. If the navigator returns no fragment,
     * the current content stays as it is.
     */
    @Throws(ClassNotFoundException::class, IllegalAccessException::class, InstantiationException::class)
    fun showDtcCoverage(assetId: String, screenTitle: String, assetName: String, code: String) {
        DtcCoverageFragmentNavigator(this, assetId, screenTitle, assetName, code)
            .fragment()?.let {
                addFragment(FRAGMENT_CONTAINER, it, animate = false, addToBackStack = false)
            }
    }

    companion object {
        private val TAG = NotificationDetailActivity::class.java.simpleName

        /**
         * These keys are shared between newIntent, which writes the extras, and onCreate and
         * onCreateOptionsMenu, which read them. Changing a key on only one side makes the reader
         * fall back to its default, which means a null fragment name and a finish, or a false
         * flag.
         */
        private const val EXTRA_FRAGMENT_NAME = "EXTRA_FRAGMENT_NAME"
        private const val EXTRA_DATA_BUNDLE = "EXTRA_DATA_BUNDLE"
        private const val EXTRA_IS_NOTIFICATION = "EXTRA_IS_NOTIFICATION"
        private const val NOTIFICATION_TYPE = "NOTIFICATION_TYPE"
        private const val NOTIFICATION_ID = "NOTIFICATION_ID"
        private const val USER_ID = "USER_ID"
        /**
         * onActivityResult matches this code to pick out the glovebox authentication result from
         * any other result.
         */
        private const val REQUEST_CODE_GLOVEBOX_AUTHENTICATION = 1

        /**
         * Every fragment in this activity is placed in this container.
         */
        private val FRAGMENT_CONTAINER = R.id.container_content

        /**
         * The trailing tracking parameters are optional, and each is passed on to newIntent for
         * the analytics call in onCreate.
         */
        fun newIntentForMapEvent(
            context: Context,
            assetId: String,
            screenTitle: String,
            assetName: String,
            latLng: LatLng,
            timestamp: Long,
            notificationTitle: String,
            notificationSubtitle: String?,
            showAddress: Boolean,
            notificationAddress: String?,
            additionalDescription: String?,
            online: Boolean,
            isNotification: Boolean,
            notificationType: String = "",
            notificationId: String = "",
            userId: String = ""
        ): Intent {
            val arguments = MapNotificationDetailFragment.newArguments(
                assetId,
                screenTitle,
                assetName,
                latLng,
                timestamp,
                notificationTitle,
                notificationSubtitle,
                showAddress,
                notificationAddress,
                additionalDescription,
                online
            )
            // Only the class name travels in the intent. onCreate rebuilds the fragment from that
            // name with Fragment.instantiate, so the class needs the public no-argument
            // constructor that method relies on.
            val fragmentName = MapNotificationDetailFragment::class.java.name

            return newIntent(
                context,
                fragmentName,
                arguments,
                isNotification,
                notificationType,
                notificationId,
                userId
            )
        }

        /**
         * The geofence centre and polyline are nullable, and they are handed to
         * GeofenceNotificationDetailFragment.newArguments exactly as received.
         */
        fun newIntentForGeofenceEvent(
            context: Context,
            assetId: String,
            screenTitle: String,
            assetName: String,
            assetLocation: LatLng,
            geofenceLatLng: LatLng?,
            geofenceRadius: Double,
            geofencePolyline: String?,
            timestamp: Long,
            notificationTitle: String,
            notificationAddress: String?,
            isNotification: Boolean,
            notificationType: String = "",
            notificationId: String = "",
            userId: String = ""

        ): Intent {
            val arguments = GeofenceNotificationDetailFragment.newArguments(
                assetId,
                screenTitle,
                assetName,
                assetLocation,
                geofenceLatLng,
                geofenceRadius,
                geofencePolyline,
                timestamp,
                notificationTitle,
                notificationAddress
            )
            val fragmentName = GeofenceNotificationDetailFragment::class.java.name

            return newIntent(
                context,
                fragmentName,
                arguments,
                isNotification,
                notificationType,
                notificationId,
                userId
            )
        }

        /**
         * isNotification comes after the defaulted tracking parameters, so a caller that wants
         * those defaults must pass isNotification by name.
         */
        fun newIntentForBasicEvent(
            context: Context,
            assetId: String,
            screenTitle: String,
            assetName: String,
            timestamp: Long,
            notificationTitle: String,
            notificationSubTitle: String?,
            content: String,
            notificationType: String = "",
            notificationId: String = "",
            userId: String = "",
            isNotification: Boolean
        ): Intent {
            val arguments = BasicNotificationDetailFragment.newArguments(
                assetId,
                screenTitle,
                assetName,
                timestamp,
                notificationTitle,
                notificationSubTitle,
                content
            )
            val fragmentName = BasicNotificationDetailFragment::class.java.name

            return newIntent(
                context,
                fragmentName,
                arguments,
                isNotification,
                notificationType,
                notificationId,
                userId
            )
        }

        fun newIntentForLowFuel(
            context: Context,
            assetId: String,
            screenTitle: String,
            assetName: String,
            timestamp: Long,
            notificationTitle: String,
            content: String,
            notificationType: String = "",
            notificationId: String = "",
            userId: String = "",
            isNotification: Boolean
        ): Intent {
            // Low fuel, low battery and new car all build the same six fields through
            // BaseVehicleNotificationDetailFragment.newArguments. Only the fragment class differs.
            val arguments = BaseVehicleNotificationDetailFragment.newArguments(
                assetId, screenTitle, assetName, timestamp, notificationTitle, content
            )

            val fragmentName = LowFuelNotificationDetailFragment::class.java.name

            return newIntent(
                context,
                fragmentName,
                arguments,
                isNotification,
                notificationType,
                notificationId,
                userId
            )
        }

        fun newIntentForLowBattery(
            context: Context,
            assetId: String,
            screenTitle: String,
            assetName: String,
            timestamp: Long,
            notificationTitle: String,
            content: String,
            notificationType: String = "",
            notificationId: String = "",
            userId: String = "",
            isNotification: Boolean
        ): Intent {
            val arguments = BaseVehicleNotificationDetailFragment.newArguments(
                assetId, screenTitle, assetName, timestamp, notificationTitle, content
            )

            // The arguments match newIntentForLowFuel, and only the fragment class chosen below
            // changes what is shown.
            val fragmentName = LowBatteryNotificationDetailFragment::class.java.name

            return newIntent(
                context,
                fragmentName,
                arguments,
                isNotification,
                notificationType,
                notificationId,
                userId
            )
        }

        fun newIntentForNewCar(
            context: Context,
            assetId: String,
            screenTitle: String,
            assetName: String,
            timestamp: Long,
            notificationTitle: String,
            content: String,
            notificationType: String = "",
            notificationId: String = "",
            userId: String = "",
            isNotification: Boolean
        ): Intent {
            val arguments = BaseVehicleNotificationDetailFragment.newArguments(
                assetId, screenTitle, assetName, timestamp, notificationTitle, content
            )

            // The same base-vehicle bundle is hosted by NewCarNotificationDetailFragment.
            val fragmentName = NewCarNotificationDetailFragment::class.java.name

            return newIntent(
                context,
                fragmentName,
                arguments,
                isNotification,
                notificationType,
                notificationId,
                userId
            )
        }

        /**
         * Severity and summary may be null. Both go unchanged into
         * DtcNotificationFragment.newArguments together with the code.
         */
        fun newIntentForDtc(
            context: Context,
            assetId: String,
            screenTitle: String,
            assetName: String,
            timestamp: Long,
            code: String,
            severity: RiskSeverity?,
            summary: String?,
            notificationType: String = "",
            notificationId: String = "",
            userId: String = "",
            isNotification: Boolean
        ): Intent {
            val arguments = DtcNotificationFragment.newArguments(
                assetId, screenTitle, assetName, timestamp, code, severity, summary
            )

            val fragmentName = DtcNotificationFragment::class.java.name

            return newIntent(
                context,
                fragmentName,
                arguments,
                isNotification,
                notificationType,
                notificationId,
                userId
            )
        }

        /**
         * Oil events and tire pressure events both use NotificationDetailFragment with the same
         * five arguments, so equal inputs to the two factories give equal intents.
         */
        fun newIntentForOilEvent(
            context: Context,
            assetId: String,
            screenTitle: String,
            assetName: String?,
            timestamp: Long,
            notificationTitle: String,
            isNotification: Boolean,
            notificationType: String = "",
            notificationId: String = "",
            userId: String = ""
        ): Intent {
            val arguments = NotificationDetailFragment.newArguments(
                assetId, screenTitle, assetName, timestamp, notificationTitle
            )
            val fragmentName = NotificationDetailFragment::class.java.name

            return newIntent(
                context,
                fragmentName,
                arguments,
                isNotification,
                notificationType,
                notificationId,
                userId
            )
        }

        /**
         * Built exactly like newIntentForOilEvent, and there is no separate fragment class for
         * tire pressure.
         */
        fun newIntentForTirePressureEvent(
            context: Context,
            assetId: String,
            screenTitle: String,
            assetName: String?,
            timestamp: Long,
            notificationTitle: String,
            isNotification: Boolean,
            notificationType: String = "",
            notificationId: String = "",
            userId: String = ""

        ): Intent {
            val arguments = NotificationDetailFragment.newArguments(
                assetId, screenTitle, assetName, timestamp, notificationTitle
            )
            val fragmentName = NotificationDetailFragment::class.java.name

            return newIntent(
                context,
                fragmentName,
                arguments,
                isNotification,
                notificationType,
                notificationId,
                userId
            )
        }

        fun newIntentForRecall(
            context: Context,
            assetId: String,
            screenTitle: String,
            assetName: String,
            timestamp: Long,
            componentId: String?,
            summary: String?,
            correctiveAction: String?,
            notificationType: String = "",
            notificationId: String = "",
            userId: String = "",
            isNotification: Boolean
        ): Intent {
            val arguments = RecallNotificationFragment.newArguments(
                assetId,
                screenTitle,
                assetName,
                timestamp,
                componentId,
                summary,
                correctiveAction
            )

            val fragmentName = RecallNotificationFragment::class.java.name

            return newIntent(
                context,
                fragmentName,
                arguments,
                isNotification,
                notificationType,
                notificationId,
                userId
            )
        }

        /**
         * The default title is read from resources with the given context at call time. assetName
         * has no default after it, so a caller that skips screenTitle must name the parameters
         * that follow.
         */
        fun newIntentForBatteryPrediction(
            context: Context,
            assetId: String,
            screenTitle: String = context.getString(R.string.battery_alert_title),
            assetName: String?,
            timestamp: Long,
            isNotification: Boolean,
            notificationType: String = "",
            notificationId: String = "",
            userId: String = ""
        ): Intent {
            val fragmentName = BatteryPredictionFragment::class.java.name
            val arguments = BatteryPredictionFragment.newArguments(
                assetId = assetId,
                screenTitle = screenTitle,
                assetName = assetName,
                timestamp = timestamp
            )

            return newIntent(
                context,
                fragmentName,
                arguments,
                isNotification,
                notificationType,
                notificationId,
                userId
            )
        }

        /**
         * Same layout as newIntentForBatteryPrediction, except that the default title is the
         * card_air_title string and the fragment is AirFilterPredictionFragment.
         */
        fun newIntentForAirFilterPrediction(
            context: Context,
            assetId: String,
            screenTitle: String = context.getString(R.string.card_air_title),
            assetName: String?,
            timestamp: Long,
            isNotification: Boolean,
            notificationType: String = "",
            notificationId: String = "",
            userId: String = ""
        ): Intent {
            val fragmentName = AirFilterPredictionFragment::class.java.name
            val arguments = AirFilterPredictionFragment.newArguments(
                assetId = assetId,
                screenTitle = screenTitle,
                assetName = assetName,
                timestamp = timestamp
            )

            return newIntent(
                context,
                fragmentName,
                arguments,
                isNotification,
                notificationType,
                notificationId,
                userId
            )
        }

        /**
         * Every factory above ends here, which makes this the only place the extras are written.
         * Each shown caller passes all seven values, so the defaults here only apply to other
         * callers.
         */
        private fun newIntent(
            context: Context,
            fragmentName: String,
            dataBundle: Bundle,
            isNotification: Boolean,
            notificationType: String = "",
            notificationId: String = "",
            userId: String = ""
        ): Intent {
            return Intent(context, NotificationDetailActivity::class.java)
                .putExtra(EXTRA_FRAGMENT_NAME, fragmentName)
                .putExtra(EXTRA_DATA_BUNDLE, dataBundle)
                .putExtra(EXTRA_IS_NOTIFICATION, isNotification)
                .putExtra(NOTIFICATION_TYPE, notificationType)
                .putExtra(NOTIFICATION_ID, notificationId)
                .putExtra(USER_ID, userId)
        }
    }

    /**
     * The vehicle is stored before branching so that the result callback can find it.
     * Authentication runs only if the feature check passes and SHOW_GLOVEBOX_AUTHENTICATION is
     * true, which it reads as when unset. Otherwise the document categories open at once.
     */
    fun showGlovebox(vehicle: Vehicle) {
        this.vehicle = vehicle
        if (isGloveboxAuthenticationEnabled &&
            Preference.SHOW_GLOVEBOX_AUTHENTICATION.getBooleanValue(this, true)
        ) {
            startActivityForResult(
                GloveBoxAuthenticationActivity.newIntent(this, VehicleUtils.normalizeVehicleName(this, vehicle)),
                REQUEST_CODE_GLOVEBOX_AUTHENTICATION
            )
        } else {
            showDocumentCategoriesModalFragment(vehicle)
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed authentication leaves the current fragment in place. On success
        // the preference is cleared, so later showGlovebox calls skip authentication and open the
        // categories directly.
        if (requestCode == REQUEST_CODE_GLOVEBOX_AUTHENTICATION && resultCode == RESULT_OK) {
            Preference.SHOW_GLOVEBOX_AUTHENTICATION.setValue(this, false)
            // If vehicle is null, for example after the activity was recreated, nothing is shown.
            vehicle?.let { showDocumentCategoriesModalFragment(it) }
        }
    }

    private fun showDocumentCategoriesModalFragment(vehicle: Vehicle) {
        // A vehicle without an id throws NullPointerException here, while the vin is passed as it
        // is. The result is cast to Fragment so it can be given to addFragment.
        val fragment = DocumentCategoriesModalFragment.newInstance(
            vehicle.id
                ?: throw NullPointerException(), vehicle.vin
        ) as Fragment
        addFragment(
            FRAGMENT_CONTAINER,
            fragment,
            animate = false,
            addToBackStack = false
        )
    }
}
