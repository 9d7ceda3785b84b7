/*
 * Shows the contact-support screen after a device has failed to connect, with the device's IMEI
 * displayed and a link that dials customer support. The IMEI and device id come from the
 * arguments. The IMEI is exposed to the base class through getImeis and, once the asset-device map
 * is delivered, formatted into the text view found in onCreateView. Confirming the dialog starts
 * the inherited unclaim, and syncData routes the unclaim and claim request codes to REST calls
 * whose callbacks report back with those codes. A permission result leads to the support call only
 * when the phone-call permission is held.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

import android.Manifest
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import io.moj.java.sdk.model.Mojio
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.ClaimMojioCallback
import io.moj.mobile.android.motion.data.callback.DataDeletionCallback
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.UnclaimMojioCallback
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.module.utility.android.os.PermissionUtils

import org.koin.android.ext.android.get

class OnboardingContactSupportFragment : OnboardingDeviceFragment() {

    companion object {

        private val TAG = OnboardingContactSupportFragment::class.java.simpleName

        private const val ARG_MOJIO_ID = "ARG_MOJIO_ID"
        private const val ARG_MOJIO_IMEI = "ARG_MOJIO_IMEI"
        /**
         * Puts the device id and IMEI on top of the base arguments that carry the onboarding flag.
         */
        fun newInstance(isOnboarding: Boolean, mojioId: String, imei: String): OnboardingContactSupportFragment {
            val fragment = OnboardingContactSupportFragment()
            val bundle = OnboardingDeviceFragment.newArguments(isOnboarding)
            bundle.putString(ARG_MOJIO_ID, mojioId)
            bundle.putString(ARG_MOJIO_IMEI, imei)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Request codes for syncData. REQUEST_CODE_REQUEST_PERMISSIONS shares the value 0 but is
         * only compared in onRequestPermissionsResult, so the two sets are never tested against
         * each other.
         */
        private const val REQUEST_CODE_API_UNCLAIM_MOJIO = 0
        private const val REQUEST_CODE_API_CLAIM_MOJIO = 1

        private const val REQUEST_CODE_REQUEST_PERMISSIONS = 0
    }

    private var deviceShouldBeReclaimed: Boolean = false

    /**
     * Assigned in onCreateView; until then it is null, and a map load that arrives earlier skips
     * writing the IMEI text.
     */
    private var imeiTV: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Safe calls leave mojioId and imei null when arguments are missing. A null mojioId throws
        // only at the mojioId!! in the unclaim branch of syncData, and a null IMEI gives an empty
        // IMEI list and no IMEI text.
        mojioId = arguments?.getString(ARG_MOJIO_ID)
        imei = arguments?.getString(ARG_MOJIO_IMEI)
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_onboarding_contact_support
    }

    override fun getFragmentTitle(): Int {
        return R.string.onboarding_connection_failed_header_a
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        imeiTV = root!!.findViewById<View>(R.id.imei) as TextView
        // The fragment itself handles clicks on the support link through onClick(View).
        root!!.findViewById<View>(R.id.txt_contact_cs).setOnClickListener(this)
        return root
    }

    override fun isBackEnabled(): Boolean {
        return false
    }

    /**
     * The support link dials support; every other view goes to the base handler.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.txt_contact_cs -> {
                dialCustomerSupport()
            }
            else -> {
                super.onClick(v)
            }
        }
    }

    override val exitTappedEvent: Event get() {
        return Event.ADD_CAR_UNABLE_TO_CONNECT_TO_DEVICE_EXIT_TAPPED
    }

    /**
     * Returns a one-element list holding the IMEI, or an empty list when no IMEI was passed.
     */
    override fun getImeis(): MutableList<String> {
        return imei?.let {
            arrayListOf(it)
        } ?: arrayListOf()
    }

    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        super.onAssetDeviceMapLoaded(assetDeviceMap, isFirstLoad)
        // With no context the configured length falls back to 0, which never passes the length
        // check and leaves the IMEI unformatted.
        imei?.let { imei ->
            val len = context?.resources?.getInteger(R.integer.onboarding_barcode_imei_length) ?: 0
            // A full-length IMEI is shown in three groups of five digits
            val newImei = if (len == 15 && imei.length == len) {
                // For a 15-character IMEI such as 123456789012345 the groups are 12345, 67890 and
                // 12345. Any other IMEI length, or a configured length other than 15, is shown
                // unchanged.
                getString(R.string.onboarding_imei_5by5by5_format, imei.substring(0, 5), imei.substring(5, 10), imei.substring(10))
            } else imei

            // The chosen form is placed into the onboarding_imei string; if the view does not
            // exist yet, the text is skipped.
            imeiTV?.text = getString(R.string.onboarding_imei, newImei)
        }
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            // Only the positive button acts, starting the inherited unclaim with the reclaim flag
            // cleared.
            DialogInterface.BUTTON_POSITIVE -> {
                deviceShouldBeReclaimed = false
                onUnclaimDevice()
            }
        }
    }

    override fun syncData(requestCode: Int) {
        when (requestCode) {
            // Unclaims by id behind a progress dialog. dialogHelper is reached through a safe call
            // here, so a missing helper skips the progress instead of throwing.
            REQUEST_CODE_API_UNCLAIM_MOJIO -> {
                dialogHelper?.showProgress(R.string.updating)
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
            // Claims a new Mojio that carries only the IMEI; the response passes through
            // DataPersistingCallback before reaching the claim callback with this request code.
            REQUEST_CODE_API_CLAIM_MOJIO -> {
                get<MojioClient>().rest()
                        .claimMojio(
                                Mojio().apply {
                                    setIMEI(this@OnboardingContactSupportFragment.imei)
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

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            REQUEST_CODE_REQUEST_PERMISSIONS -> {
                when {
                    // Support is contacted only if CALL_PHONE is held when the result arrives;
                    // otherwise the result is ignored. context!! throws if the fragment is
                    // detached at that moment.
                    PermissionUtils.hasPermission(context!!, Manifest.permission.CALL_PHONE) -> contactSupport.contactSupport()
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }
}
