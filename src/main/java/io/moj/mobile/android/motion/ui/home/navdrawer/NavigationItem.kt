/*
 * Defines the entries of the home navigation drawer and decides which of them a given build and
 * user state should show. Each constant carries a title string, an optional icon (0 when it has
 * none), whether it stays active in the empty state, and a text colour attribute.
 * getNavigationItems walks the constants in declaration order, so the enum order is the drawer
 * order. It keeps or drops each entry using resource booleans, context feature checks, the
 * injected FlavourManager, the debug preference or custom title strings.
 */
package io.moj.mobile.android.motion.ui.home.navdrawer

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.helper.FlavourManager
import io.moj.mobile.android.motion.helper.isBrowseFaqEnabled
import io.moj.mobile.android.motion.helper.isMenuDevicesEnabled
import org.koin.android.ext.android.getKoin

/**
 * titleArgResIds are string resources resolved at display time and passed as format arguments to
 * the title; no constant here supplies any.
 */
enum class NavigationItem(
        @StringRes private val titleResId: Int,
        @DrawableRes val iconResId: Int,
        val activeInEmptyState: Boolean,
        val activeTextAttrColorId: Int,
        @StringRes private vararg val titleArgResIds: Int
) {
    ACCOUNT(R.string.nav_account, 0, true, R.attr.bodyTextOneColor),
    DEVICES(R.string.nav_devices, 0, false, R.attr.bodyTextOneColor),
    APPOINTMENTS(R.string.nav_appointments, 0, false, R.attr.bodyTextOneColor),
    PROMOTIONAL_OFFERS(R.string.nav_promotional_offers, 0, false, R.attr.bodyTextOneColor),
    NOTIFICATIONS(R.string.nav_notifications, 0, false, R.attr.bodyTextOneColor),
    GEOFENCES(R.string.nav_geofences, 0, false, R.attr.bodyTextOneColor),
    ALEXA(R.string.alexa, 0, true, R.attr.bodyTextOneColor),
    TUTORIAL(R.string.nav_tutorial, 0, true, R.attr.bodyTextOneColor),
    BROWSE_FAQ(R.string.nav_browse_faq, 0, true, R.attr.bodyTextOneColor),
    HELP_AND_FEEDBACK(R.string.nav_help, 0, true, R.attr.bodyTextOneColor),
    ADDITIONAL_INFO(R.string.nav_info, 0, true, R.attr.bodyTextOneColor),
    DATA_PRIVACY(R.string.nav_data_privacy, R.drawable.ic_data_protection, true, R.attr.bodyTextOneColor),
    THIRD_PARTY_APPS(R.string.nav_third_party_apps, 0, true, R.attr.bodyTextOneColor),
    ABOUT(R.string.nav_about, 0, true, R.attr.bodyTextOneColor),
    CUSTOM_URL_1(R.string.menu_custom_url_1_title, 0, true, R.attr.bodyTextOneColor),
    CUSTOM_URL_2(R.string.menu_custom_url_2_title, 0, true, R.attr.bodyTextOneColor),
    CUSTOM_URL_3(R.string.menu_custom_url_3_title, 0, true, R.attr.bodyTextOneColor),
    ANALYTICS(R.string.analytics, 0, true, R.attr.bodyTextOneColor),
    NETWORK(R.string.network, 0, true, R.attr.bodyTextOneColor);

    /**
     * Resolves every argument resource to text first, then formats the title with them. With no
     * arguments this is the plain localized title.
     */
    fun formattedTitle(context: Context): String {
        val args = titleArgResIds.map {
            context.getString(it)
        }.toTypedArray()
        return context.getString(titleResId, *args)
    }

    companion object {

        /**
         * Returns a new list on each call, so callers may change it freely. ACCOUNT,
         * NOTIFICATIONS, GEOFENCES and ABOUT fall through to the else branch and are always kept.
         */
        fun getNavigationItems(context: Context): MutableList<NavigationItem> {
            val items = mutableListOf<NavigationItem>()
            values().forEach {
                when(it) {
                    // These two entries are never added, whatever the configuration.
                    APPOINTMENTS, PROMOTIONAL_OFFERS -> { }
                    DEVICES -> if (context.isMenuDevicesEnabled()) items.add(it)
                    DATA_PRIVACY -> {
                        // If the context has no resources, the entry is skipped rather than shown.
                        context.resources?.let { resources ->
                            if (resources.getBoolean(R.bool.menu_data_privacy_enabled)) items.add(it)
                        }
                    }
                    ALEXA -> {
                        // The delegate is lazy, so FlavourManager is resolved from Koin only on
                        // the next line. The application context must be App for getApp's cast to
                        // succeed.
                        val flavorManager: FlavourManager by getApp(context).getKoin().inject()
                        if (flavorManager.supportAlexa()) items.add(it)
                    }
                    THIRD_PARTY_APPS -> {
                        val flavorManager: FlavourManager by getApp(context).getKoin().inject()
                        if (flavorManager.supportsThirdPartyApps()) items.add(it)
                    }
                    TUTORIAL -> {
                        context.resources?.let { resources ->
                            if (resources.getBoolean(R.bool.menu_show_tutorial)) items.add(it)
                        }
                    }
                    BROWSE_FAQ -> if (context.isBrowseFaqEnabled()) items.add(it)
                    HELP_AND_FEEDBACK -> {
                        context.resources?.let { resources ->
                            if (resources.getBoolean(R.bool.menu_help_feedback_enabled)) items.add(it)
                        }
                    }
                    ADDITIONAL_INFO -> {
                        context.resources?.let { resources ->
                            if (resources.getBoolean(R.bool.menu_info_enabled)) items.add(it)
                        }
                    }
                    NETWORK, ANALYTICS -> {
                        // Both debug entries appear only when SHOW_DEBUG_INFO is set; an unset
                        // preference reads as false and hides them.
                        if (Preference.SHOW_DEBUG_INFO.getBooleanValue(context, false)) items.add(it)
                    }
                    CUSTOM_URL_1 -> {
                        // The custom link entry is shown only when its title resource is
                        // non-empty. A null result, when resources are missing, hides it too.
                        val title = context.resources?.getString(R.string.menu_custom_url_1_title)
                        if (title.isNullOrEmpty().not()) items.add(it)
                    }
                    CUSTOM_URL_2 -> {
                        val title = context.resources?.getString(R.string.menu_custom_url_2_title)
                        if (title.isNullOrEmpty().not()) items.add(it)
                    }
                    CUSTOM_URL_3 -> {
                        val title = context.resources?.getString(R.string.menu_custom_url_3_title)
                        if (title.isNullOrEmpty().not()) items.add(it)
                    }
                    else -> items.add(it)
                }
            }
            return items
        }

        /**
         * Casts rather than checks, so any other Application type throws here.
         */
        private fun getApp(context: Context) = context.applicationContext as App
    }


}
