/*
 * Builds the account settings screen from views under root: the init block finds each row
 * container, labels it through initSetting, and shows or hides optional rows based on resource
 * booleans, the flavour manager and context helpers. Each row it enables registers this presenter
 * as its click listener, and onClick turns the clicked view id into one callback on the listener
 * set by setOnSettingsChangedListener. setUser stores the user that those callbacks receive and
 * fills the name, email and phone fields. setMeasurementUnit, updatePhoneNumber and
 * onAssetDeviceMapLoaded refresh single rows after construction.
 */
package io.moj.mobile.android.motion.ui.settings.account

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.i18n.phonenumbers.NumberParseException

import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.User
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.MeasurementUnit
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.helper.FlavourManager
import io.moj.mobile.android.motion.helper.isMenuDevicesEnabled
import io.moj.mobile.android.motion.helper.timelineHasExport
import io.moj.mobile.android.motion.ui.settings.SettingsViewUtils.initSetting
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.mojio.UserUtils
import io.moj.mobile.module.utility.android.os.ResourceUtils
import io.moj.mobile.module.utility.android.validation.PhoneUtils

/**
 * Presenter to manage the settings UI
 */
class SettingsAccountPresenter(
    private val root: View,
    val menu: Int,
    flavourManager: FlavourManager
) :
    View.OnClickListener {

    /**
     * Receives row clicks. The name, email, phone, export and logout callbacks get the stored
     * user, which is null until setUser has received a non-null user.
     */
    interface OnSettingsChangedListener {
        fun onEmailClicked(user: User?)
        fun onDeleteAccountClicked()
        fun onDevicesClicked()
        fun onEmergencyContactsClicked()
        fun onExportTripsClicked(user: User?)
        fun onLogout(user: User?)
        fun onMetricsClicked()
        fun onNameClicked(user: User?)
        fun onPaymentClicked()
        fun onPhoneClicked(user: User?)
    }

    /**
     * Holds the last non-null user given to setUser. A null argument never clears it.
     */
    private var user: User? = null
    /**
     * While this is null, onClick ignores every click.
     */
    private var listener: OnSettingsChangedListener? = null

    /**
     * Read from root on each access instead of being stored.
     */
    private val context: Context
        get() = root.context

    /**
     * The value text views returned by initSetting are kept so that setUser, updatePhoneNumber and
     * setMeasurementUnit can change them after init.
     */
    private val nameTextView: TextView
    private val emailTextView: TextView
    private val phoneTextView: TextView
    /**
     * Kept so that onAssetDeviceMapLoaded can run initSetting on this row again once the device
     * count is known.
     */
    private val devicesContainer: View
    private val unitTextView: TextView

    init {
        val context = root.context
        // The theme colour is resolved once and used to tint every row icon except delete account,
        // which uses red.
        val accentOneColor = context.resolveColorAttr(R.attr.accentOneColor)

        val profileHeaderContainer = root
            .findViewById<View>(R.id.container_profile_header)
        val nameContainer = root
            .findViewById<View>(R.id.container_name)
        val emailContainer = root
            .findViewById<View>(R.id.container_email)
        val phoneContainer = root
            .findViewById<View>(R.id.container_phone)
        val sosContainer = root
            .findViewById<View>(R.id.container_contacts)
        root.findViewById<View>(R.id.account_sections_divider)

        nameTextView =
            initSetting(
                nameContainer,
                R.string.settings_account_name,
                R.string.settings_account_name_empty,
                R.drawable.ic_person_black_24dp,
                accentOneColor
            )
        emailTextView =
            initSetting(emailContainer, R.string.settings_account_email, 0, R.drawable.ic_email_black_24dp, accentOneColor)
        phoneTextView =
            initSetting(phoneContainer, R.string.settings_account_phone, 0, R.drawable.ic_phone_black_24dp, accentOneColor)

        profileHeaderContainer.findViewById<TextView>(R.id.txt_title)
            .setText(R.string.settings_account_header_profile)
        nameContainer.setOnClickListener(this)
        // The hint shows while the name is empty, for example before setUser runs or when the user
        // has no name.
        nameTextView.setHint(R.string.settings_account_name_empty)
        nameTextView.visibility = View.VISIBLE

        emailContainer.setOnClickListener(this)
        emailTextView.visibility = View.VISIBLE

        phoneContainer.setOnClickListener(this)
        phoneTextView.visibility = View.VISIBLE

        val resource = context.resources
        // The SOS row appears only when the resource boolean is true. Otherwise it is hidden and
        // never gets a click listener, so container_contacts cannot reach onClick.
        if (resource != null && resource.getBoolean(R.bool.account_sos_enabled)) {
            initSetting(
                sosContainer,
                context.getString(R.string.settings_sos_title),
                R.drawable.ic_sos_black_24dp,
                accentOneColor
            )
            sosContainer.visibility = View.VISIBLE
            sosContainer.setOnClickListener(this)
        } else {
            sosContainer.visibility = View.GONE
        }

        devicesContainer = root.findViewById(R.id.container_devices)

        // The devices row shows only when isMenuDevicesEnabled is false. This first highlight
        // depends only on menu being 1 or 2; onAssetDeviceMapLoaded later adds the device count to
        // that check.
        if (!context.isMenuDevicesEnabled()) {
            initSetting(
                devicesContainer,
                context.getString(R.string.nav_devices),
                drawableResourceId = 0,
                drawableMode = 0,
                isHighLighted = (menu == 2 || menu == 1)
            )
            devicesContainer.visibility = View.VISIBLE
            devicesContainer.setOnClickListener(this)
        } else {
            devicesContainer.visibility = View.GONE
        }

        val unitContainer = root.findViewById<View>(R.id.container_unit)
        unitContainer.visibility = View.VISIBLE
        unitContainer.setOnClickListener(this)
        // Maps the stored preference key to a unit. If fromKey returns null, unitLabelResId stays
        // 0 and initSetting receives 0 as the value label.
        val currentUnit = MeasurementUnit.fromKey(
            Preference.MEASUREMENT_UNIT.getValue(
                context
            )
        )
        var unitLabelResId = 0
        if (currentUnit != null) {
            unitLabelResId = currentUnit.resId
        }
        unitTextView = initSetting(
            unitContainer,
            R.string.settings_general_unit,
            unitLabelResId,
            R.drawable.ic_assessment_black_24dp,
            accentOneColor
        )
        unitTextView.visibility = View.VISIBLE

        val paymentContainer = root.findViewById<View>(R.id.container_payment)
        // Without payment support the row is hidden and gets no click listener. With support, this
        // block never changes the row's visibility, so it keeps whatever visibility the layout
        // gives it.
        if (flavourManager.supportPaymentMethods()) {
            paymentContainer.setOnClickListener(this)
            initSetting(
                paymentContainer,
                R.string.settings_account_payment,
                R.drawable.ic_credit_card_icon_24,
                accentOneColor
            )
        } else {
            paymentContainer.visibility = View.GONE
        }

        val tripExportContainer = root.findViewById<View>(R.id.container_trip_export)
        // The trip export row appears only when timelineHasExport is false.
        if (!context.timelineHasExport()) {
            tripExportContainer.visibility = View.VISIBLE
            tripExportContainer.setOnClickListener(this)
            initSetting(
                tripExportContainer,
                R.string.settings_account_export_trip,
                R.drawable.ic_file_upload_black_24px,
                accentOneColor
            )
        } else {
            tripExportContainer.visibility = View.GONE
        }

        root.findViewById<View>(R.id.container_interface_header)
            .findViewById<TextView>(R.id.txt_title).setText(R.string.settings_account_header_interface)

        val logoutButton = root.findViewById<View>(R.id.container_logout)
        logoutButton.setOnClickListener(this)
        initSetting(
            logoutButton,
            R.string.settings_account_logout,
            R.drawable.ic_person_outline_black_24px,
            accentOneColor
        )

        val deleteAccountButton = root
            .findViewById<View>(R.id.container_delete_account)
        val deleteAccountEnabled = context.resources != null && context.resources.getBoolean(R.bool.account_delete_enabled)
        if (deleteAccountEnabled) {
            // The label is formatted with the app name, and the icon is red instead of the accent
            // colour.
            initSetting(
                deleteAccountButton,
                context.getString(
                    R.string.settings_account_delete_account,
                    context.getString(R.string.app_name)
                ),
                R.drawable.ic_delete_forever_black_24dp,
                ContextCompat.getColor(context, R.color.red)
            )
            deleteAccountButton.visibility = View.VISIBLE
            deleteAccountButton.setOnClickListener(this)
        } else {
            deleteAccountButton.visibility = View.GONE
        }
    }

    /**
     * Changes only the displayed label; the stored preference is not written here.
     */
    fun setMeasurementUnit(unit: MeasurementUnit) {
        unitTextView.setText(unit.resId)
    }

    /**
     * Dispatches by the clicked view's id. Ids with no case do nothing, and nothing happens at all
     * while no listener is set.
     */
    override fun onClick(v: View) {
        if (listener != null) {
            when (v.id) {
                R.id.container_name -> listener!!.onNameClicked(user)
                R.id.container_email -> listener!!.onEmailClicked(user)
                R.id.container_phone -> listener!!.onPhoneClicked(user)
                R.id.container_contacts -> listener!!.onEmergencyContactsClicked()
                R.id.container_devices -> listener!!.onDevicesClicked()
                R.id.container_unit -> listener!!.onMetricsClicked()
                R.id.container_payment -> listener!!.onPaymentClicked()
                R.id.container_trip_export -> listener!!.onExportTripsClicked(user)
                R.id.container_logout -> listener!!.onLogout(user)
                R.id.container_delete_account -> listener!!.onDeleteAccountClicked()
            }
        }
    }

    /**
     * A null user is ignored, which leaves the earlier user and the shown text in place. The phone
     * shown is the first verified number if there is one, otherwise any number, each formatted for
     * the context locale.
     */
    fun setUser(user: User?) {
        if (user != null) {
            this.user = user

            nameTextView.text = UserUtils.getName(user)
            emailTextView.text = UserUtils.getDefaultEmail(user)

            var phoneNumber: String? = null
            val locale = ResourceUtils.getLocale(context)
            val verifiedPhoneNumber = UserUtils.getFirstVerifiedPhoneNumber(user)
            if (verifiedPhoneNumber != null) {
                try {
                    phoneNumber = PhoneUtils.formatFriendly(verifiedPhoneNumber, locale)
                } catch (e: NumberParseException) {
                    Log.e(TAG, "Error formatting user phone number '$verifiedPhoneNumber'", e)
                    // An empty string is not null, so the fallback below is skipped and the phone
                    // row is left blank.
                    phoneNumber = ""
                }

                // The fallback runs only when formatting returns null, not when it throws.
                if (phoneNumber == null) {
                    val anyPhone = UserUtils.getAnyPhoneNumber(user)
                    if (anyPhone != null) {
                        phoneNumber = PhoneUtils.formatFriendly(anyPhone, locale)
                    }
                }
            } else {
                // With no verified number, a parse failure on the fallback number leaves
                // phoneNumber null.
                val anyPhone = UserUtils.getAnyPhoneNumber(user)
                if (anyPhone != null) {
                    try {
                        phoneNumber = PhoneUtils.formatFriendly(anyPhone, locale)
                    } catch (e: NumberParseException) {
                        Log.e(TAG, "Error formatting user phone number '$anyPhone'", e)
                    }
                }
            }
            // The text ends up as a formatted number, an empty string, or null.
            phoneTextView.text = phoneNumber
        }
    }

    fun setOnSettingsChangedListener(listener: OnSettingsChangedListener) {
        this.listener = listener
    }

    /**
     * If parsing fails, the exception is logged and the previous phone text stays.
     */
    fun updatePhoneNumber(phoneNumber: String) {
        val locale = ResourceUtils.getLocale(context)
        try {
            phoneTextView.text = PhoneUtils.formatFriendly(phoneNumber, locale)
        } catch (e: NumberParseException) {
            Log.e(TAG, "Error formatting user phone number '$phoneNumber'", e)
        }
    }

    /**
     * Runs initSetting on the devices row again, whether or not the row is visible. For example,
     * with menu 1 and zero devices the row is not highlighted, while with menu 1 and a null map
     * the count is null, so it is highlighted.
     */
    fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?) {
        val numDevices = assetDeviceMap?.getDevices()?.size
        initSetting(
            devicesContainer,
            context.getString(R.string.nav_devices),
            drawableResourceId = 0,
            drawableMode = 0,
            isHighLighted = ((menu == 2 || menu == 1) && (numDevices == null || numDevices != 0))
        )
    }

    companion object {
        /**
         * Log tag, taken from the class's simple name.
         */
        private val TAG = SettingsAccountPresenter::class.java.simpleName
    }
}
