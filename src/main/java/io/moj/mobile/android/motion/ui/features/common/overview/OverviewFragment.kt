/*
 * Shows a vehicle overview screen: an overview panel driven by a presenter, plus a swipeable pager
 * of contextual cards. onCreate reads the asset and device ids from the arguments and builds an
 * OverviewModel that observes the fragment lifecycle; onCreateView then wires the views, presenter
 * and card adapter. Results from the trips, gas station, VIN and service schedule callbacks mostly
 * go to the model. The model reports back through onContextualCardDataUpdated and
 * onVinRecordUpdated, which feed the presenter and the card section. cardList and data delegate to
 * the adapter and model, so they are only usable after onCreateView and onCreate respectively.
 */
package io.moj.mobile.android.motion.ui.features.common.overview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.Trip
import io.moj.java.sdk.model.response.ListResponse
import io.moj.java.sdk.model.values.VinDetails
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.callback.GasStationsCallback
import io.moj.mobile.android.motion.data.callback.GetServiceScheduleCallback
import io.moj.mobile.android.motion.data.callback.GetTripsCallback
import io.moj.mobile.android.motion.data.callback.GetVinDetailsCallback
import io.moj.mobile.android.motion.data.model.ServiceSchedule
import io.moj.mobile.android.motion.data.model.gas_stations.GasStation
import io.moj.mobile.android.motion.data.model.vehicles.VinRecord
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.featureNavigation.OverviewPresenterNavigator
import io.moj.mobile.android.motion.ui.features.vehicles.overview.battery.CarStatusBatteryDetailFragment
import io.moj.mobile.android.motion.ui.features.vehicles.overview.dtc.DtcListFragment
import io.moj.mobile.android.motion.ui.features.vehicles.overview.fuel.SettingsFuelFragment
import io.moj.mobile.android.motion.ui.features.vehicles.overview.recalls.RecallsListFragment
import io.moj.mobile.android.motion.ui.features.vehicles.overview.wifi.SettingsWifiFragment
import io.moj.mobile.android.motion.ui.home.contextualcard.ContextualCardRefresher
import io.moj.mobile.android.motion.ui.home.contextualcard.ContextualCardsHolder
import io.moj.mobile.android.motion.ui.home.contextualcard.ContextualCardsPagerAdapter
import io.moj.mobile.android.motion.ui.home.contextualcard.card.ContextualCard
import io.moj.mobile.android.motion.ui.widget.CirclePageIndicator
import retrofit2.Call
import retrofit2.Response

class OverviewFragment : BaseFragment(), OverviewScreen,
    OverviewPresenter.OnOverviewMenuListener, ContextualCardsHolder,
    OverviewModel.OverviewListener, GetTripsCallback.Listener, GasStationsCallback.Listener,
    GetVinDetailsCallback.Listener, GetServiceScheduleCallback.Listener {

    /**
     * Holds the current asset/device pair; this fragment is its listener.
     */
    private lateinit var model: OverviewModel<OverviewFragment>
    private lateinit var pager: ViewPager
    private lateinit var cardsAdapter: ContextualCardsPagerAdapter
    private lateinit var pageIndicator: CirclePageIndicator
    /**
     * Built at construction and invoked on every card data update, including null ones.
     */
    private val contextualCardRefresher = ContextualCardRefresher(this)

    private lateinit var overviewPresenter: OverviewPresenter
    private lateinit var contextCardSection: View

    /**
     * Null whenever the fragment is not attached, since it just forwards context.
     */
    override val ctx: Context? get() = context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requireArguments throws without a bundle, and the !! throws if the asset id is missing;
        // newInstance always supplies one. The device id may be null.
        requireArguments().run {
            val assetId = this.getString(ARG_ASSET_ID)!!
            val deviceId = this.getString(ARG_DEVICE_ID)

            val assetDeviceIds = assetId to deviceId

            // Registered as a lifecycle observer so the model receives this fragment's lifecycle
            // events; created once per fragment instance.
            model = OverviewModel(this@OverviewFragment, assetDeviceIds).also {
                lifecycle.addObserver(it)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_overview, container, false).apply {
            contextCardSection = this.findViewById(R.id.container_anchored_view)

            // The presenter must exist before onResume, because onPanelExpanded calls into it.
            OverviewPresenterNavigator(this, this@OverviewFragment).presenter().also {
                overviewPresenter = it
            }

            pageIndicator = this.findViewById(R.id.page_indicator)

            // The callback gets the adapter's card list. The indicator shows only for two or more
            // cards, so a single card leaves it GONE.
            cardsAdapter = ContextualCardsPagerAdapter(childFragmentManager) {
                if (it.size > 1) {
                    pageIndicator.visibility = View.VISIBLE
                } else {
                    pageIndicator.visibility = View.GONE
                }
            }

            pager = this.findViewById(R.id.pager)
            pager.adapter = cardsAdapter

            pageIndicator.setViewPager(pager)

            // Keeps up to five pages on each side of the current one alive rather than destroying
            // them.
            pager.offscreenPageLimit = 5
        }
    }

    override fun onResume() {
        super.onResume()

        // Re-expands the overview panel on every resume.
        onPanelExpanded()

        // Syncs only when BaseFragment's flag check for task 0 passes.
        if (isInAppFlagForTask(0)) {
            model.sync(256)
        }
    }

    override fun onAssetChanged(assetId: String, deviceId: String) {
        // Compares only the asset id, so a new device id for the same asset is ignored.
        if (model.assetDeviceIds.first == assetId) return

        // Writes the new ids into the arguments so a recreated fragment rebuilds its model for the
        // new asset.
        arguments?.apply {
            putString(ARG_ASSET_ID, assetId)
            putString(ARG_DEVICE_ID, deviceId)
        }

        model.onAssetChanged(assetId, deviceId)

        // Returns to the first card and hides the indicator until the adapter callback decides
        // again from the new list.
        pager.currentItem = 0
        pageIndicator.visibility = View.GONE
    }

    override fun onTripCompleted(vehicleId: String) {
        model.onTripCompleted(vehicleId)
    }

    override fun onPanelExpanded() {
        overviewPresenter.onOverviewExpanded()
    }

    override fun onContextualCardDataUpdated(data: ContextualCardsHolder.Data?) {
        contextualCardRefresher.invoke()

        // With null data, the section visibility and presenter stay unchanged.
        data?.also { data ->
            if (cardList.isNotEmpty()) {
                contextCardSection.visibility = View.VISIBLE
            } else {
                contextCardSection.visibility = View.GONE
            }

            overviewPresenter.setData(data.currentAsset.first, data.currentAsset.second, data.serviceSchedule)
        }
    }

    override fun onVinRecordUpdated(vinData: VinRecord?) {
        overviewPresenter.setVinRecord(vinData)
    }

    override fun onCarOverviewClicked(intent: Intent?) {
        // Clicks that arrive while not resumed, or without an intent, are dropped silently.
        if (isResumed && intent != null) {
            trackCarOverviewClickEvent(intent)
            startActivity(intent)
        }
    }

    /**
     * Maps the target fragment's class name in the intent extra to an analytics event. A missing
     * or unmatched name tracks nothing but still navigates.
     */
    private fun trackCarOverviewClickEvent(intent: Intent) {
        val fragmentName = intent.getStringExtra("EXTRA_FRAGMENT_NAME")
        when (fragmentName) {
            SettingsWifiFragment::class.java.name -> trackEvent(Event.CAR_OVERVIEW_HOTSPOT_TAPPED)
            CarStatusBatteryDetailFragment::class.java.name -> trackEvent(Event.CAR_OVERVIEW_BATTERY_TAPPED)
            DtcListFragment::class.java.name -> trackEvent(Event.CAR_OVERVIEW_DTC_TAPPED)
            SettingsFuelFragment::class.java.name -> trackEvent(Event.CAR_OVERVIEW_FUEL_TAPPED)
            RecallsListFragment::class.java.name -> trackEvent(Event.CAR_OVERVIEW_RECALLS_TAPPED)
        }
    }

    override fun onApiGetTripsSuccess(trips: List<Trip>?) {
        model.onApiGetTripsSuccess(trips)
    }

    override fun onApiGetTripsError(call: Call<ListResponse<Trip>>, response: Response<ListResponse<Trip>>?) {
        model.onApiGetTripsError(call, response)
    }

    override fun onGasStationsSuccess(gasStations: List<GasStation>) {
        model.onGasStationsSuccess(gasStations)
    }

    override fun onGasStationsError(call: Call<List<List<GasStation>>>?, response: Response<List<List<GasStation>>>?) {
        // Unlike the other errors, gas station failures are only logged and never reach the model.
        Log.w(TAG, "Gas Stations Service isn't ready")
    }

    override fun onApiGetVinDetailsSuccess(vinDetails: VinDetails?) {
        model.onApiGetVinDetailsSuccess(vinDetails)
    }

    override fun onApiGetVinDetailsError(call: Call<VinDetails?>, response: Response<VinDetails?>?) {
        model.onApiGetVinDetailsError(call, response)
    }

    override fun onApiGetServiceScheduleSuccess(serviceSchedule: ServiceSchedule?) {
        model.onApiGetServiceScheduleSuccess(serviceSchedule)
    }

    override fun onApiGetServiceScheduleError(call: Call<ServiceSchedule>, response: Response<ServiceSchedule>?) {
    }

    /**
     * Reading or assigning this requires cardsAdapter, which is set up in onCreateView.
     */
    override var cardList: List<ContextualCard>
        get() = cardsAdapter.cardList
        set(value) {
            cardsAdapter.cardList = value
        }

    /**
     * Stored on the model, so it requires onCreate to have run.
     */
    override var data: ContextualCardsHolder.Data?
        get() = model.data
        set(value) {
            model.data = value
        }

    companion object {
        private const val ARG_ASSET_ID = "ARG_ASSET_ID"
        private const val ARG_DEVICE_ID = "ARG_DEVICE_ID"
        private const val TAG_DIALOG_BLE_INTEGRATION_COMING_SOON = "TAG_DIALOG_BLE_INTEGRATION_COMING_SOON"

        val TAG: String = OverviewFragment::class.java.simpleName

        /**
         * The asset id is mandatory because onCreate asserts it; a null device id is stored as-is.
         */
        fun newInstance(assetId: String, deviceId: String?): OverviewFragment {
            val f = OverviewFragment()
            val b = Bundle()
            b.putString(ARG_ASSET_ID, assetId)
            b.putString(ARG_DEVICE_ID, deviceId)
            f.arguments = b
            return f
        }
    }

}
