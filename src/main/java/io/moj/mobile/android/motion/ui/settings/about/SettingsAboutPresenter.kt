/*
 * Builds the settings About screen from an already inflated root view, and then routes taps on its
 * rows to one callback interface. The constructor decides, row by row, whether each row is shown,
 * using boolean resources or whether string resources are non-empty. Every shown row gets its
 * title and this object as its click handler. onClick maps the tapped row's id to a listener
 * method. Taps are dropped until setOnClickListener has been called.
 */
package io.moj.mobile.android.motion.ui.settings.about

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import io.intercom.android.sdk.commons.utilities.DeviceUtils
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.util.extension.getBoolean
import io.moj.mobile.module.utility.android.extension.resolveColorAttr

class SettingsAboutPresenter(root: View) : View.OnClickListener {

    /**
     * Stays null until setOnClickListener is called. While it is null, onClick ignores every tap,
     * even on rows that are visible.
     */
    private var listener: OnClickListener? = null

    private val evoxCopyright = root.findViewById<TextView>(R.id.evox_copyright)
    private val mojioCopyright = root.findViewById<TextView>(R.id.mojio_copyright)
    private val additionalInfo = root.findViewById<TextView>(R.id.additional_info)
    /**
     * These four views are only shown or hidden here. Their text and image come from the layout
     * itself.
     */
    private val ivBranding = root.findViewById<ImageView>(R.id.iv_branding)

    init {
        with(root.resources) {

            root.findViewById<View>(R.id.container_version).let {
                // The version row is always visible and receives the app version as its subtitle.
                // It does get this click handler, but onClick has no branch for container_version,
                // so tapping it does nothing.
                initSetting(true, it, R.string.settings_about_version, DeviceUtils.getAppVersion(root.context))
            }

            (root.findViewById<View>(R.id.container_header_legal).findViewById<View>(R.id.txt_title) as TextView).setText(
                    R.string.settings_about_header_legal)

            root.findViewById<View>(R.id.container_tos).let {
                initSetting(getBoolean(R.bool.about_show_terms), it, R.string.settings_about_terms_and_conditions)
            }

            root.findViewById<View>(R.id.container_privacy).let {
                initSetting(getBoolean(R.bool.about_show_privacy), it, R.string.settings_about_privacy)
            }

            root.findViewById<View>(R.id.container_marketing).let {
                initSetting(
                        getBoolean(R.bool.about_show_marketing),
                        it,
                        R.string.tos_marketing_opt_in
                )
            }

            root.findViewById<View>(R.id.container_site).let {
                initSetting(getBoolean(R.bool.about_show_about_mojio), it, R.string.settings_about_site)
            }

            // The URL is only tested for emptiness here. An empty string hides the DNS row, and
            // the URL value is not used anywhere else in this class.
            val dnsUrl = getString(R.string.about_dns_url)
            root.findViewById<View>(R.id.container_dns).let {
                initSetting(dnsUrl.isNotEmpty(), it, R.string.settings_about_dns)
            }

            // The row shows if either string is non-empty. For example, an empty CCPA URL together
            // with a set privacy-center URL still makes the row visible.
            val privacyCenterVisible =
                getString(R.string.about_ccpa_url).isNotEmpty() || getString(R.string.about_privacy_center_url).isNotEmpty()
            root.findViewById<View>(R.id.container_privacy_center).let {
                initSetting(
                    privacyCenterVisible,
                    it,
                    R.string.settings_about_privacy_center
                )
            }

            root.findViewById<View>(R.id.container_license).let {
                initSetting(getBoolean(R.bool.about_show_license), it, R.string.settings_about_license)
            }

            root.findViewById<View>(R.id.container_info_and_faq).let {
                initSetting(getBoolean(R.bool.about_show_info_and_faq), it, R.string.settings_about_info_and_faq)
            }

            root.findViewById<View>(R.id.container_google_map_copyright).let {
                initSetting(
                        getBoolean(R.bool.about_show_google_map_copyright),
                        it,
                        R.string.settings_about_google_map_copyright
                )
            }

            // The imprint is a plain TextView, not a row. It gets no click handler, and only a
            // non-empty about_info string makes it visible.
            root.findViewById<TextView>(R.id.txt_imprint).let {
                root.context.getString(R.string.about_info).let { info ->
                    if (!TextUtils.isEmpty(info)) {
                        it.text = info
                        it.visibility = View.VISIBLE
                    } else {
                        it.visibility = View.GONE
                    }
                }
            }

            // This is the only row with a custom title color. The color is a resolved value from a
            // theme attribute, not a resource id.
            root.findViewById<View>(R.id.container_rescinding_content).let {
                initSetting(
                    getBoolean(R.bool.about_show_rescinding_consent),
                    it,
                    R.string.nav_rescinding_consent,
                    textColor = root.context.resolveColorAttr(R.attr.textRescindingConsentColor)
                )
            }

            evoxCopyright.setVisibility(if (root.context.getBoolean(R.bool.about_show_copyright_evox)) View.VISIBLE else View.GONE)
            mojioCopyright.setVisibility(if (root.context.getBoolean(R.bool.about_show_brand_copyright)) View.VISIBLE else View.GONE)
            // Unlike its neighbours, this visibility depends on a string resource being non-empty,
            // not on a boolean resource.
            additionalInfo.setVisibility(if (root.context.getString(R.string.about_show_additional_info).isNotEmpty()) View.VISIBLE else View.GONE)
            ivBranding.setVisibility(if (root.context.getBoolean(R.bool.about_show_branding_image)) View.VISIBLE else View.GONE)
        }
    }

    override fun onClick(v: View) {

        listener?.let {
            // The when has no else branch, so any id not listed here is silently ignored.
            when (v.id) {
                R.id.container_rescinding_content -> it.onRescindingContentClicked()
                R.id.container_tos -> it.onTermsOfServiceClicked()
                R.id.container_site -> it.onSiteClicked()
                R.id.container_dns -> it.onDNSClicked()
                R.id.container_privacy_center -> it.onPrivacyCenterClicked()
                R.id.container_privacy -> it.onPrivacyPolicyClicked()
                R.id.container_marketing -> it.onMarketingClicked()
                R.id.container_license -> it.onLicenseClicked()
                R.id.container_google_map_copyright -> it.onGoogleMapCopyrightClicked()
                R.id.container_info_and_faq -> it.onInfoFaqClicked()
            }
        }
    }

    interface OnClickListener {
        fun onSiteClicked()
        fun onDNSClicked()
        fun onPrivacyCenterClicked()
        fun onMarketingClicked()
        fun onTermsOfServiceClicked()
        fun onPrivacyPolicyClicked()
        fun onLicenseClicked()
        fun onBusinessCustomersClicked()
        fun onGoogleMapCopyrightClicked()
        fun onInfoFaqClicked()
        fun onRescindingContentClicked()
    }

    /**
     * Replaces any earlier listener, because only one listener is held at a time.
     */
    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    /**
     * Looks up the title string from the container's context, then delegates to the String
     * overload.
     */
    private fun initSetting(
            visible: Boolean,
            container: View,
            titleResourceId: Int,
            subTitleText: String? = null,
            textColor: Int? = null
    ) {
        initSetting(
                visible,
                container,
                container.context.getString(titleResourceId),
                subTitleText,
                textColor
        )
    }

    private fun initSetting(
            visible: Boolean,
            container: View,
            title: String,
            subTitleText: String? = null,
            textColor: Int? = null
    ) {
        // Hidden rows are set to GONE and never get a click handler, so they cannot produce taps.
        if (visible) {
            container.setVisibility(View.VISIBLE)

            (container.findViewById<View>(R.id.txt_title) as TextView).let {
                it.text = title
                // textColor is a color value that is applied directly. When it is null, the
                // layout's default title color stays.
                textColor?.apply { it.setTextColor(this) }
            }

            // Registering this presenter is what sends the row's taps to onClick, where they are
            // dispatched by container id.
            container.setOnClickListener(this)
            // The subtitle is only filled in and made visible when text is given. Otherwise the
            // subtitle view keeps whatever visibility the layout gives it.
            subTitleText?.let { subTitle ->
                (container.findViewById<View>(R.id.txt_subtitle) as TextView).apply {
                    text = subTitle
                    visibility = View.VISIBLE
                }
            }

        } else {
            container.setVisibility(View.GONE)
        }
    }

}
