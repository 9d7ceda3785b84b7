/*
 * Shows one service interval from a vehicle's service schedule and lets the user mark it complete,
 * attach a receipt photo or open a stored receipt. Each resume fetches the schedule through the
 * API client. On success, the fragment keeps the interval whose distance key matches the argument,
 * narrows the items to that interval's ids, and hands both to the presenter. A loader supplies the
 * vehicle name for the title and for glove-box documents. For receipts, a photo choice opens the
 * create-document activity with request code 1, and onActivityResult stores the returned document
 * id so the receipt can be opened later.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule.details

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.GetServiceScheduleCallback
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.ServiceInterval
import io.moj.mobile.android.motion.data.model.ServiceItem
import io.moj.mobile.android.motion.data.model.ServiceSchedule
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.GloveBoxActivity
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.DocumentCategory
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.photo.DocumentPhotoSelectorBaseFragment
import io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule.ServiceScheduleActivity
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.startIntentForMapActivity
import io.moj.mobile.android.motion.util.setTitleSupportForAccessibility
import io.moj.mobile.module.utility.android.extension.int
import io.moj.mobile.module.utility.android.extension.setSubtitle
import io.moj.mobile.module.utility.android.extension.string

import org.koin.android.ext.android.getKoin

import retrofit2.Call
import retrofit2.Response

class ServiceScheduleDetailFragment : DocumentPhotoSelectorBaseFragment(), GetServiceScheduleCallback.Listener,
        ServiceScheduleDetailPresenter.Listener, AssetDeviceMapLoaderCallbacks.Listener {
    /**
     * Both lazy values read the arguments bundle that newInstance fills.
     */
    private val serviceDistance: Int by lazy { arguments.int(ARG_SERVICE_DISTANCE) }
    private val vehicleId: String by lazy { arguments.string(ARG_VEHICLE_ID) }
    private lateinit var presenter: ServiceScheduleDetailPresenter
    /**
     * This starts empty, so completing before the schedule loads passes an empty list.
     */
    private var serviceItems : List<ServiceItem>? = listOf()
    private var serviceInterval : ServiceInterval? = null
    var distanceUnit : String? = null
    var documentId: String? = null
    var imageUri: Uri? = null
    private var vehicleName : String? = null

    companion object {
        private val TAG = ServiceScheduleDetailFragment::class.java.simpleName
        /**
         * This is the only request code syncData acts on, and it is also handed to the callback.
         */
        private const val SYNC_SERVICE_SCHEDULES = 2
        const val ARG_SERVICE_DISTANCE = "ARG_SERVICE_DISTANCE"
        const val ARG_VEHICLE_ID = "VEHICLE_ID"
        private const val LOADER_ID_ASSET_DEVICE_MAP = 1

        fun newInstance(distance: Int, vehicleId: String): ServiceScheduleDetailFragment {
            val args = Bundle()
            args.putInt(ARG_SERVICE_DISTANCE, distance)
            args.putString(ARG_VEHICLE_ID, vehicleId)
            val fragment = ServiceScheduleDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_service_schedule_details
    }

    override fun getFragmentOptionMenuLayout(): Int {
        return 0
    }

    override fun getFragmentTitle(): Int {
        return 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The presenter must exist before onResume calls syncData, which uses it; onCreateView
        // runs first.
        presenter = ServiceScheduleDetailPresenter(root, this)
        setSubtitle(context?.getString(R.string.service_schedule))
        root.findViewById<Button>(R.id.btn_search_mechanic).text = getString(R.string.search_for_mechanic)
        root.findViewById<Button>(R.id.btn_search_mechanic).setOnClickListener {
            // The query text is trimmed and its spaces become '+' before it is appended to the
            // search URL.
            val url = root.context.getString(R.string.google_search_url) + root.context.getString(R.string.service_query_to_search_repair).trim().replace(" ", "+")
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            root.context.startIntentForMapActivity(intent, TAG)
        }
        return root
    }

    override fun onResume() {
        super.onResume()
        syncData(SYNC_SERVICE_SCHEDULES)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        loaderManager.initLoader(LOADER_ID_ASSET_DEVICE_MAP, Bundle.EMPTY, AssetDeviceMapLoaderCallbacks(requireContext(), this))

    }

    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        // If the map, asset or vehicle is null, or the fragment has no context, nothing changes
        // and vehicleName stays null for the glove-box intents.
        assetDeviceMap?.getAsset(vehicleId)?.vehicle?.vehicle?.let { vehicle ->
            context?.let{
                setTitleSupportForAccessibility(VehicleUtils.normalizeVehicleName(it, vehicle))
                vehicleName = VehicleUtils.normalizeVehicleName(it, vehicle)
            }

        }
    }

    /**
     * Nothing happens if the host is not a ServiceScheduleActivity. The unit falls back to
     * "Meters" until a schedule with a unit has loaded.
     */
    override fun onComplete() {
        (activity as? ServiceScheduleActivity)?.onCompleteSelected(vehicleId, serviceDistance, distanceUnit
                ?: "Meters", serviceInterval, serviceItems)
    }

    override fun onAddServiceReceipt() {
        showPhotoOptionSelectorFragment()
    }

    override fun onViewServiceReceipt() {
        // Without a document id from an earlier creation, this does nothing.
        documentId?.let {
            startActivity(GloveBoxActivity.newIntentForShowDocument(requireContext(), vehicleId, it, DocumentCategory.MAINTENANCE, vehicleName))
        }
    }

    override fun onPhotoSelected(imageUri: Uri?) {
        this.imageUri = imageUri
        // request code 1 is checked in onActivityResult for the created document
        startActivityForResult(GloveBoxActivity.newIntentForCreateDocument(requireContext(), this.imageUri, vehicleId, DocumentCategory.MAINTENANCE, vehicleName), 1)
    }

    override fun onDeviceOptionSelected() {
        requestImageFromGallery()
    }

    override fun syncData(requestCode: Int) {
        when (requestCode) {
            SYNC_SERVICE_SCHEDULES -> {
                presenter.setLoadingState(dialogHelper)
                // If the client has no service schedule API, no request is enqueued.
                getKoin().get<MojioClient>().serviceScheduleApi?.getServiceSchedules(vehicleId)?.apply {
                    enqueue(GetServiceScheduleCallback(this@ServiceScheduleDetailFragment, requestCode))
                }
            }
        }

    }

    override fun onApiGetServiceScheduleSuccess(serviceSchedule: ServiceSchedule?) {
        presenter.disableLoadingState(dialogHelper)
        serviceSchedule?.let {serviceSchedule ->
            this.distanceUnit = serviceSchedule.distanceUnit
            // With serviceDistance 30000, the first interval whose distanceKey is 30000 is chosen.
            // If none matches, serviceInterval is null and the filter below drops every item.
            serviceInterval = serviceSchedule.serviceIntervals?.firstOrNull{it.distanceKey == serviceDistance}

            serviceItems = serviceSchedule.serviceItems?.filter {
                // An item is kept only if its itemId appears in the chosen interval's item list.
                serviceInterval?.serviceItems?.contains(it.itemId)?:false
            }

            serviceItems?.let { items ->
                context?.let {
                    // The presentation is handed over only while the fragment is attached to a
                    // context.
                    presenter.presentation = ServiceScheduleDetailPresentation(serviceInterval, items)
                }

            }
        }
    }

    override fun onApiGetServiceScheduleError(call: Call<ServiceSchedule>, response: Response<ServiceSchedule>?) {
        // On error the loading state is cleared and earlier data stays in place.
        presenter.disableLoadingState(dialogHelper)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // The new document's id comes from the "KEY_DOCUMENT_ID" extra. Other request codes
            // and cancelled results are ignored.
            documentId = data?.getStringExtra("KEY_DOCUMENT_ID")
            documentId?.let {
                presenter.onDocumentAdded(it)
            }
        }
    }

    override fun onWithoutPhotoOptionSelected() {
        // A null Uri opens the create-document screen without an image.
        onPhotoSelected(null)
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
    }
}
