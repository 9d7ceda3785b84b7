/*
 * Builds the contextual-card data for the overview screen of the selected asset by combining local
 * loaders and remote API calls chosen by bit flags passed to sync. Startup is chained: init loads
 * the asset-device map, its first load triggers geofences and onAssetChanged, applyAsset creates
 * the data object, and then VIN records, trips, roadside, SOS contacts and the service schedule
 * are synced. Each result is merged into the shared data through updateData, which copies the
 * current object and assigns it back. The data setter notifies the fragment only when the vehicle,
 * the Wi-Fi radio or the service intervals changed. Trips from the database and from the server
 * are reconciled through tripSyncStateMachine.
 */
package io.moj.mobile.android.motion.ui.features.common.overview

import android.location.Location
import android.os.Bundle
import android.os.Handler
import io.moj.java.sdk.Query
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.Trip
import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.java.sdk.model.response.ListResponse
import io.moj.java.sdk.model.values.VinDetails
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.GasStationsCallback
import io.moj.mobile.android.motion.data.callback.GetServiceScheduleCallback
import io.moj.mobile.android.motion.data.callback.GetTripsCallback
import io.moj.mobile.android.motion.data.callback.GetVinDetailsCallback
import io.moj.mobile.android.motion.data.callback.SosContactsDataPersistingCallback
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.loader.GeofencesLoaderCallback
import io.moj.mobile.android.motion.data.loader.SosContactsLoaderCallbacks
import io.moj.mobile.android.motion.data.loader.TripsLoaderCallback
import io.moj.mobile.android.motion.data.loader.VinRecordLoaderCallback
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.Geofence
import io.moj.mobile.android.motion.data.model.ServiceSchedule
import io.moj.mobile.android.motion.data.model.gas_stations.GasStation
import io.moj.mobile.android.motion.data.model.sos.SosContact
import io.moj.mobile.android.motion.data.model.vehicles.VinRecord
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.helper.GoogleApiClientHelper
import io.moj.mobile.android.motion.helper.supportGasStations
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.features.common.BaseViewModel
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsFilter
import io.moj.mobile.android.motion.ui.home.contextualcard.ContextualCardsHolder
import io.moj.mobile.android.motion.ui.home.contextualcard.RoadsideCardData
import io.moj.mobile.android.motion.ui.shared.DataSyncStateMachineGeneric
import io.moj.mobile.android.motion.util.extension.getApp
import io.moj.mobile.module.utility.android.io.db.Order
import io.moj.mobile.module.utility.android.io.db.Selection
import org.koin.android.ext.android.getKoin
import retrofit2.Call
import retrofit2.Response

/**
 * The API callbacks built in sync and getGasStations get the fragment as their listener, not this
 * model, so T must implement each of those listener interfaces as well as OverviewListener.
 */
class OverviewModel<T>(fragment: T, assetDeviceIds: Pair<String, String>) :
        BaseViewModel<T>(fragment, assetDeviceIds),

        GeofencesLoaderCallback.Listener,
        VinRecordLoaderCallback.Listener,
        GetTripsCallback.Listener,
        GasStationsCallback.Listener,
        TripsLoaderCallback.Listener,
        SosContactsLoaderCallbacks.Listener,
        GetVinDetailsCallback.Listener,
        AllstateCardLoaderCallbacks.Listener,
        GetServiceScheduleCallback.Listener

        where T : BaseFragment,
              T : GetTripsCallback.Listener,
              T : GasStationsCallback.Listener,
              T : OverviewModel.OverviewListener,
              T : GetVinDetailsCallback.Listener,
              T : GetServiceScheduleCallback.Listener

{
  // Implemented by the fragment: it receives the merged card data when a status-relevant field
  // changes, and each VIN record loaded from the database.
  interface OverviewListener {
    fun onContextualCardDataUpdated(data: ContextualCardsHolder.Data?)
    fun onVinRecordUpdated(vinData: VinRecord?)
  }

  companion object {
    val TAG = OverviewModel::class.java.simpleName

    /**
     * Wait in milliseconds before the single retry of a failed gas-station request.
     */
    private const val GAS_STATIONS_RETRY_DELAY = 3000L

    private const val REQUEST_CODE_API_GAS_STATIONS_FOR_LOW_FUEL = 1

    /**
     * Loader ids only need to be distinct within this model's loader manager; restartLoader with
     * an id replaces the earlier loader of that id.
     */
    private const val LOADER_ID_ASSET_DEVICE_MAP         = 1
    private const val LOADER_ID_GEOFENCES                = 2
    private const val LOADER_ID_VIN_RECORDS              = 3
    private const val LOADER_ID_SERVICE_REQUEST          = 4
    private const val LOADER_ID_TRIPS                    = 5
    private const val LOADER_ID_SOS_CONTACTS             = 6

    /**
     * Request codes handed to the fragment-facing callbacks so it can tell which request answered.
     */
    private const val RC_API_GET_VEHICLE_TRIPS               = 3
    private const val RC_API_GET_VEHICLE_VIN_DETAILS         = 4
    private const val RC_API_GET_SERVICE_SCHEDULE            = 5

    /**
     * Sync flags are single bits combined with or; for example the mask built in onAssetChanged is
     * 16 + 32 + 64 + 128 + 256 = 496.
     */
    private const val VEHICLE_TRIPS                   = 1 shl 5
    const val SERVICE_SCHEDULE                 = 1 shl 8
    private const val ROADSIDE_ASSISTANCE_DATA        = 1 shl 6
    private const val SOS_CONTACTS                     = 1 shl 7

    private const val ASSETS = 1
    private const val GEOFENCES = 1 shl 1
    private const val VIN_RECORDS = 1 shl 4
  }

  // Starts with an empty list and is reset on every asset change; the database loader and the
  // server call each report into it before onTripsLoaded decides whether to publish trips.
  private val tripSyncStateMachine = DataSyncStateMachineGeneric<List<Trip>>(emptyList())

  // The no-argument Handler binds to the looper of the thread that constructs this model, so the
  // retry runs on that thread.
  private val gasStationsRetryHandler = Handler()
  // Once set it stays true, so at most one retry is ever scheduled for the lifetime of this model.
  private var gasStationsRetry = false

  private fun getSelectedAsset(): Asset? = data?.currentAsset?.first

  // A null assignment is ignored, so once set the data can never go back to null. The old field is
  // read before it is overwritten, so the comparisons below see the previous state.
  var data: ContextualCardsHolder.Data? = null
    set(value) {
      value ?: return

      val oldAsset = field?.currentAsset?.first
      val oldMojio = field?.currentAsset?.second?.mojio
      val newDevice = value.currentAsset.second

      // On the first assignment the old values are null, so the fragment is notified only if the
      // new vehicle, Wi-Fi radio or service intervals are non-null. A trips-only or geofence-only
      // update does not notify.
      if (assetHasChangesForStatusItemUpdate(oldAsset, value.currentAsset.first) ||
          mojioHasChangesForStatusItemUpdate(oldMojio, newDevice?.mojio) ||
          serviceScheduleHasChangesForStatusItemUpdate(field?.serviceSchedule, value.serviceSchedule)) {
        // Listeners are notified with the data of this update
        fragment?.onContextualCardDataUpdated(value)
      }

      field = value
      // Runs on every non-null assignment, including those that did not notify the fragment.
      refreshApiCalls()
    }

  // Only the asset-device map loader starts here; everything else follows from
  // onAssetDeviceMapLoaded.
  init {
    sync(ASSETS)
  }

  // With no map yet, nothing is applied or synced. The trip state machine is still reset, so trips
  // from the previous asset are not reused.
  override fun onAssetChanged(assetId: String, deviceId: String?) {
    super.onAssetChanged(assetId, deviceId)

    // 1. Load existing data
    if (assetDeviceMap != null) {
      applyAsset(refreshTrips = true)

      sync(VIN_RECORDS or VEHICLE_TRIPS or ROADSIDE_ASSISTANCE_DATA or SOS_CONTACTS or SERVICE_SCHEDULE)
    }

    tripSyncStateMachine.reset()
  }

  // Compares against the currently held asset id, so completions for other vehicles are ignored.
  fun onTripCompleted(vehicleId: String) {
    // 1. Check if trip event is for the vehicle that is currently selected
    if (assetDeviceIds.first == vehicleId) {
      // 2. Re-synchronize
      sync(VEHICLE_TRIPS)
    }
  }

  // Silently does nothing while data is null, so loader or API results that arrive before
  // applyAsset has built the data are dropped. The result goes through the setter, which handles
  // notification and refreshApiCalls.
  fun updateData(block: (ContextualCardsHolder.Data) -> ContextualCardsHolder.Data) {
    val data = this.data ?: return
    val transformedData = block.invoke(data)
    this.data = transformedData
  }

  // Shorthand that requests both local loading and remote fetching.
  private fun sync(flags: Int)                                        = sync(flags, true, true)
  // ASSETS and GEOFENCES use initLoader, which reuses an existing loader with the same id, and run
  // before the guard below. Every other flag restarts its loader so it picks up the current asset.
  override fun sync(flags: Int, local: Boolean, remote: Boolean) {
    super.sync(flags, local, remote)

    fun flagsContain(flag: Int) = (flags and flag) == flag

    if (flagsContain(ASSETS) && local) {
      loaderManager?.initLoader(
          LOADER_ID_ASSET_DEVICE_MAP,
          Bundle.EMPTY,
          AssetDeviceMapLoaderCallbacks.newInstance(context!!, this))
    }

    if (flagsContain(GEOFENCES) && local) {
      loaderManager?.initLoader(
          LOADER_ID_GEOFENCES,
          Bundle.EMPTY,
          GeofencesLoaderCallback(context!!, this)
      )
    }

    // Later flags need both a selected asset and built data; without them the rest of this call is
    // skipped.
    getSelectedAsset() ?: return
    data ?: return

    // VIN records depend on a resource switch. The local loader is keyed by VIN, and the remote
    // call is keyed by vehicle id and answered through the fragment.
    if (flagsContain(VIN_RECORDS)) {
      context?.resources?.getBoolean(R.bool.notification_recall_enabled)?.let {
        if (it) {
          if (local) {
            context?.let { context ->
              getSelectedAsset()?.vehicle?.vehicle?.vin?.let { vin ->
                loaderManager?.restartLoader(
                        LOADER_ID_VIN_RECORDS,
                        VinRecordLoaderCallback.newArguments(vin),
                        VinRecordLoaderCallback(context, this))
              }
            }
          }

          if (remote) {
            fragment?.let { fragment ->
              getSelectedAsset()?.vehicle?.vehicle?.id?.let { vehicleId ->
                context?.getApp()?.getKoin()?.get<MojioClient>()?.rest()
                    ?.getVehicleVinDetails(vehicleId)?.apply {
                      registerApiCall(this)
                      enqueue(DataPersistingCallback.wrap(context?.getApp(),
                          GetVinDetailsCallback(fragment, RC_API_GET_VEHICLE_VIN_DETAILS)))
                    }
              }
            }
          }
        }
      }
    }

    // The service schedule is only requested for assets that are vehicles, and only remotely.
    if (flagsContain(SERVICE_SCHEDULE) && data != null) {
      val asset = getSelectedAsset()
      if (asset?.isVehicle == true) {
        fragment?.let { fragment ->
          asset.vehicle?.vehicle?.id?.let { vehicleId ->
            context?.getApp()?.getKoin()?.get<MojioClient>()?.serviceScheduleApi?.getServiceSchedules(vehicleId)?.apply {
              enqueue(DataPersistingCallback.wrap(context?.getApp(),
                  GetServiceScheduleCallback(fragment, RC_API_GET_SERVICE_SCHEDULE)))
            }
          }
        }
      }
    }

    if (flagsContain(VEHICLE_TRIPS)) {
      // With no context this is true, but the resource check below then fails, so no trips load.
      val showBusinessCard = context == null || Preference.SHOW_BUSINESS_CARD.getBooleanValue(context!!, true)

      if (showBusinessCard && context?.resources?.getBoolean(R.bool.context_card_show_business_tagging) == true) {
        // Fetch local business trips.
        if (local) {
          getSelectedAsset()?.vehicle?.vehicle?.id?.let { vehicleId ->
            loaderManager?.let {
              it.restartLoader(
                  LOADER_ID_TRIPS,
                  TripsLoaderCallback.newArguments(vehicleId),
                  TripsLoaderCallback.newInstance(context!!, this))
            }
          }
        }

        if (remote) {
          val selectedAsset = getSelectedAsset()
          if (selectedAsset != null) {
            fragment?.let { fragment ->
              fragment.context?.let { context ->
                val query = Query().orderBy(Order.descending("EndTimestamp"))
                context.getApp().getKoin().get<MojioClient>().rest().getVehicleTrips(selectedAsset.vehicle?.vehicle?.id, query)?.let { getTripsCall ->
                  registerApiCall(getTripsCall)
                  // The wrapped callback is configured with a delete selection on the trip
                  // vehicleId for the selected vehicle.
                  getTripsCall.enqueue(
                      DataPersistingCallback.wrap(
                          this@OverviewModel.context?.getApp(),
                          GetTripsCallback(fragment, RC_API_GET_VEHICLE_TRIPS, false))
                          .withDelete(Selection.equals("vehicleId", selectedAsset.vehicle?.vehicle?.id), Trip::class.java))
                }
              }
            }
          }
        }
      }
    }

    // Roadside data is loaded locally only, keyed by VIN, and only when VIN, context and loader
    // manager are all present.
    if (flagsContain(ROADSIDE_ASSISTANCE_DATA)) {
      val vin = getSelectedAsset()?.vehicle?.vehicle?.vin
      val context = context
      val loaderManager = loaderManager

      if (vin != null && context != null && loaderManager != null) {
        loaderManager?.restartLoader(
            LOADER_ID_SERVICE_REQUEST,
            AllstateCardLoaderCallbacks.newArguments(vin),
            AllstateCardLoaderCallbacks.newInstance(context, this))
      }
    }

    // SOS contacts need both the resource switch and the preference, which defaults to true. The
    // remote result goes only to SosContactsDataPersistingCallback, which gets no reference to
    // this model.
    if (flagsContain(SOS_CONTACTS)) {
      val context = context ?: return
      context.resources?.getBoolean(R.bool.account_sos_enabled)?.let { buildTypeSupported ->
        if (buildTypeSupported
            && Preference.SHOW_SOS_CARD.getBooleanValue(context, true)) {
          if (local) {
            loaderManager?.restartLoader(
                LOADER_ID_SOS_CONTACTS,
                null,
                SosContactsLoaderCallbacks.newInstance(context, this))
          }

          if (remote) {
            context.getApp().getKoin().get<MojioClient>().sosApi?.getSosContacts()?.apply {
              enqueue(SosContactsDataPersistingCallback(context.getApp()))
            }
          }
        }
      }
    }
  }

  /**
   * Updates the [ContextualCardsHolder.Data] object with the selected asset info. This will notify
   * data observers.
   * @param refreshDevices whether the device list is reloaded from the asset device map instead
   * of being kept from the current data
   * @param refreshTrips whether the currently held trips are cleared
   */
  override fun applyAsset(refreshDevices: Boolean, refreshTrips: Boolean) {
    // Called again whenever the asset changes; it rebuilds only currentAsset, devices and trips
    // and keeps the other fields.
    if (assetDeviceMap == null) {
      // 1. We don't have an assetDeviceMap yet, we have nothing we can process
      return
    }

    // 2. Attempt to load selected asset info.
    val assetDeviceTuple = assetDeviceMap
        ?.getAsset(assetDeviceIds.first)
        ?.let {
          // The device lookup result is not null-checked, so the pair may hold a null device. A
          // missing asset returns without touching data.
          assetDeviceMap?.getDeviceWithAssetId(assetDeviceIds.first).let { device ->
            Pair(it, device)
          }
        }
        ?: return

    // On the first call data is null, so a fresh Data is built with devices from the map whatever
    // refreshDevices says. Later calls copy the existing data.
    val updatedData = data?.let {
      it.copy(
          currentAsset = assetDeviceTuple,
          devices = if (refreshDevices) assetDeviceMap?.getDevices() else it.devices,
          trips   = if (refreshTrips) null else it.trips
      )
    } ?: ContextualCardsHolder.Data(
        currentAsset = assetDeviceTuple,
        devices      = assetDeviceMap?.getDevices())

    data = updatedData
  }

  // Publishes tripSyncStateMachine.data only once the state machine reports the data available at
  // least locally.
  private fun onTripsLoaded() {
    if (tripSyncStateMachine.isDataAvailableAtLeastLocally()) {
      updateData {
        return@updateData it.copy(trips = tripSyncStateMachine.data)
      }
    }
  }

  override fun onAllstateLoaded(activeRequest: RoadsideCardData?) {
    updateData {
      return@updateData it.copy(allstateData = activeRequest)
    }
  }

  // On the first load, geofences are synced and onAssetChanged builds data, so getSelectedAsset
  // works for the fuel check that follows.
  override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
    super.onAssetDeviceMapLoaded(assetDeviceMap, isFirstLoad)

    if (isFirstLoad) {
      // 1. Load geofences.
      sync(GEOFENCES)

      onAssetChanged(assetDeviceIds.first, assetDeviceIds.second)
    }

    // 2. Gas Stations Loading On Trip End
    context?.let {
      if (it.supportGasStations()) {
        // Gas stations are fetched on the first load, or on any later map load while the vehicle
        // has a current trip, and only when the fuel risk is MEDIUM, HIGH or CRITICAL.
        if (getSelectedAsset()?.vehicle?.vehicle?.currentTrip != null || isFirstLoad) {
          getSelectedAsset()?.vehicle?.vehicle?.fuelLevel?.let {
            if (it.riskSeverity == RiskSeverity.MEDIUM
                || it.riskSeverity == RiskSeverity.HIGH
                || it.riskSeverity == RiskSeverity.CRITICAL) {
              getGasStations()
            }
          }
        }
      }
    }
    // 3. Gas Stations End
  }

  override fun onGeofenceListLoaded(geofenceList: List<Geofence>?) {
    updateData {
      return@updateData it.copy(geofences = geofenceList)
    }
  }

  override fun onVinRecordLoaded(vinRecord: VinRecord?) {
    fragment?.onVinRecordUpdated(vinRecord)
  }

  // The database list becomes the state machine data. It counts as loaded only when non-empty, so
  // an empty table does not publish anything by itself.
  override fun onTripsLoaded(trips: List<Trip>) {
    tripSyncStateMachine.data = trips
    tripSyncStateMachine.loadedFromDatabase(!trips.isEmpty())
    onTripsLoaded()
  }

  override fun onSosContactsLoaded(sosContacts: List<SosContact>) {
    updateData { return@updateData it.copy(sosContacts = sosContacts) }
  }

  // Only the server outcome is recorded; the trip list itself still comes from the state machine
  // data set by the database loader.
  override fun onApiGetTripsSuccess(trips: List<Trip>?) {
    tripSyncStateMachine.loadedFromServer(trips?.isNotEmpty() == true)
    onTripsLoaded()
  }

  // A failed request is recorded the same way as an empty server response.
  override fun onApiGetTripsError(call: Call<ListResponse<Trip>>, response: Response<ListResponse<Trip>>?) {
    tripSyncStateMachine.loadedFromServer(false)
    onTripsLoaded()
  }

  override fun onGasStationsSuccess(gasStations: List<GasStation>) {
    updateData {
      return@updateData it.copy(gasStations = gasStations)
    }
  }

  // Without a known user location, a blank Location is used, whose latitude and longitude are 0.0.
  // Nothing is requested if the vehicle has no location.
  private fun getGasStations() {
    fragment?.let { fragment ->
      val lastLocation: Location = context?.getApp()?.getKoin()?.get<GoogleApiClientHelper>()?.lastUserLocation ?: Location("")
      val asset = getSelectedAsset()
      asset?.vehicle?.vehicle?.location?.let { location ->
        context?.getApp()?.getKoin()?.get<MojioClient>()?.gasStationsApi
            ?.getStationsByLocation(
                location.lat,
                location.lng,
                lastLocation.latitude,
                lastLocation.longitude,
                0.0,
                GasStationsFilter.Unleaded.ordinal)
            ?.let { gasStationsCall ->
              gasStationsCall.enqueue(GasStationsCallback(fragment, REQUEST_CODE_API_GAS_STATIONS_FOR_LOW_FUEL))
            }
      }
    }
  }

  // Only the first failure schedules a retry, after GAS_STATIONS_RETRY_DELAY of 3000 ms. Later
  // failures are ignored.
  override fun onGasStationsError(call: Call<List<List<GasStation>>>?, response: Response<List<List<GasStation>>>?) {
    if (!gasStationsRetry) {
      gasStationsRetry = true
      gasStationsRetryHandler.postDelayed({ getGasStations() }, GAS_STATIONS_RETRY_DELAY)
    }
  }

  override fun onApiGetVinDetailsSuccess(vinDetails: VinDetails?) {
    // Asks sync for VIN_RECORDS with local loading, so the VIN record loader restarts after the
    // details response has been handled.
    sync(VIN_RECORDS, local = true)
  }

  // Errors are ignored; the fragment receives its own callback for this request.
  override fun onApiGetVinDetailsError(call: Call<VinDetails?>, response: Response<VinDetails?>?) { }

  override fun onApiGetServiceScheduleSuccess(serviceSchedule: ServiceSchedule?) {
    updateData {
      return@updateData it.copy(serviceSchedule = serviceSchedule)
    }
  }

  override fun onApiGetServiceScheduleError(call: Call<ServiceSchedule>, response: Response<ServiceSchedule>?) { }

  // Uses equals on the nested vehicle objects, so any field difference in a vehicle counts as a
  // change, and so does null versus non-null.
  private fun assetHasChangesForStatusItemUpdate(oldAsset: Asset?, newAsset: Asset?): Boolean {
    val oldVehicle = oldAsset?.vehicle?.vehicle
    val newVehicle = newAsset?.vehicle?.vehicle

    return oldVehicle != newVehicle
  }

  // Only the Wi-Fi radio of the device is compared; other device changes do not notify.
  private fun mojioHasChangesForStatusItemUpdate(oldMojio: Mojio?, newMojio: Mojio?): Boolean {
    return oldMojio?.wifiRadio != newMojio?.wifiRadio
  }

  // Only the serviceIntervals field decides whether a schedule change notifies the fragment.
  private fun serviceScheduleHasChangesForStatusItemUpdate(old: ServiceSchedule?, new: ServiceSchedule?)
      : Boolean {
    return old?.serviceIntervals != new?.serviceIntervals
  }
}
