/*
 * Shows the roadside-assistance service menu and turns a tapped service button into a request for
 * the hosting activity. onCreateView fills in the layout, adjusts the description and the
 * no-benefits message when credits are exactly 0, starts a VehicleMapPresenter that reports
 * vehicle images back to this fragment, and registers the fragment as click listener on five
 * service buttons. onClick builds a new AllstateRequest from the stored allstateRequest and sets
 * the chosen service type on the new object. The only change to the stored request is the phone
 * number, set in onUserLoaded. Back finishes the whole activity, and newInstance puts the request
 * into the arguments bundle.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.services

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.gms.maps.MapView

import io.moj.java.sdk.model.User
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.model.allstate.AllstateRequest
import io.moj.mobile.android.motion.data.model.allstate.enums.AllstateServiceType
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.BaseAllstateVehicleImageUserFragment
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.RoadsideAssistanceActivity
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.location.VehicleMapPresenter
import io.moj.mobile.module.utility.android.mojio.UserUtils

class AllstateServiceMenuFragment : BaseAllstateVehicleImageUserFragment(), View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_settings_roadside_assistance, container, false)

        // When credits are 0 the layout's default description is replaced by the no-help text. Any
        // other value, including a negative one, keeps the default.
        if (allstateRequest.credits == 0) {
            root.findViewById<TextView>(R.id.txt_description).text = getString(R.string.roadside_assistance_help_description_none)
        }

        root.findViewById<View>(R.id.container_benefits_help).visibility = View.VISIBLE

        // The safe call skips this block if the layout has no such view. The text is always set
        // but shown only for exactly 0 credits, so 1 credit hides it.
        root.findViewById<TextView>(R.id.benefits_help_msg)?.apply {
            visibility = if (allstateRequest.credits == 0) View.VISIBLE else View.GONE
            text = getString(R.string.roadside_assistance_no_benefits)
        }

        // Initialize Map View
        val vehicleMap: MapView = root.findViewById(R.id.map_container)
        // savedInstanceState lets the map presenter restore its state, and this fragment receives
        // the vehicle bitmap callbacks.
        mapPresenter = VehicleMapPresenter(vehicleMap, savedInstanceState, bitmapVehicleImageApiListener = this)

        // Buttons
        root.findViewById<View>(R.id.btn_tow_roadside).setOnClickListener(this)
        root.findViewById<View>(R.id.btn_lockout_roadside).setOnClickListener(this)
        root.findViewById<View>(R.id.btn_fuel_roadside).setOnClickListener(this)
        root.findViewById<View>(R.id.btn_tire_roadside).setOnClickListener(this)
        root.findViewById<View>(R.id.btn_jump_roadside).setOnClickListener(this)

        // Provider
        root.findViewById<View>(R.id.container_provided_by).apply {
            // Joins the two strings with a single space so the provider line is read out as one
            // phrase.
            contentDescription =
                "${root.context.getString(R.string.roadside_assistance_provided_by)} ${root.context.getString(R.string.roadside_assistance_provider_name)}"
        }

        return root
    }

    override fun onClick(view: View) {
        // With no hosting activity the tap is dropped before any event is tracked.
        val activity = allstateActivity ?: return
        // The service type is set on this new request, so allstateRequest itself never gets a
        // service type from this menu.
        val request = AllstateRequest(allstateRequest)
        when (view.id) {
            R.id.btn_tow_roadside -> {
                trackEvent(Event.DRA_TOW_SERVICE_TAPPED)
                request.serviceType = AllstateServiceType.TOW
            }
            R.id.btn_lockout_roadside -> {
                trackEvent(Event.DRA_LOCKOUT_SERVICE_TAPPED)
                request.serviceType = AllstateServiceType.LOCKOUT
            }
            R.id.btn_fuel_roadside -> {
                trackEvent(Event.DRA_FUEL_DELIVERY_SERVICE_TAPPED)
                request.serviceType = AllstateServiceType.FUEL_DELIVERY
            }
            R.id.btn_tire_roadside -> {
                trackEvent(Event.DRA_FLAT_TIRE_SERVICE_TAPPED)
                request.serviceType = AllstateServiceType.FLAT_TIRE
            }
            R.id.btn_jump_roadside -> {
                trackEvent(Event.DRA_JUMPSTART_SERVICE_TAPPED)
                request.serviceType = AllstateServiceType.JUMP_START
            }
        }

        // An id matching no branch still forwards the request, with no service type set here.
        activity.onServiceSelected(request)
    }

    override val titleResId: Int get() = R.string.roadside_assistance_title

    /**
     * Finishes the activity rather than only leaving this screen. It returns true even when no
     * activity is attached.
     */
    override fun onBackPressed(): Boolean {
        allstateActivity?.finish()
        return true
    }

    /**
     * A null user, or one with no verified number, leaves the phone as it was. Otherwise a '+' is
     * prefixed with no further formatting, so 12345 becomes +12345.
     */
    override fun onUserLoaded(user: User?) {
        user?.apply {
            val phoneNumber = UserUtils.getFirstVerifiedPhoneNumber(this)
            if (phoneNumber != null) {
                allstateRequest.phone = "+$phoneNumber"
            }
        }
    }

    companion object {
        /**
         * The key string must match wherever the fragment's arguments are read.
         */
        fun newArguments(allstateRequest: AllstateRequest): Bundle {
            val arguments = Bundle()
            arguments.putParcelable("ARG_ALLSTATE_REQUEST", allstateRequest)
            return arguments
        }

        fun newInstance(allstateRequest: AllstateRequest): AllstateServiceMenuFragment {
            val fragment = AllstateServiceMenuFragment()
            fragment.arguments = newArguments(allstateRequest)
            return fragment
        }
    }
}
