/*
 * Drives the navigation drawer. It builds its view through NavigationPresenter, using a menu level
 * read from the fragment arguments, and turns each selected NavigationItem into an analytics event
 * plus an activity launch, a URL or a support action. Two loaders feed state that item handling
 * reads later: the geofence list sets hasGeofences, and the asset-device map picks the
 * notifications target and the IMEI for the first custom link. On first creation it may also fetch
 * a stored terms-acceptance value; when none exists, it opens the terms screen and writes that
 * screen's result back through StorageHelper.
 */
package io.moj.mobile.android.motion.ui.home.navdrawer

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import io.intercom.android.sdk.Intercom
import io.moj.java.sdk.Resource
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.StorageUpdateDataPersistingCallback
import io.moj.mobile.android.motion.data.helper.StorageHelper
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.loader.GeofencesLoaderCallback
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.DeviceConnection
import io.moj.mobile.android.motion.data.model.Geofence
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.helper.FlavourManager
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.alexa.AlexaInfoActivity
import io.moj.mobile.android.motion.ui.debug.DebugInfoActivity
import io.moj.mobile.android.motion.ui.featureNavigation.OnboardingTutorialActivityFeatureNavigator
import io.moj.mobile.android.motion.ui.features.common.roadside.GetStringStorageCallback
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.mobile.android.motion.ui.home.misc.InfoActivity
import io.moj.mobile.android.motion.ui.settings.SettingsActivity
import io.moj.mobile.android.motion.ui.settings.geofence.GeofenceActivity
import io.moj.mobile.android.motion.ui.shared.TermsActivity
import io.moj.mobile.android.motion.ui.shared.ThreeOptionBottomSheetFragment
import io.moj.mobile.android.motion.util.CustomerSupportUtils
import io.moj.mobile.android.motion.util.UrlUtils
import io.moj.mobile.android.motion.util.getDeviceConnectionList
import io.moj.mobile.module.utility.android.extension.getTAG
import io.moj.mobile.module.utility.android.os.PermissionUtils
import org.koin.android.ext.android.getKoin

/**
 * Implements several listener interfaces so that the loaders, the storage callback, the support
 * helper and the brand bottom sheet all report back to this one instance; newInstance is how the
 * menu level is supplied.
 */
class NavigationFragment : BaseFragment(), NavigationAdapter.OnNavigationListener,
    GeofencesLoaderCallback.Listener, GetStringStorageCallback.Listener,
    AssetDeviceMapLoaderCallbacks.Listener, CustomerSupportUtils.Supportable,
    ThreeOptionBottomSheetFragment.OnDeviceOptionListener {

    /**
     * Built on first access, with this fragment as the Supportable, so goHelpAndFeedback and the
     * permission result share the same instance.
     */
    private val contactSupport: CustomerSupportUtils.ContactSupport by lazy {
        CustomerSupportUtils.CustomerSupportFactory.create(this)
    }

    /**
     * Assigned in onCreateView; scrollToTop throws if called before the view exists, because
     * lateinit access fails until then.
     */
    private lateinit var navPresenter: NavigationPresenter
    /**
     * Stays false until the geofence loader reports a non-empty list; it is passed on to
     * GeofenceActivity.
     */
    private var hasGeofences: Boolean = false
    private lateinit var root: View
    /**
     * Latest map from the asset-device loader, and null before the first load; the notifications
     * and CUSTOM_URL_1 branches read it.
     */
    private var assetDeviceMap: AssetDeviceMap? = null
    private var customUserNavigation: CustomUserNavigation? = null

    /**
     * Null until a stored value or the terms screen result sets it; it is handed to the terms
     * screen as the current state.
     */
    private var isPrivacyTermsAccepted: Boolean? = null

    /**
     * A null bundle gives MINIMAL_MENU, and a bundle without the key also yields 0 from getInt,
     * which equals MINIMAL_MENU.
     */
    private val menu: Int
        get() = arguments?.getInt(ARG_MENU) ?: MINIMAL_MENU

    /**
     * root must be assigned first, because the presenter constructor call and
     * initCustomUserNavigation both read it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.fragment_navigation, container, false)
        navPresenter = NavigationPresenter(root, this, menu)
        initCustomUserNavigation()
        return root
    }

    private fun initCustomUserNavigation() {
        customUserNavigation = CustomUserNavigationImpl(root.context, getScreenKey())
    }

    /**
     * Loader setup and the terms fetch run only when savedInstanceState is null, so they are
     * skipped when the fragment is recreated from saved state.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        context?.run {
            if (savedInstanceState == null) {
                // The geofence results arrive in onGeofenceListLoaded.
                LoaderManager.getInstance(this@NavigationFragment).initLoader(
                    LOADER_ID_GEOFENCES,
                    Bundle.EMPTY,
                    GeofencesLoaderCallback.newInstance(requireContext(), this@NavigationFragment)
                )

                // Only builds whose forced-acceptance URL resource is non-empty check terms. The
                // value is read from user storage for the primary user under the consent key, and
                // the answer comes back through GetStringStorageCallback to onApiStorageSuccess or
                // onApiStorageError. getApp()!! throws if the app reference is null.
                if (getString(R.string.home_forced_terms_acceptance_url).isNotEmpty()) {
                    val userId: String? = Preference.PRIMARY_USER.getValue(requireContext())
                    val getStringStorageKey: String =
                        requireContext().getString(R.string.about_marketing_consent_terms_acceptance_key)
                    getKoin().get<MojioClient>().storage()
                        .getStorageValue(Resource.USER.path, userId, getStringStorageKey)
                        .enqueue(
                            StorageUpdateDataPersistingCallback(
                                getApp()!!, getStringStorageKey, GetStringStorageCallback(
                                    context,
                                    this@NavigationFragment,
                                    getStringStorageKey,
                                    this@NavigationFragment.getTAG().toString()
                                )
                            )
                        )
                }
            }
        }
    }

    /**
     * Runs on every resume. LoaderManager.initLoader reuses an existing loader with this id
     * instead of creating another, so repeated resumes do not stack loaders.
     */
    override fun onResume() {
        super.onResume()

        context?.let {
            LoaderManager.getInstance(this).initLoader(
                LOADER_ID_ASSET_DEVICE_MAP,
                Bundle.EMPTY,
                AssetDeviceMapLoaderCallbacks(it, this)
            )
        }
    }

    /**
     * A null list and an empty list both leave hasGeofences false.
     */
    override fun onGeofenceListLoaded(geofenceList: List<Geofence>?) {
        hasGeofences = geofenceList?.isNotEmpty() == true
    }

    /**
     * The map is stored before brand detection, so item handling sees it even when it holds no
     * devices. For example, three devices where two are isMojio and one of those has a null mojio
     * give a one-element list for detectTMobileBrandByMojios.
     */
    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        this.assetDeviceMap = assetDeviceMap
        assetDeviceMap?.getDevices()
            ?.filter { it.isMojio }
            ?.mapNotNull { it.mojio }
            ?.run {
                getKoin().get<FlavourManager>().mojioBrandManager.detectTMobileBrandByMojios(this)
            }
    }

    /**
     * Support handling uses this fragment as its host.
     */
    override val contactSupportFragment: Fragment get() = this

    fun scrollToTop() {
        navPresenter.scrollToTop()
    }

    /**
     * The whole body is skipped when the fragment has no context. Otherwise every branch,
     * including the else branch, ends with homeActivity.onNavigation().
     */
    override fun onNavigationItemSelected(item: NavigationItem) {
        context?.let {
            when (item) {
                NavigationItem.ACCOUNT -> {
                    trackEvent(Event.NAVIGATION_MENU_ACCOUNT_SETTINGS_TAPPED)
                    val userId = Preference.PRIMARY_USER.getValue(it)
                    if (userId != null) {
                        startActivity(SettingsActivity.newAccountIntent(it, userId, menu))
                    }
                }
                NavigationItem.APPOINTMENTS -> {
                    trackEvent(Event.NAVIGATION_MENU_APPOINTMENTS_TAPPED)
                    context?.let {
                        it.startActivity(SettingsActivity.newIntentForAppointments(it))
                    }
                }
                NavigationItem.PROMOTIONAL_OFFERS -> {
                    Toast.makeText(root.context, "Not implemented", Toast.LENGTH_SHORT).show()
                    trackEvent(Event.NAVIGATION_MENU_PROMOTIONAL_OFFERS_TAPPED)
                }
                NavigationItem.DEVICES -> {
                    trackEvent(Event.NAVIGATION_MENU_DEVICES_TAPPED)
                    startActivity(SettingsActivity.newDevicesIntent(it))
                }
                NavigationItem.NOTIFICATIONS -> {
                    trackEvent(Event.NAVIGATION_MENU_NOTIFICATIONS_TAPPED)
                    // Counts connections in CONNECTED state. With two connected, the asset
                    // selector opens; with one or none, the selected asset's notifications open
                    // instead, and a missing map counts as 0.
                    val connectedAssetAndDeviceCount =
                        assetDeviceMap
                            ?.getDeviceConnectionList(it)
                            ?.count { deviceConnection -> deviceConnection.connectionState == DeviceConnection.ConnectionState.CONNECTED }
                            ?: 0
                    if (connectedAssetAndDeviceCount > 1) {
                        startActivity(
                            SettingsActivity.newNotificationsAssetSelectorIntent(
                                it
                            )
                        )
                    } else {
                        // If the selected asset is not in the map, or the map is null, assetId is
                        // null and nothing starts.
                        val assetId = assetDeviceMap?.getAsset(Preference.SELECTED_ASSET.getValue(it))?.id
                        assetId?.let { assetId ->
                            startActivity(
                                SettingsActivity.newNotificationsIntent(
                                    activity,
                                    assetId,
                                    assetDeviceMap?.getDeviceWithAssetId(assetId)?.id
                                )
                            )
                        }
                    }
                }
                NavigationItem.GEOFENCES -> {
                    trackEvent(Event.NAVIGATION_MENU_GEOFENCES_TAPPED)
                    startActivity(GeofenceActivity.newIntent(it, hasGeofences))
                }
                NavigationItem.ALEXA -> {
                    trackEvent(Event.NAVIGATION_MENU_ALEXA_TAPPED)
                    startActivity(AlexaInfoActivity.newIntent(it))
                }
                NavigationItem.TUTORIAL -> {
                    trackEvent(Event.NAVIGATION_MENU_TUTORIAL_TAPPED)
                    // The navigator may return a null intent, and in that case nothing is
                    // launched.
                    val onboardingTutorialActivityIntent = OnboardingTutorialActivityFeatureNavigator(it).newIntent()
                    onboardingTutorialActivityIntent?.run { startActivity(this) }
                }
                NavigationItem.BROWSE_FAQ -> {
                    Intercom.client().displayHelpCenter()
                }
                NavigationItem.HELP_AND_FEEDBACK -> {

                    // The resource id comes from the last known brand type's dnsResId. When the
                    // app, manager or type is null, it falls back to about_dns_url.
                    val resId = getApp()
                        ?.getKoin()
                        ?.get<FlavourManager>()
                        ?.mojioBrandManager
                        ?.lastKnownTMobileType
                        ?.dnsResId
                        ?: R.string.about_dns_url

                    // A zero DNS resource means the brand is ambiguous, so the user picks one
                    if (resId == 0 && isResumed) {
                        // The sheet gets an empty title and three options that map to
                        // onOptionOneSelected, onOptionTwoSelected and onOptionThreeSelected. When
                        // the fragment is not resumed, even a zero id skips the sheet and goes
                        // straight to goHelpAndFeedback.
                        val optionFragment = ThreeOptionBottomSheetFragment.newInstance(
                            "",
                            getString(R.string.tmus_brand_option),
                            getString(R.string.metro_brand_option),
                            getString(R.string.cancel_brand_option)
                        )
                        optionFragment.show(parentFragmentManager, getString(R.string.timeline_select_an_option))
                        // The listener is attached after show, so only this fragment receives the
                        // choice.
                        optionFragment.setListener(this)
                    } else {
                        goHelpAndFeedback()
                    }
                }
                NavigationItem.ADDITIONAL_INFO -> {
                    trackEvent(Event.NAVIGATION_MENU_ADDITIONAL_INFO_TAPPED)
                    startActivity(InfoActivity.newIntent(it))
                }
                NavigationItem.DATA_PRIVACY -> {
                    // The URL opens before the tap event is tracked, unlike most other branches,
                    // which track first.
                    UrlUtils.launch(
                        it,
                        R.string.menu_data_privacy_url,
                        R.string.nav_data_privacy,
                        Event.NAVIGATION_DATA_PRIVACY_BACK_TAPPED
                    )
                    trackEvent(Event.NAVIGATION_MENU_DATA_PRIVACY_TAPPED)
                }
                NavigationItem.ABOUT -> {
                    trackEvent(Event.NAVIGATION_MENU_ABOUT_TAPPED)
                    context?.let {
                        it.startActivity(SettingsActivity.newAboutIntent(it))
                    }
                }
                NavigationItem.NETWORK -> context?.run {
                    startActivity(
                        DebugInfoActivity.newIntent(
                            this,
                            "Network"
                        )
                    )
                }
                NavigationItem.ANALYTICS -> context?.run {
                    startActivity(
                        DebugInfoActivity.newIntent(
                            this,
                            "Analytics"
                        )
                    )
                }
                NavigationItem.THIRD_PARTY_APPS -> {
                    trackEvent(Event.NAVIGATION_THIRD_PARTY_APPS)
                    val thirdPartyAppsUrl = getString(R.string.menu_third_party_apps_url)
                    // An empty URL resource means nothing is launched, but the event is still
                    // tracked.
                    if (!TextUtils.isEmpty(thirdPartyAppsUrl)) {
                        context?.let { ctx -> UrlUtils.launch(ctx, thirdPartyAppsUrl) }
                    }
                }
                NavigationItem.CUSTOM_URL_1 -> {
                    // Passes the IMEI of the device linked to the selected asset, or an empty
                    // string when there is no map, asset or device.
                    customUserNavigation?.openFistLink(
                        assetDeviceMap?.getDeviceWithAssetId(Preference.SELECTED_ASSET.getValue(it))?.imei ?: ""
                    )
                }
                NavigationItem.CUSTOM_URL_2 -> {
                    customUserNavigation?.openSecondLink()
                }
                NavigationItem.CUSTOM_URL_3 -> {
                    customUserNavigation?.openThirdLink()
                }
                else -> Unit
            }
            homeActivity.onNavigation()
        }
    }

    /**
     * When contact is not yet possible, this asks for CALL_PHONE, and onRequestPermissionsResult
     * retries contactSupport after the user answers.
     */
    private fun goHelpAndFeedback() {
        trackEvent(Event.NAVIGATION_MENU_HELP_AND_FEEDBACK_TAPPED)

        if (contactSupport.canContact()) {
            contactSupport.contactSupport()
        } else {
            requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), REQUEST_CODE_REQUEST_PERMISSIONS)
        }
    }

    /**
     * Cancelling only records the event; no support action follows.
     */
    override fun onOptionThreeSelected() {
        trackEvent(Event.NAVIGATION_MENU_HELP_AND_FEEDBACK_CANCEL_TAPPED)
    }

    /**
     * Stores the first option's help resource before contacting support, so getContactRes can
     * return it while the brand type is TmusMetro.
     */
    override fun onOptionOneSelected() {
        selectedBrandHelpAndFeedbackResId = FlavourManager.TMobileType.TmusOnly.helpAndFeedback
        trackEvent(Event.NAVIGATION_MENU_HELP_AND_FEEDBACK_TMOBILE_TAPPED)
        goHelpAndFeedback()
    }

    /**
     * Same as option one, but with the second brand's help resource.
     */
    override fun onOptionTwoSelected() {
        selectedBrandHelpAndFeedbackResId = FlavourManager.TMobileType.MetroOnly.helpAndFeedback
        trackEvent(Event.NAVIGATION_MENU_HELP_AND_FEEDBACK_METRO_TAPPED)
        goHelpAndFeedback()
    }

    /**
     * Stays 0 until the user picks a brand in the bottom sheet; getContactRes returns it only for
     * the TmusMetro type.
     */
    private var selectedBrandHelpAndFeedbackResId: Int = 0

    /**
     * For TmusMetro, returns the user's pick, which is 0 when no pick has been made. For any other
     * known type, returns that type's helpAndFeedback, and with no type or manager it returns
     * customer_support_contact.
     */
    override fun getContactRes(): Int {
        if (FlavourManager.TMobileType.TmusMetro == getKoin().get<FlavourManager>().mojioBrandManager.lastKnownTMobileType) {
            return selectedBrandHelpAndFeedbackResId
        } else {
            return getApp()?.getKoin()?.get<FlavourManager>()?.mojioBrandManager?.lastKnownTMobileType?.helpAndFeedback
                ?: R.string.customer_support_contact
        }
    }

    /**
     * Support is contacted only if CALL_PHONE is actually held after the request; a denial ends
     * the flow silently. Other codes go to the superclass.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            REQUEST_CODE_REQUEST_PERMISSIONS -> {
                if (PermissionUtils.hasPermission(requireContext(), Manifest.permission.CALL_PHONE)) {
                    contactSupport.contactSupport()
                }
            }
            else -> {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    override fun onApiStorageError(storageKey: String) {
    }

    /**
     * Ignores keys other than the consent key, and returns early when detached. A non-null value
     * sets acceptance to whether it equals "accepted". A null value means nothing is stored yet,
     * so the terms screen opens for a result.
     */
    override fun onApiStorageSuccess(storageKey: String, value: String?) {
        val getStringStorageKey: String =
            context?.getString(R.string.about_marketing_consent_terms_acceptance_key) ?: return

        if (storageKey == getStringStorageKey) {
            value?.let { isPrivacyTermsAccepted = value == "accepted" } ?: kotlin.run {
                context?.let { ctx ->
                    startActivityForResult(
                        TermsActivity.newIntentForPrivacyTerms(
                            ctx, isPrivacyTermsAccepted,
                        ), REQUEST_CODE_PRIVACY_TOS
                    )
                }
            }
        }
    }

    /**
     * Handles only REQUEST_CODE_PRIVACY_TOS with non-null data. RESULT_OK records acceptance, and
     * any other result records refusal, both in memory and through StorageHelper.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_PRIVACY_TOS && data != null) {
            val tosStorageKey: String = getString(R.string.about_marketing_consent_terms_acceptance_key)
            isPrivacyTermsAccepted = resultCode == Activity.RESULT_OK
            StorageHelper.updateTosStatus(this.context, tosStorageKey, resultCode == Activity.RESULT_OK)
        }
    }

    /**
     * The host activity must be a HomeActivity; the as cast throws for any other host or when the
     * fragment is detached.
     */
    private val homeActivity: HomeActivity
        get() = activity as HomeActivity

    companion object {

        /**
         * Menu levels handed to NavigationPresenter through ARG_MENU.
         */
        const val MINIMAL_MENU = 0
        const val MINIMAL_MENU_WITH_DEVICES = 1
        const val FULL_MENU = 2

        val TAG: String = NavigationFragment::class.java.simpleName

        private const val ARG_MENU = "ARG_MENU"
        /**
         * Ids must differ within this fragment's LoaderManager so the two loaders do not replace
         * each other.
         */
        private const val LOADER_ID_GEOFENCES = 1
        private const val LOADER_ID_ASSET_DEVICE_MAP = 3

        /**
         * Activity request codes
         */
        private const val REQUEST_CODE_PRIVACY_TOS = 100

        /**
         * Fragment request codes
         */
        private const val REQUEST_CODE_REQUEST_PERMISSIONS = 0

        /**
         * Use this rather than the bare constructor so that ARG_MENU is set in the arguments
         * bundle.
         */
        fun newInstance(menu: Int): NavigationFragment {
            val navigationFragment = NavigationFragment()
            val arguments = Bundle()
            arguments.putInt(ARG_MENU, menu)
            navigationFragment.arguments = arguments
            return navigationFragment
        }
    }
}
