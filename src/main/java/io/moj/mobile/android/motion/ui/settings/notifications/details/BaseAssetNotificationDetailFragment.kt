/*
 * Base fragment for notification detail screens that loads the asset and device map, then hands
 * the entries for one asset id to subclasses. In onCreate it reads the asset id and timestamp from
 * the arguments built by newArgument. In onActivityCreated it starts the loader and sets the
 * toolbar from those arguments. The screen title argument also picks the analytics screen suffix
 * and the back and next events. It picks them by matching the title text against string resources,
 * so callers must pass one of those resource strings exactly.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.details

import android.os.Bundle

import androidx.loader.app.LoaderManager

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.util.extension.getDefaultString
import io.moj.mobile.module.utility.android.extension.string

/**
 * Fragment that gets asset information loaded and passes it in an abstract callback.
 */
abstract class BaseAssetNotificationDetailFragment : BaseFragment(), AssetDeviceMapLoaderCallbacks.Listener {

    /**
     * Set in onCreate, so subclasses may read it only after that, for example in onCreateView or
     * in onAssetLoaded.
     */
    protected lateinit var assetId: String
    protected var timestamp: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if there are no arguments or the asset id key is missing, because
        // requireArguments fails and the !! rejects a null id.
        assetId = requireArguments().getString(ARG_ASSET_ID)!!
        // Arguments are non-null here after requireArguments, so a missing timestamp key falls
        // back to getLong's default of 0.
        timestamp = arguments?.getLong(ARG_ASSET_TIMESTAMP) ?: 0
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Uses a fixed loader id with no loader arguments, and passes this fragment as the
        // listener that receives onAssetDeviceMapLoaded.
        LoaderManager.getInstance(this).initLoader(LOADER_ID_ASSET_ID, Bundle.EMPTY, AssetDeviceMapLoaderCallbacks.newInstance(requireContext(), this))
        arguments?.let {
            (activity as? AuthenticatedActivity)?.apply {
                // Uses the asset name as the title and the screen title as the subtitle.
                setToolbarTitle(it.string(ARG_ASSET_TITLE))
                setToolbarSubtitle(it.string(ARG_SCREEN_TITLE))
            }
        }
    }

    /**
     * Looks up the asset and device by this fragment's asset id. isFirstLoad is ignored, and a
     * null map passes null for both.
     */
    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        onAssetLoaded(assetDeviceMap?.getAsset(assetId), assetDeviceMap?.getDeviceWithAssetId(assetId))
    }

    abstract fun onAssetLoaded(asset: Asset?, device: Device?)

    /**
     * Returns null when the fragment is detached or the screen title matches none of the six
     * resources. For example, a title equal to the low fuel string gives getDefaultString of that
     * same resource.
     */
    override fun getScreenSuffix(): String? {
        return context?.let { context ->
            when (arguments?.getString(ARG_SCREEN_TITLE)) {
                context.getString(R.string.vehicle_timeline_type_device_unplugged) -> context.getDefaultString(R.string.vehicle_timeline_type_device_unplugged)
                context.getString(R.string.notification_details_new_car_screen_title) -> context.getDefaultString(R.string.notification_details_new_car_screen_title)
                context.getString(R.string.notification_details_recall_screen_title) -> context.getDefaultString(R.string.notification_details_recall_screen_title)
                context.getString(R.string.settings_notifications_low_fuel) -> context.getDefaultString(R.string.settings_notifications_low_fuel)
                context.getString(R.string.notification_details_dtc_screen_title) -> context.getDefaultString(R.string.notification_details_dtc_screen_title)
                context.getString(R.string.notification_details_low_battery_title) -> context.getDefaultString(R.string.notification_details_low_battery_title)
                else -> null
            }
        }
    }

    /**
     * Fragment.getString needs an attached context, unlike getScreenSuffix, which falls back to
     * null. Any unmatched or missing title yields Event.NULL.
     */
    override fun getBackTappedEvent(): Event =
        when (arguments?.getString(ARG_SCREEN_TITLE)) {
            getString(R.string.vehicle_timeline_type_device_unplugged) -> Event.CAR_TIMELINE_DEVICE_UNPLUGGED_BACK_TAPPED
            getString(R.string.notification_details_new_car_screen_title) -> Event.CAR_TIMELINE_CAR_CONNECTED_BACK_TAPPED
            getString(R.string.notification_details_recall_screen_title) -> Event.CAR_TIMELINE_RECALL_NOTICE_BACK_TAPPED
            getString(R.string.settings_notifications_low_fuel) -> Event.CAR_TIMELINE_LOW_FUEL_BACK_TAPPED
            getString(R.string.notification_details_dtc_screen_title) -> Event.CAR_TIMELINE_LOW_DTC_BACK_TAPPED
            getString(R.string.notification_details_low_battery_title) -> Event.CAR_TIMELINE_LOW_BATTERY_BACK_TAPPED
            else -> Event.NULL
        }

    /**
     * Matches the same six titles as the back event, mapping each to the event for that screen's
     * main action.
     */
    fun getNextTappedEvent(): Event =
        when (arguments?.getString(ARG_SCREEN_TITLE)) {
            getString(R.string.vehicle_timeline_type_device_unplugged) -> Event.CAR_TIMELINE_DEVICE_UNPLUGGED_LOCATE_DEVICE_TAPPED
            getString(R.string.notification_details_new_car_screen_title) -> Event.CAR_TIMELINE_CAR_CONNECTED_ENTER_LICENSE_TAPPED
            getString(R.string.notification_details_recall_screen_title) -> Event.CAR_TIMELINE_RECALL_NOTICE_FIND_SERVICE_STATION_TAPPED
            getString(R.string.settings_notifications_low_fuel) -> Event.CAR_TIMELINE_LOW_FUEL_DIRECTIONS_TAPPED
            getString(R.string.notification_details_dtc_screen_title) -> Event.CAR_TIMELINE_LOW_DTC_SCHEDULE_REPAIR_TAPPED
            getString(R.string.notification_details_low_battery_title) -> Event.CAR_TIMELINE_LOW_BATTERY_SCHEDULE_REPAIR_TAPPED
            else -> Event.NULL
        }

    companion object {
        /**
         * The only loader this fragment starts, so the id only needs to be unique within this
         * fragment's LoaderManager.
         */
        private const val LOADER_ID_ASSET_ID = 0x0

        private const val ARG_ASSET_ID = "ARG_ASSET_ID"
        const val ARG_ASSET_TITLE = "ARG_ASSET_TITLE"
        const val ARG_ASSET_TIMESTAMP = "ARG_ASSET_TIMESTAMP"
        const val ARG_SCREEN_TITLE = "ARG_SCREEN_TITLE"

        /**
         * Creates the argument bundle that onCreate and onActivityCreated read back. Subclasses
         * extend it by adding their own keys with apply.
         */
        fun newArgument(assetId: String, screenTitle: String, assetName: String?, timestamp: Long): Bundle {
            return Bundle().apply {
                putString(ARG_ASSET_ID, assetId)
                putString(ARG_SCREEN_TITLE, screenTitle)
                putString(ARG_ASSET_TITLE, assetName)
                putLong(ARG_ASSET_TIMESTAMP, timestamp)
            }
        }
    }

}
