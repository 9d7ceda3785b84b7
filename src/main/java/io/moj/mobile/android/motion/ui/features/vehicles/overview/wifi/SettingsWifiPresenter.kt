/*
 * Binds a Wi-Fi hotspot settings screen inside the given root view to one vehicle's Mojio and
 * passes user actions to a listener. The constructor looks up the child views once, registers this
 * object as their click and checked-change handler, and shows or hides optional sections from
 * boolean resources and context helpers. setMojio must then be called: it stores the Mojio, sets
 * the master switch, enables or disables the rows and fills in the SSID and password. Later taps
 * and master-switch toggles hand that stored Mojio to the listener. The show-password switch is
 * handled here by swapping the password field's input type.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.overview.wifi

import android.graphics.Color
import android.text.InputType
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.ViewCompat

import io.moj.java.sdk.model.Mojio
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.helper.showWiFiAccountSettingsUrl
import io.moj.mobile.android.motion.helper.showWiFiAdditionalFeatures
import io.moj.mobile.android.motion.helper.showWifiDataConsumptionExplanation
import io.moj.mobile.android.motion.ui.shared.BottomViewPresenter
import io.moj.mobile.android.motion.util.UrlUtils
import io.moj.mobile.android.motion.util.extension.getBoolean
import io.moj.mobile.module.utility.android.mojio.MojioUtils

class SettingsWifiPresenter(private val root: View, private val listener: OnSettingsChangedListener) : CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    companion object {
        /**
         * Both switches share the id switch_value, so these tags are what onCheckedChanged uses to
         * tell them apart.
         */
        private const val TAG_MASTER_SWITCH = "master"
        private const val TAG_PASSWORD_SWITCH = "password"
        /**
         * Plain text with no password variation, used when the password should be readable.
         */
        private const val INPUT_TYPE_PASSWORD_EMPTY = InputType.TYPE_CLASS_TEXT
        /**
         * Adds the password variation, so the password field shows masked characters.
         */
        private const val INPUT_TYPE_PASSWORD = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
    }

    /**
     * Each callback with a Mojio argument receives the value last passed to setMojio, or null if
     * setMojio has not run yet.
     */
    interface OnSettingsChangedListener {
        fun onMasterSwitchChanged(mojio: Mojio?, enabled: Boolean)
        fun onSSIDClicked(mojio: Mojio?)
        fun onPasswordClicked(mojio: Mojio?)
        fun onDataUsageClicked()
    }

    /**
     * Stays null until setMojio runs, and is replaced on each call.
     */
    private var mojio: Mojio? = null

    private val masterSwitchTextView: TextView
    private val masterSwitch: SwitchCompat
    private val contentView: View

    private val ssidContainer: View
    private val ssidTextView: TextView
    private val ssidTitleTextView: TextView

    private val passwordContainer: View
    private val passwordTitleTextView: TextView
    private val passwordTextView: TextView
    private val passwordShowContainer: View
    private val passwordChangeTextView: TextView
    private val passwordSwitch: SwitchCompat

    private val bottomViewPresenter: BottomViewPresenter

    init {
        // Rows reuse the ids txt_title, txt_subtitle and switch_value, so each lookup is scoped to
        // its own container rather than to root.
        val masterSwitchContainer = root.findViewById<View>(R.id.container_master_switch)
        masterSwitchTextView = masterSwitchContainer.findViewById(R.id.txt_title)
        masterSwitch = masterSwitchContainer.findViewById(R.id.switch_value)
        masterSwitch.tag = TAG_MASTER_SWITCH
        masterSwitch.setOnCheckedChangeListener(this)

        contentView = root.findViewById(R.id.container_content)
        (contentView.findViewById<View>(R.id.txt_title) as TextView).setText(R.string.settings_wifi_header_hotspot)

        ssidContainer = root.findViewById(R.id.container_ssid)
        ssidContainer.setOnClickListener(this)
        ssidTitleTextView = ssidContainer.findViewById(R.id.txt_title)
        ssidTitleTextView.setText(R.string.settings_wifi_ssid)
        ssidTextView = ssidContainer.findViewById(R.id.txt_subtitle)

        passwordContainer = root.findViewById(R.id.container_password)
        passwordContainer.setOnClickListener(this)
        passwordTitleTextView = passwordContainer.findViewById(R.id.txt_title)
        passwordTitleTextView.setText(R.string.settings_wifi_password)
        passwordTextView = passwordContainer.findViewById(R.id.txt_subtitle)

        passwordShowContainer = root.findViewById(R.id.container_show_password_switch)
        passwordShowContainer.setBackgroundColor(Color.TRANSPARENT)
        passwordChangeTextView = passwordShowContainer.findViewById(R.id.txt_title)
        passwordChangeTextView.setText(R.string.settings_wifi_password_show_password)
        passwordSwitch = passwordShowContainer.findViewById(R.id.switch_value)
        passwordSwitch.tag = TAG_PASSWORD_SWITCH
        passwordSwitch.setOnCheckedChangeListener(this)


        val textView = root.findViewById<View>(R.id.txt_data_usage)
        // The data usage link is only shown when the wifi_show_data_usage resource is true, and
        // its taps go to onDataUsageClicked.
        textView.visibility = if (root.context.resources.getBoolean(R.bool.wifi_show_data_usage)) View.VISIBLE else View.GONE
        textView.setOnClickListener(this)

        val dataVolumeConsumptionTextView = root.findViewById<TextView>(R.id.data_volume_consumption)
        // The app name is inserted as the format argument of the consumption message.
        dataVolumeConsumptionTextView.text = root.context.getString(R.string.settings_wifi_data_consumption, root.context.getString(R.string.app_name))
        dataVolumeConsumptionTextView.visibility = if (root.context.showWifiDataConsumptionExplanation()) View.VISIBLE else View.GONE

        val roamingContainer = root.findViewById<View>(R.id.container_roaming_link)
        roamingContainer.visibility = if (root.context.getBoolean(R.bool.wifi_show_roaming)) View.VISIBLE else View.GONE

        // The right button of the bottom bar opens the roaming URL held in a string resource.
        bottomViewPresenter = BottomViewPresenter.Builder(root)
                .withRightButton(R.string.settings_wifi_activate_roaming_link_text, false, object : BottomViewPresenter.OnRightButtonClickListener {
                    override fun onRightButtonClicked() {
                        UrlUtils.launch(root.context, R.string.wifi_roaming_url)
                    }
                })
                .build()

        val accountDetailsContainer = root.findViewById<View>(R.id.container_mobilehotspot_account_details)
        val mobilehotspotTextView: TextView
        if (root.context.showWiFiAccountSettingsUrl()) {
            accountDetailsContainer.visibility = View.VISIBLE
            mobilehotspotTextView = accountDetailsContainer.findViewById(R.id.txt_subtitle)
            mobilehotspotTextView.setOnClickListener(this)
            // The tag holds the same string that is shown, and onClick passes that tag to
            // UrlUtils.launch, so the displayed text is the address that gets opened.
            mobilehotspotTextView.tag = root.context.getString(R.string.wifi_show_account_settings)
            mobilehotspotTextView.setText(R.string.wifi_show_account_settings)
            (accountDetailsContainer.findViewById<View>(R.id.txt_title) as TextView).setText(R.string.settings_wifi_hotspot_carrier_site)
        } else {
            accountDetailsContainer.visibility = View.GONE
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Changes before the switch's first layout pass are dropped, so state applied while the
        // view is being set up does not reach the listener.
        if (!ViewCompat.isLaidOut(buttonView)) {
            return
        }
        when (buttonView.id) {
            // Both switches have the id switch_value, so the tag set in init picks the branch.
            R.id.switch_value -> when (buttonView.tag) {
                TAG_MASTER_SWITCH -> listener.onMasterSwitchChanged(mojio, isChecked)
                // The new type is worked out from the field's current input type, not from
                // isChecked. For example, a masked field becomes plain text on a toggle, and a
                // second toggle masks it again.
                TAG_PASSWORD_SWITCH -> passwordTextView.inputType = if (passwordTextView.inputType == INPUT_TYPE_PASSWORD) INPUT_TYPE_PASSWORD_EMPTY else INPUT_TYPE_PASSWORD
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.container_ssid -> listener.onSSIDClicked(mojio)
            R.id.container_password -> listener.onPasswordClicked(mojio)
            R.id.txt_data_usage -> listener.onDataUsageClicked()
            // Only the account details and additional features links register this handler on a
            // txt_subtitle view, and both store a URL string in their tag.
            R.id.txt_subtitle -> UrlUtils.launch(v.context, v.tag as String)
        }
    }

    fun setMojio(mojio: Mojio) {
        this.mojio = mojio
        // This one flag drives both the master switch and the enabled state of every SSID and
        // password row below.
        val active = MojioUtils.isWifiEnabled(mojio)
        setMasterSwitch(active)
        ssidTextView.isEnabled = active
        passwordTitleTextView.isEnabled = active
        passwordShowContainer.isEnabled = active
        ssidContainer.isEnabled = active
        ssidTitleTextView.isEnabled = active
        passwordContainer.isEnabled = active
        passwordChangeTextView.isEnabled = active

        val wifiRadio = mojio.wifiRadio
        // If the Mojio has no wifiRadio, the SSID, password and info texts keep whatever the
        // previous call set.
        if (wifiRadio != null) {
            ssidTextView.text = wifiRadio.ssid ?: ""
            // The masking follows the show-password switch: checked gives plain text, unchecked
            // gives the masked type.
            passwordTextView.inputType = if (passwordSwitch.isChecked) INPUT_TYPE_PASSWORD_EMPTY else INPUT_TYPE_PASSWORD
            passwordTextView.text = wifiRadio.password ?: ""
            (contentView.findViewById<View>(R.id.txt_ssid_info) as TextView).text = root.context.getString(R.string.settings_wifi_ssid_info, wifiRadio.ssid ?: "")
            (contentView.findViewById<View>(R.id.txt_description) as TextView).text = root.context.getString(R.string.settings_wifi_info, root.context.getString(R.string.app_name), wifiRadio.ssid
                    ?: "")
        }
        
        val additionalFeaturesContainer = root.findViewById<View>(R.id.container_mobile_hotspot_additional_features)

        // This is checked on every call, so the section can appear or disappear when a different
        // Mojio is set.
        if (root.context.showWiFiAdditionalFeatures(mojio)) {
            val mobilehotspotTextView = (additionalFeaturesContainer.findViewById<View>(R.id.txt_subtitle)) as TextView
            mobilehotspotTextView.setOnClickListener(this)
            mobilehotspotTextView.tag = root.context.getString(R.string.wifi_show_additional_features)
            mobilehotspotTextView.setText(R.string.wifi_show_additional_features)
            additionalFeaturesContainer.visibility = View.VISIBLE
            (additionalFeaturesContainer.findViewById<View>(R.id.txt_title) as TextView).setText(R.string.settings_wifi_hotspot_features)
            // The URL checked is the same string stored in the tag that onClick launches.
            val checkUrl = root.context.getString(R.string.wifi_show_additional_features)
            UrlUtils.checkUrlReachable(checkUrl, mobilehotspotTextView)

        } else {
            additionalFeaturesContainer.visibility = View.GONE
        }
    }


    private fun setMasterSwitch(enabled: Boolean) {
        // Detaching first keeps the programmatic setChecked below from reaching
        // onMasterSwitchChanged and echoing the Mojio's own state back to the listener.
        masterSwitch.setOnCheckedChangeListener(null)
        masterSwitch.isChecked = enabled
        // We need to jump to the current state, otherwise the switch button will animate
        // from off to on (if it was on previously and from on to off if it was off previously)
        // due to calling setChecked(...)
        masterSwitch.jumpDrawablesToCurrentState()
        // The label mirrors the switch as on or off text.
        masterSwitchTextView.setText(if (enabled) R.string.on else R.string.off)
        // The listener has to be reattached here, or later user toggles of the master switch would
        // be ignored.
        masterSwitch.setOnCheckedChangeListener(this)
    }
}
