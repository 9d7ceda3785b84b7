/*
 * Shows the detail screen for a new-car notification, whose button opens the car editor for the
 * notification's vehicle so a license plate can be entered. On every resume it hides the bottom
 * container and requests the vehicle by assetId. The nested callback then puts the normalized
 * vehicle name into the toolbar title, or a default name on failure. The prompt and button
 * reappear from onAssetLoaded only when the vehicle has no plate.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.details

import android.content.Context
import android.os.Bundle
import android.view.View
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.settings.cars.edit.CarActivity
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.module.utility.android.extension.getTAG
import io.moj.mobile.module.utility.android.extension.visible
import java.lang.ref.WeakReference
import org.koin.android.ext.android.get
import retrofit2.Call
import retrofit2.Response

class NewCarNotificationDetailFragment : BaseVehicleNotificationDetailFragment() {

    override val buttonText: Int
        get() = R.string.notification_details_enter_license

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        btnNotification.setOnClickListener {
            btnNotificationClicked()
        }
    }

    fun btnNotificationClicked() {
        context?.let {
            // Nothing happens if the fragment is detached or no vehicle is loaded yet, so an early
            // tap is ignored.
            vehicle?.let { vehicle ->
                it.startActivity(CarActivity.newIntent(it, vehicle.id, true))
            }
        }
    }

    override fun onAssetLoaded(asset: Asset?, device: Device?) {
        super.onAssetLoaded(asset, device)
        // The license plate prompt is only shown while the vehicle has no plate
        containerBottomView.visible(vehicle?.licensePlate.isNullOrEmpty())
        btnNotification.visible(vehicle?.licensePlate.isNullOrEmpty())
    }

    override fun onResume() {
        super.onResume()
        // Hidden on every resume while the vehicle reloads; within this class only onAssetLoaded
        // makes it visible again.
        containerBottomView.visibility = View.GONE
        val client: MojioClient = get()
        // If rest() returns null, no request is sent and the title keeps its current value.
        client.rest()?.getVehicle(assetId)?.enqueue(
            DataPersistingCallback.wrap(getApp(), GetVehicleForNameCallback(this))
        )
    }

    private fun setVehicleNameToTitle(normalizedVehicleName: String?) {
        (activity as? AuthenticatedActivity)?.let {
            // A null normalized name falls back to the default vehicle name; a host that is not an
            // AuthenticatedActivity keeps its title.
            it.setToolbarTitle(normalizedVehicleName ?: VehicleUtils.getDefaultVehicleName(it))
        }
    }

    private class GetVehicleForNameCallback(parent: NewCarNotificationDetailFragment) :
        LoggingCallback<Vehicle>(parent.context, parent.getTAG()) {

        /**
         * Held weakly so a pending request does not keep a closed fragment alive; once it is
         * collected, both callbacks do nothing.
         */
        private val parentRef: WeakReference<NewCarNotificationDetailFragment> = WeakReference(parent)

        override fun onCallbackResponse(call: Call<Vehicle>, response: Response<Vehicle>) {
            val parent = parentRef.get()
            // An unsuccessful response leaves the title unchanged, whereas a transport failure
            // sets the default name.
            if (response.isSuccessful && parent != null) {
                parent.context?.apply {
                    parent.setVehicleNameToTitle(
                        VehicleUtils.normalizeVehicleName(this, response.body())
                    )
                }
            }
        }

        override fun onCallbackFailure(call: Call<Vehicle>, t: Throwable) {
            val parent = parentRef.get()
            parent?.context?.apply {
                parent.setVehicleNameToTitle(
                    VehicleUtils.getDefaultVehicleName(this)
                )
            }
        }
    }

    companion object {

        private val TAG = NewCarNotificationDetailFragment::class.java.simpleName

        fun newInstance(assetId: String,
                        screenTitle: String,
                        assetName: String,
                        timestamp: Long,
                        notificationTitle: String,
                        content: String): NewCarNotificationDetailFragment {
            return NewCarNotificationDetailFragment().apply {
                // Arguments come from the inherited newArguments, so they are kept when the system
                // recreates the fragment.
                arguments = newArguments(assetId, screenTitle, assetName, timestamp, notificationTitle, content)
            }
        }
    }
}
