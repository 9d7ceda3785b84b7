/*
 * About screen for settings. A presenter built from the inflated layout reports row taps back
 * through listener callbacks. Each tap tracks an analytics event and then opens a URL through
 * UrlUtils, starts an activity, or shows a brand-choice bottom sheet. When the forced-terms URL
 * resource is non-empty, creation also fetches the user's stored marketing-consent value. A stored
 * value sets the acceptance flag, while a missing one opens the terms screen, and that screen's
 * result is kept in the flag and passed to StorageHelper.
 */
package io.moj.mobile.android.motion.ui.settings.about

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.moj.java.sdk.Resource
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.StorageUpdateDataPersistingCallback
import io.moj.mobile.android.motion.data.helper.StorageHelper
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.helper.FlavourManager
import io.moj.mobile.android.motion.ui.features.common.roadside.GetStringStorageCallback
import io.moj.mobile.android.motion.ui.settings.SettingsActivity
import io.moj.mobile.android.motion.ui.settings.SettingsFragment
import io.moj.mobile.android.motion.ui.settings.about.ccpa.CCPAActivity
import io.moj.mobile.android.motion.ui.shared.TermsActivity
import io.moj.mobile.android.motion.ui.shared.ThreeOptionBottomSheetFragment
import io.moj.mobile.android.motion.ui.shared.ThreeOptionBottomSheetFragment.OnDeviceOptionListener
import io.moj.mobile.android.motion.util.UrlUtils
import io.moj.mobile.android.motion.util.extension.getBoolean
import io.moj.mobile.module.utility.android.extension.getTAG
import org.koin.android.ext.android.getKoin

class SettingsAboutFragment : SettingsFragment(), SettingsAboutPresenter.OnClickListener, GetStringStorageCallback.Listener, UrlUtils.OnUrlRetrievedCallback, OnDeviceOptionListener {
    /**
     * Null until a stored value or a terms result sets it; the current value is passed to the
     * terms screen each time it is launched.
     */
    private var isPrivacyTermsAccepted: Boolean? = null
    override val titleResId: Int = R.string.nav_about

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_settings_about, container, false)
        // The presenter is not kept in a field; its only link back is this fragment acting as its
        // click listener.
        SettingsAboutPresenter(view).apply {
            setOnClickListener(this@SettingsAboutFragment)
        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if(getString(R.string.home_forced_terms_acceptance_url).isNotEmpty()) {
            val userId = Preference.PRIMARY_USER.getValue(requireContext())
            val key = requireContext().getString(R.string.about_marketing_consent_terms_acceptance_key)
            // Looks up the consent key under the USER resource for the primary user id. The result
            // passes through the persisting callback into GetStringStorageCallback, which reports
            // back to onApiStorageSuccess or onApiStorageError. getApp() must be non-null here, or
            // the non-null assertion throws.
            getKoin().get<MojioClient>().storage().getStorageValue(Resource.USER.path, userId, key)
                    .enqueue(StorageUpdateDataPersistingCallback(getApp()!!, key,
                    GetStringStorageCallback(context, this, key, getTAG(this))))
        }
    }

    override fun onApiStorageSuccess(storageKey: String, value: String?) {
        // Replies for any other storage key are ignored.
        if(storageKey==context?.getString(R.string.about_marketing_consent_terms_acceptance_key)){
            // Only the exact value "accepted" gives true, so "declined" gives false. A null value
            // opens the terms screen so the user can make a choice.
            value?.let{
                isPrivacyTermsAccepted = it == "accepted"
            }?:run {
                context?.let {
                    startActivityForResult(TermsActivity.newIntentForPrivacyTerms(it, isPrivacyTermsAccepted), REQUEST_CODE_PRIVACY_TOS)
                }
            }
        }
    }

    /**
     * On a failed lookup the flag stays as it is and no terms screen is shown.
     */
    override fun onApiStorageError(storageKey: String) {

    }

    override fun getBackTappedEvent(): Event {
        return Event.ABOUT_BACK_TAPPED
    }

    override fun onTermsOfServiceClicked() {
        trackEvent(Event.ABOUT_TOS_TAPPED)
        context?.let {
            // The bool resource decides the path. With it set, the URL is read from an XML source
            // and arrives later in onUrlRetrieved; otherwise the string URL opens directly with
            // its title and back event.
            if (it.getBoolean(R.bool.about_terms_url_parse_xml_for_url)) {
                UrlUtils.getUrlFromXml(this, getString(R.string.about_terms_url_xml))
            } else {
                UrlUtils.launch(
                    it,
                    R.string.about_terms_url,
                    R.string.settings_about_terms_and_conditions,
                    Event.ABOUT_TERMS_AND_CONDITIONS_BACK_TAPPED
                )
            }
        }
    }

    override fun onPrivacyPolicyClicked() {
        trackEvent(Event.ABOUT_PRIVACY_POLICY_TAPPED)
        context?.let {
            UrlUtils.launch(
                it,
                R.string.about_privacy_url,
                R.string.settings_about_privacy,
                Event.ABOUT_PRIVACY_BACK_TAPPED
            )
        }
    }

    override fun onMarketingClicked() {
        trackEvent(Event.ABOUT_PRIVACY_POLICY_TAPPED)


        context?.let {
            // Uses the same request code as the automatic prompt, so both results are handled the
            // same way in onActivityResult.
            startActivityForResult(TermsActivity.newIntentForPrivacyTerms(it, isPrivacyTermsAccepted), REQUEST_CODE_PRIVACY_TOS)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that come back without an intent are ignored. Otherwise RESULT_OK counts as
        // accepted and any other code, such as RESULT_CANCELED, counts as declined. For example, a
        // cancel that carries data stores false both in the flag and through StorageHelper.
        if (requestCode == REQUEST_CODE_PRIVACY_TOS&&data!=null) {
            isPrivacyTermsAccepted = resultCode == Activity.RESULT_OK
            StorageHelper.updateTosStatus(context, getString(R.string.about_marketing_consent_terms_acceptance_key), resultCode == Activity.RESULT_OK)

        }
    }

    override fun onSiteClicked() {
        trackEvent(Event.ABOUT_MOJO_TAPPED)
        context?.let {
            UrlUtils.launch(
                it,
                R.string.about_mojio_url
            )
        }
    }

    override fun onBusinessCustomersClicked() {}
    override fun onLicenseClicked() {
        context?.let {
            UrlUtils.launch(
                it,
                R.string.about_license_url,
                R.string.settings_about_license,
                Event.ABOUT_LICENSE_BACK_TAPPED
            )
        }
    }

    override fun onDNSClicked() {
        // Takes the DNS page from the brand manager's last known type. If the app, the manager or
        // the type is null, it falls back to about_dns_url.
        val dnsResId = getApp()?.let {
            it.getKoin().get<FlavourManager>().mojioBrandManager?.lastKnownTMobileType?.dnsResId
        }?:R.string.about_dns_url

        // No DNS page known for the brand, so let the user pick one
        if (dnsResId==0 && isResumed) {
            val tmusOption = getString(R.string.tmus_brand_option)
            val metroOption = getString(R.string.metro_brand_option)
            val cancelOption = getString(R.string.cancel_brand_option)
            // The sheet has an empty heading and three choices. Choice one maps to
            // onOptionOneSelected, choice two to onOptionTwoSelected and choice three to
            // onOptionThreeSelected.
            val fmBrands = ThreeOptionBottomSheetFragment.newInstance(
                    "",
                    tmusOption,
                    metroOption,
                    cancelOption
            )
            fmBrands.show(requireFragmentManager(), getString(R.string.timeline_select_an_option))
            fmBrands.setListener(this)
        } else {
            context?.let {
                UrlUtils.launch(
                    it,
                    dnsResId,
                    )
            }

        }

    }

    /**
     * Opens the DNS page of the TmusOnly type, whatever brand type was last known.
     */
    override fun onOptionOneSelected() {
        trackEvent(Event.ABOUT_DNS_TMOBILE_TAPPED)
        context?.let {
            UrlUtils.launch(
                it,
                FlavourManager.TMobileType.TmusOnly.dnsResId,
                )
        }
    }

    /**
     * Opens the DNS page of the MetroOnly type.
     */
    override fun onOptionTwoSelected() {
        trackEvent(Event.ABOUT_DNS_METRO_TAPPED)
        context?.let {
            UrlUtils.launch(
                it,
                FlavourManager.TMobileType.MetroOnly.dnsResId,
                )
        }
    }

    /**
     * Cancelling only records the event and leaves the sheet's dismissal to the sheet.
     */
    override fun onOptionThreeSelected() {
        trackEvent(Event.ABOUT_DNS_CANCEL_TAPPED)
    }

    override fun onPrivacyCenterClicked() {
        val ccpaUrl = requireContext().getString(R.string.about_ccpa_url)
        // A non-empty CCPA URL resource opens the in-app CCPA screen. Otherwise the external
        // privacy-center URL opens. Unlike the other handlers, requireContext throws here if the
        // fragment is detached.
        if (ccpaUrl.isNotEmpty()) {
            trackEvent(Event.PRIVACY_CENTER_CCPA_ABOUT_TAPPED)
            startActivity(CCPAActivity.newIntent(requireContext()))
        } else {
            context?.let {
                UrlUtils.launch(
                    it,
                    R.string.about_privacy_center_url,
                    )
            }
        }
    }

    override fun onInfoFaqClicked() {
        context?.let {
            UrlUtils.launch(
                it,
                R.string.about_info_faq_url,
                R.string.settings_about_info_and_faq,
                Event.ABOUT_INFO_AND_FAQ_BACK_TAPPED
            )
        }
    }

    override fun onGoogleMapCopyrightClicked() {
        context?.let {
            UrlUtils.launch(
                it,
                R.string.about_google_map_license,
                R.string.settings_about_google_map_copyright,
                Event.ABOUT_GOOGLE_MAP_LICENSE_BACK_TAPPED
            )
        }
    }

    override fun onRescindingContentClicked() {
        context?.let {
            startActivity(SettingsActivity.newRescindingConsentIntent(it))
        }
    }

    /**
     * Receives the URL that getUrlFromXml resolved for the terms row. It is dropped if the
     * fragment has been detached by then.
     */
    override fun onUrlRetrieved(url: String) {
        context?.let {
            UrlUtils.launch(
                it,
                url
            )
        }
    }

    companion object {

        /**
         * Matched in onActivityResult for both the automatic terms prompt and the marketing row.
         */
        private const val REQUEST_CODE_PRIVACY_TOS = 100

    }
}
