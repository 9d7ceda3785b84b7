/*
 * Base for onboarding screens that starts an asset-device-map loader and handles device-claim
 * errors. When a map loads, it records the last contact time of the device whose IMEI matches
 * imei. Each error handler hides the progress indicator and then shows one of two things: a plain
 * confirmation dialog, or an OnboardingAlreadyClaimedDialogFragment with its own title and
 * message. That dialog fragment has this fragment as its target. Its canceled results come back
 * through onActivityResult and reach the onDialogCanceled hook. Subclasses must set imei before
 * the three handlers that build OnboardingAlreadyClaimedDialogFragment, since each dereferences it
 * with !!.
 */
package io.moj.mobile.android.motion.ui.onboarding.shared

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.ui.BaseExitFragment
import io.moj.mobile.android.motion.util.DialogUtils

abstract class OnboardingBaseFragment: BaseExitFragment(), AssetDeviceMapLoaderCallbacks.Listener {

    companion object {
        /**
         * Loader id within this fragment's loaderManager.
         */
        private const val LOADER_ID_ASSET_DEVICE_MAP = 0
        /**
         * Request codes given to setTargetFragment; onActivityResult treats all three the same
         * way.
         */
        protected val REQUEST_CODE_DIALOG_CLAIMING = 9997
        protected val REQUEST_CODE_DIALOG_ALREADY_CLAIMED = 9998
        protected val REQUEST_CODE_DIALOG_IMEI_NOT_PROVISIONED = 9999
        private val TAG_DIALOG_CLAIMED_BY_OTHER = "TAG_DIALOG_CLAIMED_BY_OTHER"
        private val TAG_DIALOG_IMEI_NOT_PROVISIONED = "TAG_DIALOG_IMEI_NOT_PROVISIONED"
    }

    /**
     * Must be non-null before onAlreadyClaimedByOther, onImeiNotProvisioned or onOtherError runs,
     * or the !! there throws. While it is null, map loads leave lastUpdatedTime untouched.
     */
    protected var imei: String? = null
    protected var deviceName: String? = null
    protected var deviceMacAddress: String? = null
    protected var isOnboarding: Boolean = false

    /**
     * Set to null again when imei is set and a later map has no matching device.
     */
    protected var lastUpdatedTime: Long? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The loader starts only if the fragment has a context at this point, and it gets no
        // arguments. Its callbacks report back to onAssetDeviceMapLoaded.
        context?.also {
            loaderManager.initLoader(
                LOADER_ID_ASSET_DEVICE_MAP,
                Bundle.EMPTY,
                AssetDeviceMapLoaderCallbacks(it, this)
            )
        }
    }

    /**
     * Shown directly, not through showDialog, so no target or request code is set and
     * onActivityResult is not involved. The lambda passed to newConfirmationDialog calls the
     * onAlertDialogShown hook. Nothing is shown without a context.
     */
    protected open fun onAlreadyClaimedByUser() {
        dialogHelper?.dismissProgress()

        context?.apply {
            val dialog = DialogUtils.newConfirmationDialog(
                this,
                getString(R.string.dialog_title_network_error),
                getString(R.string.onboarding_already_claimed_by_user_dialog_message),
                getString(R.string.ok),
                { onAlertDialogShown() }
            )
            dialog.show()
        }
    }

    protected open fun onAlreadyClaimedByOther() {
        dialogHelper?.dismissProgress()

        val dialog = OnboardingAlreadyClaimedDialogFragment.newInstance(
            imei!!,
            isOnboarding,
            getString(R.string.onboarding_already_claimed_dialog_header),
            getString(R.string.onboarding_already_claimed_dialog_message)
        )

        showDialog(
            dialog,
            TAG_DIALOG_CLAIMED_BY_OTHER,
            REQUEST_CODE_DIALOG_ALREADY_CLAIMED
        )
    }

    protected fun onImeiNotProvisioned() {
        dialogHelper?.dismissProgress()

        val dialog = OnboardingAlreadyClaimedDialogFragment.newInstance(
            imei!!,
            isOnboarding,
            getString(R.string.dialog_title_network_error),
            getString(R.string.onboarding_unprovisioned_dialog_message)
        )

        showDialog(
            dialog,
            TAG_DIALOG_IMEI_NOT_PROVISIONED,
            REQUEST_CODE_DIALOG_IMEI_NOT_PROVISIONED
        )
    }

    /**
     * Reuses the not-provisioned tag and request code, so its cancel result is handled exactly
     * like onImeiNotProvisioned's.
     */
    protected fun onOtherError() {
        dialogHelper?.dismissProgress()

        val dialog = OnboardingAlreadyClaimedDialogFragment.newInstance(
            imei!!,
            isOnboarding,
            getString(R.string.onboarding_smth_went_wrong_dialog_header),
            getString(R.string.onboarding_smth_went_wrong_dialog_message)
        )

        showDialog(
            dialog,
            TAG_DIALOG_IMEI_NOT_PROVISIONED,
            REQUEST_CODE_DIALOG_IMEI_NOT_PROVISIONED
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_DIALOG_CLAIMING,
            REQUEST_CODE_DIALOG_ALREADY_CLAIMED,
            REQUEST_CODE_DIALOG_IMEI_NOT_PROVISIONED -> {
                // Activity.RESULT_CANCELED (0) and DialogInterface.BUTTON_NEGATIVE (-2) both count
                // as a cancel; any other result code is ignored.
                if (resultCode == Activity.RESULT_CANCELED || resultCode == DialogInterface.BUTTON_NEGATIVE) {
                    onDialogCanceled()
                }
            }
        }
    }

    private fun showDialog(dialog: DialogFragment,
                           tag: String, requestCode: Int) {
        parentFragmentManager.apply {
            // The target must be set before show so the dialog can send its result back to this
            // fragment.
            dialog.setTargetFragment(this@OnboardingBaseFragment, requestCode)
            dialog.show(this, tag)

            // show only commits a fragment transaction, so the dialog may not be on screen yet
            // when this hook runs.
            onDialogShown(dialog)
        }
    }

    /**
     * Empty by default; subclasses override only the hooks they need.
     */
    open fun onDialogCanceled() { }
    open fun onAlertDialogShown() { }
    open fun onDialogShown(dialog: DialogFragment) { }

    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        // Takes the first device whose imei equals this one. For example, if the map lists devices
        // A and B and imei matches B, lastUpdatedTime becomes B's lastContactTimeAsLong.
        // isFirstLoad is not consulted.
        imei?.also { imei ->
            lastUpdatedTime = assetDeviceMap?.getDevices()
                ?.firstOrNull { device -> device?.imei == imei }
                ?.lastContactTimeAsLong
        }
    }
}
