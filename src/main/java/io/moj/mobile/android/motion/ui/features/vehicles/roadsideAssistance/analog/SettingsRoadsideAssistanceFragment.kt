/*
 * Shows the roadside assistance screen in one of several states, chosen from its argument bundle:
 * a terms-of-service checkbox with linked terms, privacy and product text, an analog call-now
 * screen, or error screens for no paired or no claimed devices. onCreateView reads the flags and
 * then either builds the checkbox or calls setupViews, which picks the first true flag in the
 * order analog, no paired devices, no claimed devices. Ticking the checkbox opens the terms screen
 * with request code 98. onActivityResult then stores acceptance and either enables the analog call
 * screen or starts AllstateStartFlowHelper for the loaded vehicle, whose success is forwarded to
 * the activity through onApiGetSuccess. When the CALL_PHONE permission is not yet held, phone
 * calls and customer support wait on the permission result.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.analog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.User
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.helper.StorageHelper
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.allstate.AllstateRequest
import io.moj.mobile.android.motion.ui.WebViewActivity
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.AllstateStartFlowHelper
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.BaseAllstateVehicleUserFragment
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.RoadsideAssistanceActivity
import io.moj.mobile.android.motion.ui.shared.NoUnderlineURLSpan
import io.moj.mobile.android.motion.ui.shared.TermsActivity
import io.moj.mobile.android.motion.util.CustomerSupportUtils
import io.moj.mobile.android.motion.util.SpanUtils
import io.moj.mobile.android.motion.util.UrlUtils
import io.moj.mobile.android.motion.util.weak
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.extension.visible
import io.moj.mobile.module.utility.android.os.HtmlUtils

import org.koin.android.ext.android.getKoin

/**
 * Acts as click listener for the call button, the learn-more link and the checkbox. It is also the
 * start-flow helper's listener and the Supportable handed to the customer support factory.
 */
class SettingsRoadsideAssistanceFragment : BaseAllstateVehicleUserFragment(), View.OnClickListener, AllstateStartFlowHelper.Listener, CustomerSupportUtils.Supportable {
    /**
     * Start-flow failures leave the screen unchanged; only success is forwarded.
     */
    override fun onApiGetError(throwable: Throwable) { }

    /**
     * Set when the vehicle-loaded callback fires and null until then. While it is null,
     * onActivityResult skips the start flow.
     */
    private var selectedVehicle: DecoratedVehicle? = null
    /**
     * Assigned first in onCreateView; every view helper reads it, so none may run before that.
     */
    private lateinit var root: View
    private var user: User? = null

    /**
     * Only set on the checkbox path and null when the screen opens with terms already accepted;
     * onClick and onActivityResult check for null before using it.
     */
    private var termsCheckbox: CheckBox? = null
    private var descriptionTextView: TextView? = null

    /**
     * The three flags are copied from arguments in onCreateView and read later by setupViews,
     * onBackPressed and onActivityResult.
     */
    private var isAnalogFlow: Boolean = false
    private var isNoPairedDevices: Boolean = false
    private var isNoClaimedDevices: Boolean = false

    /**
     * Created once per fragment and attached to the customer support phrase on the
     * no-paired-devices screen.
     */
    private val contactSupportClickListener = ContactSupportClickListener(this)

    @get:StringRes
    override val titleResId = R.string.roadside_assistance_title

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        root = inflater.inflate(R.layout.fragment_settings_roadside_assistance_analog, container, false)

        // Missing keys read as false. A bundle from newAdacArguments, which holds only the vehicle
        // name, therefore lands on the checkbox path with every flag off.
        isAnalogFlow = arguments!!.getBoolean(ARG_IS_ANALOG_FLOW, false)
        isNoPairedDevices = arguments!!.getBoolean(ARG_ERROR_NO_PAIRED_DEVICES, false)
        isNoClaimedDevices = arguments!!.getBoolean(ARG_ERROR_NO_CLAIMED_DEVICES, false)
        // vehicleId belongs to the base fragment; it is filled from arguments here and may be
        // null.
        vehicleId = arguments?.getString(ARG_VEHICLE_ID)
        descriptionTextView = root.findViewById(R.id.txt_agree_tos_description)

        allstateActivity?.setTitle(titleResId)

        // Not accepted shows the checkbox and links. Accepted goes to setupViews, which changes
        // nothing if no flag is set, leaving the layout as inflated.
        val tosAccepted = arguments!!.getBoolean(ARG_TOS_ACCEPTED, false)
        if (!tosAccepted) {
            setupTosCheckbox()
        } else {
            setupViews()
        }
        return root
    }

    /**
     * In the analog flow, Back closes the whole activity and reports the press as handled;
     * otherwise the base class decides.
     */
    override fun onBackPressed(): Boolean {
        if (isAnalogFlow) {
            allstateActivity?.finish()
            return true
        }
        return super.onBackPressed()
    }

    /**
     * The first true flag wins, so an analog bundle never shows the device errors even if those
     * flags were also set.
     */
    private fun setupViews() {
        when {
            isAnalogFlow -> {
                descriptionTextView?.setText(R.string.allstate_analog_service_msg)
                enableAnalogRoadsideAssistance()
            }

            isNoPairedDevices -> {
                showNoPairedDevicesError()
            }

            isNoClaimedDevices -> {
                showUnableToConnect()
            }
        }
    }

    /**
     * Builds one Spannable from the HTML footer and uses it as the checkbox's accessibility text.
     * It attaches clickable spans to the terms, privacy and, when configured, product-site phrases
     * before showing the result in txt_tos.
     */
    private fun setupTosCheckbox() {
        val termsView = root.findViewById<TextView>(R.id.txt_tos)
        val modifiedCheckboxText = Spannable.Factory.getInstance()
                .newSpannable(HtmlUtils.fromHtml(getString(R.string.roadside_assistance_legal_footer)))

        termsCheckbox = root.findViewById(R.id.check_tos)
        termsCheckbox!!.setOnClickListener(this)
        termsCheckbox!!.contentDescription = modifiedCheckboxText

        val termsSubstring: String
        val termsSubstringColor: Int
        val onClickTermsListener: View.OnClickListener
        // Terms and privacy share one try block, so if the terms phrase is missing the privacy
        // link is skipped too.
        try {
            termsSubstring = getString(R.string.roadside_assistance_legal_footer_linked_tos)
            // The link color comes from the theme's textLinkColor attribute; without a context a
            // fixed fallback integer is used.
            termsSubstringColor = if (context != null)
                context!!.resolveColorAttr(R.attr.textLinkColor)
            else
                -0x1
            // Tapping the terms phrase opens the same terms screen as ticking the checkbox, with
            // request code 98, so its result goes through the acceptance handling in
            // onActivityResult.
            onClickTermsListener = View.OnClickListener {
                context?.let {
                    trackEvent(Event.SETTINGS_ROADSIDE_ASSISTANCE_TAP_TOS)
                    startActivityForResult(
                            TermsActivity.newTermsIntentForRoadsideAssistance(it, R.string.roadside_assistance_tos_decline_dialog_title, R.string.roadside_assistance_tos_decline_dialog_message),
                            98
                    )
                }

            }
            NoUnderlineURLSpan.link(modifiedCheckboxText, termsSubstring, true, termsSubstringColor,
                    onClickTermsListener)

            val privacySubstring: String
            val privacySubstringColor: Int
            val privacyListener: View.OnClickListener
            privacySubstring = getString(R.string.roadside_assistance_legal_footer_linked_privacy_policy)
            privacySubstringColor = termsSubstringColor
            // The privacy screen uses request code 100, which onActivityResult passes straight to
            // super without touching stored acceptance.
            privacyListener = View.OnClickListener {
                context?.let {
                    startActivityForResult(
                            TermsActivity.newPrivacyPolicyIntentForRoadsideAssistance(it),
                            100
                    )
                }
            }

            NoUnderlineURLSpan.link(modifiedCheckboxText, privacySubstring, true, privacySubstringColor,
                    privacyListener)
        } catch (ex: StringIndexOutOfBoundsException) {
            // Guard Exception. If the expected substring cannot be found from the footer
            // then the link is not applied to the Checkbox display text, but
            // will otherwise not impact application functionality.
        }

        // On the checkbox path the image sits at the bottom and viewFlex is shown.
        // enableAnalogRoadsideAssistance later hides viewFlex and picks the image position from a
        // resource.
        with(root.findViewById<View>(R.id.txt_allstate_tos_image)) {
            visible(false)
        }
        with(root.findViewById<View>(R.id.txt_allstate_tos_image_bottom)) {
            visible(true)
        }
        with(root.findViewById<View>(R.id.viewFlex)) {
            visible(true)
        }
        // The help message is formatted with the app name as its argument and then parsed as HTML.
        val replacedAppName = getString(R.string.app_name)
        with(root.findViewById<TextView>(R.id.txt_allstate_tos_msg)) {
            text = HtmlUtils.fromHtml(getString(R.string.roadside_assistance_help_description, replacedAppName))
        }

        // check if roadside_assistance_product_url is added to strings.xml
        if (!TextUtils.isEmpty(getString(R.string.roadside_assistance_product_url))) {
            // The product link is added only when the product URL string is non-empty. It has its
            // own try block, so a missing product phrase drops only this link and keeps the terms
            // and privacy links already applied.
            try {
                val productSiteSubstring: String
                val onClickProductSiteListener: View.OnClickListener
                productSiteSubstring = getString(R.string.roadside_assistance_legal_footer_linked_product_site)

                onClickProductSiteListener = View.OnClickListener {
                    context?.let {
                        val productUrl = getString(R.string.roadside_assistance_product_url)
                        // The web view title is formatted from the provider name, and Event.NULL
                        // is passed as the event.
                        val titleBarText = getString(R.string.roadside_assistance_product_site_header, getString(R.string.roadside_assistance_provider_name))

                        startActivity(WebViewActivity.newIntent(it, productUrl, titleBarText, getScreenKey(), Event.NULL))
                    }
                }

                NoUnderlineURLSpan.link(modifiedCheckboxText, productSiteSubstring, false, clickListener = onClickProductSiteListener)
            } catch (ex: StringIndexOutOfBoundsException) {
                // safe to ignore
            }
        }

        // LinkMovementMethod lets the clickable spans receive taps; without it the links would
        // render but not respond.
        termsView.text = modifiedCheckboxText
        termsView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * A fragment without a context ignores all taps.
     */
    override fun onClick(view: View) {
        if (context == null) return

        when (view.id) {
            R.id.btn_action -> {
                trackEvent(Event.ROADSIDE_ASSISTANCE_CALL_NOW_TAPPED)
                // Without the permission, the call waits for onRequestPermissionsResult with code
                // 97.
                if (hasCallPhonePermissions()) {
                    callAllState()
                } else {
                    requestPermissions(arrayOf(android.Manifest.permission.CALL_PHONE), 97)
                }
            }

            R.id.txt_learn_more -> UrlUtils.launch(context!!, R.string.roadside_assistance_product_url)

            else -> if (termsCheckbox != null && termsCheckbox!!.isChecked) {
                // Reached for the checkbox, the only other view given this listener. Ticking it
                // opens the terms screen with code 98, and unticking does nothing here; the box's
                // final state is then set from the terms result.
                trackEvent(Event.SETTINGS_ROADSIDE_ASSISTANCE_TAP_TOS)
                startActivityForResult(TermsActivity.newTermsIntentForRoadsideAssistance(context!!, R.string.roadside_assistance_tos_decline_dialog_title
                        , R.string.roadside_assistance_tos_decline_dialog_message), 98)
            }
        }
    }

    /**
     * Cached for onActivityResult, which needs it to start the non-analog flow after acceptance.
     */
    override fun onDecoratedVehicleLoaded(decoratedVehicle: DecoratedVehicle) {
        selectedVehicle = decoratedVehicle
    }

    /**
     * On success, the initial request is handed to the hosting activity, if there is one.
     */
    override fun onApiGetSuccess(initialAllstateRequest: AllstateRequest) {
        val allstateActivity = this.allstateActivity
        allstateActivity?.onAccountRetrieved(initialAllstateRequest)
    }

    override fun onUserLoaded(user: User?) {
        this.user = user
    }

    /**
     * Any result other than RESULT_OK counts as a decline, including a cancelled activity. Only
     * results for request code 98 update the stored acceptance; other codes go straight to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Example: closing the privacy screen (code 100) returns here and goes only to super.
        if (requestCode != 98) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        // Both acceptance and decline write a boolean under this preference key through
        // StorageHelper.
        val prefKey = getString(R.string.roadside_assistance_terms_acceptance_key)
        if (resultCode == Activity.RESULT_OK) {
            trackEvent(Event.SETTINGS_ROADSIDE_ASSISTANCE_TAP_TOS_ACCEPTED)
            termsCheckbox?.isChecked = true
            descriptionTextView?.setText(R.string.roadside_assistance_help_description_analog)
            StorageHelper.updateTosStatus(context, prefKey, true)

            // The analog flow switches this same screen to call-now mode. Otherwise the vehicle's
            // start flow runs, but only if onDecoratedVehicleLoaded has already supplied the
            // vehicle.
            if (isAnalogFlow) {
                enableAnalogRoadsideAssistance()
            } else {
                selectedVehicle?.let {
                    // The client comes from Koin. Because the fragment is the helper's listener,
                    // results return to onApiGetSuccess or onApiGetError.
                    val client = getKoin().get<MojioClient>()
                    val allstateStartFlowHelper = AllstateStartFlowHelper(this, client, it)
                    allstateStartFlowHelper.startFlow()
                }
            }
        } else {
            trackEvent(Event.SETTINGS_ROADSIDE_ASSISTANCE_TAP_TOS_DECLINED)
            termsCheckbox?.isChecked = false
            // On decline the description switches to the digital-help text, and the box is
            // unticked even if the user had ticked it.
            descriptionTextView?.text = getString(R.string.roadside_assistance_digital_help_description2)
            StorageHelper.updateTosStatus(context, prefKey, false)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            // Re-checks the permission instead of reading grantResults; the call proceeds only if
            // the permission is now held.
            97 -> if (hasCallPhonePermissions()) {
                callAllState()
            }
            // Code 101 comes from ContactSupportClickListener; support is contacted only if
            // CustomerSupportUtils now allows it.
            REQUEST_CALL_PERMISSIONS_CUSTOMER -> if (CustomerSupportUtils.canProceedToContactSupport(requireContext())) {
                contactSupport()
            }
            else -> {
                // Unknown codes are logged and passed to super; this is the only branch that calls
                // super.
                Log.d(TAG, "Got unexpected permission result: $requestCode")
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
                return
            }
        }
    }

    /**
     * Supplies this fragment as the Supportable's fragment for CustomerSupportUtils.
     */
    override val contactSupportFragment: Fragment get() = this

    /**
     * Turns the screen into call-now mode: the call button is wired and shown, while the terms
     * checkbox container, the description and viewFlex are hidden.
     */
    private fun enableAnalogRoadsideAssistance() {
        root.findViewById<Button>(R.id.btn_action).apply {
            setOnClickListener(this@SettingsRoadsideAssistanceFragment)
            visibility = View.VISIBLE
        }
        // A boolean resource chooses whether the image shows above or below; exactly one of the
        // two image views ends up visible.
        val isImageViewOnTop = resources.getBoolean(R.bool.roadside_assistance_call_now_image_on_top)

        with(root.findViewById<View>(R.id.txt_allstate_tos_image)) {
            visible(isImageViewOnTop)
        }
        with(root.findViewById<View>(R.id.txt_allstate_tos_image_bottom)) {
            visible(!isImageViewOnTop)
        }
        // check if roadside_assistance_product_url is added to strings.xml
        if (!TextUtils.isEmpty(requireContext().getString(R.string.roadside_assistance_product_url))) {
            // Learn more appears only when the product URL string is non-empty; tapping it opens
            // that URL through UrlUtils in onClick.
            root.findViewById<View>(R.id.txt_learn_more).apply {
                visibility = View.VISIBLE
                setOnClickListener(this@SettingsRoadsideAssistanceFragment)
            }
        }

        // The error-flow flag is set only by newErrorArguments. The header and message ids come
        // from arguments, with service-unavailable defaults.
        val isErrorFlow = arguments!!.getBoolean(ARG_IS_ERROR_ANALOG_FLOW, false)
        if (isErrorFlow) {
            root.findViewById<TextView>(R.id.txt_allstate_tos_header).setText(requireArguments()
                    .getInt(ARG_TITLE_ID, R.string.allstate_error_service_unavailable_title))
            root.findViewById<TextView>(R.id.txt_allstate_tos_msg).setText(requireArguments()
                    .getInt(ARG_MSG_ID, R.string.allstate_error_service_unavailable_msg))
        } else {
            // The normal analog flow keeps the layout's header and replaces only the message.
            root.findViewById<TextView>(R.id.txt_allstate_tos_msg).text = getString(R.string.roadside_assistance_help_description_analog)
        }

        descriptionTextView?.visibility = View.GONE
        with(root.findViewById<View>(R.id.viewFlex)) {
            visible(false)
        }
        with(root.findViewById<View>(R.id.container_tos_check)) {
            visibility = View.GONE
        }
    }

    /**
     * Shows the unable-to-connect header and message, taking their ids from arguments with
     * unable-to-connect defaults. newNoClaimedDevicesErrorArgs supplies the no-claimed-devices
     * ids.
     */
    private fun showUnableToConnect() {
        if (!isNoClaimedDevices) {
            root.findViewById<Button>(R.id.btn_action).apply {
                setOnClickListener(this@SettingsRoadsideAssistanceFragment)
                visibility = View.VISIBLE
            }
        }

        root.findViewById<TextView>(R.id.txt_allstate_tos_header).setText(requireArguments()
                .getInt(ARG_TITLE_ID, R.string.allstate_error_service_unable_to_connect_title))

        root.findViewById<TextView>(R.id.txt_allstate_tos_msg).setText(
                requireArguments().getInt(ARG_MSG_ID, R.string.allstate_error_unable_to_connect_msg))

        descriptionTextView?.visibility = View.GONE
        with(root.findViewById<View>(R.id.container_tos_check)) { visibility = View.GONE }
    }

    /**
     * Shows fixed no-paired-devices texts: the message includes the app name, and the contact line
     * contains a clickable customer support phrase.
     */
    private fun showNoPairedDevicesError() {
        root.findViewById<TextView>(R.id.txt_allstate_tos_header).setText(R.string.allstate_error_no_paired_devices_title)
        root.findViewById<TextView>(R.id.txt_allstate_tos_msg).text =
                getString(R.string.allstate_error_no_paired_devices_msg, getString(R.string.app_name))

        val customerSupportText = getString(R.string.allstate_error_no_paired_devices_customer_support, getString(R.string.app_company_name))
        val text = getString(R.string.allstate_error_no_paired_devices_contact, customerSupportText)
        // Only the customerSupportText phrase inside the text gets the listener, and the movement
        // method below makes it tappable.
        val spannableString = SpanUtils.getLinkableText(requireContext(), text, customerSupportText, contactSupportClickListener)
        root.findViewById<TextView>(R.id.contactTextView).apply {
            visibility = View.VISIBLE
            this.text = spannableString
            movementMethod = LinkMovementMethod.getInstance()
        }
        descriptionTextView?.visibility = View.GONE
        root.findViewById<View>(R.id.container_tos_check).visibility = View.GONE
        // The call button is hidden in this state, so support is reached only through the contact
        // link.
        root.findViewById<Button>(R.id.btn_action).apply {
            visibility = View.GONE
        }
    }

    /**
     * Reached from the contact link when permission already allows it, or from
     * onRequestPermissionsResult after code 101.
     */
    private fun contactSupport() {
        CustomerSupportUtils.CustomerSupportFactory.create(this).contactSupport()
    }

    /**
     * Holds the argument keys and bundle builders; the builder used decides which state
     * onCreateView chooses.
     */
    companion object {
        const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        const val ARG_VEHICLE_VIN = "ARG_VEHICLE_VIN"
        const val ARG_TOS_ACCEPTED = "ARG_TOS_ACCEPTED"
        private const val ARG_IS_ANALOG_FLOW = "ARG_IS_ANALOG_FLOW"
        private const val ARG_IS_ERROR_ANALOG_FLOW = "ARG_IS_ERROR_ANALOG_FLOW"
        private const val ARG_MSG_ID = "ARG_MSG_ID"
        private const val ARG_TITLE_ID = "ARG_TITLE_ID"
        const val ARG_SHOWN_ON_SIGN_IN = "ARG_SHOWN_ON_SIGN_IN"
        private const val ARG_ERROR_NO_PAIRED_DEVICES = "ARG_ERROR_NO_PAIRED_DEVICES"
        private const val ARG_ERROR_NO_CLAIMED_DEVICES = "ARG_ERROR_NO_CLAIMED_DEVICES"
        const val ARG_VEHICLE_NAME = "ARG_VEHICLE_NAME"
        private val TAG = SettingsRoadsideAssistanceFragment::class.java.simpleName
        private const val REQUEST_CALL_PERMISSIONS_CUSTOMER = 101

        /**
         * Always marks the screen as shown on sign-in.
         */
        fun newInstance(vehicleId: String?, vin: String?, tosAccepted: Boolean, isAnalogFlow: Boolean): SettingsRoadsideAssistanceFragment {
            val rsa = SettingsRoadsideAssistanceFragment()
            rsa.arguments = newArguments(vehicleId, vin, tosAccepted, isAnalogFlow, true)
            return rsa
        }

        /**
         * Stores 0 for the message and title ids and does not set the error-flow flag.
         */
        fun newArguments(vehicleId: String?, vin: String?, tosAccepted: Boolean, isAnalogFlow: Boolean, shownOnSignIn: Boolean): Bundle {
            return Bundle().also {
                it.putBoolean(ARG_TOS_ACCEPTED, tosAccepted)
                it.putBoolean(ARG_IS_ANALOG_FLOW, isAnalogFlow)
                it.putString(ARG_VEHICLE_ID, vehicleId)
                it.putString(ARG_VEHICLE_VIN, vin)
                it.putInt(ARG_MSG_ID, 0)
                it.putInt(ARG_TITLE_ID, 0)
                it.putBoolean(ARG_SHOWN_ON_SIGN_IN, shownOnSignIn)
            }
        }

        /**
         * Holds only the vehicle name, so every flag, including terms acceptance, reads as false
         * in onCreateView.
         */
        fun newAdacArguments(vehicleName: String?): Bundle {
            return Bundle().also {
                it.putString(ARG_VEHICLE_NAME, vehicleName)
            }
        }

        /**
         * Marks terms as accepted, so onCreateView skips the checkbox. With the analog flag
         * absent, setupViews reaches the no-paired branch.
         */
        fun newPairDevicesErrorArgs(): Bundle {
            return Bundle().also {
                it.putBoolean(ARG_ERROR_NO_PAIRED_DEVICES, true)
                it.putBoolean(ARG_TOS_ACCEPTED, true)
            }
        }

        /**
         * Follows the same route as the paired-devices error but ends in showUnableToConnect, with
         * the no-claimed-devices title and message ids filling the keys it reads.
         */
        fun newNoClaimedDevicesErrorArgs(): Bundle {
            return Bundle().also {
                it.putInt(ARG_TITLE_ID, R.string.allstate_error_service_no_claimed_devices_title)
                it.putInt(ARG_MSG_ID, R.string.allstate_error_service_no_claimed_devices_msg)
                it.putBoolean(ARG_ERROR_NO_CLAIMED_DEVICES, true)
                it.putBoolean(ARG_TOS_ACCEPTED, true)
            }
        }

        /**
         * Arguments for the analog flow's error screen; title and message are only set when both are non-zero.
         */
        fun newErrorArguments(titleId: Int, msgId: Int, vehicleId: String?, tosAccepted: Boolean, isAnalogFlow: Boolean): Bundle {
            return Bundle().also {
                it.putBoolean(ARG_IS_ERROR_ANALOG_FLOW, true)
                it.putBoolean(ARG_TOS_ACCEPTED, tosAccepted)
                it.putBoolean(ARG_IS_ANALOG_FLOW, isAnalogFlow)
                it.putString(ARG_VEHICLE_ID, vehicleId)
                // Example: titleId 5 with msgId 0 stores neither id, so
                // enableAnalogRoadsideAssistance falls back to the service-unavailable title and
                // message.
                if (titleId != 0 && msgId != 0) {
                    it.putInt(ARG_MSG_ID, msgId)
                    it.putInt(ARG_TITLE_ID, titleId)
                }
            }
        }
    }

    /**
     * Click target for the contact-support phrase. It is a nested class that reaches the fragment
     * through the weak delegate instead of a plain field.
     */
    class ContactSupportClickListener(parent: SettingsRoadsideAssistanceFragment) : View.OnClickListener {
        private val parentWeak by weak(parent)

        override fun onClick(v: View?) {
            // A null parent or a detached fragment ends the click with no action.
            val parent = parentWeak ?: return
            val context = parent.context ?: return
            if (CustomerSupportUtils.canProceedToContactSupport(context)) {
                parent.contactSupport()
            } else {
                // Without permission, it asks for CALL_PHONE with code 101, and
                // onRequestPermissionsResult resumes contact support.
                parent.requestPermissions(arrayOf(android.Manifest.permission.CALL_PHONE), REQUEST_CALL_PERMISSIONS_CUSTOMER)
            }
        }
    }
}
