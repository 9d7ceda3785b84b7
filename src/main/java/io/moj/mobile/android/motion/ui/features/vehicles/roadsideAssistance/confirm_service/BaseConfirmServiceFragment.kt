/*
 * Builds the confirmation screen shared by the roadside-service variants. onCreate reads the
 * request from the arguments, and onCreateView inflates the layout, fills the car and
 * service-requested rows from that request and hands the description and flow button to the
 * subclass. The benefits and cost rows only get presenters here, and subclasses fill them after
 * super.onCreateView returns. The request must be in the arguments before the view is built, since
 * onCreateView dereferences it with !!.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.confirm_service

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.allstate.AllstateRequest
import io.moj.mobile.android.motion.data.model.allstate.AllstateTowAddress
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.BaseAllstateExitFragment

abstract class BaseConfirmServiceFragment : BaseAllstateExitFragment() {

    /**
     * Set only from the arguments in onCreate. It stays null if the fragment was not created with
     * newArguments, and the !! uses in onCreateView would then throw.
     */
    protected var allstateRequest: AllstateRequest? = null

    private var carRowPresenter: ConfirmServiceRowPresenter? = null
    private var serviceRequestedRowPresenter: ConfirmServiceRowPresenter? = null
    /**
     * Created empty in onCreateView; subclasses set both key and value once the base view exists.
     */
    protected var benefitsRowPresenter: ConfirmServiceRowPresenter? = null
    protected var totalCostRowPresenter: ConfirmServiceRowPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // With no arguments bundle, allstateRequest stays null.
        arguments?.let {
            allstateRequest = it.getParcelable(ARG_ALLSTATE_REQUEST)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_confirm_service, container, false)

        val descTextView = rootView.findViewById<TextView>(R.id.benefits_description_text)
        // The subclass hooks run before any row presenter is assigned. An override can read
        // allstateRequest but must not touch benefitsRowPresenter or totalCostRowPresenter.
        setDescription(descTextView)

        val flowButtonTextView = rootView.findViewById<TextView>(R.id.next)
        setupFlowButton(flowButtonTextView)

        val carRow = rootView.findViewById<View>(R.id.confirm_service_car_row)
        carRowPresenter = ConfirmServiceRowPresenter(carRow).apply {
            setKey(getString(R.string.allstate_confirm_service_covered_car_row_title))
            // Null make or model yields an empty value rather than a partial name.
            setValue(buildCarName(allstateRequest!!))
        }

        val requestedRow = rootView.findViewById<View>(R.id.confirm_service_requested_row)
        serviceRequestedRowPresenter = ConfirmServiceRowPresenter(requestedRow).apply {
            setKey(getString(R.string.allstate_confirm_service_covered_service_requested_row_title))
            val requestServiceText = getString(allstateRequest!!.serviceType.displayedNameResId)
            setValue(requestServiceText)
        }

        val benefitsRow = rootView.findViewById<View>(R.id.confirm_service_benefits_row)
        benefitsRowPresenter = ConfirmServiceRowPresenter(benefitsRow)

        val costRow = rootView.findViewById<View>(R.id.confirm_service_cost_row)
        totalCostRowPresenter = ConfirmServiceRowPresenter(costRow)


        return rootView
    }

    internal abstract fun setupFlowButton(bottomTextView: TextView)
    internal abstract fun setDescription(descTextView: TextView)

    /**
     * Joins make, model and year with single spaces. For example, make "Ford", model "Focus" and
     * year 2015 give "Ford Focus 2015". If make or model is null, it returns an empty string.
     */
    private fun buildCarName(allstateRequest: AllstateRequest): String {
        return allstateRequest.let {
            if (it.make == null || it.model == null) {
                return@let ""
            }
            StringBuilder(it.make!!).append(WORD_DIVIDER).append(it.model).append(WORD_DIVIDER).append(it.year).toString()
        }
    }

    companion object {
        const val ARG_ALLSTATE_REQUEST = "ARG_ALLSTATE_REQUEST"
        const val ARG_ALLSTATE_TOW_ADDRESS = "ARG_ALLSTATE_TOW_ADDRESS"
        const val WORD_DIVIDER = " "

        /**
         * Packs both values under the keys above, and the tow address may be null. Subclass
         * factories pass the result to Fragment.arguments.
         */
        fun newArguments(allstateRequest: AllstateRequest, allstateTowAddress: AllstateTowAddress?): Bundle {
            return Bundle().apply {
                putParcelable(ARG_ALLSTATE_REQUEST, allstateRequest)
                putParcelable(ARG_ALLSTATE_TOW_ADDRESS, allstateTowAddress)
            }
        }
    }
}
