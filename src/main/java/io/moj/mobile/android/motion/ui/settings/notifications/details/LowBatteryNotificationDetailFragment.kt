/*
 * Shows a low-battery notification whose action button depends on whether roadside assistance is
 * supported. When it is supported, the button text asks for a jump-start, and a loader fetches
 * whether the roadside terms were accepted. The click then opens the roadside flow for the
 * decorated vehicle with that accepted flag. Otherwise the button looks for service, and a click
 * opens a map search for a mechanic near the user's last known location.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.details

import android.os.Bundle

import androidx.annotation.StringRes
import androidx.loader.app.LoaderManager

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.loader.TermsOfServiceStatusLoaderCallbacks
import io.moj.mobile.android.motion.helper.GoogleApiClientHelper
import io.moj.mobile.android.motion.helper.supportsRoadsideAssistance
import io.moj.mobile.android.motion.ui.features.vehicles.repairpal.services.navigateToRoadside
import io.moj.mobile.android.motion.util.MapUtils
import io.moj.mobile.android.motion.util.extension.startIntentForMapActivity

import org.koin.android.ext.android.get

class LowBatteryNotificationDetailFragment : BaseVehicleNotificationDetailFragment(),
        TermsOfServiceStatusLoaderCallbacks.Listener {

    /**
     * If there is no context, the text falls back to the find-service string.
     */
    @get:StringRes override val buttonText get() = context?.let {
        if (it.supportsRoadsideAssistance()) R.string.notification_details_request_jumpstart
        else R.string.notification_details_find_service
    } ?: R.string.notification_details_find_service

    /**
     * Stays false until onTosResult reports acceptance, so a click before the loader finishes
     * passes false to the roadside flow.
     */
    private var roadsideAccepted = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Listener and loader setup happens only on a fresh creation, not on a restore from saved
        // state.
        if (savedInstanceState == null) {
            btnNotification.setOnClickListener { btnNotificationClick() }

            if (context?.supportsRoadsideAssistance() == true) {
                // load TOS accepted
                LoaderManager.getInstance(this).initLoader(
                        LOADER_ID_CONNECTION_STATUS,
                        Bundle.EMPTY,
                        TermsOfServiceStatusLoaderCallbacks.newInstance(
                                requireContext(),
                                this,
                                requireContext().getString(R.string.roadside_assistance_terms_acceptance_key)
                        )
                )
            }
        }
    }

    override fun onTosResult(storageKey: String, accepted: Boolean?) {
        // A null result is treated as not accepted.
        roadsideAccepted = accepted == true
    }

    fun btnNotificationClick() {
        context?.let { context ->
            if (context.supportsRoadsideAssistance()) {
                // With no decorated vehicle, a click on the roadside path does nothing.
                decoratedVehicle?.let {
                    navigateToRoadside(
                            this@LowBatteryNotificationDetailFragment,
                            roadsideAccepted,
                            it
                    )
                }
            } else {
                val currentLocation = get<GoogleApiClientHelper>().lastUserLocation
                val intent = MapUtils.newGoogleMapsSearchIntent(currentLocation, vehicle, context.getString(R.string.detail_map_query_mechanic))
                this@LowBatteryNotificationDetailFragment.context?.startIntentForMapActivity(intent, TAG)
            }
        }
    }

    companion object {

        private val TAG = LowBatteryNotificationDetailFragment::class.java.simpleName
        private const val LOADER_ID_CONNECTION_STATUS = 1

        fun newInstance(assetId: String,
                        screenTitle: String,
                        assetName: String,
                        timestamp: Long,
                        notificationTitle: String,
                        content: String) = LowBatteryNotificationDetailFragment().apply {
            arguments = newArguments(assetId, screenTitle, assetName, timestamp, notificationTitle, content)
        }
    }
}
