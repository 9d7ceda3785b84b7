/*
 * Shows a vehicle recall notice and offers a button that opens a map search for a service dealer
 * nearby. newInstance and newArguments store the component id, defect summary and corrective
 * action on top of the base asset arguments. onCreateView fills a relative time and a title, and
 * hides each recall section whose argument is null. The click handler depends on vehicle, which
 * onAssetLoaded sets, to put the vehicle make into the search query.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.android.motion.helper.GoogleApiClientHelper
import io.moj.mobile.android.motion.ui.shared.BottomViewPresenter
import io.moj.mobile.android.motion.util.MapUtils
import io.moj.mobile.android.motion.util.extension.startIntentForMapActivity
import io.moj.mobile.module.utility.android.common.TimeUtils

import org.koin.android.ext.android.get

class RecallNotificationFragment : BaseAssetNotificationDetailFragment() {

    companion object {
        /**
         * Each of these keys may hold null, and a null value hides the matching view in
         * onCreateView.
         */
        private const val ARG_COMPONENT_ID = "ARG_COMPONENT_ID"
        private const val ARG_SUMMARY = "ARG_SUMMARY"
        private const val ARG_CORRECTIVE_ACTION = "ARG_CORRECTIVE_ACTION"
        private val TAG = RecallNotificationFragment::class.java.simpleName

        /**
         * Creates the fragment with its arguments already attached, so onCreateView can read every
         * value back from the arguments.
         */
        fun newInstance(
            assetId: String,
            screenTitle: String,
            assetName: String,
            timestamp: Long,
            componentId: String?,
            summary: String?,
            correctiveAction: String?
        ): RecallNotificationFragment {
            val fragment = RecallNotificationFragment()
            val bundle = newArguments(assetId, screenTitle, assetName, timestamp, componentId, summary, correctiveAction)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * All three recall values are optional; putString stores a null as well, and getString
         * then returns null, which onCreateView treats as "hide this section".
         */
        fun newArguments(
            assetId: String,
            screenTitle: String,
            assetName: String,
            timestamp: Long,
            componentId: String?,
            summary: String?,
            correctiveAction: String?
        ): Bundle {
            return BaseAssetNotificationDetailFragment.newArgument(assetId, screenTitle, assetName, timestamp)
                .apply {
                    putString(ARG_COMPONENT_ID, componentId)
                    putString(ARG_SUMMARY, summary)
                    putString(ARG_CORRECTIVE_ACTION, correctiveAction)
                }
        }
    }

    /**
     * Set only by onAssetLoaded; until then the dealer search runs with a null vehicle and an
     * empty make.
     */
    private var vehicle: Vehicle? = null

    private var bottomViewPresenter: BottomViewPresenter? = null

    /**
     * The header and recall sections are filled only when both context and arguments exist, but
     * the service button is always labelled and wired.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_notification_detail_recall, container, false)
        context?.let { context ->
            arguments?.let { bundle ->
                val titleContainerView = rootView.findViewById<View>(R.id.container_title)
                val timeTextView = titleContainerView.findViewById<TextView>(R.id.txt_date)
                // ARG_ASSET_TIMESTAMP is a key that is not declared in this class and is read from
                // the base arguments; Bundle.getLong returns 0 if it is missing, which would show
                // a time relative to the epoch.
                timeTextView.text = TimeUtils.getRelativeTimeSpanString(context, bundle.getLong(ARG_ASSET_TIMESTAMP))
                val titleTextView = titleContainerView.findViewById<TextView>(R.id.txt_title)
                titleTextView.text = context.getString(R.string.notification_details_recall_title)

                val componentContainerView = rootView.findViewById<View>(R.id.container_component)
                val componentId = bundle.getString(ARG_COMPONENT_ID)
                // The check is only for null, so an empty component id still makes the container
                // visible, with blank text.
                if (componentId != null) {
                    componentContainerView.visibility = View.VISIBLE
                    val componentTextView = componentContainerView.findViewById<TextView>(R.id.txt_component_id)
                    componentTextView.text = componentId
                } else {
                    componentContainerView.visibility = View.GONE
                }

                val recallSummaryTextView = rootView.findViewById<TextView>(R.id.txt_defect_summary)
                val summary = bundle.getString(ARG_SUMMARY)
                // Summary and corrective action follow the same rule as the component: a non-null
                // value shows the view and sets its text, and null sets the view to GONE so it
                // takes no space.
                if (summary != null) {
                    recallSummaryTextView.visibility = View.VISIBLE
                    recallSummaryTextView.text = summary
                }
                else {
                    recallSummaryTextView.visibility = View.GONE
                }
                val recallCorrectiveActionTextView = rootView.findViewById<TextView>(R.id.txt_corrective_action)
                val correctiveAction = bundle.getString(ARG_CORRECTIVE_ACTION)
                if (correctiveAction != null) {
                    recallCorrectiveActionTextView.visibility = View.VISIBLE
                    recallCorrectiveActionTextView.text = correctiveAction
                } else {
                    recallCorrectiveActionTextView.visibility = View.GONE
                }
            }
        }

        // This runs even without arguments, so the button always shows the find-service text and
        // has a click handler.
        rootView.findViewById<Button>(R.id.btn_search_station).setText(getString(R.string.notification_details_find_service))

        // Reads vehicle when the button is clicked, not when the view is built, so a vehicle
        // loaded later is still used.
        rootView.findViewById<Button>(R.id.btn_search_station).setOnClickListener {
            context?.let { context ->
                val make = vehicle?.vinDetails?.make ?: ""
                val query = context.getString(R.string.detail_map_query_dealer_format, make)

                // Gets the helper from Koin at click time and passes its last known location,
                // which may be absent, to the Maps intent builder with the vehicle and query.
                val userLocation = get<GoogleApiClientHelper>().lastUserLocation
                val googleMapsIntent = MapUtils.newGoogleMapsSearchIntent(userLocation, vehicle, query)
                // Looks up the fragment's context again here before starting the map activity, and
                // uses TAG as the tag argument of the launch.
                this@RecallNotificationFragment.context?.let { ctx ->
                    ctx.startIntentForMapActivity(googleMapsIntent, TAG)
                }
            }
        }
        return rootView
    }

    /**
     * Keeps only the plain Vehicle from the asset, and it is null when the asset or its decorated
     * vehicle is null; device is ignored here.
     */
    override fun onAssetLoaded(asset: Asset?, device: Device?) {
        vehicle = asset?.vehicle?.vehicle
    }

}
