package io.moj.mobile.android.motion.ui.features.vehicles.repairpal.services

import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.helper.FlavourManager
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.AllstateStartFlowHelper
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.RoadsideAssistanceActivity
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.app

import org.koin.android.ext.android.get

/**
 * Routes a roadside tap to one of three flows: the digital-experience flow, the terms/assistance
 * screen, or the ADAC screen. Does nothing once the fragment is detached, since context is then
 * null.
 */
fun navigateToRoadside(
    fragment: BaseFragment,
    roadsideAccepted: Boolean,
    vehicle: DecoratedVehicle
) {
    fragment.context?.let { context ->
        fragment.trackEvent(Event.SETTINGS_TAP_ROADSIDE_ASSISTANCE)
        // With the digital experience supported, only an accepted user starts the flow directly;
        // otherwise the assistance screen opens with the accepted flag as given.
        if (context.app.get<FlavourManager>().supportsRoadsideAssistanceDigitalExperience()) {
            if (roadsideAccepted) {
                AllstateStartFlowHelper(
                    fragment,
                    (fragment.context?.applicationContext as App).get<MojioClient>(),
                    vehicle
                ).startFlow()
            } else {
                context.startActivity(
                    RoadsideAssistanceActivity.newRoadsideAssistanceIntent(
                        context,
                        vehicle.vehicle.id,
                        vehicle.vehicle.vin,
                        roadsideAccepted,
                        false
                    )
                )
            }
        } else {
            // Terms are requested only when the resource demands them and the user has not yet
            // accepted; e.g. resource true and accepted false gives true.
            var requestTermsAcceptance =
                context.resources.getBoolean(R.bool.roadside_assistance_requires_term_acceptance)
            if (!requestTermsAcceptance) {
                requestTermsAcceptance = false
            } else {
                requestTermsAcceptance = !roadsideAccepted
            }

            // An empty ADAC URL string selects the standard assistance screen, passing acceptance
            // as the inverse of the request flag.
            if (context.getString(R.string.services_adac_url)
                    .isEmpty()
            ) {
                context.startActivity(
                    RoadsideAssistanceActivity.newRoadsideAssistanceIntent(
                        context,
                        vehicle.vehicle.id,
                        vehicle.vehicle.vin,
                        !requestTermsAcceptance,
                        true
                    )
                )
            } else if (context.app.get<FlavourManager>().supportADAC() &&
                context.getString(R.string.roadside_assistance_adac_fragment_entry_point_class_name)
                    .isNotEmpty()
            ) {
                // Reached only when the ADAC URL is set, ADAC is supported and an entry point
                // class name is configured; if any check fails, nothing opens.
                val vehicleName = VehicleUtils.normalizeVehicleName(context, vehicle.vehicle)

                context.startActivity(
                    RoadsideAssistanceActivity.newRoadsideAdacIntent(
                        context,
                        vehicleName
                    )
                )
            }
        }
    }
}
