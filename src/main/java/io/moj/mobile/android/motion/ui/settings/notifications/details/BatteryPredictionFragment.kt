/*
 * Shows the battery-alert notification detail and fills only the date view, with a relative time
 * built from the base fragment's timestamp. Its arguments are exactly the base fragment's, with
 * nothing added.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.module.utility.android.common.TimeUtils

class BatteryPredictionFragment : BaseAssetNotificationDetailFragment() {
    /**
     * The fragment's context may be null here and is passed through unchanged; no other view in
     * the layout is filled in.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_notification_detail_battery_alert,
                container, false).apply {
            findViewById<TextView>(R.id.txt_date).text = TimeUtils.getRelativeTimeSpanString(
                    this@BatteryPredictionFragment.context, timestamp
            )
        }
    }

    /**
     * This screen uses nothing from the loaded asset or device, so the callback is empty.
     */
    override fun onAssetLoaded(asset: Asset?, device: Device?) {
    }

    companion object {
        /**
         * Adds no keys of its own, and unlike the basic notification fragment it accepts a null
         * asset name.
         */
        fun newArguments(assetId: String,
                         screenTitle: String,
                         assetName: String?,
                         timestamp: Long): Bundle {
            return BaseAssetNotificationDetailFragment.newArgument(
                assetId, screenTitle, assetName, timestamp
            )
        }
    }
}
