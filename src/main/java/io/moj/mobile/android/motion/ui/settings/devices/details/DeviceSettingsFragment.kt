package io.moj.mobile.android.motion.ui.settings.devices.details

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.moj.java.sdk.model.Mojio
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.DataDeletionCallback
import io.moj.mobile.android.motion.data.callback.GetMojioCallback
import io.moj.mobile.android.motion.data.callback.UnclaimMojioCallback
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.ui.settings.SettingsFragment
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.module.utility.android.extension.string
import org.koin.android.ext.android.get
import retrofit2.Call
import retrofit2.Response

/**
 * One device of the devices list: its details from the local store and from the device API,
 * "find" (the device on a map) and removal from the account.
 */
class DeviceSettingsFragment : SettingsFragment(),
    DeviceSettingsPresenter.OnSettingsClickListener,
    AssetDeviceMapLoaderCallbacks.Listener,
    GetMojioCallback.Listener,
    UnclaimMojioCallback.Listener {

    companion object {
        private const val ARG_DEVICE_ID = "ARG_DEVICE_ID"
        private const val ARG_ASSET_ID = "ARG_ASSET_ID"
        private const val ARG_SORTED_ID = "ARG_SORTED_ID"
        private const val LOADER_ID_ASSET_DEVICE_MAP = 0
        private const val REQUEST_CODE_API_GET_MOJIO = 1
        private const val REQUEST_CODE_API_UNCLAIM_MOJIO = 2
        private const val REQUEST_CODE_CONFIRM_DELETE = 3

        /**
         * sortedId is only passed through to the presenter's displayDevice.
         */
        fun newInstance(deviceId: String, assetId: String?, sortedId: Int) = DeviceSettingsFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_DEVICE_ID, deviceId)
                putString(ARG_ASSET_ID, assetId)
                putInt(ARG_SORTED_ID, sortedId)
            }
        }
    }

    override val titleResId: Int = R.string.devices_settings_device_details

    private lateinit var deviceId: String
    private lateinit var presenter: DeviceSettingsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deviceId = arguments.string(ARG_DEVICE_ID)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_device_settings, container, false)
        presenter = DeviceSettingsPresenter(view, this, false)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Two independent sources fill the screen: the local asset/device map through the loader,
        // then the device API for the v3 data.
        loaderManager.initLoader(LOADER_ID_ASSET_DEVICE_MAP, Bundle.EMPTY, AssetDeviceMapLoaderCallbacks(requireContext(), this))
        syncData(REQUEST_CODE_API_GET_MOJIO)
    }

    override fun syncData(requestCode: Int) {
        when (requestCode) {
            // If restV3 is null, no request is made and the rows keep their no-data hints.
            REQUEST_CODE_API_GET_MOJIO ->
                get<MojioClient>().restV3?.getMojio(deviceId)?.enqueue(GetMojioCallback(this, requestCode, false))

            REQUEST_CODE_API_UNCLAIM_MOJIO -> {
                // Progress is shown before the call is enqueued; both onUnclaimSuccess and
                // onUnclaimError dismiss it.
                dialogHelper?.showProgress(R.string.deleting)
                get<MojioClient>().rest().unclaimMojio(deviceId).enqueue(
                    DataDeletionCallback(getApp()!!, Mojio::class.java, deviceId, UnclaimMojioCallback(this, requestCode, true)))
            }
        }
    }

    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        // If the device is not in the local map, for instance just after removal, nothing is
        // displayed.
        val device = assetDeviceMap?.getDevice(deviceId) ?: return
        val args = requireArguments()
        presenter.displayDevice(device, assetDeviceMap.getAsset(args.getString(ARG_ASSET_ID)), args.getInt(ARG_SORTED_ID))
    }

    override fun onApiGetMojioSuccess(mojio: Mojio?) {
        presenter.displayV3MojioData(mojio)
    }

    override fun onApiGetMojioError(call: Call<Mojio>, response: Response<Mojio>?) {
        // the rows keep their no-data hints
    }

    override fun onFindDeviceClicked(deviceId: String) {
        settingsActivity.onShowDeviceOnMapSelected(deviceId)
    }

    /**
     * Removal needs a confirmation first; the answer comes back to onActivityResult under
     * REQUEST_CODE_CONFIRM_DELETE.
     */
    override fun onDeleteDeviceClicked(imei: String?, deviceId: String?, deviceName: String?) {
        dialogHelper?.show(AlertDialogFragment.Builder(requireContext())
            .title(R.string.devices_settings_delete_device_title)
            .message(R.string.devices_settings_delete_device_message)
            .positiveButton(R.string.remove)
            .negativeButton(R.string.cancel)
            .target(this, REQUEST_CODE_CONFIRM_DELETE)
            .build())
    }

    override fun onNicknameClicked(currentNickname: String) {
        // the presenter offers no nickname row
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a positive confirmation starts the unclaim. Every other result, including a
        // cancelled confirmation, goes to super.
        if (requestCode == REQUEST_CODE_CONFIRM_DELETE && resultCode == Activity.RESULT_OK) {
            syncData(REQUEST_CODE_API_UNCLAIM_MOJIO)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onUnclaimSuccess() {
        dialogHelper?.dismissProgress()
        // On success the device no longer belongs to the account, so its details screen is popped.
        parentFragmentManager.popBackStack()
    }

    override fun onUnclaimError(call: Call<Mojio>?, response: Response<Mojio>?) {
        // On error the screen stays as it was, and only the progress dialog is closed.
        dialogHelper?.dismissProgress()
    }
}
