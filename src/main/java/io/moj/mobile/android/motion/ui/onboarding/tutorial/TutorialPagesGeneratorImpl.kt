/*
 * Builds the ordered list of tutorial page fragments. The intro page comes first, followed by four
 * fixed image pages. The services page and the glovebox page are appended only when their
 * conditions hold, so the list holds between 5 and 7 fragments. The class and generate are open,
 * so a subclass can change the set of pages and still append through the protected addNewPage
 * helper.
 */
package io.moj.mobile.android.motion.ui.onboarding.tutorial

import android.content.Context

import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment

import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.helper.FlavourManager

import org.koin.android.ext.android.get

open class TutorialPagesGeneratorImpl {

    /**
     * The order of the add calls is the order of the pages. Each call creates new fragment
     * instances.
     */
    open fun generate(context: Context): ArrayList<Fragment> {
        val fragments = arrayListOf<Fragment>()

        fragments.add(OnboardingTutorialPageNewIntroFragment.newInstance())

        fragments.addNewPage(
            R.drawable.onboarding_tutorial_my_vehicle,
            context.getString(R.string.onboarding_tutorial_page_my_vehicle_header),
            context.getString(R.string.onboarding_tutorial_page_my_vehicle_desc)
        )
        fragments.addNewPage(
            R.drawable.onboarding_tutorial_dashboard,
            context.getString(R.string.onboarding_tutorial_page_dashboard_header),
            context.getString(R.string.onboarding_tutorial_page_dashboard_desc)
        )
        fragments.addNewPage(
            R.drawable.onboarding_tutorial_vehicle_selector,
            context.getString(R.string.onboarding_tutorial_page_vehicle_selector_header),
            context.getString(R.string.onboarding_tutorial_page_vehicle_selector_desc)
        )

        fragments.addNewPage(
            R.drawable.onboarding_tutorial_contextual_card,
            context.getString(R.string.onboarding_tutorial_page_contextual_card_header),
            context.getString(R.string.onboarding_tutorial_page_contextual_card_desc)
        )

        // Requires the application object to be App, or the cast throws. The services page depends
        // on the FlavourManager that Koin resolves.
        if ((context.applicationContext as App).get<FlavourManager>().supportServices()) {
            fragments.addNewPage(
                R.drawable.onboarding_tutorial_services,
                context.getString(R.string.onboarding_tutorial_page_services_header),
                context.getString(R.string.onboarding_tutorial_page_services_desc)
            )
        }

        // Example: with services supported and glovebox_enabled false, the list holds the intro,
        // four fixed pages and services, which is 6 fragments.
        if (context.resources.getBoolean(R.bool.glovebox_enabled)) {
            fragments.addNewPage(
                R.drawable.onboarding_tutorial_glovebox,
                context.getString(R.string.onboarding_tutorial_page_glovebox_header),
                context.getString(R.string.onboarding_tutorial_page_glovebox_desc)
            )
        }


        return fragments
    }


    /**
     * Protected extension, so only this class and its subclasses can append pages. imageRes may be
     * null and is passed unchanged to OnboardingTutorialNewPageFragment.newInstance, and each page
     * is added at the end of the list.
     */
    protected fun ArrayList<Fragment>.addNewPage(
        @DrawableRes imageRes: Int?,
        header: String,
        message: String
    ) {
        this.add(OnboardingTutorialNewPageFragment.newInstance(imageRes, header, message))
    }
}
