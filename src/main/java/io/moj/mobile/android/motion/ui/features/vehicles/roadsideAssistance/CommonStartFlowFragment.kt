/*
 * Runs one step of a roadside-assistance request. It picks a screen variant, builds
 * CommonStartFlowPresenter on the inflated view, and reacts to the presenter's option and link
 * callbacks. Each reaction records an analytics event and hands the shared AllstateRequest to
 * allstateActivity. The variant comes from the fragment arguments or, when that is UNKNOWN, from
 * the request's service type. A second option that turns the request into a tow first shows a
 * confirmation dialog, whose answer comes back through onActivityResult. Only OK continues to
 * navigateFurther.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes
import androidx.core.os.bundleOf

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.model.allstate.AllstateRequest
import io.moj.mobile.android.motion.data.model.allstate.enums.AllstateGasType
import io.moj.mobile.android.motion.data.model.allstate.enums.AllstateServiceType
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment

/**
 * The presenter calls back into this fragment through OnOptionsClickListener, so every click
 * handler below branches on screenFlowType.
 */
class CommonStartFlowFragment : BaseAllstateFragment(),
    CommonStartFlowPresenter.OnOptionsClickListener {

    internal lateinit var presenter: CommonStartFlowPresenter

    /**
     * Set only in onCreate from the arguments and then changed in place by several handlers before
     * it is passed on, so later steps see those edits.
     */
    lateinit var request: AllstateRequest

    /**
     * Stays UNKNOWN until onCreate runs. UNKNOWN shows the towing strings, so titleResId read
     * earlier gives the towing title.
     */
    private var screenFlowType: SimilarScreenType = SimilarScreenType.UNKNOWN

    override val titleResId: Int get() = screenFlowType.fragmentTitleResId

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // Precondition: the arguments must hold a request, as newArguments provides. A missing
            // entry throws here. With no arguments at all, request stays uninitialized and the
            // access in the next check throws.
            request = it.getParcelable(ARG_ALLSTATE_REQUEST)!!
            // The non-null cast throws if the step entry is missing, so the bundle must always
            // carry a SimilarScreenType.
            screenFlowType = it.getSerializable(ARG_SCREEN_FLOW_REQUEST) as SimilarScreenType
        }
        // Lets callers pass UNKNOWN and have the step follow the request. For example, UNKNOWN
        // with service type FLAT_TIRE yields the FLAT_TIRE screen.
        if (screenFlowType == SimilarScreenType.UNKNOWN) {
            screenFlowType = getScreenType(request.serviceType)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_settings_roadside_start_flow, container, false)
        // The presenter needs screenFlowType, so it must be built after onCreate has resolved it.
        presenter = CommonStartFlowPresenter(root, screenFlowType, this)
        return root
    }

    override fun onFirstOptionClicked() {
        when (screenFlowType) {
            SimilarScreenType.TOWING -> {
                trackEvent(Event.DRA_TOW_SERVICE_TO_MECHANIC_LIST_TAPPED)
                allstateActivity?.onTowSelected(request)
            }
            SimilarScreenType.LOCKOUT -> {
                trackEvent(Event.DRA_LOCKOUT_SERVICE_KEYS_IN_CAR_TAPPED)
                allstateActivity?.onProvideCarInfo(request)
            }
            SimilarScreenType.FUEL_DELIVERY -> {
                trackEvent(Event.DRA_FUEL_DELIVERY_SERVICE_UNLEADED_TAPPED)
                // Sets the gas type on the shared request before handing it over, and only when
                // the activity is present.
                allstateActivity?.let { activity ->
                    request.serviceRequestInfo.gasType = AllstateGasType.UNLEADED.serverString
                    activity.onFuelDeliverySelected(request)
                }
            }
            SimilarScreenType.FLAT_TIRE -> {
                trackEvent(Event.DRA_FLAT_TIRE_SERVICE_HAVE_SPARE_TAPPED)
                allstateActivity?.let { activity ->
                    request.serviceRequestInfo.isGotSpareTire = true
                    // Having a spare leads to this same screen again as FLAT_AMOUNT_TIRE, with
                    // isGotSpareTire already set on the request.
                    activity.onServiceSelected(request, SimilarScreenType.FLAT_AMOUNT_TIRE)
                }
            }
            SimilarScreenType.FLAT_AMOUNT_TIRE -> {
                trackEvent(Event.DRA_FLAT_TIRE_SERVICE_HAVE_ONE_FLAT_TIRE_TAPPED)
                allstateActivity?.onProvideCarInfo(request)
            }
            SimilarScreenType.JUMP_START -> {
                trackEvent(Event.DRA_JUMPSTART_SERVICE_CANT_START_TAPPED)
                allstateActivity?.onProvideCarInfo(request)
            }
            else -> {}
        }
    }

    override fun onSecondOptionClicked() {
        // A non-zero message id means the choice changes the request to a tow, which needs
        // confirmation. TOWING and FUEL_DELIVERY return 0 and move on at once. Other steps also
        // return 0, but navigateFurther ignores them.
        val msgId = when (screenFlowType) {
            SimilarScreenType.LOCKOUT -> {
                trackEvent(Event.DRA_LOCKOUT_SERVICE_KEYS_LOST_TAPPED)
                R.string.roadside_assistance_request_changed_no_key
            }
            SimilarScreenType.FLAT_TIRE -> {
                trackEvent(Event.DRA_FLAT_TIRE_SERVICE_NO_SPARE_TAPPED)
                R.string.roadside_assistance_request_changed_no_spare_tire
            }
            SimilarScreenType.FLAT_AMOUNT_TIRE -> {
                trackEvent(Event.DRA_FLAT_TIRE_SERVICE_HAVE_MULTIPLE_FLAT_TIRES_TAPPED)
                R.string.roadside_assistance_request_changed_more_than_one_tire
            }
            SimilarScreenType.JUMP_START -> {
                trackEvent(Event.DRA_JUMPSTART_SERVICE_BATTERY_DIED_TAPPED)
                R.string.roadside_assistance_request_changed_battery_failed
            }
            else -> 0
        }

        // Example: JUMP_START yields the battery-failed message and shows the dialog, while TOWING
        // yields 0 and calls onTowElseWhere directly.
        if (msgId == 0) navigateFurther()
        else showRequestChangedAlert(msgId)
    }

    /**
     * FLAT_TIRE is the only step with a link string in SimilarScreenType, and the only one handled
     * here.
     */
    override fun onLinkClicked() {
        when (screenFlowType) {
            SimilarScreenType.FLAT_TIRE -> {
                trackEvent(Event.DRA_FLAT_TIRE_SERVICE_NOT_SURE_TAPPED)
                allstateActivity?.onFlatTireTutorialSelected()
            }
            else -> {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The code matches the target that showRequestChangedAlert set on the dialog. Cancel only
        // records an event and keeps the user on this screen.
        if (requestCode == REQUEST_CODE_CHANGE_TO_TOWING) {
            if (resultCode == Activity.RESULT_OK) {
                trackEvent(Event.DRA_SWITCH_TO_TOW_SERVICE_CONFIRMATION_DIALOG_OK_TAPPED)
                navigateFurther()
            } else {
                trackEvent(Event.DRA_SWITCH_TO_TOW_SERVICE_CONFIRMATION_DIALOG_CANCEL_TAPPED)
            }
        }
    }

    /**
     * Any service type outside the five listed maps to UNKNOWN, which leaves the towing strings in
     * place.
     */
    fun getScreenType(serviceType: AllstateServiceType): SimilarScreenType {
        return when (serviceType) {
            AllstateServiceType.TOW -> SimilarScreenType.TOWING
            AllstateServiceType.FLAT_TIRE -> SimilarScreenType.FLAT_TIRE
            AllstateServiceType.JUMP_START -> SimilarScreenType.JUMP_START
            AllstateServiceType.LOCKOUT -> SimilarScreenType.LOCKOUT
            AllstateServiceType.FUEL_DELIVERY -> SimilarScreenType.FUEL_DELIVERY
            else -> SimilarScreenType.UNKNOWN
        }
    }

    private fun navigateFurther() {
        when (screenFlowType) {
            SimilarScreenType.TOWING -> {
                trackEvent(Event.DRA_TOW_SERVICE_TO_MY_CHOICE_TAPPED)
                allstateActivity?.onTowElseWhere(request)
            }
            // These four steps reach here only after the user confirms the change-to-tow dialog.
            SimilarScreenType.LOCKOUT,
            SimilarScreenType.FLAT_TIRE,
            SimilarScreenType.FLAT_AMOUNT_TIRE,
            SimilarScreenType.JUMP_START -> {
                // Builds the tow request from copies of request and its serviceRequestInfo,
                // instead of setting the new service type on request itself.
                request.let { currentRequest ->
                    currentRequest.copy().let { newRequest ->
                        newRequest.serviceRequestInfo = currentRequest.serviceRequestInfo.copy().apply {
                            setServiceType(AllstateServiceType.TOW.serverString)
                        }
                        // Hands the new request over with TOWING as the next step, so the next
                        // screen starts from the tow choices.
                        allstateActivity?.onServiceSelected(newRequest, SimilarScreenType.TOWING)
                    }
                }
            }
            SimilarScreenType.FUEL_DELIVERY -> {
                trackEvent(Event.DRA_FUEL_DELIVERY_SERVICE_UNLEADED_TAPPED)
                // The second fuel option sets DIESEL on the shared request, while the first option
                // sets UNLEADED.
                allstateActivity?.let { activity ->
                    request.serviceRequestInfo.gasType = AllstateGasType.DIESEL.serverString
                    activity.onFuelDeliverySelected(request)
                }
            }
            else -> {}
        }
    }

    private fun showRequestChangedAlert(@StringRes msgId: Int) {
        // A zero id shows nothing, so only a real message opens the dialog.
        if (msgId == 0) return
        AlertDialogFragment.Builder(requireContext())
            .title(R.string.roadside_assistance_request_changed_title)
            .message(msgId)
            .negativeButton(R.string.cancel)
            .positiveButton(R.string.ok)
            .target(this, REQUEST_CODE_CHANGE_TO_TOWING)
            .build()
            .show(parentFragmentManager, AlertDialogFragment::class.java.simpleName)
    }

    /**
     * Each constant holds the string ids for one step: the fragment title, then the screen title,
     * message, link and the two option labels. A 0 fills the link slot of every step except
     * FLAT_TIRE.
     */
    enum class SimilarScreenType(
        @StringRes val fragmentTitleResId: Int,
        @StringRes val screenTitleResId: Int,
        @StringRes val screenMsgResId: Int,
        @StringRes val screenLinkResId: Int,
        @StringRes val screenOption1ResId: Int,
        @StringRes val screenOption2ResId: Int
    ) {
        TOWING(
            R.string.ra_towing_fragment_title,
            R.string.ra_towing_title,
            R.string.ra_towing_msg,
            0,
            R.string.ra_towing_option_1,
            R.string.ra_towing_option_2
        ),
        FLAT_TIRE(
            R.string.ra_flat_tire_fragment_title,
            R.string.ra_flat_tire_title,
            R.string.ra_flat_tire_msg,
            R.string.ra_flat_tier_link,
            R.string.ra_flat_tire_option_1,
            R.string.ra_flat_tire_option_2
        ),
        /**
         * Reached only from FLAT_TIRE's first option. It keeps the flat-tire titles but has its
         * own message and options.
         */
        FLAT_AMOUNT_TIRE(//after Flat Tire request if a spare tire is available
            R.string.ra_flat_tire_fragment_title,
            R.string.ra_flat_tire_title,
            R.string.ra_flat_tire_amount_msg,
            0,
            R.string.ra_flat_tire_amount_option_1,
            R.string.ra_flat_tire_amount_option_2
        ),
        JUMP_START(
            R.string.ra_jumpstart_fragment_title,
            R.string.ra_jumpstart_title,
            R.string.ra_jumpstart_msg,
            0,
            R.string.ra_jumpstart_option_1,
            R.string.ra_jumpstart_option_2
        ),
        LOCKOUT(
            R.string.ra_lockout_fragment_title,
            R.string.ra_lockout_title,
            R.string.ra_lockout_msg,
            0,
            R.string.ra_lockout_option_1,
            R.string.ra_lockout_option_2
        ),
        FUEL_DELIVERY(
            R.string.ra_fuel_fragment_title,
            R.string.ra_fuel_title,
            R.string.ra_fuel_msg,
            0,
            R.string.ra_fuel_option_1,
            R.string.ra_fuel_option_2
        ),
        /**
         * The fallback before arguments are read, or for unmapped service types. It reuses every
         * towing string.
         */
        UNKNOWN(
            R.string.ra_towing_fragment_title,
            R.string.ra_towing_title,
            R.string.ra_towing_msg,
            0,
            R.string.ra_towing_option_1,
            R.string.ra_towing_option_2
        )
    }

    companion object {
        private const val ARG_ALLSTATE_REQUEST = "ARG_ALLSTATE_REQUEST"
        private const val ARG_SCREEN_FLOW_REQUEST = "ARG_SCREEN_FLOW_REQUEST"

        /**
         * The one request code this fragment issues, shared by the dialog target and
         * onActivityResult.
         */
        private const val REQUEST_CODE_CHANGE_TO_TOWING = 1

        /**
         * Builds the bundle that onCreate reads, with one entry under each key above.
         */
        fun newArguments(allstateRequest: AllstateRequest, flowStep: SimilarScreenType): Bundle {
            return bundleOf(
                ARG_ALLSTATE_REQUEST to allstateRequest,
                ARG_SCREEN_FLOW_REQUEST to flowStep
            )
        }

        /**
         * Wraps newArguments, so a fragment built here always has the arguments onCreate needs.
         */
        fun newInstance(allstateRequest: AllstateRequest, flowStep: SimilarScreenType): CommonStartFlowFragment {
            return CommonStartFlowFragment().apply {
                arguments = newArguments(allstateRequest, flowStep)
            }
        }
    }
}
