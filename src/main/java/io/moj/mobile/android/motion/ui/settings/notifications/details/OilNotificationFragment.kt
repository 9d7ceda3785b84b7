/*
 * Shows the detail screen for one of four oil alerts, with texts chosen by the alert title it
 * receives as a fragment argument. newArguments adds that title to the base detail arguments, and
 * onCreateView later reads it back to pick a title, two subtitles and two message strings.
 * onAssetLoaded keeps the vehicle and device data from the loaded asset in nullable fields.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.Device

class OilNotificationFragment : BaseAssetNotificationDetailFragment() {

    companion object {
        private const val ARG_NOTIFICATION_TITLE = "ARG_NOTIFICATION_TITLE"
        /**
         * Incoming titles are matched against these four strings exactly and case-sensitively, so
         * a caller must pass one of them unchanged to get a filled screen.
         */
        private const val TITLE_LOW_OIL_PRESSURE = "Oil Pressure Low Alert"
        private const val TITLE_LOW_OIL_LEVEL = "Oil Level Low Alert"
        private const val TITLE_HIGH_OIL_LEVEL = "Oil Level High Alert"
        private const val TITLE_VERY_LOW_OIL_LEVEL = "Oil Level Very Low Alert"
        private val TAG = OilNotificationFragment::class.java.simpleName

        /**
         * Builds on the base asset arguments and adds the alert title under
         * ARG_NOTIFICATION_TITLE; onCreateView reads it back under the same key.
         */
        fun newArguments(assetId: String, screenTitle: String, assetName: String?, timestamp: Long, notificationTitle: String): Bundle {
            return BaseAssetNotificationDetailFragment.newArgument(assetId, screenTitle, assetName, timestamp).apply {
                putString(ARG_NOTIFICATION_TITLE, notificationTitle)
            }
        }
    }

    /**
     * These three fields stay null until onAssetLoaded runs, and it sets each one back to null
     * when the asset or device it gets is null.
     */
    private var decoratedVehicle: DecoratedVehicle? = null
    private var vehicle: Vehicle? = null
    private var mojio: Mojio? = null

    /**
     * Nothing is filled in when the fragment has no context or no arguments, so the inflated
     * layout is returned with whatever text it defines.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_notification_detail_oil, container, false)
        if (context != null) {
            arguments?.let { bundle ->
                val lowOilPressureTitle = bundle.getString(ARG_NOTIFICATION_TITLE)
                val txtOilNotificationTitle = rootView.findViewById<TextView>(R.id.txt_oil_notification_title)
                val txtOilNotificationSubTitleOne = rootView.findViewById<TextView>(R.id.txt_oil_notification_subtitle_one)
                val txtOilNotificationMessageOne = rootView.findViewById<TextView>(R.id.txt_oil_notification_message_one)
                val txtOilNotificationSubTitleTwo = rootView.findViewById<TextView>(R.id.txt_oil_notification_subtitle_two)
                val txtOilNotificationMessageTwo = rootView.findViewById<TextView>(R.id.txt_oil_notification_message_two)

                // A title that is null or matches none of the four constants falls through the
                // when with no branch taken, and the five views keep their layout text.
                when (lowOilPressureTitle) {
                    TITLE_LOW_OIL_PRESSURE -> {
                        txtOilNotificationTitle.setText(R.string.notifications_details_oil_pressure_title)
                        txtOilNotificationSubTitleOne.setText(R.string.notifications_details_subtitle_what_this_means)
                        txtOilNotificationMessageOne.setText(R.string.notifications_details_oil_pressure_message_one)
                        txtOilNotificationSubTitleTwo.setText(R.string.notifications_details_subtitle_next_steps)
                        txtOilNotificationMessageTwo.setText(R.string.notifications_details_oil_pressure_message_two)
                    }
                    TITLE_LOW_OIL_LEVEL -> {
                        txtOilNotificationTitle.setText(R.string.notifications_details_low_oil_level_title)
                        txtOilNotificationSubTitleOne.setText(R.string.notifications_details_subtitle_what_this_means)
                        txtOilNotificationMessageOne.setText(R.string.notifications_details_low_oil_level_message_one)
                        txtOilNotificationSubTitleTwo.setText(R.string.notifications_details_subtitle_next_steps)
                        txtOilNotificationMessageTwo.setText(R.string.notifications_details_low_oil_level_message_two)
                    }
                    TITLE_HIGH_OIL_LEVEL -> {
                        txtOilNotificationTitle.setText(R.string.notifications_details_high_oil_level_title)
                        txtOilNotificationSubTitleOne.setText(R.string.notifications_details_subtitle_what_this_means)
                        txtOilNotificationMessageOne.setText(R.string.notifications_details_high_oil_level_message_one)
                        txtOilNotificationSubTitleTwo.setText(R.string.notifications_details_subtitle_next_steps)
                        txtOilNotificationMessageTwo.setText(R.string.notifications_details_high_oil_level_message_two)
                    }
                    // The very low level alert has its own title but reuses the low oil level
                    // message strings for both message views.
                    TITLE_VERY_LOW_OIL_LEVEL -> {
                        txtOilNotificationTitle.setText(R.string.notifications_details_very_low_oil_level_title)
                        txtOilNotificationSubTitleOne.setText(R.string.notifications_details_subtitle_what_this_means)
                        txtOilNotificationMessageOne.setText(R.string.notifications_details_low_oil_level_message_one)
                        txtOilNotificationSubTitleTwo.setText(R.string.notifications_details_subtitle_next_steps)
                        txtOilNotificationMessageTwo.setText(R.string.notifications_details_low_oil_level_message_two)
                    }
                }
            }
        }

        return rootView
    }

    /**
     * Saves both the decorated vehicle and the plain Vehicle inside it, plus the device's mojio;
     * any null along the chain leaves that field null.
     */
    override fun onAssetLoaded(asset: Asset?, device: Device?) {
        decoratedVehicle = asset?.vehicle
        vehicle = asset?.vehicle?.vehicle
        mojio = device?.mojio
    }

}
