/*
 * Shows the screen reached when a claimed device could not connect, and drives a retry that
 * unclaims the device and, if the retry dialog is confirmed, claims it again by IMEI. The retry
 * button and the dialog's positive button both start at the inherited onUnclaimDevice. The unclaim
 * request then reports back through onUnclaimSuccess or onUnclaimError, and the private flag
 * decides whether syncData runs again with the claim request code. The progress dialog opened for
 * the unclaim stays up through the claim and is dismissed by the error callbacks or by a claim
 * success, which hands the returned device to the onboarding activity.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import io.moj.java.sdk.model.Mojio
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.ClaimMojioCallback
import io.moj.mobile.android.motion.data.callback.DataDeletionCallback
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.UnclaimMojioCallback

import org.koin.android.ext.android.get

import retrofit2.Call
import retrofit2.Response

class OnboardingConnectionFailedFragment : OnboardingDeviceFragment(), UnclaimMojioCallback.Listener, ClaimMojioCallback.Listener {

    companion object {

        private val TAG = OnboardingConnectionFailedFragment::class.java.simpleName

        /**
         * Argument keys under which newInstance stores the device id and IMEI, read back in
         * onCreate.
         */
        private const val ARG_MOJIO_ID = "ARG_MOJIO_ID"
        private const val ARG_MOJIO_IMEI = "ARG_MOJIO_IMEI"
        /**
         * Puts the device id and IMEI on top of the base arguments that carry the onboarding flag;
         * building the fragment any other way leaves these keys absent and makes onCreate throw.
         */
        fun newInstance(isOnboarding: Boolean, mojioId: String, imei: String): OnboardingConnectionFailedFragment {
            val fragment = OnboardingConnectionFailedFragment()
            val bundle = OnboardingDeviceFragment.newArguments(isOnboarding)
            bundle.putString(ARG_MOJIO_ID, mojioId)
            bundle.putString(ARG_MOJIO_IMEI, imei)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Request codes passed into the API callbacks and switched on in syncData; any other code
         * falls through to the base class.
         */
        private const val REQUEST_CODE_API_UNCLAIM_MOJIO = 0
        private const val REQUEST_CODE_API_CLAIM_MOJIO = 1
    }

    /**
     * Decides whether a successful unclaim is followed by a claim. It is set when the user
     * confirms the retry dialog and cleared once the claim starts or the unclaim fails.
     */
    private var deviceShouldBeReclaimed: Boolean = false
    /**
     * This getter is computed on each read, so every access yields FailureAttemptManagerDefault
     * rather than a stored instance.
     */
    private val failureAttemptManager: FailureAttemptManager
        get() = FailureAttemptManagerDefault

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing IMEI throw here, but mojioId is not asserted, so a
        // missing id surfaces only at the mojioId!! in the unclaim branch of syncData.
        mojioId = arguments!!.getString(ARG_MOJIO_ID)
        imei = arguments!!.getString(ARG_MOJIO_IMEI)!!
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_onboarding_connection_failed_a
    }

    override fun getFragmentTitle(): Int {
        return R.string.onboarding_connection_failed_header_a
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The retry button records the IMEI as a failed attempt before unclaiming, and it leaves
        // the reclaim flag as it was.
        root!!.findViewById<Button>(R.id.btn_ok).setOnClickListener {
            trackEvent(Event.ADD_CAR_UNABLE_TO_CONNECT_TO_DEVICE_TRY_AGAIN_TAPPED)
            imei?.let { failureAttemptManager.addAttempts(it) }
            onUnclaimDevice()
        }
        return root
    }

    override fun isBackEnabled(): Boolean {
        return false
    }

    override val exitTappedEvent: Event get() {
        return Event.ADD_CAR_UNABLE_TO_CONNECT_TO_DEVICE_EXIT_TAPPED
    }

    /**
     * Only the positive button acts: it sets the reclaim flag before starting the unclaim so that
     * the success callback goes on to claim, and other buttons do nothing here.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                deviceShouldBeReclaimed = true
                onUnclaimDevice()
            }
        }
    }

    override fun onUnclaimSuccess() {
        // The flag is cleared right after the claim is queued, so a later unclaim success does not
        // claim a second time.
        if (deviceShouldBeReclaimed) {
            syncData(REQUEST_CODE_API_CLAIM_MOJIO)
            deviceShouldBeReclaimed = false
        } else {
            onUnclaimDevice()
        }
    }

    override fun onUnclaimError(call: Call<Mojio>?, response: Response<Mojio>?) {
        // Clearing the flag here keeps a reclaim request from carrying over to the next unclaim
        // the user starts.
        deviceShouldBeReclaimed = false
        dialogHelper!!.dismissProgress()
    }

    override fun syncData(requestCode: Int) {
        when (requestCode) {
            // Unclaims by id; the DataDeletionCallback wrapper gets the Mojio class and id, and
            // the inner UnclaimMojioCallback reports to this fragment with the same request code.
            REQUEST_CODE_API_UNCLAIM_MOJIO -> {
                dialogHelper!!.showProgress(R.string.updating)
                get<MojioClient>().rest()
                        .unclaimMojio(mojioId)
                        .enqueue(
                                DataDeletionCallback(
                                        getApp()!!,
                                        Mojio::class.java,
                                        mojioId!!,
                                        UnclaimMojioCallback(
                                                this,
                                                requestCode,
                                                true
                                        )
                                )
                        )
            }
            // No progress is shown here because, in this class, the claim starts only from
            // onUnclaimSuccess while the unclaim's progress dialog is still open. The new Mojio
            // carries only the IMEI, and the response passes through DataPersistingCallback before
            // reaching onClaimSuccess or onClaimError.
            REQUEST_CODE_API_CLAIM_MOJIO -> {
                get<MojioClient>().rest()
                        .claimMojio(
                                Mojio().apply {
                                    setIMEI(this@OnboardingConnectionFailedFragment.imei)
                                }
                        )
                        .enqueue(
                                DataPersistingCallback.wrap(
                                        getApp()!!,
                                        ClaimMojioCallback(
                                                this,
                                                requestCode,
                                                true
                                        )
                                )
                        )
            }
            else -> {
                super.syncData(requestCode)
            }
        }
    }

    override fun onClaimSuccess(data: Mojio?) {
        dialogHelper!!.dismissProgress()
        // A null body still dismisses progress but does not move the onboarding flow on.
        data?.run {
            onboardingActivity.onConnectionRetry(this)
        }
    }

    override fun onClaimError(call: Call<Mojio>, response: Response<Mojio>?) {
        dialogHelper!!.dismissProgress()
    }
}
