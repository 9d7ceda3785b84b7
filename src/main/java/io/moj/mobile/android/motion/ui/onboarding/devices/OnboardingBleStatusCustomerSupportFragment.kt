/*
 * Shows the customer-support step of a BLE diagnostic. Three fixed status lines each get a check
 * or alert icon from boolean arguments, and a tappable description line dials support. newInstance
 * packs the IMEI and the three flags into the arguments. onCreate reads the IMEI, and onCreateView
 * reads the flags and binds the views, so the arguments must be set before the fragment is
 * created. When the asset device map loads, the IMEI held by SyncUpDriveLeManager is shown with a
 * relative last-updated time.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.service.ble.drive.SyncUpDriveLeManager
import io.moj.mobile.module.utility.android.common.TimeUtils
import io.moj.mobile.module.utility.android.extension.resolveColorAttr

class OnboardingBleStatusCustomerSupportFragment : OnboardingDeviceFragment(),
    View.OnClickListener {

    private lateinit var line1TV: TextView
    private lateinit var line2TV: TextView
    private lateinit var line3TV: TextView

    private lateinit var line1StatusIV: ImageView
    private lateinit var line2StatusIV: ImageView
    private lateinit var line3StatusIV: ImageView

    private lateinit var troubleshootingTitleTV: TextView
    private lateinit var troubleshootingDescriptionTV: TextView

    /**
     * Nullable because it is only assigned in onCreateView, while onAssetDeviceMapLoaded reaches
     * it through ?.let; a load that arrives before the view exists leaves the IMEI text unset.
     */
    private var imeiTV: TextView? = null

    private lateinit var buttonTryAgain: View
    private lateinit var buttonNo: View
    private lateinit var buttonYes: View

    override fun getBackTappedEvent(): Event
        = Event.ADD_CAR_BLE_DIAGNOSTIC_CUSTOMER_SUPPORT_BACK_TAPPED

    override val exitTappedEvent: Event
        get() = Event.ADD_CAR_BLE_DIAGNOSTIC_CUSTOMER_SUPPORT_EXIT_TAPPED

    override fun getFragmentTitle(): Int
        = R.string.onboarding_ble_helper_title

    override fun getFragmentLayout(): Int
        = R.layout.fragment_onboarding_ble_helper

    override fun getFragmentOptionMenuLayout(): Int
        = R.menu.menu_close_clear

    override fun getMenuClickItems(): List<Int>
        = listOf(R.id.close)

    override fun isBackEnabled(): Boolean
        = false

    companion object {
        fun newInstance(
            isOnboarding: Boolean,
            imei: String,
            gpsStatus: Boolean,
            networkStatus: Boolean,
            syncUpDriveStatus: Boolean
        ): OnboardingBleStatusCustomerSupportFragment {
            return OnboardingBleStatusCustomerSupportFragment().apply {
                // onCreate and onCreateView read these values back under the EXTRA_ keys, so a
                // fragment built without newInstance has a null IMEI and shows every status line
                // as failing.
                arguments = newArguments(isOnboarding, imei, gpsStatus, networkStatus, syncUpDriveStatus)
            }
        }

        val TAG: String = OnboardingBleStatusCustomerSupportFragment::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read here rather than in onCreateView so the close handler has the IMEI even though it
        // does not use the view.
        imei = arguments?.getString("EXTRA_MOJIO_IMEI")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        root.run {
            // Bundle.getBoolean returns false for a missing key, so each flag is null only when
            // the arguments bundle itself is absent.
            val isBLEStatusGPS = arguments?.getBoolean("EXTRA_IS_BLE_STATUS_GPS")
            val isBLEStatusNetwork = arguments?.getBoolean("EXTRA_IS_BLE_STATUS_NETWORK")
            val isBLEStatusSyncUpDrive = arguments?.getBoolean("EXTRA_IS_BLE_STATUS_SYNCUPDRIVE")

            imeiTV = findViewById(R.id.imei)

            line1TV = findViewById(R.id.line1)
            line2TV = findViewById(R.id.line2)
            line3TV = findViewById(R.id.line3)

            line1StatusIV = findViewById(R.id.line1Status)
            line2StatusIV = findViewById(R.id.line2Status)
            line3StatusIV = findViewById(R.id.line3Status)

            troubleshootingTitleTV = findViewById(R.id.troubleshooting_title)
            troubleshootingDescriptionTV = (findViewById<TextView>(R.id.troubleshooting_desc)).apply { setOnClickListener(this@OnboardingBleStatusCustomerSupportFragment) }

            buttonTryAgain =
                (findViewById<View>(R.id.btnTryAgain)).apply { setOnClickListener(this@OnboardingBleStatusCustomerSupportFragment) }
            buttonNo =
                (findViewById<View>(R.id.btnNo)).apply { setOnClickListener(this@OnboardingBleStatusCustomerSupportFragment) }
            buttonYes =
                (findViewById<View>(R.id.btnYes)).apply { setOnClickListener(this@OnboardingBleStatusCustomerSupportFragment) }

            line1TV.text = getString(R.string.onboarding_ble_helper_status_1)
            line2TV.text = getString(R.string.onboarding_ble_helper_status_2)
            line3TV.text = getString(R.string.onboarding_ble_helper_status_3)

            if (true == isBLEStatusGPS) {
                line1StatusIV.setImageResource(R.drawable.combined_shape)
            } else {
                line1StatusIV.setImageResource(R.drawable.alert)
            }

            if (true == isBLEStatusNetwork) {
                line2StatusIV.setImageResource(R.drawable.combined_shape)
            } else {
                line2StatusIV.setImageResource(R.drawable.alert)
            }

            if (true == isBLEStatusSyncUpDrive) {
                line3StatusIV.setImageResource(R.drawable.combined_shape)
            } else {
                line3StatusIV.setImageResource(R.drawable.alert)
            }

            // This blank is overwritten below, so the text left on screen is always
            // troubleshooting_e, the value onClick compares against.
            troubleshootingDescriptionTV.text = ""
            troubleshootingTitleTV.apply {
                visibility = View.VISIBLE
                text = getString(R.string.onboarding_ble_helper_title_a)
            }

            troubleshootingDescriptionTV.apply {
                isClickable = true
                // context!! throws if the fragment is detached; it holds here because onCreateView
                // runs while attached.
                setTextColor(this@OnboardingBleStatusCustomerSupportFragment.context!!.resolveColorAttr(R.attr.colorPrimary))
                typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                gravity = Gravity.CENTER_HORIZONTAL
            }

            (buttonTryAgain as Button).visibility = View.GONE
            // The dial branch in onClick matches this exact string, so changing this text without
            // changing that comparison leaves the line tracked but no longer dialing.
            troubleshootingDescriptionTV.text = getString(R.string.onboarding_ble_helper_troubleshooting_e)
        }

        return root
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.troubleshooting_desc -> {
                trackEvent(Event.ADD_CAR_BLE_DIAGNOSTIC_CUSTOMER_SUPPORT_DIAL_TAPPED)

                // Only one branch: if the description holds any other text, the tap is still
                // tracked but nothing is dialed.
                when {
                    (troubleshootingDescriptionTV.text == getString(R.string.onboarding_ble_helper_troubleshooting_e)) -> dialCustomerSupport()
                }
            }

            // Pops this screen first and then starts the plug-in flow of OnboardingDeviceActivity
            // with the stored IMEI; activity!! throws if the fragment is already detached.
            R.id.btn_close -> {
                activity?.onBackPressed()
                startActivity(OnboardingDeviceActivity.newIntentForPlugIn(activity!!, imei))
            }

            else -> super.onClick(v)
        }
    }

    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        super.onAssetDeviceMapLoaded(assetDeviceMap, isFirstLoad)

        // Assigned only inside the let, so when SyncUpDriveLeManager has no IMEI the text view is
        // left unchanged. Example: with the configured length 15 and IMEI "111112222233333", the
        // format receives "11111", "22222" and "33333"; any other length is passed through whole.
        var bleIMEI: String?
        SyncUpDriveLeManager.bleDeviceIMEI?.let {
            // 15-digit IMEIs are shown grouped as 5-5-5
            bleIMEI = when {
                (context?.resources?.getInteger(R.integer.onboarding_barcode_imei_length) == 15 && it.length == 15) -> getString(R.string.onboarding_imei_5by5by5_format, it.substring(0, 5), it.substring(5, 10), it.substring(10))
                else -> it
            }
            imeiTV?.let { imeiTV ->
                val lastUpdated = lastUpdatedTime?.let {
                    // lastUpdatedTime is converted to a Long timestamp for the relative span, and
                    // orEmpty turns a missing time into an empty string so the format still gets
                    // two arguments.
                    TimeUtils.getRelativeTimeSpanString(imeiTV.context, it.toLong())
                }.orEmpty()
                imeiTV.text = getString(R.string.onboarding_imei_and_last_updated, bleIMEI, lastUpdated)
            }
        }
    }
}
