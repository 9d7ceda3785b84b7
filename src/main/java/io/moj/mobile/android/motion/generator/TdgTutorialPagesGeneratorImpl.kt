/*
 * Builds the ordered list of onboarding tutorial fragments: a fixed intro page, four
 * image-and-text pages, and a services page added only when the flavour supports services. Each
 * generic page goes through the inherited addNewPage helper with a drawable and two strings
 * resolved from the given context. FlavourManager is pulled from the Koin container held by the
 * App, so the flavour decides the last page each time generate runs.
 */
package io.moj.mobile.android.motion.generator

import android.content.Context
import androidx.fragment.app.Fragment
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.helper.FlavourManager
import io.moj.mobile.android.motion.ui.onboarding.tutorial.OnboardingTutorialPageNewIntroFragment
import io.moj.mobile.android.motion.ui.onboarding.tutorial.TutorialPagesGeneratorImpl
import org.koin.android.ext.android.getKoin

class TdgTutorialPagesGeneratorImpl: TutorialPagesGeneratorImpl() {

    override fun generate(context: Context): ArrayList<Fragment> {
        val arrayList = arrayListOf<Fragment>()
        // The intro is its own fragment type and always sits at index 0, ahead of the generic
        // pages.
        arrayList.add(OnboardingTutorialPageNewIntroFragment.newInstance())

        arrayList.addNewPage(
                R.drawable.onboarding_tutorial_contextual_card,
                context.getString(R.string.onboarding_tutorial_page_contextual_card_header),
                context.getString(R.string.onboarding_tutorial_page_contextual_card_desc))

        arrayList.addNewPage(
                R.drawable.onboarding_tutorial_wifi,
                context.getString(R.string.onboarding_tutorial_page_wifi_header),
                context.getString(R.string.onboarding_tutorial_page_wifi_desc))

        arrayList.addNewPage(
                R.drawable.onboarding_tutorial_timeline,
                context.getString(R.string.onboarding_tutorial_page_timeline_header),
                context.getString(R.string.onboarding_tutorial_page_timeline_desc))

        arrayList.addNewPage(
                R.drawable.onboarding_tutorial_vehicle_selector,
                context.getString(R.string.onboarding_tutorial_page_vehicle_selector_header),
                context.getString(R.string.onboarding_tutorial_page_vehicle_selector_desc))

        // Casts applicationContext to App to reach Koin; this throws ClassCastException if the
        // application object is not an App.
        val flavourManager = (context.applicationContext as App).getKoin().get<FlavourManager>()
        // With services supported the list has six pages; without them, five.
        if (flavourManager.supportServices()) {
            arrayList.addNewPage(
                    R.drawable.onboarding_tutorial_services,
                    context.getString(R.string.onboarding_tutorial_page_services_header),
                    context.getString(R.string.onboarding_tutorial_page_services_desc))
        }
        return arrayList
    }
}
