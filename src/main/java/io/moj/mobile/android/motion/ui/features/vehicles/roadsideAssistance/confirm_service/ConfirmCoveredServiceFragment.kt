/*
 * Provides the covered-service variant, where the request uses one benefit instead of costing
 * money. It fills the benefits and cost rows after the base view is built and shows the remaining
 * credit count as the description. Tapping the next button shows progress and sends the request
 * through the Allstate API. A callback that holds the fragment weakly then routes to onDataSent or
 * requestFailed. On success, the active-request list is refreshed, a dialog time is stored per
 * request and vehicle, and an alert is shown whose OK button finishes the hosting activity.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.confirm_service

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.AllstateGetActiveRequestListDataPersistingCallback
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.model.allstate.AllstateRequestResponse
import io.moj.mobile.android.motion.data.model.allstate.AllstateTowAddress
import io.moj.mobile.android.motion.data.model.allstate.AllstateRequest
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.AllStateUtils
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.module.utility.android.extension.getTAG

import java.lang.ref.WeakReference

import org.koin.android.ext.android.get

import retrofit2.Call
import retrofit2.Response

class ConfirmCoveredServiceFragment : BaseConfirmServiceFragment(), View.OnClickListener, DialogInterface.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // The base call creates the presenters, so the !! below depends on it running first.
        val rootView = super.onCreateView(inflater, container, savedInstanceState)

        // Use one benefit to request a service.
        benefitsRowPresenter!!.apply {
            setKey(getString(R.string.allstate_confirm_service_covered_service_benefits_row_title))
            // The format argument 1 is the number of benefits this single request consumes.
            val serviceBenefitsValue = getString(R.string.allstate_confirm_service_covered_service_benefits_row_value, 1)
            setValue(serviceBenefitsValue)
        }

        totalCostRowPresenter!!.apply {
            setKey(getString(R.string.allstate_confirm_service_covered_total_row_title))
            val totalCoveredString = getString(R.string.allstate_confirm_service_covered_total_row_covered)
            setValue(totalCoveredString)
        }

        return rootView
    }


    override fun setupFlowButton(bottomTextView: TextView) {
        bottomTextView.text = getString(R.string.allstate_confirm_service_covered_button_text)
        bottomTextView.setOnClickListener(this)
    }

    override fun setDescription(descTextView: TextView) {
        // Shows the credits that remain after this request. For example, credits 3 gives 2, and
        // that same number selects the plural form of service_benefits.
        val serviceBenefitsCount = allstateRequest!!.credits - 1
        val descText = getString(R.string.allstate_confirm_service_covered_message_text,
                serviceBenefitsCount, resources.getQuantityString(R.plurals.service_benefits, serviceBenefitsCount))
        descTextView.text = descText
    }

    override val titleResId: Int get() = R.string.allstate_confirm_service_covered_title

    /*
    Event handlers
     */

    override fun onClick(v: View) {
        // Every view click reaches the base handler first; only the next button starts a request.
        super.onClick(v)
        if (v.id == R.id.next) {
            // The progress stays up until onDataSent or requestFailed dismisses it.
            dialogHelper!!.showProgress(R.string.allstate_confirm_service_covered_sending_request)
            val mojioClient = get<MojioClient>()
            mojioClient.allstateApi
                    ?.requestService(allstateRequest!!.serviceRequestInfo)!!
                    .enqueue(AllstateRequestResponseCallback(this))
        }
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Only the positive button of the sent-request alert closes the activity, because this
        // fragment is registered as that alert's listener in onDataSent.
        if (which == DialogInterface.BUTTON_POSITIVE && allstateActivity != null) {
            allstateActivity!!.finish()
        }
    }

    /*
    Allstate request response handlers methods
     */

    private fun onDataSent(requestId: String?) {
        // The screen may have been left while the request was in flight.
        if (!isAdded) return

        val mojioClient = get<MojioClient>()
        // Fetches the active requests again, and the callback persists them, so other screens see
        // the new request.
        mojioClient.allstateApi?.activeServices!!.enqueue(AllstateGetActiveRequestListDataPersistingCallback(getApp()!!))

        // Needs a vehicle id; without a request id no dialog time is stored.
        requestId?.let { AllStateUtils.setTimeToShowDialog(context!!, it, allstateRequest!!.vehicleId!!) }
        dialogHelper!!.dismissProgress()
        val alertDialog = AlertDialogFragment.Builder(context!!)
                .title(R.string.allstate_confirm_service_covered_sent_request_dialog_title)
                .message(R.string.allstate_confirm_service_covered_sent_request_dialog_msg)
                .positiveButton(R.string.ok)
                .build()
        // Routes the alert's buttons to onClick(dialog, which), so OK finishes the activity.
        alertDialog.setOnClickListener(this)
        alertDialog.show(fragmentManager!!, AlertDialogFragment::class.java.simpleName)
    }

    fun requestFailed() {
        // The response can arrive after the fragment was detached, in which case nothing is shown.
        if (!isAdded) return
        dialogHelper!!.dismissProgress()
        // Offers either closing the error or calling Allstate directly.
        showCallAllstateDialog(this,
                R.string.allstate_error_service_unavailable_title,
                R.string.allstate_error_service_unavailable_msg,
                R.string.close,
                R.string.roadside_assistance_call_allstate)
    }

    /*
    Private helper classes
    */

    private class AllstateRequestResponseCallback(parent: ConfirmCoveredServiceFragment) : LoggingCallback<AllstateRequestResponse>(parent.context, parent.getTAG()) {

        /**
         * Held weakly so the pending call does not keep the fragment alive. If the fragment is
         * collected first, the result is dropped.
         */
        private val parentRef: WeakReference<ConfirmCoveredServiceFragment> = WeakReference(parent)

        override fun onCallbackResponse(call: Call<AllstateRequestResponse>, response: Response<AllstateRequestResponse>) {
            val confirmCoveredServiceFragment = parentRef.get()
            if (confirmCoveredServiceFragment != null) {
                // A successful HTTP status with a null body counts as a failure.
                if (response.isSuccessful && response.body() != null) {
                    confirmCoveredServiceFragment.onDataSent(response.body()!!.id)
                } else {
                    confirmCoveredServiceFragment.requestFailed()
                }
            }
        }

        /**
         * Transport errors take the same path as rejected responses.
         */
        override fun onCallbackFailure(call: Call<AllstateRequestResponse>, t: Throwable) {
            val confirmCoveredServiceFragment = parentRef.get()
            confirmCoveredServiceFragment?.requestFailed()
        }
    }

    companion object {

        private val TAG = ConfirmCoveredServiceFragment::class.java.simpleName

        /**
         * Unlike newArguments, this factory requires a non-null tow address.
         */
        fun newInstance(allstateRequest: AllstateRequest, allstateTowAddress: AllstateTowAddress): ConfirmCoveredServiceFragment {
            val fragment = ConfirmCoveredServiceFragment()
            fragment.arguments = BaseConfirmServiceFragment.newArguments(allstateRequest, allstateTowAddress)
            return fragment
        }
    }
}
