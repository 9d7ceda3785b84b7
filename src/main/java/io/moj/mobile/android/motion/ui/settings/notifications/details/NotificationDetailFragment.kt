/*
 * Shows a detail screen for one vehicle notification, either one of four oil alerts or a
 * tire-pressure alert. onCreateView inflates the layout and reads the notification title and
 * timestamp from the arguments. For oil titles it fills the image and text views at once.
 * onAssetLoaded later receives the asset and device, stores the vehicle and writes the relative
 * "last updated" time. For any non-oil title it then picks a tire-pressure variant or a static
 * page, based on the live tire data and the alert's age, and getScreenProperties reports the
 * vehicle id and the tire status code chosen there.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.segment.analytics.Properties

import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Screen
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.android.motion.util.extension.isTirePressureLow
import io.moj.mobile.android.motion.util.extension.isTirePressureSensorError
import io.moj.mobile.android.motion.util.extension.isTirePressureVeryLow
import io.moj.mobile.module.utility.android.common.TimeUtils

/**
 * Reuses one oil-notification layout for both oil and tire-pressure content, switching only the
 * image, the strings and the visibility of the second subtitle and message.
 */
class NotificationDetailFragment : BaseAssetNotificationDetailFragment() {


    /**
     * Set in onAssetLoaded from the loaded asset; vehicle is taken from it and supplies the id and
     * the tire pressure read here.
     */
    private var decoratedVehicle: DecoratedVehicle? = null
    private var vehicle: Vehicle? = null
    private var mojio: Mojio? = null
    /**
     * Matched by exact string equality against the TITLE_ constants; any other value, including
     * null, is handled as a tire-pressure notification in onAssetLoaded.
     */
    private var notificationTitle: String? = null
    private var lastUpdated: TextView? = null
    /**
     * Set only by the very-low and low tire branches; the sensor-error and static-page paths leave
     * it at its previous value, null by default.
     */
    private var tirePressStatusCode: String? = null

    // Views
    private var oilImg: ImageView? = null
    private var txtTitle: TextView? = null
    private var txtSubTitleOne: TextView? = null
    private var txtMessageOne: TextView? = null
    private var txtSubTitleTwo: TextView? = null
    private var txtMessageTwo: TextView? = null

    /**
     * Both values may be null when this runs before onAssetLoaded or when no tire branch set a
     * status code; they are put as they are.
     */
    override fun getScreenProperties(): Properties {
        return Properties().apply {
            putValue(Screen.PROPERTIES_VEHICLE_ID, vehicle?.id)
            putValue(Screen.PROPERTIES_TIRE_PRESSURE_STATUS_CODE, tirePressStatusCode)
        }
    }

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                                     savedInstanceState: Bundle?): View? {
        // The oil layout also hosts tire-pressure content, and its default texts stay as they are
        // for any title the when below does not match.
        val v = inflater.inflate(R.layout.fragment_notification_detail_oil, container, false)
        // With no context or no arguments, no view references are stored, so every later safe call
        // on them does nothing and the returned view keeps its layout defaults.
        if (context != null) {
            arguments?.let {
                notificationTitle = it.getString(ARG_NOTIFICATION_TITLE)
                // Bundle.getLong returns 0 when the key is missing; a zero timestamp makes the
                // alert look older than a day, so onAssetLoaded then shows the static page for a
                // tire notification.
                timestamp = it.getLong(ARG_TIMESTAMP)
                lastUpdated = v.findViewById<TextView>(R.id.lastUpdated)
                oilImg = v.findViewById<ImageView>(R.id.img_oil_notification)
                txtTitle = v.findViewById<TextView>(R.id.txt_oil_notification_title)
                txtSubTitleOne = v.findViewById<TextView>(R.id.txt_oil_notification_subtitle_one)
                txtMessageOne = v.findViewById<TextView>(R.id.txt_oil_notification_message_one)
                txtSubTitleTwo = v.findViewById<TextView>(R.id.txt_oil_notification_subtitle_two)
                txtMessageTwo = v.findViewById<TextView>(R.id.txt_oil_notification_message_two)

                // The four oil branches differ only in their title and message strings, and each
                // makes the second subtitle and message visible before filling them.
                when (notificationTitle) {
                    TITLE_LOW_OIL_LEVEL -> {
                        oilImg?.setImageResource(R.drawable.ic_oil_warning)
                        txtTitle?.setText(R.string.notifications_details_low_oil_level_title)
                        txtSubTitleOne?.setText(R.string.notifications_details_subtitle_what_this_means)
                        txtMessageOne?.setText(R.string.notifications_details_low_oil_level_message_one)
                        txtSubTitleTwo?.setVisibility(View.VISIBLE)
                        txtMessageTwo?.setVisibility(View.VISIBLE)
                        txtSubTitleTwo?.setText(R.string.notifications_details_subtitle_next_steps)
                        txtMessageTwo?.setText(R.string.notifications_details_low_oil_level_message_two)
                    }
                    TITLE_HIGH_OIL_LEVEL -> {
                        oilImg?.setImageResource(R.drawable.ic_oil_warning)
                        txtTitle?.setText(R.string.notifications_details_high_oil_level_title)
                        txtSubTitleOne?.setText(R.string.notifications_details_subtitle_what_this_means)
                        txtMessageOne?.setText(R.string.notifications_details_high_oil_level_message_one)
                        txtSubTitleTwo?.setVisibility(View.VISIBLE)
                        txtMessageTwo?.setVisibility(View.VISIBLE)
                        txtSubTitleTwo?.setText(R.string.notifications_details_subtitle_next_steps)
                        txtMessageTwo?.setText(R.string.notifications_details_high_oil_level_message_two)
                    }
                    TITLE_LOW_OIL_PRESSURE -> {
                        oilImg?.setImageResource(R.drawable.ic_oil_warning)
                        txtTitle?.setText(R.string.notifications_details_oil_pressure_title)
                        txtSubTitleOne?.setText(R.string.notifications_details_subtitle_what_this_means)
                        txtMessageOne?.setText(R.string.notifications_details_oil_pressure_message_one)
                        txtSubTitleTwo?.setVisibility(View.VISIBLE)
                        txtMessageTwo?.setVisibility(View.VISIBLE)
                        txtSubTitleTwo?.setText(R.string.notifications_details_subtitle_next_steps)
                        txtMessageTwo?.setText(R.string.notifications_details_oil_pressure_message_two)
                    }
                    // The very-low case reuses the low-oil message texts and changes only the
                    // title.
                    TITLE_VERY_LOW_OIL_LEVEL -> {
                        oilImg?.setImageResource(R.drawable.ic_oil_warning)
                        txtTitle?.setText(R.string.notifications_details_very_low_oil_level_title)
                        txtSubTitleOne?.setText(R.string.notifications_details_subtitle_what_this_means)
                        txtMessageOne?.setText(R.string.notifications_details_low_oil_level_message_one)
                        txtSubTitleTwo?.setVisibility(View.VISIBLE)
                        txtMessageTwo?.setVisibility(View.VISIBLE)
                        txtSubTitleTwo?.setText(R.string.notifications_details_subtitle_next_steps)
                        txtMessageTwo?.setText(R.string.notifications_details_low_oil_level_message_two)
                    }
                    else -> {}
                }
            }
        }

        return v
    }

    /**
     * Oil notifications were already filled in onCreateView, so for them only the stored asset
     * data and the last-updated text change here.
     */
    override fun onAssetLoaded(asset: Asset?, device: Device?) {
        decoratedVehicle = asset?.vehicle
        vehicle = decoratedVehicle?.vehicle
        mojio = device?.mojio
        // Uses the timestamp read in onCreateView and runs on every asset load, including for oil
        // titles.
        lastUpdated?.text = TimeUtils.getRelativeTimeSpanString(context, timestamp)
        // For non-oil titles the age check comes first, then the tire checks run in the order very
        // low, low, sensor error, so a reading that matches several gets the first. Example: an
        // alert 25 hours old gives 90,000,000 ms, above 86,400,000, so the static page is shown;
        // one exactly 24 hours old is not greater and reaches the tire checks.
        if ((notificationTitle == TITLE_LOW_OIL_LEVEL)
            || (notificationTitle == TITLE_VERY_LOW_OIL_LEVEL)
            || (notificationTitle == TITLE_HIGH_OIL_LEVEL)
            || (notificationTitle == TITLE_LOW_OIL_PRESSURE)
        ) {
            // Oil Level Low, Oil Level Very Low, Oil Level High, Oil Pressure Low
        } else if ((System.currentTimeMillis() - timestamp) > ONE_DAY) {
            // To Static Page
            showStaticPage()
        } else {
            // Check Pressure Very Low
            if (vehicle?.tirePressure.isTirePressureVeryLow()) {
                // The status code is a display string from resources, and getScreenProperties
                // passes it to analytics.
                tirePressStatusCode = context?.getString(R.string.vehicle_dtc_tire_pressure_very_low)
                oilImg?.setImageResource(R.drawable.tire_pressure_critical)
                txtTitle?.setText(R.string.notifications_details_tire_pressure_very_low_title)
                txtSubTitleOne?.setText(R.string.notifications_details_subtitle_what_this_means)
                txtMessageOne?.setText(R.string.notifications_details_tire_pressure_message_one)
                txtSubTitleTwo?.setVisibility(View.VISIBLE)
                txtMessageTwo?.setVisibility(View.VISIBLE)
                txtSubTitleTwo?.setText(R.string.notifications_details_subtitle_next_steps)
                txtMessageTwo?.setText(R.string.notifications_details_tire_pressure_very_low_message_two)
            } else if (vehicle?.tirePressure.isTirePressureLow()) {
                // Reached only when the very-low check returned false, so a reading that is both
                // very low and low never shows this variant.
                tirePressStatusCode = context?.getString(R.string.vehicle_dtc_tire_pressure_low)
                oilImg?.setImageResource(R.drawable.tire_pressure)
                txtTitle?.setText(R.string.notifications_details_tire_pressure_title)
                txtSubTitleOne?.setText(R.string.notifications_details_subtitle_what_this_means)
                txtMessageOne?.setText(R.string.notifications_details_tire_pressure_message_one)
                txtSubTitleTwo?.setVisibility(View.VISIBLE)
                txtMessageTwo?.setVisibility(View.VISIBLE)
                txtSubTitleTwo?.setText(R.string.notifications_details_subtitle_next_steps)
                txtMessageTwo?.setText(R.string.notifications_details_tire_pressure_message_two)
            } else if (vehicle?.tirePressure.isTirePressureSensorError()) {
                // This branch sets no status code, so analytics reports null for a sensor error
                // unless an earlier load of this fragment set one.
                oilImg?.setImageResource(R.drawable.tire_pressure)
                txtTitle?.setText(R.string.notifications_details_tire_pressure_sensor_error_title)
                txtSubTitleOne?.setText(R.string.notifications_details_subtitle_what_this_means)
                txtMessageOne?.setText(R.string.notifications_details_tire_pressure_message_one)
                txtSubTitleTwo?.setVisibility(View.VISIBLE)
                txtMessageTwo?.setVisibility(View.VISIBLE)
                txtSubTitleTwo?.setText(R.string.notifications_details_subtitle_next_steps)
                txtMessageTwo?.setText(R.string.notifications_details_tire_pressure_sensor_error_message_two)
            } else {
                // Reached when the alert is recent but none of the three tire checks returns true.
                showStaticPage()
            }
        }
    }

    /**
     * Shared by the age check and the no-match fallback. It writes the same five views as the
     * other branches, so whichever branch runs last decides what is shown.
     */
    private fun showStaticPage() {
        oilImg?.setImageResource(R.drawable.tire_pressure_static)
        txtTitle?.setText(R.string.notifications_details_tire_pressure_static_title)
        txtSubTitleOne?.setText(R.string.notifications_details_subtitle_what_this_means)
        txtMessageOne?.setText(R.string.notifications_details_tire_pressure_message_one)
        txtSubTitleTwo?.setVisibility(View.VISIBLE)
        txtMessageTwo?.setVisibility(View.VISIBLE)
        txtSubTitleTwo?.setText(R.string.notifications_details_subtitle_next_steps)
        txtMessageTwo?.setText(R.string.notifications_details_tire_pressure_unknown_next_steps)
    }

    companion object {
        private val TAG = NotificationDetailFragment::class.java.simpleName
        private const val ARG_TIMESTAMP = "ARG_TIMESTAMP"
        private const val ARG_NOTIFICATION_TITLE = "ARG_NOTIFICATION_TITLE"
        /**
         * One day in milliseconds (24 × 60 × 60 × 1000), compared with the difference between
         * System.currentTimeMillis() and the stored timestamp.
         */
        private const val ONE_DAY = 86400000L
        /**
         * These must equal the notification title passed to newArguments exactly, including case
         * and spacing, for the oil content to be shown.
         */
        private const val TITLE_LOW_OIL_LEVEL = "Oil Level Low Alert"
        private const val TITLE_VERY_LOW_OIL_LEVEL = "Oil Level Very Low Alert"
        private const val TITLE_HIGH_OIL_LEVEL = "Oil Level High Alert"
        private const val TITLE_LOW_OIL_PRESSURE = "Oil Pressure Low Alert"

        /**
         * Builds the shared arguments with newArgument, then adds the timestamp and notification
         * title under this class's own keys, which onCreateView reads back.
         */
        fun newArguments(
            assetId: String, screenTitle: String,
            assetName: String?, timestamp: Long, notificationTitle: String
        ): Bundle {
            val args = newArgument(assetId, screenTitle, assetName, timestamp)
            args.putLong(ARG_TIMESTAMP, timestamp)
            args.putString(ARG_NOTIFICATION_TITLE, notificationTitle)
            return args
        }
    }
}
