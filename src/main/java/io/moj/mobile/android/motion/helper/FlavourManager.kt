/*
 * Decides which features a build flavour turns on by reading boolean resources, so each flavour
 * changes behaviour through its resource values rather than through code. The flag getters read
 * the resource again on every call and cache nothing. MojioBrandManager is created lazily and
 * sorts devices by matching IMEIs against the TAC prefix arrays that MojioType names. The brand it
 * detects picks which TMobileType strings apply, and detectTMobileBrandByImeis also keeps its
 * result in lastKnownTMobileType for later readers.
 */
package io.moj.mobile.android.motion.helper

import android.content.Context
import androidx.annotation.StringRes
import io.moj.java.sdk.model.Mojio
import io.moj.mobile.android.motion.R

class FlavourManager(private val context: Context) {

    /**
     * Built on first access and then reused, so lastKnownTMobileType lasts as long as this
     * FlavourManager does.
     */
    val mojioBrandManager by lazy { MojioBrandManager(context) }

    /**
     * Each constant pairs a DNS URL string with a support contact string for one brand mix, and
     * Undefined holds the generic strings.
     */
    enum class TMobileType(@StringRes val dnsResId: Int, @StringRes val helpAndFeedback: Int) {
        TmusOnly(R.string.about_dns_url_tmus, R.string.customer_support_contact_tmus),
        MetroOnly(R.string.about_dns_url_metro, R.string.customer_support_contact_metro),
        /**
         * 0 is not a valid resource id, so the mixed case has no strings of its own.
         */
        TmusMetro(0, 0),
        Undefined(R.string.about_dns_url,  R.string.customer_support_contact)
    }

    /**
     * This is the inverse of the flag: quick-accept mode is on when the flavour hides the
     * terms-of-service checkbox.
     */
    val isTermsOfServiceQuickAcceptMode: Boolean
        get() = !context.resources.getBoolean(R.bool.sign_up_show_tos_checkbox)

    val isDataCollectionAndUseSupporting: Boolean
        get() = context.resources.getBoolean(R.bool.sign_up_show_dcu_checkbox)

    fun roadsideAssistanceOpenMapForScheduleRepair(): Boolean =
        context.resources.getBoolean(R.bool.roadside_assistance_open_map_for_schedule_repair)

    val isRecallEnabled: Boolean
        get() = context.resources.getBoolean(R.bool.notification_recall_enabled)

    val isTowAlertEnabled: Boolean
        get() = context.resources.getBoolean(R.bool.notification_tow_alert_enabled)

    val isZTEDevice: Boolean
        get() = context.resources.getBoolean(R.bool.onboarding_show_insert_sim_screen)

    fun supportsRoadsideAssistanceDigitalExperience(): Boolean =
        context.resources.getBoolean(R.bool.roadside_assistance_digital_flow_enabled)

    fun supportsRepairPal(): Boolean =
        context.resources.getBoolean(R.bool.services_repairpal_enabled)

    fun supportsRepairShops(): Boolean =
        context.resources.getBoolean(R.bool.services_repair_shops_enabled)

    fun supportsThirdPartyApps(): Boolean =
        context.resources.getBoolean(R.bool.menu_third_party_apps_enabled)

    fun supportAlexa(): Boolean =
        context.resources.getBoolean(R.bool.menu_alexa_enabled)

    fun supportADAC(): Boolean =
        context.resources.getBoolean(R.bool.services_adac_enabled)

    /**
     * True if any one of six service flags is on; it mixes members of this class with Context
     * extensions from FlavourManagerKt.
     */
    fun supportServices(): Boolean =
        context.supportsRoadsideAssistance() || supportsRepairPal() || context.supportsParking() || context.supportGasStations() || supportADAC() || context.supportTireScan()

    fun supportPaymentMethods(): Boolean =
        context.resources.getBoolean(R.bool.account_payment_enabled)

    // Detects the T-Mobile brand of devices from the TAC prefix of their IMEIs.
    class MojioBrandManager(private val context: Context) {

        // Only detectTMobileBrandByImeis writes this, and it holds Undefined until that method is
        // first called.
        var lastKnownTMobileType = TMobileType.Undefined
            private set

        fun isMdiDevice(imei: String?) = imei?.run {
            isImeiTypeOf(this, MojioType.MDI)
        } ?: false

        private fun isMetroDevice(imei: String?): Boolean = imei?.run {
            isImeiTypeOf(this, MojioType.METRO)
        } ?: false

        private fun isTmusDevice(imei: String?): Boolean = imei?.run {
            isImeiTypeOf(this, MojioType.TMUS)
        } ?: false

        // Loads the prefix array from resources again on each call and returns true at the first
        // TAC the IMEI starts with; an empty array or null resources give false.
        private fun isImeiTypeOf(imei: String, type: MojioType): Boolean {
            context.resources?.getStringArray(type.tacs)?.forEach {
                if (imei.startsWith(it)) {
                    return true
                }
            }
            return false
        }

        @StringRes
        fun onboardingContactSupport(imei: String?): Int {
            // Metro is checked before TMUS, so an IMEI that matches both gets the Metro contact,
            // while null or unmatched IMEIs get the generic one.
            return when {
                isMetroDevice(imei) -> R.string.onboarding_customer_support_contact_metro
                isTmusDevice(imei) -> R.string.onboarding_customer_support_contact_tmus
                else -> R.string.onboarding_customer_support_contact
            }
        }

        // Folds the list into one brand, and seeing both kinds gives TmusMetro. For example, a
        // Metro IMEI followed by a TMUS IMEI goes from Undefined to MetroOnly to TmusMetro. IMEIs
        // that match neither change nothing, and an empty list returns Undefined and also resets
        // lastKnownTMobileType.
        fun detectTMobileBrandByImeis(imeis: List<String>): TMobileType {
            var detectedType: TMobileType = TMobileType.Undefined

            imeis.forEach {
                // METRO is tested first, so an IMEI found in both prefix sets counts only as
                // Metro.
                if (isImeiTypeOf(it, MojioType.METRO)) {
                    detectedType = when (detectedType) {
                        // Once TmusMetro is reached, it stays TmusMetro whatever the list order.
                        TMobileType.TmusOnly, TMobileType.TmusMetro -> TMobileType.TmusMetro
                        else -> TMobileType.MetroOnly
                    }
                } else if (isImeiTypeOf(it, MojioType.TMUS)) {
                    detectedType = when (detectedType) {
                        TMobileType.MetroOnly, TMobileType.TmusMetro -> TMobileType.TmusMetro
                        else -> TMobileType.TmusOnly
                    }
                }
            }

            lastKnownTMobileType = detectedType
            return detectedType
        }

        fun detectTMobileBrandByMojios(mojios: List<Mojio>): TMobileType {
            return detectTMobileBrandByImeis(mojios.map { it.imei })
        }
    }

    enum class MojioType(val tacs: Int) {
        MDI(R.array.mdi_imeis_in_range),
        METRO(R.array.metro_imeis_in_range),
        TMUS(R.array.tmus_imeis_in_range)
    }

}
