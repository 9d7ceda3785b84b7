/*
 * Asks a BLE-connected device for its status and shows three checks (GPS, network and the
 * sync-up-drive flag) as rows with a pass or alert icon, then walks the user through
 * troubleshooting. Once the activity exists, it initializes SyncUpDriveLeManager and requests
 * status with itself as the callback. onBleDataReceived updates the icons and the counters, and
 * onBleError leaves for the device-not-found screen. Taps on Try Again, Yes, No and the
 * description choose the next step by comparing the shown title or description text against string
 * resources, so those texts also serve as screen state. The failure counter restarts on each
 * resume, and a third failing read in a row sends the user to customer support.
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
import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.service.ble.drive.BleState
import io.moj.mobile.android.motion.service.ble.drive.MdiInfo
import io.moj.mobile.android.motion.service.ble.drive.SyncUpDriveLeManager
import io.moj.mobile.module.utility.android.common.TimeUtils
import io.moj.mobile.module.utility.android.extension.resolveColorAttr

/**
 * One instance handles both view taps and BLE results, so it is passed as the listener and as the
 * BLE callback.
 */
class OnboardingBleStatusFragment : OnboardingDeviceFragment(), View.OnClickListener, SyncUpDriveLeManager.BleCallback {

    private lateinit var line1TV: TextView
    private lateinit var line1StatusIV: ImageView
    private lateinit var line2TV: TextView
    private lateinit var line2StatusIV: ImageView
    private lateinit var line3TV: TextView
    private lateinit var line3StatusIV: ImageView
    private lateinit var troubleshootingTitleTV: TextView
    private lateinit var troubleshootingDescriptionTV: TextView
    private lateinit var buttonTryAgain: View
    private lateinit var buttonNo: View
    private lateinit var buttonYes: View

    /**
     * Counts failing status reads in a row; a fully passing read or onResume sets it back to 0.
     */
    private var failureTimes: Int = 0
    /**
     * Counts fully passing reads in a row; a failing read or onResume sets it back to 0.
     */
    private var successTimes: Int = 0

    /**
     * Nullable and set only in onCreateView, so onAssetDeviceMapLoaded writes to it through ?.let
     * and does nothing before the view exists.
     */
    private var imeiTV: TextView? = null

    companion object {
        val TAG: String = OnboardingBleStatusFragment::class.java.simpleName
        /**
         * onCreate reads the IMEI back from these arguments under the key EXTRA_MOJIO_IMEI.
         */
        fun newInstance(isOnboarding: Boolean, imei: String) = OnboardingBleStatusFragment().apply {
            arguments = OnboardingDeviceFragment.newArguments(isOnboarding, imei)
        }
    }

    override fun getFragmentTitle(): Int = R.string.onboarding_ble_helper_title

    override fun getFragmentLayout(): Int = R.layout.fragment_onboarding_ble_helper

    override fun getFragmentOptionMenuLayout(): Int = R.menu.menu_help

    override fun getMenuClickItems(): List<Int> = listOf(R.id.help)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stays null when no arguments were given; the customer-support path later dereferences it
        // with !!.
        imei = arguments?.getString("EXTRA_MOJIO_IMEI")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The lookups below read from root after the super call, so root must be set by then.
        super.onCreateView(inflater, container, savedInstanceState)

        this.imeiTV = root.findViewById<View>(R.id.imei) as TextView

        line1TV = root.findViewById(R.id.line1)
        line2TV = root.findViewById(R.id.line2)
        line3TV = root.findViewById(R.id.line3)
        line1StatusIV = root.findViewById(R.id.line1Status)
        line2StatusIV = root.findViewById(R.id.line2Status)
        line3StatusIV = root.findViewById(R.id.line3Status)
        troubleshootingTitleTV = root.findViewById(R.id.troubleshooting_title)
        // The description always gets this listener, but onClick acts on it only while it shows
        // troubleshooting_e.
        troubleshootingDescriptionTV = root.findViewById<TextView>(R.id.troubleshooting_desc).apply {
            setOnClickListener(this@OnboardingBleStatusFragment)
        }
        root.findViewById<View>(R.id.btnTryAgain).apply {
            setOnClickListener(this@OnboardingBleStatusFragment)
            buttonTryAgain = this
        }
        root.findViewById<View>(R.id.btnNo).apply {
            setOnClickListener(this@OnboardingBleStatusFragment)
            buttonNo = this
        }
        root.findViewById<View>(R.id.btnYes).apply {
            setOnClickListener(this@OnboardingBleStatusFragment)
            buttonYes = this
        }
        return root
    }

    /**
     * Puts the screen in its starting state: every row shows alert, the troubleshooting texts are
     * empty and Try Again is hidden.
     */
    private fun onInitView() {
        line1TV.text = getString(R.string.onboarding_ble_helper_status_1)
        line2TV.text = getString(R.string.onboarding_ble_helper_status_2)
        line3TV.text = getString(R.string.onboarding_ble_helper_status_3)

        line1StatusIV.setImageResource(R.drawable.alert)
        line2StatusIV.setImageResource(R.drawable.alert)
        line3StatusIV.setImageResource(R.drawable.alert)

        // With an empty title, a Try Again tap does not match troubleshooting_c and takes the
        // retry-in-place branch.
        troubleshootingTitleTV.text = ""
        troubleshootingDescriptionTV.text = ""
        (buttonTryAgain as Button).visibility = View.GONE
    }

    /**
     * Status arrives through onBleDataReceived, so finding the device needs no handling here.
     */
    override fun onBleFound() {
        // Do nothing
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The progress dialog stays up until onBleDataReceived or onBleError dismisses it.
        dialogHelper?.showProgress(R.string.connecting)

        // The manager is initialized with the context before the status request is made.
        SyncUpDriveLeManager.initialize(requireContext())
        SyncUpDriveLeManager.pullMdiStatusFromDevice(this)

        onInitView()
    }

    override fun onResume() {
        super.onResume()

        // Both counters restart each time the fragment resumes, so the failure limit counts only
        // reads made in one visible stretch.
        failureTimes = 0
        successTimes = 0
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_help -> {
                trackEvent(Event.ADD_CAR_BLE_DIAGNOSTIC_BLE_STATUS_HELP_TAPPED)
                startActivity(OnboardingDeviceActivity.newIntentForBleNotes(activity!!))
            }
            R.id.btnNo -> onButtonNoView()
            R.id.btnYes -> onButtonYesView()
            R.id.btnTryAgain -> {
                trackEvent(Event.ADD_CAR_BLE_DIAGNOSTIC_BLE_STATUS_TRY_AGAIN_TAPPED)
                // The title equals troubleshooting_c only after the user tapped No in
                // onButtonNoView; then Try Again returns to the plug-in screen. After a failing
                // read the title is title_b, so Try Again repeats the status request here.
                if (troubleshootingTitleTV.text == getString(R.string.onboarding_ble_helper_troubleshooting_c)) {
                    // Try again and back to Plug In screen
                    startActivity(OnboardingDeviceActivity.newIntentForPlugIn(activity!!))
                } else {
                    // Try again in this screen
                    (buttonTryAgain as Button).visibility = View.GONE
                    dialogHelper?.showProgress(R.string.connecting)
                    // The same callback is passed again, so the new result lands in
                    // onBleDataReceived or onBleError.
                    SyncUpDriveLeManager.pullMdiStatusFromDevice(this)
                }
            }
            R.id.troubleshooting_desc -> {
                trackEvent(Event.ADD_CAR_BLE_DIAGNOSTIC_BLE_STATUS_TROUBLESHOOT_TAPPED)
                // Only onButtonYesView sets this text, so the description dials support only after
                // the user answered Yes.
                if (troubleshootingDescriptionTV.text == getString(R.string.onboarding_ble_helper_troubleshooting_e)) {
                    dialCustomerSupport()
                }
            }
            else -> super.onClick(v)
        }
    }

    /**
     * Each flag maps to its row: combined_shape when true and alert when false.
     */
    override fun onBleDataReceived(mdiInfo: MdiInfo) {
        dialogHelper?.dismissProgress()
        if (mdiInfo.gpsStatus) {
            line1StatusIV.setImageResource(R.drawable.combined_shape)
        } else {
            line1StatusIV.setImageResource(R.drawable.alert)
        }
        if (mdiInfo.networkStatus) {
            line2StatusIV.setImageResource(R.drawable.combined_shape)
        } else {
            line2StatusIV.setImageResource(R.drawable.alert)
        }
        if (mdiInfo.syncUpDriveStatus) {
            line3StatusIV.setImageResource(R.drawable.combined_shape)
        } else {
            line3StatusIV.setImageResource(R.drawable.alert)
        }
        troubleshootingDescriptionTV.text = ""
        // Any false flag counts as a failure. Example: three failing reads in a row bring
        // failureTimes to 1 and 2, which show title_b with Try Again, and then to 3, which is
        // above 2, so the screen is popped and customer support opens with the last three flags.
        if (!mdiInfo.gpsStatus || !mdiInfo.networkStatus || !mdiInfo.syncUpDriveStatus) {
            failureTimes++
            successTimes = 0
            if (failureTimes > 2) {
                activity?.onBackPressed()
                // The customer-support screen gets the IMEI taken from the arguments and the flags
                // from this read.
                startActivity(
                    OnboardingDeviceActivity.newIntentForBleStatusCustomerSupport(
                        activity!!,
                        imei!!,
                        mdiInfo.gpsStatus,
                        mdiInfo.networkStatus,
                        mdiInfo.syncUpDriveStatus
                    )
                )
            } else {
                troubleshootingTitleTV.visibility = View.VISIBLE
                // Restores the plain, non-clickable grey style that onButtonYesView may have
                // changed to a link style.
                troubleshootingDescriptionTV.isClickable = false
                troubleshootingDescriptionTV.setTextColor(resources.getColor(R.color.greyish_brown))
                troubleshootingDescriptionTV.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
                troubleshootingDescriptionTV.gravity = Gravity.LEFT
                troubleshootingTitleTV.text = getString(R.string.onboarding_ble_helper_title_b)
                troubleshootingDescriptionTV.text = getString(R.string.onboarding_ble_helper_troubleshooting_a)
                (buttonTryAgain as Button).visibility = View.VISIBLE
            }
        }

        // When all three flags are true, the title shows troubleshooting_b, the description and
        // Try Again are hidden, and Yes and No are shown for the user's answer.
        if (mdiInfo.gpsStatus && mdiInfo.networkStatus && mdiInfo.syncUpDriveStatus) {
            successTimes++
            failureTimes = 0
            troubleshootingTitleTV.visibility = View.VISIBLE
            troubleshootingDescriptionTV.visibility = View.GONE
            troubleshootingTitleTV.text = getString(R.string.onboarding_ble_helper_troubleshooting_b)
            (buttonTryAgain as Button).visibility = View.GONE
            (buttonNo as Button).visibility = View.VISIBLE
            (buttonYes as Button).visibility = View.VISIBLE
        }
    }

    /**
     * Disconnects and forgets the device's MAC address before the screen is popped and replaced by
     * the device-not-found screen.
     */
    override fun onBleError(state: BleState, throwable: Throwable) {
        Log.w(TAG, "onBleError BleState: $state")
        SyncUpDriveLeManager.disconnect()
        SyncUpDriveLeManager.bleMacAddress = null
        dialogHelper?.dismissProgress()
        activity?.onBackPressed()
        startActivity(OnboardingDeviceActivity.newIntentForLeDeviceNotFound(activity!!))
    }

    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        super.onAssetDeviceMapLoaded(assetDeviceMap, isFirstLoad)
        // The IMEI shown here comes from the BLE manager, not from the fragment arguments.
        var bleDeviceIMEI: String? = SyncUpDriveLeManager.bleDeviceIMEI
        if (bleDeviceIMEI != null) {
            // Format
            val formatLength = context?.resources?.getInteger(R.integer.onboarding_barcode_imei_length) ?: 0
            // Example: with formatLength 15 and the IMEI "123456789012345", the parts "12345",
            // "67890" and "12345" fill the 5by5by5 format. A missing context gives 0, and any
            // other length shows the IMEI as it is.
            if (formatLength == 15 && bleDeviceIMEI.length == formatLength) {
                bleDeviceIMEI = getString(
                    R.string.onboarding_imei_5by5by5_format,
                    bleDeviceIMEI.substring(0, 5),
                    bleDeviceIMEI.substring(5, 10),
                    bleDeviceIMEI.substring(10)
                )
            }

            // When lastUpdatedTime is null, an empty string takes the place of the relative time.
            imeiTV?.let {
                // Last Update
                it.text = getString(
                    R.string.onboarding_imei_and_last_updated,
                    bleDeviceIMEI,
                    lastUpdatedTime?.let { date ->
                        TimeUtils.getRelativeTimeSpanString(
                            it.context,
                            date
                        )
                    } ?: ""
                )
            }
        }
    }

    /**
     * After No, the title becomes troubleshooting_c, so the next Try Again tap opens the plug-in
     * screen instead of retrying.
     */
    private fun onButtonNoView() {
        (buttonTryAgain as Button).visibility = View.VISIBLE
        (buttonNo as Button).visibility = View.GONE
        (buttonYes as Button).visibility = View.GONE

        troubleshootingTitleTV.text = getString(R.string.onboarding_ble_helper_troubleshooting_c)
    }

    /**
     * After Yes, all buttons hide and the description becomes a centred, primary-coloured,
     * clickable text that onClick uses to dial support.
     */
    private fun onButtonYesView() {
        (buttonTryAgain as Button).visibility = View.GONE
        (buttonNo as Button).visibility = View.GONE
        (buttonYes as Button).visibility = View.GONE

        troubleshootingTitleTV.visibility = View.VISIBLE
        troubleshootingDescriptionTV.visibility = View.VISIBLE
        troubleshootingTitleTV.text = getString(R.string.onboarding_ble_helper_troubleshooting_d)
        troubleshootingDescriptionTV.isClickable = true
        troubleshootingDescriptionTV.setTextColor(context!!.resolveColorAttr(R.attr.colorPrimary))
        troubleshootingDescriptionTV.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        troubleshootingDescriptionTV.gravity = Gravity.CENTER_HORIZONTAL
        troubleshootingDescriptionTV.text = getString(R.string.onboarding_ble_helper_troubleshooting_e)
    }

    /**
     * Analytics event for a back tap on this screen; exitTappedEvent gives the one for exit.
     */
    override fun getBackTappedEvent(): Event = Event.ADD_CAR_BLE_DIAGNOSTIC_BLE_STATUS_BACK_TAPPED

    override val exitTappedEvent: Event get() = Event.ADD_CAR_BLE_DIAGNOSTIC_BLE_STATUS_EXIT_TAPPED
}
