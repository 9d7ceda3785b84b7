/*
 * Shows a closing "device not found" screen that offers a customer support call instead of another
 * scan. Back is disabled, the close menu item is enabled, the try-again button is hidden and the
 * description is styled as a tappable dial link. Closing resets the failure counter in
 * SyncUpDriveLeManager to 0 and backs out. Tapping the description logs an event and dials support
 * when the description text equals the dial string. The lateinit views are assigned in
 * onCreateView, so onDeviceNotFoundView and onClick depend on that call having run first.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.service.ble.drive.SyncUpDriveLeManager
import io.moj.mobile.module.utility.android.extension.resolveColorAttr

class OnboardingBleDeviceNotFoundCustomerSupportFragment : OnboardingDeviceFragment(), View.OnClickListener {
    /**
     * Reading these before onCreateView assigns them throws UninitializedPropertyAccessException.
     */
    private lateinit var imageDevices: ImageView
    private lateinit var troubleshootingTitleTV: TextView
    private lateinit var troubleshootingDescriptionTV: TextView
    private lateinit var buttonTryAgain: View

    override fun getFragmentLayout(): Int = R.layout.fragment_onboarding_ble_scan
    override fun getFragmentTitle(): Int = R.string.onboarding_ble_scan_title
    override fun getFragmentOptionMenuLayout(): Int = R.menu.menu_close_clear
    override fun getMenuClickItems(): List<Int> = listOf(R.id.close)
    override val exitTappedEvent: Event? get() = Event.ADD_CAR_BLE_DIAGNOSTIC_DEVICE_NOT_FOUND_CUSTOMER_SUPPORT_EXIT_TAPPED
    override fun isBackEnabled(): Boolean = false


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        imageDevices= root.findViewById(R.id.img_devices)
        troubleshootingTitleTV= root.findViewById(R.id.troubleshooting_title)
        troubleshootingDescriptionTV = root.findViewById(R.id.troubleshooting_desc)
        troubleshootingDescriptionTV.setOnClickListener(this)
        buttonTryAgain = root.findViewById(R.id.btnTryAgain)
        // Runs after all four lookups because it reads every lateinit view field.
        onDeviceNotFoundView()
        return root
    }

    private fun onDeviceNotFoundView() {
        // The safe call skips the dismissal when dialogHelper is null.
        dialogHelper?.dismissProgress()
        imageDevices.setImageResource(R.drawable.mdi_not_found)
        troubleshootingTitleTV.text = getString(R.string.onboarding_ble_scan_device_not_found)
        (buttonTryAgain as Button).visibility = View.GONE
        troubleshootingDescriptionTV.isClickable = true
        // context!! throws if the fragment is detached; the description gets the theme's primary
        // color and a medium sans-serif typeface.
        troubleshootingDescriptionTV.setTextColor(context!!.resolveColorAttr(R.attr.colorPrimary))
        troubleshootingDescriptionTV.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        troubleshootingDescriptionTV.text = getString(R.string.onboarding_ble_scan_dial_customer)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_close -> {
                trackEvent(exitTappedEvent)
                // The shared counter goes back to 0 before the screen is left.
                SyncUpDriveLeManager.failureTimes = 0
                activity?.onBackPressed()
            }
            R.id.troubleshooting_desc -> {
                // The event is logged on every tap, even when the check below blocks the call.
                trackEvent(Event.ADD_CAR_BLE_DIAGNOSTIC_DEVICE_NOT_FOUND_CUSTOMER_SUPPORT_DIAL_TAPPED)
                // The call is placed only while the description still holds the dial string that
                // onDeviceNotFoundView set.
                if (troubleshootingDescriptionTV.text == getString(R.string.onboarding_ble_scan_dial_customer)) {
                    dialCustomerSupport()
                }
            }
            else -> {
                // Ids not handled here go to the parent's click handling.
                super.onClick(v)
            }
        }
    }

    companion object {
        val TAG: String = OnboardingBleDeviceNotFoundCustomerSupportFragment::class.java.simpleName

        /**
         * The parent's newArguments builds the bundle from isOnboarding.
         */
        fun newInstance(isOnboarding: Boolean): OnboardingBleDeviceNotFoundCustomerSupportFragment {
            val args = newArguments(isOnboarding)
            return OnboardingBleDeviceNotFoundCustomerSupportFragment().apply {
                arguments = args
            }
        }
    }
}
