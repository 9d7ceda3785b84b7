package io.moj.mobile.android.motion.ui

import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.alexa.AlexaInfoActivity
import io.moj.mobile.android.motion.ui.ecall.CrashAlertActivity
import io.moj.mobile.android.motion.ui.onboarding.tutorial.OnboardingTutorialActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/** The static screens: Alexa skill steps, crash-alert explainer and the tutorial pages. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class InfoScreensTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun alexaInfoShowsTheSkillStepsForTheProduct() {
        val activity = Robolectric.buildActivity(AlexaInfoActivity::class.java, AlexaInfoActivity.newIntent(app)).setup().get()
        val product = app.getString(R.string.app_product_name)
        assertEquals(app.getString(R.string.alexa_skills_info_title), activity.supportActionBar!!.title)
        assertEquals(app.getString(R.string.alexa_skills_info_first_text, product),
            activity.findViewById<TextView>(R.id.alexa_skills_text_view_enable).text.toString())
        activity.saveScreen("alexa_info")
    }

    @Test
    fun crashAlertExplainsTheEmergencyService() {
        val activity = Robolectric.buildActivity(CrashAlertActivity::class.java, CrashAlertActivity.newIntent(app, "incident-1")).setup().get()
        assertEquals(app.getString(R.string.crash_e_call_what_is_emergency_service), activity.supportActionBar!!.title)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container_content)!!.isResumed)
        activity.saveScreen("crash_alert")
    }

    @Test
    fun tutorialPagesSwipeThroughTheFeatures() {
        val activity = Robolectric.buildActivity(OnboardingTutorialActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        val count = pager.adapter!!.count
        assertTrue(count > 1)
        activity.saveScreen("tutorial_page_1")
        pager.setCurrentItem(count - 1, false)
        ShadowLooper.idleMainLooper()
        assertEquals(count - 1, pager.currentItem)
        activity.saveScreen("tutorial_page_last")
    }
}
