/*
 * Hosts the device-onboarding screens in one activity, with a navigation fragment in one container
 * and a single content screen in the other. Every companion factory builds an intent that sets
 * EXTRA_IS_ONBOARDING, and most also set one screen flag or data extra. From onCreate and
 * onNewIntent, handleIntentOrRestoreState reads these in a fixed priority order to choose the
 * first screen. After that, public methods such as onMojioClaimed, onSIMCardInserted and
 * onConnectionFailed swap the content screen and update the shared mojioId and imei fields. Back
 * handling first tears down BLE work for MDI devices, then guards unsaved IMEI input, then hands
 * claimed devices to the exit fragment.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import io.moj.java.sdk.model.Mojio
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.helper.FlavourManager
import io.moj.mobile.android.motion.service.ble.drive.SyncUpDriveLeManager
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.BaseExitFragment
import io.moj.mobile.android.motion.ui.onboarding.shared.OnboardingBaseFragment
import io.moj.mobile.android.motion.ui.onboarding.shared.OnboardingNavigation
import io.moj.mobile.android.motion.ui.onboarding.shared.OnboardingNavigationFragment
import io.moj.mobile.android.motion.ui.widget.PinTextInputLayout
import org.koin.android.ext.android.getKoin

/**
 * Implements OnboardingNavigation, so the navigation fragment's back and next actions map onto
 * onBackPressed and onto the current content screen's next action. The page count comes from
 * OnboardingDeviceFragment.
 */
class OnboardingDeviceActivity : AuthenticatedActivity(), OnboardingNavigation {

    /**
     * These extra names double as keys in the saved-state bundle, so each must stay unique. Only
     * the non-private ones can be referenced from outside this class.
     */
    companion object {
        private const val EXTRA_IS_BLE_DEVICE_FOUND = "EXTRA_IS_BLE_DEVICE_FOUND"
        private const val EXTRA_IS_BLE_DEVICE_NOT_FOUND = "EXTRA_IS_BLE_DEVICE_NOT_FOUND"
        private const val EXTRA_IS_BLE_DEVICE_NOT_FOUND_CUSTOMER_SUPPORT = "EXTRA_IS_BLE_DEVICE_NOT_FOUND_CUSTOMER_SUPPORT"
        private const val EXTRA_IS_BLE_NOTES = "EXTRA_IS_BLE_NOTES"
        private const val EXTRA_IS_BLE_OFF = "EXTRA_IS_BLE_OFF"
        private const val EXTRA_IS_BLE_PRE_CONDITION = "EXTRA_IS_BLE_PRE_CONDITION"
        private const val EXTRA_IS_BLE_SCAN = "EXTRA_IS_BLE_SCAN"
        private const val EXTRA_IS_BLE_STATUS = "EXTRA_IS_BLE_STATUS"
        private const val EXTRA_IS_BLE_STATUS_CUSTOMER_SUPPORT = "EXTRA_IS_BLE_STATUS_CUSTOMER_SUPPORT"
        private const val EXTRA_IS_LOCATE_ODB = "EXTRA_IS_LOCATE_ODB"
        private const val EXTRA_IS_PLUG_IN = "EXTRA_IS_PLUG_IN"
        private const val EXTRA_MOJIO_ID = "EXTRA_MOJIO_ID"
        const val EXTRA_IS_ONBOARDING = "EXTRA_IS_ONBOARDING"
        const val EXTRA_MOJIO_IMEI = "EXTRA_MOJIO_IMEI"
        const val EXTRA_IS_BLE_STATUS_GPS = "EXTRA_IS_BLE_STATUS_GPS"
        const val EXTRA_IS_BLE_STATUS_NETWORK = "EXTRA_IS_BLE_STATUS_NETWORK"
        const val EXTRA_IS_BLE_STATUS_SYNCUPDRIVE = "EXTRA_IS_BLE_STATUS_SYNCUPDRIVE"
        /**
         * Every factory sets EXTRA_IS_ONBOARDING explicitly, and this is the only one that can
         * pass true. With no screen flag set, handleIntentOrRestoreState falls through to
         * OnboardingStartFragment.
         */
        fun newIntent(context: Context, isOnboarding: Boolean) = Intent(context, OnboardingDeviceActivity::class.java).apply {
            putExtra(EXTRA_IS_ONBOARDING, isOnboarding)
        }

        /**
         * A mojioId outranks every screen flag in handleIntentOrRestoreState and opens the
         * connection-failure flow directly through onConnectionFailed.
         */
        fun newIntentForConnectionFailed(context: Context, mojioId: String, imei: String) =
            Intent(context, OnboardingDeviceActivity::class.java).apply {
                putExtra(EXTRA_IS_ONBOARDING, false)
                putExtra(EXTRA_MOJIO_ID, mojioId)
                putExtra(EXTRA_MOJIO_IMEI, imei)
            }

        fun newIntentForLocateOdb(context: Context) =
            Intent(context, OnboardingDeviceActivity::class.java).apply {
                putExtra(EXTRA_IS_ONBOARDING, false)
                putExtra(EXTRA_IS_LOCATE_ODB, true)
            }

        /**
         * The status screen is only added when an imei is present, so the non-null parameter here
         * is what lets the flag take effect.
         */
        fun newIntentForBleStatus(context: Context, imei: String) =
            Intent(context, OnboardingDeviceActivity::class.java).apply {
                putExtra(EXTRA_IS_ONBOARDING, false)
                putExtra(EXTRA_IS_BLE_STATUS, true)
                putExtra(EXTRA_MOJIO_IMEI, imei)
            }

        /**
         * The three booleans are stored as extras and later read into the gpsStatus, networkStatus
         * and syncUpDriveStatus fields, which are forwarded to the customer-support status screen.
         */
        fun newIntentForBleStatusCustomerSupport(
            context: Context,
            imei: String,
            gpsStatus: Boolean,
            networkStatus: Boolean,
            syncUpDriveStatus: Boolean
        ) =
            Intent(context, OnboardingDeviceActivity::class.java).apply {
                putExtra(EXTRA_IS_ONBOARDING, false)
                putExtra(EXTRA_IS_BLE_STATUS_CUSTOMER_SUPPORT, true)
                putExtra(EXTRA_IS_BLE_STATUS_GPS, gpsStatus)
                putExtra(EXTRA_IS_BLE_STATUS_NETWORK, networkStatus)
                putExtra(EXTRA_IS_BLE_STATUS_SYNCUPDRIVE, syncUpDriveStatus)
                putExtra(EXTRA_MOJIO_IMEI, imei)
            }

        /**
         * imei is nullable here, but the pre-condition screen is only added when an imei exists;
         * with null, no content screen is shown.
         */
        fun newIntentForBlePreCondition(context: Context, imei: String?) =
            Intent(context, OnboardingDeviceActivity::class.java).apply {
                putExtra(EXTRA_IS_ONBOARDING, false)
                putExtra(EXTRA_IS_BLE_PRE_CONDITION, true)
                putExtra(EXTRA_MOJIO_IMEI, imei)
            }

        fun newIntentForLeDeviceNotFound(context: Context) =
            Intent(context, OnboardingDeviceActivity::class.java).apply {
                putExtra(EXTRA_IS_ONBOARDING, false)
                putExtra(EXTRA_IS_BLE_DEVICE_NOT_FOUND, true)
            }

        fun newIntentForLeOff(context: Context) = Intent(context, OnboardingDeviceActivity::class.java).apply {
            putExtra(EXTRA_IS_ONBOARDING, false)
            putExtra(EXTRA_IS_BLE_OFF, true)
        }

        fun newIntentForLeDeviceFound(context: Context) =
            Intent(context, OnboardingDeviceActivity::class.java).apply {
                putExtra(EXTRA_IS_ONBOARDING, false)
                putExtra(EXTRA_IS_BLE_DEVICE_FOUND, true)
            }

        fun newIntentForBleDeviceNotFound(context: Context) =
            Intent(context, OnboardingDeviceActivity::class.java).apply {
                putExtra(EXTRA_IS_ONBOARDING, false)
                putExtra(EXTRA_IS_BLE_DEVICE_NOT_FOUND_CUSTOMER_SUPPORT, true)
            }

        fun newIntentForBleNotes(context: Context) =
            Intent(context, OnboardingDeviceActivity::class.java).apply {
                putExtra(EXTRA_IS_ONBOARDING, false)
                putExtra(EXTRA_IS_BLE_NOTES, true)
            }

        /**
         * imei defaults to null and is passed unchanged to OnboardingPlugInFragment, which is the
         * only flag screen that accepts a missing imei.
         */
        fun newIntentForPlugIn(context: Context, imei: String? = null) =
            Intent(context, OnboardingDeviceActivity::class.java).apply {
                putExtra(EXTRA_IS_ONBOARDING, false)
                putExtra(EXTRA_IS_PLUG_IN, true)
                putExtra(EXTRA_MOJIO_IMEI, imei)
            }
    }

    private val CONTENT_RES_ID = R.id.container_content
    private val NAVIGATION_RES_ID = R.id.container_navigation
    override val pageCount: Int = OnboardingDeviceFragment.pageCount

    /**
     * Initialised to false, but handleIntentOrRestoreState defaults it to true when the intent
     * lacks the extra. It decides whether onConnectionFailed adds screens to the back stack and is
     * passed into most screens.
     */
    private var isOnboarding: Boolean = false
    /**
     * A non-null value makes handleIntentOrRestoreState start the failure flow. It also makes
     * onBackPressed delegate exit to the content fragment instead of the default back behaviour.
     */
    internal var mojioId: String? = null
    /**
     * Read by the MDI checks in handleIntentOrRestoreState, onBackPressed and onMojioClaimed;
     * onMojioClaimed overwrites it with the claimed device's imei.
     */
    internal var imei: String? = null
    internal var gpsStatus = false
    internal var networkStatus = false
    internal var syncUpDriveStatus = false
    var isBleOffFlow: Boolean = false

    /**
     * Hard cast: reading this requires the content container to hold an OnboardingBaseFragment,
     * otherwise it throws.
     */
    private val currentFragment: OnboardingBaseFragment
        get() = supportFragmentManager.findFragmentById(CONTENT_RES_ID) as OnboardingBaseFragment

    /**
     * Read by onBackPressed when mojioId is set, which relies on the content screen then being a
     * BaseExitFragment.
     */
    private val exitFragment: BaseExitFragment
        get() = supportFragmentManager.findFragmentById(CONTENT_RES_ID) as BaseExitFragment

    /**
     * Safe cast, so this yields null rather than throwing before the navigation fragment is
     * attached.
     */
    val navigationFragment: OnboardingNavigationFragment?
        get() = supportFragmentManager.findFragmentById(NAVIGATION_RES_ID) as? OnboardingNavigationFragment

    /**
     * Resolves to FailureAttemptManagerDefault on every access. onConnectionFailed uses it to
     * count failures per imei and pick the failure screen.
     */
    private val failureAttemptManager: FailureAttemptManager
        get() = FailureAttemptManagerDefault

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_onboarding)

        // Added before the content screen and kept off the back stack, so a back press never pops
        // the navigation bar.
        addFragment(NAVIGATION_RES_ID, OnboardingNavigationFragment.newInstance(), addToBackStack = false, animate = false)

        // With a saved bundle the fields are restored but no content screen is added, because the
        // fragment manager restores the existing one.
        handleIntentOrRestoreState(savedInstanceState, intent)
    }

    override fun onResume() {
        super.onResume()
        // Both listeners poll at the period taken from resources. The !! requires
        // app.updateServiceManager to be set by the time the activity resumes.
        app.updateServiceManager!!.attachVehicleListener(
            this@OnboardingDeviceActivity,
            resources.getInteger(R.integer.update_service_polling_period_ms), true
        )
        app.updateServiceManager!!.attachMojioListener(
            this@OnboardingDeviceActivity,
            resources.getInteger(R.integer.update_service_polling_period_ms), true
        )
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        intent?.let {
            // A null bundle means each new intent reruns screen selection and adds its screen over
            // the current one. setIntent is not called here, so onSaveInstanceState still copies
            // flags from the original launch intent.
            handleIntentOrRestoreState(null, it)
        }
    }

    /**
     * The onboarding flag, mojioId and imei come from fields. Every other value is copied from the
     * launch intent, so an imei changed later by onMojioClaimed is what gets saved here.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(EXTRA_IS_ONBOARDING, isOnboarding)
        outState.putString(EXTRA_MOJIO_ID, mojioId)
        outState.putString(EXTRA_MOJIO_IMEI, imei)
        outState.putBoolean(EXTRA_IS_LOCATE_ODB, intent.getBooleanExtra(EXTRA_IS_LOCATE_ODB, false))
        outState.putBoolean(EXTRA_IS_BLE_SCAN, intent.getBooleanExtra(EXTRA_IS_BLE_SCAN, false))
        outState.putBoolean(EXTRA_IS_BLE_DEVICE_NOT_FOUND, intent.getBooleanExtra(EXTRA_IS_BLE_DEVICE_NOT_FOUND, false))
        outState.putBoolean(
            EXTRA_IS_BLE_DEVICE_NOT_FOUND_CUSTOMER_SUPPORT,
            intent.getBooleanExtra(EXTRA_IS_BLE_DEVICE_NOT_FOUND_CUSTOMER_SUPPORT, false)
        )
        outState.putBoolean(EXTRA_IS_BLE_STATUS, intent.getBooleanExtra(EXTRA_IS_BLE_STATUS, false))
        outState.putBoolean(
            EXTRA_IS_BLE_STATUS_CUSTOMER_SUPPORT,
            intent.getBooleanExtra(EXTRA_IS_BLE_STATUS_CUSTOMER_SUPPORT, false)
        )
        outState.putBoolean(EXTRA_IS_BLE_STATUS_GPS, intent.getBooleanExtra(EXTRA_IS_BLE_STATUS_GPS, false))
        outState.putBoolean(EXTRA_IS_BLE_STATUS_NETWORK, intent.getBooleanExtra(EXTRA_IS_BLE_STATUS_NETWORK, false))
        outState.putBoolean(
            EXTRA_IS_BLE_STATUS_SYNCUPDRIVE,
            intent.getBooleanExtra(EXTRA_IS_BLE_STATUS_SYNCUPDRIVE, false)
        )
        outState.putBoolean(EXTRA_IS_BLE_NOTES, intent.getBooleanExtra(EXTRA_IS_BLE_NOTES, false))
        outState.putBoolean(EXTRA_IS_PLUG_IN, intent.getBooleanExtra(EXTRA_IS_PLUG_IN, false))
    }

    /**
     * Each value comes from the bundle when one is given, otherwise from the intent.
     * Bundle.getBoolean returns false for a missing key rather than null, so a boolean falls back
     * to the intent only when the whole bundle is null. getString does return null, so mojioId and
     * imei fall back per key. Example: a saved bundle never holds EXTRA_IS_BLE_OFF, so isBleOff is
     * false on restore even if the intent set it.
     */
    private fun handleIntentOrRestoreState(savedInstanceState: Bundle?, intent: Intent) {
        // A missing extra means a plain onboarding launch, hence the true default.
        isOnboarding = savedInstanceState?.getBoolean(EXTRA_IS_ONBOARDING) ?: intent.getBooleanExtra(
            EXTRA_IS_ONBOARDING,
            true
        )

        mojioId = savedInstanceState?.getString(EXTRA_MOJIO_ID) ?: intent.getStringExtra(EXTRA_MOJIO_ID)
        imei = savedInstanceState?.getString(EXTRA_MOJIO_IMEI) ?: intent.getStringExtra(EXTRA_MOJIO_IMEI)
        gpsStatus = savedInstanceState?.getBoolean(EXTRA_IS_BLE_STATUS_GPS) ?: intent.getBooleanExtra(
            EXTRA_IS_BLE_STATUS_GPS, false
        )
        networkStatus = savedInstanceState?.getBoolean(EXTRA_IS_BLE_STATUS_NETWORK) ?: intent.getBooleanExtra(
            EXTRA_IS_BLE_STATUS_NETWORK, false
        )
        syncUpDriveStatus = savedInstanceState?.getBoolean(EXTRA_IS_BLE_STATUS_SYNCUPDRIVE) ?: intent.getBooleanExtra(
            EXTRA_IS_BLE_STATUS_SYNCUPDRIVE, false
        )
        val isLocateOdb: Boolean =
            savedInstanceState?.getBoolean(EXTRA_IS_LOCATE_ODB) ?: intent.getBooleanExtra(EXTRA_IS_LOCATE_ODB, false)
        val isBlePreCondition: Boolean =
            savedInstanceState?.getBoolean(EXTRA_IS_BLE_PRE_CONDITION) ?: intent.getBooleanExtra(
                EXTRA_IS_BLE_PRE_CONDITION,
                false
            )
        val isBleScan: Boolean =
            savedInstanceState?.getBoolean(EXTRA_IS_BLE_SCAN) ?: intent.getBooleanExtra(EXTRA_IS_BLE_SCAN, false)
        val isBleDeviceNotFound: Boolean =
            savedInstanceState?.getBoolean(EXTRA_IS_BLE_DEVICE_NOT_FOUND) ?: intent.getBooleanExtra(
                EXTRA_IS_BLE_DEVICE_NOT_FOUND,
                false
            )
        val isBleDeviceFound: Boolean =
            savedInstanceState?.getBoolean(EXTRA_IS_BLE_DEVICE_FOUND) ?: intent.getBooleanExtra(
                EXTRA_IS_BLE_DEVICE_FOUND,
                false
            )
        val isBleOff: Boolean =
            savedInstanceState?.getBoolean(EXTRA_IS_BLE_OFF) ?: intent.getBooleanExtra(EXTRA_IS_BLE_OFF, false)
        val isBleDeviceNotFoundCustomerSupport: Boolean =
            savedInstanceState?.getBoolean(EXTRA_IS_BLE_DEVICE_NOT_FOUND_CUSTOMER_SUPPORT) ?: intent.getBooleanExtra(
                EXTRA_IS_BLE_DEVICE_NOT_FOUND_CUSTOMER_SUPPORT,
                false
            )
        val isBleStatus: Boolean =
            savedInstanceState?.getBoolean(EXTRA_IS_BLE_STATUS) ?: intent.getBooleanExtra(EXTRA_IS_BLE_STATUS, false)
        val isBleStatusCustomerSupport: Boolean =
            savedInstanceState?.getBoolean(EXTRA_IS_BLE_STATUS_CUSTOMER_SUPPORT) ?: intent.getBooleanExtra(
                EXTRA_IS_BLE_STATUS_CUSTOMER_SUPPORT, false
            )
        val isBleNotes: Boolean =
            savedInstanceState?.getBoolean(EXTRA_IS_BLE_NOTES) ?: intent.getBooleanExtra(EXTRA_IS_BLE_NOTES, false)
        val isPlugIn: Boolean =
            savedInstanceState?.getBoolean(EXTRA_IS_PLUG_IN) ?: intent.getBooleanExtra(EXTRA_IS_PLUG_IN, false)
        // The lambda reads the field when it is called, which is after mojioId has been assigned
        // above.
        val isMojioIdSet = { mojioId != null }
        // Hands this device's IMEI to the BLE manager before any screen scans for it. This runs on
        // restores and new intents as well as first launch.
        if (getKoin().get<FlavourManager>().mojioBrandManager.isMdiDevice(imei)) {
            SyncUpDriveLeManager.bleDeviceIMEI = imei
        }
        // Only the first matching flag is honoured: mojioId beats everything, then locate OBD, BLE
        // pre-condition, scan and so on down to plug-in, with the start screen when nothing is
        // set. Every flag screen animates in; only the start screen is added without animation.
        if (savedInstanceState == null) {
            if (isMojioIdSet()) {
                // A null imei becomes an empty string, so the failure manager and the failure
                // screens receive "" instead of null.
                mojioId?.let { onConnectionFailed(it, imei ?: "") }
            } else if (isLocateOdb) {
                addFragment(
                    CONTENT_RES_ID,
                    OnboardingLocateObdFragment.newInstance(isOnboarding),
                    addToBackStack = false,
                    animate = true
                )

            } else if (isBlePreCondition) {
                // If imei is null nothing is added, here and in the scan and status branches,
                // leaving only the navigation fragment on screen.
                imei?.let {
                    addFragment(
                        CONTENT_RES_ID,
                        OnboardingBlePreConditionFragment.newInstance(isOnboarding, it),
                        addToBackStack = false,
                        animate = true
                    )
                }
            } else if (isBleScan) {
                imei?.let {
                    addFragment(
                        CONTENT_RES_ID,
                        OnboardingBleScanFragment.newInstance(isOnboarding, it),
                        addToBackStack = false,
                        animate = true
                    )
                }
            } else if (isBleDeviceNotFound) {
                addFragment(
                    CONTENT_RES_ID,
                    OnboardingBleDeviceNotFoundFragment.newInstance(isOnboarding),
                    addToBackStack = false,
                    animate = true
                )
            } else if (isBleDeviceFound) {
                addFragment(
                    CONTENT_RES_ID,
                    OnboardingBleDeviceFoundFragment.newInstance(isOnboarding),
                    addToBackStack = false,
                    animate = true
                )
            } else if (isBleOff) {
                addFragment(
                    CONTENT_RES_ID,
                    OnboardingBleOffFragment.newInstance(isOnboarding),
                    addToBackStack = false,
                    animate = true
                )
            } else if (isBleDeviceNotFoundCustomerSupport) {
                addFragment(
                    CONTENT_RES_ID,
                    OnboardingBleDeviceNotFoundCustomerSupportFragment.newInstance(isOnboarding),
                    addToBackStack = false,
                    animate = true
                )
            } else if (isBleStatus) {
                imei?.let {
                    addFragment(
                        CONTENT_RES_ID,
                        OnboardingBleStatusFragment.newInstance(isOnboarding, it),
                        addToBackStack = false,
                        animate = true
                    )
                }
            } else if (isBleStatusCustomerSupport) {
                imei?.let {
                    addFragment(
                        CONTENT_RES_ID,
                        OnboardingBleStatusCustomerSupportFragment.newInstance(
                            isOnboarding,
                            it,
                            gpsStatus,
                            networkStatus,
                            syncUpDriveStatus
                        ),
                        addToBackStack = false,
                        animate = true
                    )
                }
            } else if (isBleNotes) {
                addFragment(
                    CONTENT_RES_ID,
                    OnboardingBleNotesFragment.newInstance(isOnboarding),
                    addToBackStack = false,
                    animate = true
                )
            } else if (isPlugIn) {
                // Unlike the other branches, this one accepts a null imei and does not pass
                // isOnboarding.
                addFragment(
                    CONTENT_RES_ID,
                    OnboardingPlugInFragment.newInstance(imei),
                    addToBackStack = false,
                    animate = true
                )
            } else {
                addFragment(
                    CONTENT_RES_ID,
                    OnboardingStartFragment.newInstance(),
                    addToBackStack = false,
                    animate = false
                )
            }
        }
    }

    /**
     * Order matters: BLE scanning and the connection for an MDI device are stopped first, even
     * when the back press is then ignored on the insert-SIM screen. Otherwise, typed IMEI text
     * opens the discard dialog. A known mojioId hands exit to the content fragment. Only in the
     * remaining case does the default back behaviour run.
     */
    override fun onBackPressed() {
        val currentFragment =
            supportFragmentManager.findFragmentById(CONTENT_RES_ID)
        if (getKoin().get<FlavourManager>().mojioBrandManager.isMdiDevice(imei)) {
            SyncUpDriveLeManager.stopBleScan()
            SyncUpDriveLeManager.disconnect()
        }
        if (currentFragment is OnboardingInsertSIMFragment) {
            return
        } else {
            // Looked up by id across the whole layout, so it only matches while a screen with
            // edit_imei is shown. A missing view counts as empty.
            val edtImei: PinTextInputLayout? = findViewById(R.id.edit_imei)
            if (!edtImei?.getText().isNullOrEmpty()) {
                showUnsavedChangesDialog()

            } else {
                if (mojioId != null) {
                    exitFragment.onExit()
                } else {
                    super.onBackPressed()
                }
            }
        }
    }

    /**
     * The navigation fragment's back button goes through the same checks as a system back press.
     */
    override fun navigateBack() {
        onBackPressed()
    }

    /**
     * Forwards to the content screen only if it implements HasNextAction; otherwise next does
     * nothing. Reading currentFragment still requires an OnboardingBaseFragment in the container.
     */
    override fun navigateNext() {
        (this.currentFragment as? OnboardingNavigation.HasNextAction)?.onNextAction()
    }

    /**
     * Moves the page indicator to fragment.pageNumber, then shows or hides the navigation fragment
     * as that screen requests, in its own transaction. Does nothing if the navigation fragment is
     * not attached.
     */
    fun invalidateNavigationFragment(fragment: OnboardingDeviceFragment) {
        navigationFragment?.let { navFragment ->
            navFragment.onPageSelected(fragment.pageNumber)

            val fragmentTransaction = supportFragmentManager.beginTransaction()

            val isNavigationVisible = fragment.isNavigationVisible()
            if (isNavigationVisible) {
                fragmentTransaction.show(navFragment)
            } else {
                fragmentTransaction.hide(navFragment)
            }

            // commit() is asynchronous, so the show or hide takes effect when the fragment manager
            // next runs pending transactions.
            fragmentTransaction.commit()
        }
    }

    /**
     * Added to the back stack without animation, so back returns to the screen that opened the
     * scanner.
     */
    fun onShowBarcodeScanner() {
        addFragment(CONTENT_RES_ID, OnboardingBarcodeFragment.newInstance(), true, false)
    }

    /**
     * Find-IMEI and manual entry are back-stack entries too. Back returns to the previous screen
     * unless edit_imei holds text and the discard dialog intercepts.
     */
    fun onFindIMEI() {
        addFragment(CONTENT_RES_ID, OnboardingFindIMEIFragment.newInstance(isOnboarding), true, true)
    }

    fun onManualEntry() {
        addFragment(CONTENT_RES_ID, OnboardingManualEntryFragment.newInstance(isOnboarding), true, true)
    }

    /**
     * Stores the claimed device in the shared fields so later back presses and restores use it,
     * then chooses either the insert-SIM screen or plug-in.
     */
    fun onMojioClaimed(mojio: Mojio) {
        mojioId = mojio.id
        imei = mojio.imei
        val hasMdiDevice = getKoin().get<FlavourManager>().mojioBrandManager.isMdiDevice(imei)
        if (hasMdiDevice) {
            SyncUpDriveLeManager.bleDeviceIMEI = imei
        }
        val isZTEDevice = getKoin().get<FlavourManager>().isZTEDevice
        // Without the 6200/6500 split every ZTE device gets the SIM screen; otherwise only the listed IMEI ranges do
        val hasZTESimCardInsertedBlock =
            isZTEDevice && !hasMdiDevice && (!resources.getBoolean(R.bool.onboarding_has_6200_and_6500_devices) ||
                    resources.getStringArray(R.array.onboarding_show_insert_sim_screen_for_imeis_in_range)
                        .any { it: String ->
                            mojio.imei?.startsWith(it) == true
                        })

        // Example: on a ZTE flavour with the 6200/6500 flag set and a non-MDI device, an imei
        // starting with any prefix from the array shows the insert-SIM screen. A null mojio.imei
        // compares as not true and goes to plug-in. MDI devices always skip the SIM screen.
        if (hasZTESimCardInsertedBlock) {
            // Kept on the back stack, yet onBackPressed ignores back while this screen is shown,
            // so leaving it depends on onSIMCardInserted rather than back.
            addFragment(CONTENT_RES_ID, OnboardingInsertSIMFragment.newInstance(isOnboarding), true, true)
        } else {
            onPlugIn(mojio.imei)
        }
    }

    /**
     * The plug-in screen opened after the SIM step receives a null imei, not the claimed one held
     * in the imei field.
     */
    fun onSIMCardInserted() {
        onPlugIn(null)
    }

    /**
     * Retrying simply closes this activity, returning to whatever started it.
     */
    fun onConnectionRetry(mojio: Mojio) {
        finish()
    }

    /**
     * Added without a back stack entry, unlike the barcode, find-IMEI and manual-entry screens
     * that can precede it.
     */
    private fun onPlugIn(imei: String?) {
        addFragment(CONTENT_RES_ID, OnboardingPlugInFragment.newInstance(imei), false, true)
    }

    /**
     * Hides the whole container view. invalidateNavigationFragment only shows or hides the
     * fragment, so it does not undo this.
     */
    fun hideNavigation() {
        findViewById<View>(NAVIGATION_RES_ID)?.visibility = View.GONE
    }

    /**
     * Records another failure for this imei through the failure manager, whose callback flag picks
     * the screen. True shows contact support and then calls refreshAttempts for the imei; false
     * shows the connection-failed screen again. Both go on the back stack only outside onboarding.
     */
    fun onConnectionFailed(mojioId: String, imei: String) {
        failureAttemptManager.onNextFailure(imei) { passed ->
            when {
                passed ->
                    addFragment(
                        CONTENT_RES_ID,
                        OnboardingContactSupportFragment.newInstance(isOnboarding, mojioId, imei),
                        addToBackStack = !isOnboarding,
                        animate = false
                    )
                        .apply {
                            failureAttemptManager.refreshAttempts(imei)
                        }
                else ->
                    addFragment(
                        CONTENT_RES_ID,
                        OnboardingConnectionFailedFragment.newInstance(isOnboarding, mojioId, imei),
                        addToBackStack = !isOnboarding,
                        animate = false
                    )
            }
        }
    }

    /**
     * Discard calls the activity's base onBackPressed directly, which skips the overridden checks
     * so the dialog cannot reopen. Cancel has no listener and only dismisses the dialog.
     */
    private fun showUnsavedChangesDialog() {
        AlertDialog.Builder(this@OnboardingDeviceActivity)
            .setTitle(R.string.claim_device_imei_changes_not_saved_title)
            .setMessage(R.string.claim_device_imei_changes_not_saved_message)
            .setPositiveButton(R.string.discard) { _: DialogInterface, _: Int ->
                super.onBackPressed()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}
