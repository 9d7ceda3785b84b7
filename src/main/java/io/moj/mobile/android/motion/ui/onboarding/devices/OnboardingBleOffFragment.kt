/*
 * Shows the Bluetooth-off screen in the shared troubleshooting layout and sends the user to the
 * system Bluetooth settings. onCreateView sets the off image, title and prompt, and labels the
 * button with the BLE settings text, so a tap opens the Bluetooth-disabled dialog. Accepting that
 * dialog leaves this screen and opens the settings. Any other label on the button makes a tap
 * simply go back.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.MenuRes
import androidx.annotation.StringRes

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment

class OnboardingBleOffFragment : OnboardingDeviceFragment(),
        View.OnClickListener {

    /**
     * Assigned in onCreateView and cast to Button to read and set its label.
     */
    private lateinit var buttonTryAgain: View
    private var bleDialog: AlertDialogFragment? = null

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnTryAgain ->
                if ((buttonTryAgain as Button).text == getString(R.string.onboarding_ble_scan_button_ble_settings)) {
                    showBluetoothDisabledDialog()
                } else {
                    activity?.onBackPressed()
                }
            else -> super.onClick(view)
        }
    }


    /*
     *** LIFECYCLE METHODS ***
     *************************
     */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Runs first so that root, used below, is ready.
        super.onCreateView(inflater, container, savedInstanceState)

        val imgDevices = root.findViewById<ImageView>(R.id.img_devices)
        val troubleshootingTitle = root.findViewById<TextView>(R.id.troubleshooting_title)
        val troubleshootingDesc = root.findViewById<TextView>(R.id.troubleshooting_desc)

        troubleshootingDesc.setOnClickListener(this)

        buttonTryAgain = root
                .findViewById<View>(R.id.btnTryAgain)
                .apply { setOnClickListener(this@OnboardingBleOffFragment) }

        imgDevices.setImageResource(R.drawable.ble_off)
        troubleshootingTitle.text = getString(R.string.onboarding_ble_scan_bluetooth_off_title)
        with(buttonTryAgain as Button) {
            visibility = View.VISIBLE
            text = getString(R.string.onboarding_ble_scan_button_ble_settings)
        }

        // The description is plain, non-clickable text, even though this fragment was set as its
        // click listener.
        troubleshootingDesc.isClickable = false
        troubleshootingDesc.setTextColor(resources.getColor(R.color.greyish_brown))
        troubleshootingDesc.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL))
        troubleshootingDesc.text = getString(R.string.onboarding_ble_settings_prompt)

        return root
    }


    /*
     *** ALERT DIALOG METHODS ***
     ****************************
     */

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Back is pressed before the settings activity starts, so this screen is left rather than
        // kept beneath the settings screen. Other buttons go to the base class.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity?.onBackPressed()
            startActivity(Intent().setAction(Settings.ACTION_BLUETOOTH_SETTINGS))
        } else {
            super.onClick(dialog, which)
        }
    }

    /*** Abstract method implemented in subclass ***/
    /** Fragment's title  */
    @StringRes
    override fun getFragmentTitle(): Int = R.string.onboarding_ble_scan_title

    /** Fragment's layout  */
    @LayoutRes
    override fun getFragmentLayout(): Int = R.layout.fragment_onboarding_ble_troubleshooting

    /** Fragment's options menu  */
    @MenuRes
    override fun getFragmentOptionMenuLayout(): Int = 0

    /** Back/Close button enabled/disabled?  */
    override fun isBackEnabled(): Boolean = true

    /**
     * Analytics events for the back and exit taps on this screen.
     */
    override fun getBackTappedEvent(): Event = Event.ADD_CAR_BLE_DIAGNOSTIC_BLE_OFF_BACK_TAPPED

    override val exitTappedEvent: Event get() = Event.ADD_CAR_BLE_DIAGNOSTIC_BLE_OFF_EXIT_TAPPED

    companion object {

        /** Tag for logging  */
        val TAG: String = OnboardingBleOffFragment::class.java.simpleName
        private const val TAG_BLUETOOTH_DISABLED_DIALOG = "TAG_BLUETOOTH_DISABLED_DIALOG"

        /**
         * Creates the fragment carrying the base-class arguments built from isOnboarding.
         */
        fun newInstance(isOnboarding: Boolean): OnboardingBleOffFragment {
            return OnboardingBleOffFragment()
                    .apply { arguments = newArguments(isOnboarding) }
        }
    }

}
