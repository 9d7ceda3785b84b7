/*
 * Shows the screen for a found BLE device, reusing the troubleshooting layout with a found image,
 * a title and a single visible button labelled next. Tapping that button pops the screen, logs an
 * analytics event and, when SyncUpDriveLeManager holds an IMEI, starts OnboardingDeviceActivity on
 * that device's BLE status. Any other click, including one on the description, goes to the
 * parent's onClick. Callers build it through newInstance so the onboarding flag reaches the
 * fragment arguments.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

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

class OnboardingBleDeviceFoundFragment : OnboardingDeviceFragment(), View.OnClickListener {
    override fun getFragmentLayout(): Int = R.layout.fragment_onboarding_ble_troubleshooting
    override fun getFragmentTitle(): Int = R.string.onboarding_ble_scan_title
    override fun getFragmentOptionMenuLayout(): Int = 0
    override val exitTappedEvent: Event? get() = Event.ADD_CAR_BLE_DIAGNOSTIC_DEVICE_FOUND_EXIT_TAPPED
    override fun getBackTappedEvent(): Event? = Event.ADD_CAR_BLE_DIAGNOSTIC_DEVICE_FOUND_BACK_TAPPED
    override fun isBackEnabled(): Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The parent call comes first because root is read straight after it.
        super.onCreateView(inflater, container, savedInstanceState)
        val imageDevices: ImageView = root.findViewById(R.id.img_devices)
        val troubleshootingTitle: TextView = root.findViewById(R.id.troubleshooting_title)
        val troubleshootingDesc: TextView = root.findViewById(R.id.troubleshooting_desc)
        // The description gets this listener even though its text is cleared below, so its clicks
        // land in the else branch of onClick.
        troubleshootingDesc.setOnClickListener(this)
        val buttonNext: Button = root.findViewById(R.id.btnTryAgain)
        buttonNext.setOnClickListener(this)

        imageDevices.setImageResource(R.drawable.mdi_found)
        buttonNext.visibility = View.VISIBLE
        buttonNext.text = getString(R.string.onboarding_ble_scan_button_next)
        troubleshootingTitle.text = getString(R.string.onboarding_ble_scan_device_found)
        troubleshootingDesc.text = ""

        return root
    }

    override fun onClick(v: View) {
        when (v.id) {
            // On this screen the try-again button acts as "next"
            R.id.btnTryAgain -> {
                // The screen is popped before the event is logged and before the next activity is
                // started from the same activity reference.
                activity?.onBackPressed()

                trackEvent(Event.ADD_CAR_BLE_DIAGNOSTIC_DEVICE_FOUND_TRY_AGAIN_TAPPED)

                val deviceIMEI = SyncUpDriveLeManager.bleDeviceIMEI
                // If no IMEI has been stored, the tap only navigates back and logs the event.
                if (deviceIMEI != null) {
                    startActivity(OnboardingDeviceActivity.newIntentForBleStatus(activity!!, deviceIMEI))
                }
            }
            else -> super.onClick(v)
        }
    }

    companion object {
        val TAG: String = OnboardingBleDeviceFoundFragment::class.java.simpleName

        /**
         * The parent's newArguments builds the bundle from isOnboarding.
         */
        fun newInstance(isOnboarding: Boolean): OnboardingBleDeviceFoundFragment {
            val args = newArguments(isOnboarding)
            return OnboardingBleDeviceFoundFragment().apply {
                arguments = args
            }
        }
    }
}
