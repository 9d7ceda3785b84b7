/*
 * Hosts the roadside assistance flow in one fragment container, moving from step to step as
 * fragments call back into its public on* methods. The companion factories put a fragment class
 * name and an argument bundle into the intent. On a fresh start, onCreate instantiates that
 * fragment as the first screen. Each later step adds a new animated fragment to the back stack, so
 * back walks through the steps in reverse. The activity also records which tow destination path
 * was taken in selectedFlow, and acts as the search history store for address picking.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.google.android.gms.maps.model.LatLng

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.allstate.AllstateRequest
import io.moj.mobile.android.motion.data.model.allstate.AllstateTowAddress
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.analog.SettingsRoadsideAssistanceFragment
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.confirm_service.RoadsideServiceRequestFragment
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.confirm_service.RoadsideServiceRequestSubmissionFragment
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.info.AdditionalInfoFragment
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.location.ConfirmAnotherLocationFragment
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.services.AllstateServiceMenuFragment
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.services.FlatTireTutorialFragment
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.tow.TowAddressConfirmMapFragment
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.tow.TowAddressPickerFragment
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.tow.TowMechanicsListFragment
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.ui.shared.addressPicker.SearchHistoryRepository
import io.moj.mobile.android.motion.util.setupActionBar

/**
 * Fragments reach the steps by calling methods on this activity. The activity also answers the
 * discard dialog's button clicks and receives picked tow addresses.
 */
class RoadsideAssistanceActivity : AuthenticatedActivity(),
    DialogInterface.OnClickListener,
    TowAddressPickerFragment.OnAddressSelectedListener,
    SearchHistoryRepository {

    override val appCompatActivity: AppCompatActivity
        get() = this

    /**
     * Starts at 0, which equals FLOW_TOW_DESTINATION_LIST. Only onTowSelected and
     * onTowElseWhereAddressSelected change it, so it reflects the most recent tow path chosen.
     */
    var selectedFlow: Int = 0
    /**
     * Caps the stored address search history at HISTORY_QUEUE_CAPACITY (10) entries, kept under
     * the preference below.
     */
    override val capacity: Int
        get() = HISTORY_QUEUE_CAPACITY

    override val searchHistoryStoringPreference: Preference
        get() = Preference.ALLSTATE_SEARCH_HISTORY

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar)
        findViewById<Toolbar>(R.id.toolbar).setupActionBar(this, true, R.string.roadside_assistance)
        // On recreation the fragment manager restores the container itself; adding the entry
        // fragment again would put a second copy on top.
        if (savedInstanceState != null) return

        // getBundleExtra gives null when no bundle was put, and the fragment is then created
        // without arguments.
        val fragmentArgs = intent.getBundleExtra(EXTRA_DATA_BUNDLE)
        val fragmentName = intent.getStringExtra(EXTRA_FRAGMENT_NAME)
        val fragment = Fragment.instantiate(this, fragmentName, fragmentArgs)
        // The entry screen is added without a back stack entry, so popping the stack never removes
        // it and leaves the container empty.
        addFragment(FRAGMENT_CONTAINER, fragment, animate = false, addToBackStack = false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow is routed to onBackPressed, so it pops one step like the system
        // back button.
        return when (item!!.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Only the discard button acts; cancel does nothing here. The inclusive pop removes every
     * entry down to and including the one named with AdditionalInfoFragment's simple name,
     * returning to the screen before additional info. If no entry has that name, nothing is
     * popped.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> supportFragmentManager.popBackStack(
                AdditionalInfoFragment::class.java.simpleName,
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
        }
    }

    /**
     * Also pushes the title to the support action bar so fragments that call setTitle update the
     * toolbar.
     */
    override fun setTitle(title: CharSequence) {
        super.setTitle(title)
        supportActionBar?.title = title
    }

    fun setSubtitle(subtitle: String) {
        supportActionBar?.subtitle = subtitle
    }

    /**
     * Returns whatever fragment currently occupies the single container, or null when it is empty.
     */
    override fun getFragment(): BaseFragment? {
        return supportFragmentManager.findFragmentById(FRAGMENT_CONTAINER) as BaseFragment?
    }

    /**
     * The picker's callback takes the same route as a direct call to
     * onTowElseWhereAddressSelected, keeping the isModification flag.
     */
    override fun onAddressSelected(allstateRequest: AllstateRequest, address: String, latLng: LatLng, isModification: Boolean) {
        onTowElseWhereAddressSelected(allstateRequest, address, latLng, isModification)
    }

    /**
     * The dialog cannot be dismissed by tapping outside or pressing back, so the user must choose
     * a button. That choice comes back through onClick above.
     */
    fun onExit() {
        AlertDialogFragment
            .Builder(this)
            .title(R.string.roadside_assistance_additional_info_discard_dialog_title)
            .message(R.string.roadside_assistance_additional_info_discard_dialog_text)
            .positiveButton(R.string.discard)
            .negativeButton(R.string.cancel)
            .cancelable(false)
            .build()
            .apply {
                setOnClickListener(this@RoadsideAssistanceActivity)
                show(
                    this@RoadsideAssistanceActivity.supportFragmentManager,
                    TAG_DISCARD_DIALOG
                )
            }
    }

    fun onAccountRetrieved(allstateRequest: AllstateRequest) {
        addFragment(
            FRAGMENT_CONTAINER,
            AllstateServiceMenuFragment.newInstance(
                allstateRequest
            ),
            animate = true,
            addToBackStack = true
        )
    }

    /**
     * When no step is given, the common start screen is built with SimilarScreenType.UNKNOWN.
     */
    fun onServiceSelected(
        allstateRequest: AllstateRequest,
        flowStep: CommonStartFlowFragment.SimilarScreenType = CommonStartFlowFragment.SimilarScreenType.UNKNOWN
    ) {
        addFragment(
            FRAGMENT_CONTAINER,
            CommonStartFlowFragment.newInstance(allstateRequest, flowStep),
            animate = true,
            addToBackStack = true
        )
    }

    fun onCarInfoProvided(allstateRequest: AllstateRequest, allstateTowAddress: AllstateTowAddress?) {
        addFragment(
            FRAGMENT_CONTAINER,
            RoadsideServiceRequestFragment.newInstance(allstateRequest, allstateTowAddress),
            animate = true,
            addToBackStack = true
        )
    }

    /**
     * The new picker is returned after being added, so the caller can keep a handle on it.
     */
    fun onTowElseWhere(allstateRequest: AllstateRequest, isModification: Boolean = false): TowAddressPickerFragment {
        return TowAddressPickerFragment.newInstance(allstateRequest, isModification).also {
            addFragment(FRAGMENT_CONTAINER, it, animate = true, addToBackStack = true)
        }
    }

    /**
     * The flow marker is set before the mechanics list is added, so it already reads
     * FLOW_TOW_DESTINATION_LIST while that screen is built.
     */
    fun onTowSelected(allstateRequest: AllstateRequest, isModification: Boolean = false) {
        selectedFlow = FLOW_TOW_DESTINATION_LIST

        addFragment(
            FRAGMENT_CONTAINER,
            TowMechanicsListFragment.newInstance(allstateRequest, isModification),
            animate = true,
            addToBackStack = true
        )
    }

    /**
     * Fuel delivery has no tow step and goes straight to additional info with a null tow address.
     */
    fun onFuelDeliverySelected(allstateRequest: AllstateRequest) {
        onProvideCarInfo(allstateRequest)
    }

    fun onProvideCarInfo(allstateRequest: AllstateRequest, allstateTowAddress: AllstateTowAddress? = null) {
        addFragment(
            FRAGMENT_CONTAINER,
            AdditionalInfoFragment.newInstance(allstateRequest, allstateTowAddress),
            animate = true,
            addToBackStack = true
        )
    }

    fun onServiceConfirmed() {
        addFragment(
            FRAGMENT_CONTAINER,
            RoadsideServiceRequestSubmissionFragment.newInstance(),
            animate = true,
            addToBackStack = true
        )
    }

    /**
     * This only starts the home screen; it does not finish this activity or clear its back stack.
     */
    fun onReturnToHomeScreen() {
        this.startActivity(HomeActivity.newNormalStateIntent(this, null, true))
    }

    fun onEditLocation(allstateRequest: AllstateRequest) {
        addFragment(
            FRAGMENT_CONTAINER,
            ConfirmAnotherLocationFragment.newInstance(allstateRequest),
            animate = true,
            addToBackStack = true
        )
    }

    fun onFlatTireTutorialSelected() {
        addFragment(
            FRAGMENT_CONTAINER,
            FlatTireTutorialFragment.newInstance(),
            animate = true,
            addToBackStack = true
        )
    }

    fun onTowElseWhereAddressSelected(
        allstateRequest: AllstateRequest,
        address: String,
        latLng: LatLng,
        isModification: Boolean = false
    ) {
        // Marks the user-chosen destination path before the confirmation map is shown.
        selectedFlow = FLOW_TOW_DESTINATION_OWN

        addFragment(
            FRAGMENT_CONTAINER,
            TowAddressConfirmMapFragment.newInstance(allstateRequest, address, latLng, isModification),
            animate = true,
            addToBackStack = true
        )
    }

    companion object {
        /**
         * Every step is added into this one view id, and getFragment reads it back from the same
         * place.
         */
        private val FRAGMENT_CONTAINER = R.id.container_content
        private const val EXTRA_FRAGMENT_NAME = "EXTRA_FRAGMENT_NAME"
        /**
         * Public so other code can read the argument bundle by the same key.
         */
        const val EXTRA_DATA_BUNDLE = "EXTRA_DATA_BUNDLE"
        private const val TAG_DISCARD_DIALOG = "TAG_DISCARD_DIALOG"
        /**
         * Backs the capacity property, so search history keeps at most 10 entries.
         */
        private const val HISTORY_QUEUE_CAPACITY = 10

        /**
         * The values stored in selectedFlow: 0 for a destination picked from the list, 1 for an
         * address the user entered.
         */
        const val FLOW_TOW_DESTINATION_LIST = 0
        const val FLOW_TOW_DESTINATION_OWN = 1

        fun newIntentForAllstateMenu(context: Context, allstateRequest: AllstateRequest): Intent {
            val fragmentName = AllstateServiceMenuFragment::class.java.name
            val dataBundle = AllstateServiceMenuFragment.newArguments(allstateRequest)
            return newIntent(context, fragmentName, dataBundle)
        }

        /**
         * The error screen is always opened with tosAccepted and isAnalogFlow set to true. Only
         * the vehicle and the message resource ids vary.
         */
        fun newIntentForAllstateError(context: Context, vehicleId: String, titleId: Int, msgId: Int): Intent {
            val fragmentName = SettingsRoadsideAssistanceFragment::class.java.name
            val dataBundle = SettingsRoadsideAssistanceFragment.newErrorArguments(
                titleId = titleId,
                msgId = msgId,
                vehicleId = vehicleId,
                tosAccepted = true,
                isAnalogFlow = true
            )
            return newIntent(context, fragmentName, dataBundle)
        }

        fun newIntentNoPairedDevicesError(context: Context): Intent {
            val fragmentName = SettingsRoadsideAssistanceFragment::class.java.name
            val dataBundle = SettingsRoadsideAssistanceFragment.newPairDevicesErrorArgs()
            return newIntent(context, fragmentName, dataBundle)
        }

        fun newIntentNoClaimedDevicesError(context: Context): Intent {
            val fragmentName = SettingsRoadsideAssistanceFragment::class.java.name
            val dataBundle = SettingsRoadsideAssistanceFragment.newNoClaimedDevicesErrorArgs()
            return newIntent(context, fragmentName, dataBundle)
        }

        /**
         * Every factory goes through here. onCreate reads back exactly these two extras to build
         * the first screen.
         */
        private fun newIntent(
            context: Context,
            fragmentName: String,
            dataBundle: Bundle?
        ): Intent {
            val intent = Intent(context, RoadsideAssistanceActivity::class.java)
            intent.putExtra(EXTRA_FRAGMENT_NAME, fragmentName)
            intent.putExtra(EXTRA_DATA_BUNDLE, dataBundle)
            return intent
        }

        fun newRoadsideAssistanceIntent(
            context: Context,
            vehicleId: String? = null,
            vin: String? = null,
            tosAccepted: Boolean,
            isAnalogFlow: Boolean,
            shownOnSignIn: Boolean = false
        ): Intent {
            // Here the entry fragment class is read from a string resource rather than a class
            // reference. A wrong name in resources would fail only when onCreate instantiates it.
            val fragmentName = context.getString(R.string.roadside_assistance_analog_fragment_entry_point_class_name)
            val dataBundle = SettingsRoadsideAssistanceFragment.newArguments(
                vehicleId,
                vin,
                tosAccepted,
                isAnalogFlow,
                shownOnSignIn
            )
            return newIntent(context, fragmentName, dataBundle)
        }

        /**
         * Like the analog entry point, the class name comes from resources. The arguments are
         * built for the ADAC variant from an optional vehicle name.
         */
        fun newRoadsideAdacIntent(context: Context, vehicleName: String? = null): Intent {
            val fragmentName = context.getString(R.string.roadside_assistance_adac_fragment_entry_point_class_name)
            val dataBundle = SettingsRoadsideAssistanceFragment.newAdacArguments(vehicleName)
            return newIntent(context, fragmentName, dataBundle)
        }
    }
}
