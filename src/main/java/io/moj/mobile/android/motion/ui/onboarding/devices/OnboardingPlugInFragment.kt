/*
 * Watches the asset-device map while a device is being plugged in and decides when to leave this
 * onboarding screen. onResume starts a loader whose callback, onAssetDeviceMapLoaded, runs on each
 * load, and onPause destroys it, so checks only happen while the screen is resumed. Each load
 * first resolves which device imei to follow. It then labels the continue button and, once that
 * device shows as connected, waits for a VIN for at most MIN_TIME_TO_WAIT_FOR_VIN before moving
 * on. The click handlers send help taps to other OnboardingDeviceActivity screens.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.android.motion.data.model.DeviceConnection
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.helper.FlavourManager
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.mobile.android.motion.ui.onboarding.shared.OnboardingBaseFragment
import io.moj.mobile.android.motion.util.LocalTimeUtils
import io.moj.mobile.android.motion.util.getDeviceConnectionList
import org.koin.android.ext.android.get

class OnboardingPlugInFragment : OnboardingBaseFragment(),
    AssetDeviceMapLoaderCallbacks.Listener {

    /**
     * Set on the first load that shows the followed device connected, and null before that.
     * Nothing resets it, so the VIN wait is measured from that first sighting.
     */
    private var firstConnectedTime: Long? = null
    private var buttonContinue: View? = null
    private lateinit var stuckHelpTV: View
    private var mojio: Device? = null
    /**
     * Filled only when the imei is first resolved; the stuck-help path for non-MDI devices needs
     * both this and imei.
     */
    private var mojioId: String? = null

    override fun getFragmentLayout(): Int
        = R.layout.fragment_onboarding_plug_in

    override fun getFragmentTitle(): Int
        = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        root.findViewById<View>(R.id.helpLocateObdTextView).setOnClickListener(this)
        // stuckHelpTV is lateinit and is shown from onAssetDeviceMapLoaded, so loader callbacks
        // must not arrive before this view is created.
        stuckHelpTV = root.findViewById<View>(R.id.helpStuckTextView).apply {
            setOnClickListener(this@OnboardingPlugInFragment)
        }
        buttonContinue = root.findViewById<View>(R.id.btnContinue).apply {
            setOnClickListener(this@OnboardingPlugInFragment)
        }
        return root
    }

    override fun onResume() {
        super.onResume()
        (activity as? OnboardingDeviceActivity)?.hideNavigation()
        // Paired with destroyLoader in onPause, so each resume builds a fresh loader and loads
        // resume after returning from a help screen.
        loaderManager.initLoader(
            LOADER_ID_ASSET_DEVICE_MAP,
            Bundle.EMPTY,
            AssetDeviceMapLoaderCallbacks(requireContext(), this)
        )
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.helpStuckTextView ->
            {
                trackEvent(Event.ADD_CAR_PLUG_IN_STUCK_HERE_TAPPED)
                // MDI devices go to the BLE precondition screen using only the imei. Other devices
                // need both mojioId and imei; if either is null, the tap is tracked and nothing
                // else happens.
                if (get<FlavourManager>().mojioBrandManager.isMdiDevice(imei)) {
                    imei?.let { startActivity(OnboardingDeviceActivity.newIntentForBlePreCondition(activity!!, it)) }
                } else {
                    mojioId?.let { moid ->
                        imei?.let {
                            startActivity(
                                OnboardingDeviceActivity.newIntentForConnectionFailed(activity!!, moid, it)
                            )
                        }
                    }
                }
            }

            R.id.helpLocateObdTextView ->
            {
                trackEvent(Event.ADD_CAR_PLUG_IN_FIND_OBD_TAPPED)
                startActivity(OnboardingDeviceActivity.newIntentForLocateOdb(activity!!))
            }

            R.id.btnContinue -> {
                trackEvent(Event.ADD_CAR_PLUG_IN_CONTINUE_TAPPED)
                activity?.finish()
            }

            else -> super.onClick(v)
        }
    }

    override fun getBackTappedEvent(): Event
        = Event.ADD_CAR_PLUG_IN_BACK_TAPPED

    /**
     * Only the positive button finishes the activity; any other dialog button is ignored.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity?.finish()
        }
    }

    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        // A null map or a null connection list ends the callback with no state changed.
        if (assetDeviceMap == null) return
        val deviceConnections = assetDeviceMap.getDeviceConnectionList(requireContext())
            ?: return

        // The imei is resolved only once, and later loads keep it. For example, with no argument
        // and mojio devices A then B, B's imei is used. The stuck-help link is shown even if no
        // imei is found.
        if (imei == null) {
            // no imei yet: take it from the arguments or fall back to the last known mojio
            val mojios = assetDeviceMap.getDevices().filter { it.isMojio }
            imei = arguments?.getString("EXTRA_MOJIO_IMEI") ?: mojios.lastOrNull()?.mojio?.imei
            mojioId = mojios.firstOrNull { it.imei == imei }?.id
            stuckHelpTV.visibility = View.VISIBLE
        }
        mojio = assetDeviceMap.getDevices().firstOrNull { it.imei == imei }

        val connectedDevices = deviceConnections.filter { it.connectionState == DeviceConnection.ConnectionState.CONNECTED }

        // set the text for the button depending on whether anything is connected
        if (isFirstLoad) {
            if (connectedDevices.isEmpty()) {
                val btnContinue = view!!.findViewById<Button>(R.id.btnContinue)
                btnContinue.text = getString(R.string.onboarding_manage_devices)
            } else {
                val btnContinue = view!!.findViewById<Button>(R.id.btnContinue)
                btnContinue.text = getString(R.string.cont)
            }
        }

        val mojioConnectionRecord = connectedDevices.firstOrNull { it.device?.imei == imei }
        context?.let { context ->
            if (mojioConnectionRecord != null) {
                // Example: the first connected load sets firstConnectedTime to 1_000 and yields
                // false. A later load at 20_000 gives 19_000, which is not above 30_000, so it
                // keeps waiting without a VIN. A load at 32_000 gives 31_000 and moves on. If the
                // VIN is already present, it moves on at once.
                val hasWaitedLongEnough =
                    if (firstConnectedTime == null) {
                        firstConnectedTime = LocalTimeUtils.getCurrentLocalTime(context)
                        false // false = hasn't waited if it was just set
                    } else {
                        (LocalTimeUtils.getCurrentLocalTime(context) - firstConnectedTime!!) > MIN_TIME_TO_WAIT_FOR_VIN
                    }

                if (mojioConnectionRecord.asset?.vehicle?.vehicle?.vin == null && !hasWaitedLongEnough) {
                    return // wait for the VIN to be present before moving on
                } else if (connectedDevices.size > 1) {
                    Preference.SELECTED_ASSET.setValue(context, mojioConnectionRecord.asset?.id)
                    activity?.finish()
                } else {
                    startActivity(
                        HomeActivity.newNormalStateIntent(
                            context,
                            mojioConnectionRecord.asset?.id
                        )
                    )
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        loaderManager.destroyLoader(LOADER_ID_ASSET_DEVICE_MAP)
    }

    companion object
    {
        private const val LOADER_ID_ASSET_DEVICE_MAP = 0
        // Compared against the difference of two LocalTimeUtils.getCurrentLocalTime values, so it
        // shares their unit. The wait is only re-checked when a new load arrives.
        private const val MIN_TIME_TO_WAIT_FOR_VIN = 30_000L
        val TAG: String = OnboardingPlugInFragment::class.java.simpleName
        // The imei is stored under the key read in onAssetDeviceMapLoaded. A null imei makes that
        // lookup fall back to the last mojio device in the map.
        fun newInstance(imei: String? = null): OnboardingPlugInFragment {
            return OnboardingPlugInFragment().apply {
                val bundle = Bundle().apply {
                    this.putString("EXTRA_MOJIO_IMEI", imei)
                }
                arguments = bundle
            }
        }
    }
}
