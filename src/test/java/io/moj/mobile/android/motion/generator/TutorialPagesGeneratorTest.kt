package io.moj.mobile.android.motion.generator

import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.helper.FlavourManager
import io.moj.mobile.android.motion.ui.onboarding.tutorial.OnboardingTutorialPageNewIntroFragment
import io.moj.mobile.android.motion.ui.onboarding.tutorial.TutorialPagesGeneratorImpl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The onboarding tutorial pages, built by the generator class that is named by its class name. */
@RunWith(RobolectricTestRunner::class)
class TutorialPagesGeneratorTest {

    @Test
    fun theGeneratorFoundByNameBuildsTheIntroThenTheFixedPagesAndServicesWhenSupported() {
        val app = RuntimeEnvironment.getApplication() as App
        // The class is looked up by name, so renaming or moving it fails here at run time rather
        // than at compile time.
        val generator = Class.forName("io.moj.mobile.android.motion.generator.TdgTutorialPagesGeneratorImpl")
            .newInstance() as TutorialPagesGeneratorImpl

        val pages = generator.generate(app)

        // The services page is expected last, and only when the flavour supports services.
        val headers = listOf(R.string.onboarding_tutorial_page_contextual_card_header, R.string.onboarding_tutorial_page_wifi_header,
            R.string.onboarding_tutorial_page_timeline_header, R.string.onboarding_tutorial_page_vehicle_selector_header) +
            (if (KoinContextHandler.get().get<FlavourManager>().supportServices()) listOf(R.string.onboarding_tutorial_page_services_header) else emptyList())
        assertEquals(OnboardingTutorialPageNewIntroFragment::class.java, pages[0].javaClass)
        // Every page after the intro is matched by its ARG_HEADER argument against the resolved
        // strings, in order.
        assertEquals(headers.map { app.getString(it) }, pages.drop(1).map { it.requireArguments().getString("ARG_HEADER") })
    }
}
