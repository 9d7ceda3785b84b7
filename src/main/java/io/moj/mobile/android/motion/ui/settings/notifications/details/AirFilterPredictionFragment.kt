/*
 * Shows the air filter alert detail screen by inflating its own layout and filling only the date
 * field. The date comes from the timestamp that the base class reads from the arguments in
 * onCreate, which runs before onCreateView. The loaded asset and device are ignored.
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

class AirFilterPredictionFragment : BaseAssetNotificationDetailFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_notification_detail_air_filter_alert, container, false)
        view.findViewById<TextView>(R.id.txt_date).text = TimeUtils.getRelativeTimeSpanString(context, timestamp)
        return view
    }

    override fun onAssetLoaded(asset: Asset?, device: Device?) {
        // no-op at this time
    }

    companion object {
        /**
         * Adds no keys of its own, so the bundle holds only the base four entries, and assetName
         * may be null.
         */
        fun newArguments(assetId: String, screenTitle: String, assetName: String?, timestamp: Long): Bundle =
            newArgument(assetId, screenTitle, assetName, timestamp)
    }

}
