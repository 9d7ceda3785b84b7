/*
 * Shows a bottom sheet with up to three actions for an active roadside request: call Allstate,
 * call the provider, and cancel the request. The provider button appears only when a phone number
 * was supplied, and the cancel button only when cancel is enabled. Arguments stored by newInstance
 * are read lazily once the dialog is built. onCreateDialog creates the call helper, wires the
 * buttons and registers a sheet callback, so swiping the sheet hidden dismisses it. Cancel reports
 * RESULT_OK to the target fragment. A call-permission result is forwarded to the helper, and the
 * sheet is then dismissed.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.CallAllstateHelper
import io.moj.mobile.module.utility.android.extension.boolean
import io.moj.mobile.module.utility.android.extension.string

class RoadsideRequestOptionBottomSheetFragment : BottomSheetDialogFragment(), View.OnClickListener {

    companion object {
        private const val ARG_PHONE_NUMBER = "ARG_PHONE_NUMBER"
        private const val ARG_PROVIDER_NAME = "ARG_PROVIDER_NAME"
        private const val ARG_CANCEL_ENABLED = "ARG_CANCEL_ENABLED"

        val TAG: String = RoadsideRequestOptionBottomSheetFragment::class.java.simpleName

        /**
         * The values go into the arguments Bundle rather than fields, so the fragment framework
         * keeps them if the fragment is recreated.
         */
        fun newInstance(
            phoneNumber: String?,
            providerName: String,
            isCancelEnabled: Boolean
        ): RoadsideRequestOptionBottomSheetFragment {
            return RoadsideRequestOptionBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PHONE_NUMBER, phoneNumber)
                    putString(ARG_PROVIDER_NAME, providerName)
                    putBoolean(ARG_CANCEL_ENABLED, isCancelEnabled)
                }
            }
        }
    }

    /**
     * Lazy reads run on first access, which happens in onCreateDialog, after the arguments have
     * been attached.
     */
    private val providerName: String? by lazy {
        arguments
            .string(ARG_PROVIDER_NAME)
    }

    private val providerPhoneNumber: String? by lazy {
        arguments
            .string(ARG_PHONE_NUMBER)
    }

    private val cancelEnabled: Boolean by lazy {
        arguments.boolean(ARG_CANCEL_ENABLED)
    }

    private lateinit var root: View

    /**
     * Assigned only in onCreateDialog. Any click or permission callback before the dialog exists
     * would throw on this uninitialized lateinit.
     */
    lateinit var helper: CallAllstateHelper

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The helper receives this fragment, so its permission request result comes back through
        // onRequestPermissionsResult below.
        helper = CallAllstateHelper(this)

        root = View.inflate(
            context,
            R.layout.fragment_roadside_request_option_bottom_sheet,
            null
        )
        dialog.setContentView(root)
        root.findViewById<View>(R.id.btn_call_allstate).setOnClickListener(this)
        with(providerPhoneNumber) {
            // A null or empty number hides the provider button and leaves it without a listener.
            // As a result, the provider branch in onClick can only run when a number is present.
            if (this.isNullOrEmpty()) {
                root.findViewById<View>(R.id.btn_call_provider)
                    .visibility = View.GONE
            } else {
                root.findViewById<View>(R.id.btn_call_provider)
                    .apply {
                        setOnClickListener(this@RoadsideRequestOptionBottomSheetFragment)
                        visibility =
                            View.VISIBLE
                    }
                root.findViewById<TextView>(R.id.tv_provider_call_title).text = providerName
            }
        }
        root.findViewById<View>(R.id.btn_cancel)
            .apply {
                if (cancelEnabled) {
                    visibility = View.VISIBLE
                    setOnClickListener(this@RoadsideRequestOptionBottomSheetFragment)
                } else {
                    visibility = View.GONE
                }
            }

        // The root only gets a parent once setContentView has run. The cast assumes the sheet
        // container sits in a CoordinatorLayout, and it fails at runtime if it does not.
        val params = (root.parent as View).layoutParams
        val behavior = (params as CoordinatorLayout.LayoutParams).behavior
        if (behavior is BottomSheetBehavior<*>) {
            behavior.setBottomSheetCallback(callback)
        }
        return dialog
    }

    /**
     * Initialized when the fragment is constructed, so it already exists when onCreateDialog
     * registers it.
     */
    private val callback: BottomSheetBehavior.BottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Hiding the sheet by swipe would otherwise leave an invisible dialog attached;
                // dismissing removes the fragment.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss()
                }
            }
        }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btn_call_allstate -> {
                Event.DRA_HOME_CONTEXTUAL_CARD_CALL_ALLSTATE_TAPPED.track(requireContext())
                helper.tryCallingAllstate()
            }
            R.id.btn_call_provider -> {
                Event.DRA_HOME_CONTEXTUAL_CARD_CALL_PROVIDER_TAPPED.track(requireContext())
                // The non-null assertion holds because this button only gets a listener when the
                // number is non-empty.
                helper.tryCallingNumber(providerPhoneNumber!!)
            }
            R.id.btn_cancel -> {
                Event.DRA_HOME_CONTEXTUAL_CARD_CANCEL_REQUEST_TAPPED.track(requireContext())
                // The empty Intent carries no data; RESULT_OK on the target's request code alone
                // signals the cancel. With no target fragment, the sheet just closes.
                targetFragment?.onActivityResult(
                    targetRequestCode,
                    AppCompatActivity.RESULT_OK,
                    Intent()
                )
                dismiss()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // Call permission request made by the helper
            CallAllstateHelper.REQUEST_CODE_REQUEST_PERMISSIONS -> {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
                // The helper is notified and the sheet closes whether or not the permission was
                // granted.
                helper.onRequestPermissionsResult(requestCode)
                dismiss()
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }
}
