/*
 * Shows one diagnostic trouble code notification: onCreateView fills the date, code, severity and
 * summary from the fragment arguments, and the base class's onAssetLoaded callback later supplies
 * the vehicle, decorated vehicle and device. Those fields and the code decide what the
 * schedule-repair button does, in order: the RepairPal screen with full vehicle data, a VIN entry
 * dialog, roadside navigation, or a map search for mechanics. onActivityCreated starts a loader
 * whose onTosResult callback records whether the roadside assistance terms were accepted, which is
 * passed on when roadside navigation opens.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.details

import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.loader.TermsOfServiceStatusLoaderCallbacks
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.android.motion.helper.FlavourManager
import io.moj.mobile.android.motion.helper.GoogleApiClientHelper
import io.moj.mobile.android.motion.helper.supportsRoadsideAssistance
import io.moj.mobile.android.motion.ui.features.vehicles.repairpal.RepairpalActivity
import io.moj.mobile.android.motion.ui.features.vehicles.repairpal.services.navigateToRoadside
import io.moj.mobile.android.motion.ui.widget.EnterVinDialog
import io.moj.mobile.android.motion.util.MapUtils
import io.moj.mobile.android.motion.util.extension.startIntentForMapActivity
import io.moj.mobile.module.utility.android.common.TimeUtils
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.validation.SanityUtils
import androidx.loader.app.LoaderManager
import org.koin.android.ext.android.get

class DtcNotificationFragment :
    BaseAssetNotificationDetailFragment(),
    TermsOfServiceStatusLoaderCallbacks.Listener {

    /**
     * Stays false until the terms loader reports a non-null result for the roadside key.
     */
    private var roadsideAccepted: Boolean = false
    /**
     * Set only by onAssetLoaded; null until the asset arrives or when it has no vehicle.
     */
    private var vehicle: Vehicle? = null
    private var mojio: Mojio? = null
    /**
     * Copied from the arguments in onCreateView; null if that argument is absent, which sends
     * schedule repair straight to the default path.
     */
    private var dtcCode: String? = null
    private var decoratedVehicle: DecoratedVehicle? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(
            R.layout.fragment_notification_detail_dtc,
            container,
            false
        )

        context?.let { context ->
            arguments?.let { args ->
                // Initialize title views
                rootView.findViewById<View>(R.id.container_title).apply {
                    // Uses the base class's timestamp argument key and renders it relative to now.
                    findViewById<TextView>(R.id.txt_date).text = TimeUtils.getRelativeTimeSpanString(
                        context,
                        args.getLong(ARG_ASSET_TIMESTAMP)
                    )
                    findViewById<TextView>(R.id.txt_title).text = context.getString(R.string.notification_details_dtc_title)
                }

                // Initialize DTC
                rootView.findViewById<View>(R.id.container_dtc_code).apply {
                    val dtcCode = args.getString(ARG_DTC_CODE)
                    if (dtcCode != null) {
                        visibility = View.VISIBLE

                        findViewById<TextView>(R.id.txt_title).text =
                            context.getString(R.string.notification_details_dtc_code_header)

                        // Qualified with the fragment because the local val of the same name
                        // shadows the field.
                        this@DtcNotificationFragment.dtcCode = dtcCode

                        findViewById<TextView>(R.id.txt_text).text = this@DtcNotificationFragment.dtcCode
                    } else {
                        visibility = View.GONE
                    }
                }

                // Initialize Severity
                rootView.findViewById<View>(R.id.container_dtc_severity).apply {
                    // A missing or non-RiskSeverity value casts to null and hides the whole
                    // severity row.
                    val severity = args.getSerializable(ARG_SEVERITY) as? RiskSeverity
                    if (severity != null) {
                        visibility = View.VISIBLE

                        findViewById<TextView>(R.id.txt_title).text =
                            context.getString(R.string.notification_details_dtc_severity_header)

                        // also returns the TextView itself, so the run block below runs only when
                        // the row has no txt_text view.
                        findViewById<TextView>(R.id.txt_text)?.also {
                            when (severity) {
                                RiskSeverity.MEDIUM -> {
                                    it.text = context.getString(
                                        R.string.notification_details_dtc_severity_value_medium
                                    )
                                    it.setTextColor(context.resolveColorAttr(R.attr.statusTwoColor))
                                }
                                // CRITICAL shares the high wording and colour; no separate
                                // critical text is shown.
                                RiskSeverity.HIGH, RiskSeverity.CRITICAL -> {
                                    it.text = context.getString(
                                        R.string.notification_details_dtc_severity_value_high
                                    )
                                    it.setTextColor(context.resolveColorAttr(R.attr.statusThreeColor))
                                }
                                else -> {
                                    it.text = context.getString(
                                        R.string.notification_details_dtc_severity_value_low
                                    )
                                    it.setTextColor(context.resolveColorAttr(R.attr.bodyTextOneColor))
                                }
                            }
                        } ?: run {
                            visibility = View.GONE
                        }
                    } else {
                        visibility = View.GONE
                    }
                }

                // Initialize summary
                rootView.findViewById<TextView>(R.id.txt_summary).apply {
                    val summary = args.getString(ARG_SUMMARY)
                    if (summary != null) {
                        visibility = View.VISIBLE
                        text = summary
                    } else {
                        visibility = View.GONE
                    }
                }
            }
        }

        // The button label is set from code on top of the layout's own.
        rootView.findViewById<Button>(R.id.btn_schedule_repair).text = getString(R.string.notification_details_schedule_repair)
        rootView.findViewById<Button>(R.id.btn_schedule_repair).setOnClickListener { scheduleRepairClick() }

        return rootView
    }

    /**
     * Only the roadside terms key is handled; other keys are ignored.
     */
    override fun onTosResult(storageKey: String, accepted: Boolean?) {
        val context = this.context

        when (storageKey) {
            // With no context this branch value is null and never equals the non-null key, so the
            // result is dropped.
            context?.getString(R.string.roadside_assistance_terms_acceptance_key) -> {
                // A null result keeps the previous value instead of resetting it to false.
                accepted?.let { roadsideAccepted = it }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Triggers the terms lookup once the host activity exists.
        syncData(REQUEST_CODE_ROADSIDE_ACCEPTED)
    }

    /**
     * The request code doubles as the loader id, so repeated calls reuse the existing loader
     * rather than start a new one.
     */
    override fun syncData(requestCode: Int) {
        when (requestCode) {
            REQUEST_CODE_ROADSIDE_ACCEPTED -> context?.let {
                // Flavours without roadside assistance never load the terms, leaving
                // roadsideAccepted false.
                if (it.supportsRoadsideAssistance()) {
                    LoaderManager.getInstance(this).initLoader(
                        REQUEST_CODE_ROADSIDE_ACCEPTED,
                        Bundle.EMPTY,
                        TermsOfServiceStatusLoaderCallbacks.newInstance(
                            requireContext(),
                            this,
                            getString(R.string.roadside_assistance_terms_acceptance_key)
                        )
                    )
                }
            }
        }
    }

    /************************
     * INTERACTIVE METHODS
     ***********************/

    fun scheduleRepairClick() {
        val currentContext = context
        if (currentContext != null) {
            // Resolved from Koin at click time, not held as a field.
            val flavourManager: FlavourManager = get()
            if (flavourManager.supportsRepairPal()) {
                // The branch order matters: the DTC code is checked first, then VIN, then id and
                // location, so a vehicle not loaded yet reaches the VIN dialog because
                // vehicle?.getVIN() is null.
                when {
                    dtcCode == null -> { // No DTC Code, just launch activity
                        launchDefaultIntent()
                    }
                    vehicle?.getVIN() == null -> { // No VIN, present VIN dialog before launching activity
                        showEnterVinDialog()
                    }
                    // RepairPal needs an id and a location; without either the default path is
                    // used instead.
                    vehicle?.getId() == null || SanityUtils.isNull(vehicle?.getLocation()) -> { // Bad state, just launch activity
                        launchDefaultIntent()
                    }
                    else -> {
                        // All !! operators here are covered by the checks above: dtcCode, VIN, id
                        // and location are each non-null in this branch.
                        currentContext.startActivity(
                            RepairpalActivity.newIntent(
                                context = currentContext,
                                vehicleId = vehicle!!.getId(),
                                dtcCode = dtcCode!!,
                                vin = vehicle!!.getVIN(),
                                location = Location("").also {
                                    // Passing through toFloat keeps only float precision, about
                                    // seven significant digits, so a latitude such as 49.2827123
                                    // reaches the intent rounded near the fifth decimal.
                                    it.latitude = vehicle!!.getLocation()!!.getLat().toFloat().toDouble()
                                    it.longitude = vehicle!!.getLocation()!!.getLng().toFloat().toDouble()
                                },
                                imei = mojio?.getIMEI()
                            )
                        )
                    }
                }
            } else {
                launchDefaultIntent()
            }
        }
    }

    /**
     * The dialog is keyed by the asset id from the base class, not by a vehicle id.
     */
    private fun showEnterVinDialog() {
        EnterVinDialog(
            requireContext(),
            parentFragmentManager
        ).show(assetId)
    }

    /**
     * Either argument may be null; every field then becomes null and the button falls back to the
     * default path.
     */
    override fun onAssetLoaded(asset: Asset?, device: Device?) {
        decoratedVehicle = asset?.vehicle
        vehicle = asset?.vehicle?.vehicle
        mojio = device?.mojio

        // Runs on every asset load, so the instructions follow the latest vehicle data.
        renderInstructionsText(vehicle)
    }

    /**
     * Finds the vehicle's diagnostic entry whose code equals dtcCode and shows its description and
     * instructions; requireView throws if called before the view exists or after it is destroyed.
     */
    private fun renderInstructionsText(vehicle: Vehicle?) {
        val dtcInfo = vehicle?.getDiagnosticCodes()?.find { it.getCode() == dtcCode }
        if (dtcInfo != null) {
            // The body text is only written on a match; with no match it keeps whatever the layout
            // or an earlier load put there.
            requireView().findViewById<TextView>(R.id.txt_dtc_body).text = dtcInfo.getDescription()
            requireView().findViewById<TextView>(R.id.txt_dtc_instructions).text = dtcInfo.getInstructions()
            requireView().findViewById<TextView>(R.id.txt_dtc_instructions).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.txt_dtc_instructions).visibility = View.GONE
        }
    }

    override fun getScreenSuffix(): String? {
        // Gives the severity key as the analytics screen suffix, or null when no severity was
        // passed.
        return (arguments?.getSerializable(ARG_SEVERITY) as? RiskSeverity)?.key
    }

    override fun getBackTappedEvent(): Event {
        // HIGH and CRITICAL both report the severe event; a missing or unmatched severity falls
        // through to Event.NULL.
        return (arguments?.getSerializable(ARG_SEVERITY) as? RiskSeverity)?.let {
            when (it) {
                RiskSeverity.LOW -> Event.CAR_TIMELINE_LOW_DTC_BACK_TAPPED
                RiskSeverity.MEDIUM -> Event.CAR_TIMELINE_MODERATE_DTC_BACK_TAPPED
                RiskSeverity.HIGH -> Event.CAR_TIMELINE_SEVERE_DTC_BACK_TAPPED
                RiskSeverity.CRITICAL -> Event.CAR_TIMELINE_SEVERE_DTC_BACK_TAPPED
                else -> null
            }
        } ?: Event.NULL
    }

    /**
     * Fallback used when RepairPal is unsupported or vehicle data is incomplete; the flavour may
     * force the map search outright.
     */
    private fun launchDefaultIntent() {
        val flavourManager: FlavourManager = get()
        if (flavourManager.roadsideAssistanceOpenMapForScheduleRepair()) {
            openMapIntent()
        } else {
            // Roadside needs flavour support and a vehicle id, and the services_adac_enabled flag
            // must not be true; with no context or resources the flag counts as off.
            if (context?.supportsRoadsideAssistance() == true && vehicle?.getId() != null && context?.resources?.getBoolean(R.bool.services_adac_enabled) != true) {
                // With no decorated vehicle nothing opens at all, not even the map.
                decoratedVehicle?.let {
                    navigateToRoadside(
                        fragment = this,
                        roadsideAccepted = roadsideAccepted,
                        vehicle = it
                    )
                }
            } else {
                openMapIntent()
            }
        }
    }

    private fun openMapIntent() {
        // Get the user's location
        val googleApiClientHelper: GoogleApiClientHelper = get()
        // May be null if no user location is known; the intent builder receives it as is.
        val lastUserLocation = googleApiClientHelper.lastUserLocation

        // attempt to open the external google activity
        val intent = MapUtils.newGoogleMapsSearchIntent(
            lastUserLocation, vehicle, getString(R.string.detail_map_query_mechanic)
        )

        // Without a context the intent is built but never started.
        context?.let {
            it.startIntentForMapActivity(intent, TAG)
        }
    }

    companion object {

        private val TAG = DtcNotificationFragment::class.java.simpleName
        /**
         * Shared by syncData's request code and the loader id.
         */
        private const val REQUEST_CODE_ROADSIDE_ACCEPTED = 2

        private const val ARG_DTC_CODE = "ARG_DTC_CODE"
        private const val ARG_TIMESTAMP = "ARG_TIMESTAMP"
        private const val ARG_SEVERITY = "ARG_SEVERITY"
        private const val ARG_SUMMARY = "ARG_SUMMARY"

        /**
         * The instructions argument is accepted but not stored; instructions come from the
         * vehicle's diagnostic codes in renderInstructionsText.
         */
        fun newInstance(
            assetId: String,
            screenTitle: String,
            assetName: String,
            timestamp: Long,
            code: String,
            severity: RiskSeverity?,
            summary: String?,
            instructions: String?
        ) = DtcNotificationFragment().apply {
            arguments = newArguments(
                assetId,
                screenTitle,
                assetName,
                timestamp,
                code,
                severity,
                summary
            )
        }

        /**
         * Extends the base class's asset arguments with the code, severity and summary; a null
         * severity or summary is stored as null, and onCreateView then hides that row.
         */
        fun newArguments(
            assetId: String,
            screenTitle: String,
            assetName: String,
            timestamp: Long,
            code: String,
            severity: RiskSeverity?,
            summary: String?

        ) = newArgument(assetId, screenTitle, assetName, timestamp).apply {
            putString(ARG_DTC_CODE, code)
            putSerializable(ARG_SEVERITY, severity)
            putString(ARG_SUMMARY, summary)
        }
    }
}
