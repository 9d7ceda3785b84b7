/*
 * Runs the home screen: a navigation drawer, a bottom tab bar and one content container whose
 * fragment depends on an integer mode. The asset/device map loader feeds onAssetDeviceMapLoaded,
 * which stores the map, connection states and current asset, then picks the next mode from a small
 * state table. setMode swaps the content fragment and shows or hides the tabs, and every mode
 * change ends by rebuilding the drawer through updateNavDrawer. Tab taps go through showView,
 * which uses currentView to skip re-adding the screen already shown. The glovebox tab may first
 * detour through an authentication activity whose result re-enters showView. The companion
 * factories build the intents whose extras onCreate and onNewIntent read.
 */
package io.moj.mobile.android.motion.ui.home

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.drawerlayout.widget.DrawerLayout
import androidx.loader.app.LoaderManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.DeviceConnection
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.helper.FlavourManager
import io.moj.mobile.android.motion.helper.isGloveboxAuthenticationEnabled
import io.moj.mobile.android.motion.helper.timlineBizExpensingEnabled
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.featureNavigation.OnboardingTutorialActivityFeatureNavigator
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.GloveBoxEntry
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.authentication.GloveBoxAuthenticationActivity
import io.moj.mobile.android.motion.ui.features.vehicles.repairpal.services.ServicesFragment
import io.moj.mobile.android.motion.ui.features.vehicles.timeline.CarTimelineFragment
import io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.CarTimelineBizExpensingFragment
import io.moj.mobile.android.motion.ui.home.empty.HomeEmptyFragment
import io.moj.mobile.android.motion.ui.home.empty.HomeSelectorFragment
import io.moj.mobile.android.motion.ui.home.navdrawer.NavigationFragment
import io.moj.mobile.android.motion.ui.onboarding.devices.OnboardingDeviceActivity
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.getDeviceConnectionList
import io.moj.mobile.module.utility.android.extension.visible
import io.moj.mobile.module.utility.android.os.IntentUtils
import org.koin.android.ext.android.get

class HomeActivity : AuthenticatedActivity(), DrawerLayout.DrawerListener, AssetDeviceMapLoaderCallbacks.Listener,
    BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Latest map from the loader; it stays null until the first load and is overwritten even when
     * the loader delivers null.
     */
    private var assetDeviceMap: AssetDeviceMap? = null

    /**
     * Asset whose vehicle the tab screens open; onSelectedAssetChanged replaces it and each new
     * map refreshes it by id.
     */
    private var currentAsset: Asset? = null
    /**
     * Connection list taken from the last map that produced one; both the mode table and the
     * drawer variant read it.
     */
    private var connectionStates: List<DeviceConnection>? = null
    /**
     * Tab screen now in the container; null while a non-normal mode owns the container, so the
     * next tab tap re-adds its screen.
     */
    private var currentView: ScreenType? = null
    /**
     * Drawer variant last installed; -1 matches no variant, so the first updateNavDrawer call
     * always installs a drawer fragment.
     */
    private var menu: Int = -1

    /**
     * While this is true and the menu_show_tutorial resource is set, setMode returns without doing
     * anything; showTutorial clears it once the tutorial starts.
     */
    private var isFirstLogin: Boolean = false
    /**
     * Starts at MODE_TBD so the first map load chooses the mode; MODE_PLUG_IN_DEVICE is never left
     * here because setMode rewrites it to MODE_SELECTOR.
     */
    private var mode: Int = MODE_TBD

    private lateinit var drawerLayout: DrawerLayout
    private lateinit var drawerToggle: ActionBarDrawerToggle
    private lateinit var bottomNavigationView: BottomNavigationView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isFirstLogin = intent.getBooleanExtra(EXTRA_FIRST_LOGIN, false)

        // Runs before any setMode call so that a launched tutorial has already cleared
        // isFirstLogin and no longer blocks mode changes.
        showTutorial()

        setContentView(R.layout.activity_home)

        // Only onCreate reads this extra, so a notification intent delivered to a running instance
        // through onNewIntent does not clear notifications.
        if (intent.getBooleanExtra(EXTRA_REMOVE_NOTIFICATIONS, false)) {
            removeNotificationsForSelectedAsset()
        }

        drawerLayout = findViewById(R.id.layout_drawer)
        drawerToggle = ActionBarDrawerToggle(
            this, drawerLayout,
            R.string.nav_content_description_drawer_open,
            R.string.nav_content_description_drawer_close
        )
        drawerLayout.addDrawerListener(this)

        bottomNavigationView = findViewById<BottomNavigationView>(R.id.layout_tabs).apply {
            setOnNavigationItemSelectedListener(this@HomeActivity)
        }

        Preference.SHOW_VEHICLE_SCAN_FULL_SCREEN_ANIMATION.setValue(baseContext, true)

        // The loader's results arrive in onAssetDeviceMapLoaded; both Listener and context are
        // this activity.
        LoaderManager.getInstance(this).initLoader(
            LOADER_ID_ASSET_DEVICE_MAP, Bundle.EMPTY, AssetDeviceMapLoaderCallbacks(
                this,
                this
            )
        )
        // This local shadows the mode field. MODE_NORMAL is not applied here, so the field stays
        // MODE_TBD and the first load decides; newEmptyStateIntent's MODE_ADD_ASSET (2) is applied
        // at once.
        val mode = intent.getIntExtra(EXTRA_MODE, MODE_NORMAL)
        // A recreated activity gets a non-null, though emptied, bundle, so the intent's mode is
        // applied only on a fresh launch.
        if (savedInstanceState == null) {
            if (mode != MODE_NORMAL) {
                setMode(mode)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Drops everything super wrote, so a recreation restores no fragment or view state from
        // this bundle.
        outState.clear()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // With no extras the right side is null, which never equals an Int, so this branch also
        // runs, restarts the loader and keeps the current mode. Example: mode 3 plus an intent
        // carrying 1 restarts the loader and switches to normal.
        if (mode != intent?.extras?.getInt(EXTRA_MODE, mode)) {
            LoaderManager.getInstance(this).restartLoader(
                LOADER_ID_ASSET_DEVICE_MAP, Bundle.EMPTY, AssetDeviceMapLoaderCallbacks(
                    this,
                    this
                )
            )
            val newMode = if (intent?.extras != null) {
                intent.extras!!.getInt(EXTRA_MODE, mode)
            } else {
                mode
            }
            setMode(newMode)

            // Runs after setMode, so the overview can replace the fragment that setMode just
            // installed.
            if (intent?.extras?.getBoolean(EXTRA_RETURN_OVERVIEW, false) == true) {
                openOverview()
            }

            return
        }

        // A cancel request is acted on only when the intent's mode matches the current mode;
        // otherwise the earlier return skips it.
        if (intent?.extras?.getBoolean(EXTRA_CANCEL_REQUEST, false) == true) {
            getHomeFragment()?.doCancel(
                intent.extras?.getString(EXTRA_CANCEL_REQUEST_PHONE),
                intent.extras?.getString(EXTRA_CANCEL_REQUEST_PROVIDER_NAME),
                intent.extras?.getBoolean(EXTRA_CANCEL_REQUEST_ENABLED, true) ?: true
            )
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                drawerLayout.openDrawer(Gravity.START, true)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        // A fixed offset keeps the toggle icon unchanged while the drawer slides
        drawerToggle.onDrawerSlide(drawerView, 0f)
    }

    override fun onDrawerOpened(drawerView: View) {
    }

    override fun onDrawerStateChanged(newState: Int) {
    }

    /**
     * Each time the drawer closes its list is scrolled back to the top, so it reopens at the first
     * entry.
     */
    override fun onDrawerClosed(drawerView: View) {
        getNavigationFragment()?.scrollToTop()
    }

    /**
     * Returning true lets the bottom bar mark the tapped item as selected; returning false keeps
     * the previous selection highlighted.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_overview -> {
                openOverview()
            }
            R.id.action_timeline -> {
                if (currentView != ScreenType.VEHICLE_TIMELINE) {
                    showView(ScreenType.VEHICLE_TIMELINE)
                }
            }
            R.id.action_services -> {
                if (currentView != ScreenType.VEHICLE_SERVICES) {
                    showView(ScreenType.VEHICLE_SERVICES)
                }
            }
            R.id.action_glovebox -> {
                if (currentView != ScreenType.VEHICLE_GLOVEBOX) {
                    // While the preference is true (its default), the tab opens the authentication
                    // activity instead and returns false. onActivityResult shows the glovebox
                    // after success. With no vehicle nothing is launched, but false is still
                    // returned.
                    if (isGloveboxAuthenticationEnabled) {
                        if (Preference.SHOW_GLOVEBOX_AUTHENTICATION.getBooleanValue(this, true)) {
                            currentAsset?.vehicle?.vehicle?.let { vehicle ->
                                startActivityForResult(
                                    GloveBoxAuthenticationActivity.newIntent(
                                        this,
                                        VehicleUtils.normalizeVehicleName(this, vehicle)
                                    ),
                                    REQUEST_CODE_GLOVEBOX_AUTHENTICATION
                                )
                            }

                            return false
                        }
                    }

                    showView(ScreenType.VEHICLE_GLOVEBOX)
                }
            }
        }

        return true
    }

    /**
     * Cancels active notifications whose group key contains the selected asset id;
     * activeNotifications needs API 23, so older devices skip this.
     */
    private fun removeNotificationsForSelectedAsset() {
        val assetId = Preference.SELECTED_ASSET.getValue(this@HomeActivity)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (activeNotification in notificationManager.activeNotifications
                .filter { it.groupKey.toString().contains(assetId.toString()) }) {
                notificationManager.cancel(activeNotification.id)
            }
        }
    }

    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START)
        } else if (currentView != null && currentView != ScreenType.VEHICLE_OVERVIEW) {
            showTutorial()

            addHomeFragment()
            bottomNavigationView.menu.getItem(0).isChecked = true
            currentView = ScreenType.VEHICLE_OVERVIEW
        } else {
            // The content fragment gets the first chance to consume back; the activity only
            // handles it when the fragment returns false or none is present.
            val fragment: BaseFragment? = getFragment()

            if (fragment != null) {
                if (!fragment.onBackPressed()) {
                    super.onBackPressed()
                }
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * True only when the map has more than one asset; it is false before the first load.
     */
    fun hasMultipleAssets(): Boolean {
        return assetDeviceMap?.getAssets() != null && assetDeviceMap!!.getAssets()!!.size > 1
    }

    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        this.assetDeviceMap = assetDeviceMap

        if (null == assetDeviceMap) {
            return
        }
        // Without a connection list this returns early, so connectionStates, the asset and the
        // mode keep their previous values.
        val deviceConnectionList = assetDeviceMap.getDeviceConnectionList(this) ?: return

        this.connectionStates = deviceConnectionList

        // Refreshes the asset object from the new map by id. On the first load the asset saved in
        // SELECTED_ASSET goes through onSelectedAssetChanged, which also builds the tab menu.
        if (currentAsset?.id != null) {
            currentAsset = assetDeviceMap.getAsset(currentAsset!!.id!!)
        } else {
            onSelectedAssetChanged(
                assetDeviceMap.getAsset(
                    Preference.SELECTED_ASSET.getValue(
                        this
                    )
                )
            )
        }

        val hasConnectedDevices = connectionStates?.any { it.connectionState == DeviceConnection.ConnectionState.CONNECTED } == true
        val hasConnectableDevices = connectionStates?.any {
            it.connectionState == DeviceConnection.ConnectionState.CONNECTING
                    || it.connectionState == DeviceConnection.ConnectionState.ACQUIRING_LOCATION
                    || it.connectionState == DeviceConnection.ConnectionState.UNPLUGGED
        } == true

        // Runs before the mode is chosen and again at the end of setMode, so the drawer matches
        // the new connection states even if the mode stays the same.
        updateNavDrawer()

        // MODE_TBD sends a list with only connectable devices to MODE_PLUG_IN_DEVICE, but
        // MODE_NORMAL and MODE_ADD_ASSET send it to MODE_SELECTOR. Example: mode 1 with one
        // UNPLUGGED device and none CONNECTED becomes 3. Calling setMode with the current mode
        // only refreshes the drawer.
        when (mode) {
            MODE_TBD -> {
                when {
                    hasConnectedDevices -> setMode(MODE_NORMAL)
                    hasConnectableDevices -> setMode(MODE_PLUG_IN_DEVICE)
                    else -> setMode(MODE_ADD_ASSET)
                }
            }
            MODE_NORMAL -> {
                when {
                    hasConnectedDevices -> setMode(MODE_NORMAL)
                    hasConnectableDevices -> setMode(MODE_SELECTOR)
                    else -> setMode(MODE_ADD_ASSET)
                }
            }
            MODE_ADD_ASSET -> {
                when {
                    hasConnectedDevices -> setMode(MODE_NORMAL)
                    hasConnectableDevices -> setMode(MODE_SELECTOR)
                    else -> setMode(MODE_ADD_ASSET)
                }
            }
            MODE_SELECTOR -> {
                if (hasConnectedDevices || hasConnectableDevices) {
                    setMode(MODE_SELECTOR)
                } else {
                    setMode(MODE_ADD_ASSET)
                }
            }
        }
    }

    override fun getFragment(): BaseFragment? {
        return supportFragmentManager.findFragmentById(FRAGMENT_CONTAINER_RES_ID) as? BaseFragment
    }

    /**
     * The tab menu is rebuilt only for a non-null asset with a different id. The glovebox tab is
     * removed when the resource flag is off, and the services tab when the Koin-provided
     * FlavourManager does not support services.
     */
    fun onSelectedAssetChanged(asset: Asset?) {
        if (currentAsset?.id != asset?.id && asset != null) {
            currentAsset = asset

            bottomNavigationView.apply {
                menu.clear()
                inflateMenu(R.menu.menu_navigation_tabs)

                if (!this@HomeActivity.resources.getBoolean(R.bool.glovebox_enabled)) {
                    menu.removeItem(R.id.action_glovebox)
                }

                if (!get<FlavourManager>().supportServices()) {
                    menu.removeItem(R.id.action_services)
                }
            }
        }

        // In normal mode with nothing shown yet, this marks the overview as current, so tapping
        // the overview tab does not re-add it.
        if (currentView == null && mode == MODE_NORMAL) {
            currentView = ScreenType.VEHICLE_OVERVIEW
        }
    }

    fun onMenuPressed() {
        drawerLayout.openDrawer(Gravity.START, true)
    }

    fun onNavigation() {
        drawerLayout.closeDrawers()
    }

    /**
     * LOCK_MODE_LOCKED_CLOSED closes the drawer and stops swipes from opening it. The drawer can
     * still be opened from code, for example onMenuPressed.
     */
    fun enableNavDrawer(enabled: Boolean) {
        if (enabled) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }
    }

    private fun openOverview() {
        if (currentView != ScreenType.VEHICLE_OVERVIEW) {
            showView(ScreenType.VEHICLE_OVERVIEW)
        }
    }

    private fun getNavigationFragment(): NavigationFragment? {
        return supportFragmentManager.findFragmentById(FRAGMENT_NAVIGATION_RES_ID) as? NavigationFragment
    }

    /**
     * Returns null when no fragment has that tag or it is not a HomeFragment, and the cancel
     * request in onNewIntent is then dropped.
     */
    private fun getHomeFragment(): HomeFragment? {
        return supportFragmentManager.findFragmentByTag(HomeFragment.TAG) as? HomeFragment
    }

    private fun setMode(mode: Int) {
        // Same condition as showTutorial; until the tutorial has started, every mode request is
        // ignored, including the drawer refresh.
        if (resources.getBoolean(R.bool.menu_show_tutorial) && isFirstLogin) {
            return
        }
        if (this.mode != mode) {
            Log.d(TAG, "mode: $mode")
            this.mode = mode
            if (isFirstLogin && resources.getBoolean(R.bool.vehicle_image_enabled)) {
                Preference.FUEL_MISSING_IMAGE_FLOW_NEW_USER_SHOW.setValue(this, true)
            }
            when (mode) {
                MODE_NORMAL -> {
                    bottomNavigationView.visibility = View.VISIBLE
                    addHomeFragment()
                }
                MODE_ADD_ASSET -> {
                    bottomNavigationView.visibility = View.GONE
                    currentView = null
                    // Clears the flag in the activity's own intent, so a recreated activity reads
                    // isFirstLogin as false in onCreate.
                    intent.putExtra(EXTRA_FIRST_LOGIN, false)
                    addFragment(
                        FRAGMENT_CONTAINER_RES_ID,
                        HomeEmptyFragment.newInstance(isFirstLogin),
                        false,
                        false
                    )
                }
                MODE_SELECTOR, MODE_PLUG_IN_DEVICE -> {
                    bottomNavigationView.visibility = View.GONE
                    currentView = null
                    addFragment(FRAGMENT_CONTAINER_RES_ID, HomeSelectorFragment.newInstance(), false, false)

                    if (mode == MODE_PLUG_IN_DEVICE) {
                        startActivity(OnboardingDeviceActivity.newIntentForPlugIn(baseContext))
                    }

                    // Plug-in mode is transient: it shows the selector and launches device
                    // onboarding, then is stored as MODE_SELECTOR. Example: MODE_TBD with one
                    // CONNECTING device calls setMode(4) and ends with mode 3.
                    this.mode = MODE_SELECTOR
                }
            }
        }
        updateNavDrawer()
    }

    /**
     * The home fragment gets the asset's coordinates only when both latitude and longitude are
     * present.
     */
    private fun addHomeFragment() {
        val lat = currentAsset?.location?.lat
        val lng = currentAsset?.location?.lng
        val fragment: HomeFragment = if (lat != null && lng != null) {
            HomeFragment.newInstance(lat, lng)
        } else {
            HomeFragment.newInstance()
        }

        addFragment(FRAGMENT_CONTAINER_RES_ID, fragment, false, false)
    }

    /**
     * Hides the tabs, opens the timeline with its overlay and checks item index 1. If the timeline
     * is already current, showView changes nothing.
     */
    fun navigateToTimeline() {
        showBottomNavigation(false)
        showView(ScreenType.VEHICLE_TIMELINE, true)
        bottomNavigationView.menu.getItem(1).isChecked = true
    }

    fun showBottomNavigation(isVisible: Boolean) {
        bottomNavigationView.visible(isVisible)
    }

    /**
     * currentView becomes screenType even when no fragment was added, for example a timeline whose
     * vehicle lacks an id or creation date.
     */
    private fun showView(screenType: ScreenType, showOverlay: Boolean = false) {
        if (currentView == screenType) {
            return
        }

        when (screenType) {
            ScreenType.VEHICLE_OVERVIEW -> {
                // Overview re-adds the home fragment and checks the overview tab, as onBackPressed
                // does.
                showTutorial()
                addHomeFragment()
                bottomNavigationView.menu.findItem(R.id.action_overview)?.isChecked = true
            }
            ScreenType.VEHICLE_TIMELINE -> {
                val vehicle = currentAsset?.vehicle?.vehicle?.takeIf { it.id != null && it.createdOn != null }
                vehicle?.let {
                    // A flag check picks which timeline fragment is added; both take the same
                    // vehicle id, creation date and overlay flag.
                    if (timlineBizExpensingEnabled()) {
                        addFragment(
                            FRAGMENT_CONTAINER_RES_ID,
                            CarTimelineBizExpensingFragment.newInstance(it.id, it.createdOn, showOverlay),
                            false,
                            false
                        )
                    } else {
                        addFragment(
                            FRAGMENT_CONTAINER_RES_ID,
                            CarTimelineFragment.newInstance(it.id, it.createdOn, showOverlay),
                            false,
                            false
                        )
                    }
                }
            }
            ScreenType.VEHICLE_GLOVEBOX -> {
                currentAsset?.vehicle?.vehicle?.id?.let { vehicleId ->
                    addFragment(
                        FRAGMENT_CONTAINER_RES_ID,
                        GloveBoxEntry.primaryFlow(vehicleId),
                        false,
                        false
                    )
                }
            }
            ScreenType.VEHICLE_SERVICES -> {
                currentAsset?.vehicle?.vehicle?.let { vehicle ->
                    addFragment(
                        FRAGMENT_CONTAINER_RES_ID,
                        ServicesFragment.newInstance(vehicle.vin, vehicle.id,
                            VehicleUtils.normalizeVehicleName(this, vehicle),
                            assetDeviceMap?.getDeviceWithAssetId(currentAsset?.id)?.imei),
                        false,
                        false
                    )
                }
            }
        }

        currentView = screenType
    }

    /**
     * isFirstLogin is cleared only when the navigator returns an intent, so with no tutorial
     * intent setMode stays blocked.
     */
    private fun showTutorial() {
        if (resources.getBoolean(R.bool.menu_show_tutorial) && isFirstLogin) {
            OnboardingTutorialActivityFeatureNavigator(this).newIntent()?.let {
                startActivity(it)
                isFirstLogin = false
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_CODE_GLOVEBOX_AUTHENTICATION -> {
                if (resultCode == Activity.RESULT_OK) {
                    // After one successful authentication the preference is turned off, so later
                    // glovebox taps open the screen directly.
                    Preference.SHOW_GLOVEBOX_AUTHENTICATION.setValue(this, false)
                    showView(ScreenType.VEHICLE_GLOVEBOX)
                    bottomNavigationView.menu.findItem(R.id.action_glovebox).isChecked = true
                }
            }
            REQUEST_CODE_TUTORIAL -> {
                // Passing the current mode skips setMode's change block, so this only refreshes
                // the drawer, provided the first-login block is off.
                setMode(mode)
            }
        }
    }

    /**
     * Variant 2 takes precedence over the device check: any CONNECTED device gives 2 even if
     * getDevices is empty. The drawer fragment is replaced only when the variant changes, for
     * example from 1 to 2 when a device connects.
     */
    private fun updateNavDrawer() {
        // Menu variant: 2 with a connected device, 0 without devices, 1 otherwise
        val menu = if (connectionStates?.any { it.connectionState == DeviceConnection.ConnectionState.CONNECTED } == true) {
            2
        } else if (assetDeviceMap?.getDevices().isNullOrEmpty()) {
            0
        } else {
            1
        }

        if (this.menu == menu) {
            return
        }

        this.menu = menu
        addFragment(FRAGMENT_NAVIGATION_RES_ID, NavigationFragment.newInstance(this.menu), false, false)
    }

    /**
     * Tab screens the container can show; null in currentView stands for a mode-owned screen.
     */
    private enum class ScreenType {
        VEHICLE_OVERVIEW,
        VEHICLE_TIMELINE,
        VEHICLE_GLOVEBOX,
        VEHICLE_SERVICES
    }

    companion object {

        private const val LOADER_ID_ASSET_DEVICE_MAP = 0

        /**
         * Values stored in the mode field and passed in EXTRA_MODE; the factories below send
         * MODE_NORMAL, MODE_ADD_ASSET or MODE_PLUG_IN_DEVICE.
         */
        private const val MODE_TBD = 0
        private const val MODE_NORMAL = 1
        private const val MODE_ADD_ASSET = 2
        private const val MODE_SELECTOR = 3
        private const val MODE_PLUG_IN_DEVICE = 4

        private const val EXTRA_FIRST_LOGIN = "EXTRA_FIRST_LOGIN"
        private const val EXTRA_MODE = "EXTRA_MODE"

        private const val EXTRA_RETURN_OVERVIEW = "EXTRA_RETURN_OVERVIEW"
        private const val EXTRA_REMOVE_NOTIFICATIONS = "EXTRA_REMOVE_NOTIFICATIONS"

        private const val EXTRA_CANCEL_REQUEST = "EXTRA_CANCEL_REQUEST"
        private const val EXTRA_CANCEL_REQUEST_ENABLED = "EXTRA_CANCEL_REQUEST_ENABLED"
        private const val EXTRA_CANCEL_REQUEST_PHONE = "EXTRA_CANCEL_REQUEST_PHONE"
        private const val EXTRA_CANCEL_REQUEST_PROVIDER_NAME = "EXTRA_CANCEL_REQUEST_PROVIDER_NAME"

        /**
         * The drawer container holds NavigationFragment; the content container holds the mode or
         * tab fragment that getFragment returns.
         */
        private const val FRAGMENT_NAVIGATION_RES_ID = R.id.container_nav
        private const val FRAGMENT_CONTAINER_RES_ID = R.id.container_content

        private val TAG = HomeActivity::class.java.simpleName

        private const val REQUEST_CODE_GLOVEBOX_AUTHENTICATION = 1
        private const val REQUEST_CODE_TUTORIAL = 2

        /**
         * The cancel extras are read only in onNewIntent and only when the running mode already
         * equals MODE_NORMAL. CLEAR_TOP finishes activities above an existing HomeActivity.
         */
        fun newNormalDRACanceledIntent(
            context: Context,
            cancelEnabled: Boolean,
            phoneNumber: String?,
            providerName: String?
        ): Intent {
            return Intent(context, HomeActivity::class.java).apply {
                putExtra(EXTRA_MODE, MODE_NORMAL)
                putExtra(EXTRA_CANCEL_REQUEST, true)
                putExtra(EXTRA_CANCEL_REQUEST_PHONE, phoneNumber)
                putExtra(EXTRA_CANCEL_REQUEST_PROVIDER_NAME, providerName)
                putExtra(EXTRA_CANCEL_REQUEST_ENABLED, cancelEnabled)

                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        }

        /**
         * SELECTED_ASSET is written when this intent is built, not when it is delivered, so
         * building an intent that is never sent still changes the selection.
         */
        fun newNormalStateIntent(context: Context, assetId: String?, openOverview: Boolean = false): Intent {
            return Intent(context, HomeActivity::class.java).apply {
                putExtra(EXTRA_MODE, MODE_NORMAL)
                putExtra(EXTRA_RETURN_OVERVIEW, openOverview)

                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                if (assetId != null) {
                    Preference.SELECTED_ASSET.setValue(context, assetId)
                }
            }
        }

        /**
         * Also clears the back stack through IntentUtils; the notification removal it requests
         * runs only in onCreate.
         */
        fun newNormalStateIntentForSummaryNotification(context: Context, assetId: String?): Intent {
            return Intent(context, HomeActivity::class.java).apply {
                putExtra(EXTRA_MODE, MODE_NORMAL)
                putExtra(EXTRA_REMOVE_NOTIFICATIONS, true)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                IntentUtils.addClearBackstackFlags(this)
            }
        }

        /**
         * firstLogin is passed on to HomeEmptyFragment and can delay the mode change until the
         * tutorial has started.
         */
        fun newEmptyStateIntent(context: Context, firstLogin: Boolean): Intent {
            return Intent(context, HomeActivity::class.java).apply {
                putExtra(EXTRA_FIRST_LOGIN, firstLogin)
                putExtra(EXTRA_MODE, MODE_ADD_ASSET)

                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        }

        /**
         * MODE_PLUG_IN_DEVICE makes setMode launch device onboarding, then leaves the activity in
         * selector mode.
         */
        fun newOnboardingPlugInStateIntent(context: Context): Intent {
            return Intent(context, HomeActivity::class.java).apply {
                putExtra(EXTRA_MODE, MODE_PLUG_IN_DEVICE)

                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        }
    }
}
