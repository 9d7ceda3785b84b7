/*
 * Shared base for roadside assistance screens: it sets the activity title on resume and handles
 * phoning Allstate. The call path starts at showCallAllstateDialog, whose result returns through
 * onActivityResult under REQUEST_CODE_CALL_ALLSTATE. It goes on to tryCallingAllstate, which
 * either calls at once or asks for CALL_PHONE, and the permission result re-checks the grant
 * before callAllState dials. Subclasses supply titleResId.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment

abstract class BaseAllstateFragment : BaseFragment() {

    /**
     * Zero means no title is set, so the activity keeps its current title.
     */
    abstract val titleResId: Int

    companion object {
        private val TAG: String = BaseAllstateFragment::class.java.simpleName
        const val LOADER_ID_USER = 0
        const val REQUEST_CODE_REQUEST_PERMISSIONS = 97
        const val REQUEST_CODE_TOS = 98
        /**
         * Request code the call dialog reports back with. onActivityResult acts only on this code
         * and passes all others to the superclass.
         */
        const val REQUEST_CODE_CALL_ALLSTATE = 99
        const val REQUEST_CODE_PRIVACY_POLICY = 100
        const val TAG_CALL_ALLSTATE_DIALOG = "TAG_CALL_ALLSTATE_DIALOG"
    }

    override fun onResume() {
        super.onResume()
        if (titleResId != 0) {
            requireActivity().setTitle(titleResId)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // RESULT_OK is tracked as a call tap and starts the call; any other result is tracked
            // as closing the dialog.
            REQUEST_CODE_CALL_ALLSTATE -> if (Activity.RESULT_OK == resultCode) {
                trackEvent(Event.DRA_SERVICE_UNAVAILABLE_DIALOG_CALL_ALLSTATE_TAPPED)
                tryCallingAllstate()
            } else {
                trackEvent(Event.DRA_SERVICE_UNAVAILABLE_DIALOG_CLOSE_TAPPED)
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            REQUEST_CODE_REQUEST_PERMISSIONS -> {
                // Checks the actual grant rather than reading grantResults, so a denial ends here
                // without a call.
                if (hasCallPhonePermissions()) {
                    callAllState()
                }
            }
            else -> {
                Log.d(TAG, "Got unexpected permission result: $requestCode")
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
                return
            }
        }
    }

    /**
     * The dialog's target is the given fragment with REQUEST_CODE_CALL_ALLSTATE, so its result
     * reaches that fragment's onActivityResult. It is shown in that fragment's parent fragment
     * manager.
     */
    fun showCallAllstateDialog(targetFragment: Fragment, titleId: Int, messageId: Int, callString: Int, quitStringId: Int) {
        val dialog = AlertDialogFragment.newInstance(titleId, targetFragment.getString(messageId), targetFragment.getString(quitStringId),
                null, targetFragment.getString(callString), false)
        dialog.setTargetFragment(targetFragment, REQUEST_CODE_CALL_ALLSTATE)
        dialog.show(targetFragment.getParentFragmentManager(), TAG_CALL_ALLSTATE_DIALOG)
    }

    protected fun callAllState() {
        val pm = context?.packageManager
        // A missing context or a device without telephony gets a toast instead of a dial intent.
        if (pm != null && pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            trackEvent(Event.SETTINGS_ROADSIDE_ASSISTANCE_TAP_CALL_NOW)
            val intent = CallAllstateHelper.getCallAllstateIntent(requireContext())
            startActivity(intent)
        } else
            Toast.makeText(context, R.string.error_hardware_not_available_on_device, Toast.LENGTH_SHORT).show()
    }

    /**
     * Needs an attached fragment, since hasCallPhonePermissions uses requireActivity. When
     * permission is missing, the call happens later in onRequestPermissionsResult.
     */
    protected fun tryCallingAllstate() {
        if (hasCallPhonePermissions())
            callAllState()
        else
            requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), REQUEST_CODE_REQUEST_PERMISSIONS)
    }

    protected fun hasCallPhonePermissions(): Boolean {
        return ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Null while detached; throws if the fragment is hosted by any other activity.
     */
    protected val allstateActivity: RoadsideAssistanceActivity? get() = activity as RoadsideAssistanceActivity?
}
