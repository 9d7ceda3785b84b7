/*
 * Builds the list of tutorial fragments and pages through them in a ViewPager with a fading
 * transition and a circle indicator. Pages come either from a generator class named in a string
 * resource or from a fixed sequence that boolean resources and the FlavourManager trim. addPages
 * must fill the list before the adapter is made, because both the offscreen limit and the
 * adapter's array are taken from it at that moment.
 */
package io.moj.mobile.android.motion.ui.onboarding.tutorial

import io.moj.mobile.android.motion.util.extension.getBoolean
import org.koin.android.ext.android.get

class OnboardingTutorialActivity : io.moj.mobile.android.motion.ui.BaseActivity() {

    var pages: ArrayList<androidx.fragment.app.Fragment> = arrayListOf()

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(io.moj.mobile.android.motion.R.layout.activity_onboarding_tutorial)

        // Fullscreen mode sets the system UI flag on the window's decor view and hides the
        // framework action bar.
        if(resources.getBoolean(io.moj.mobile.android.motion.R.bool.sign_in_show_new_tutorial_fullscreen)) {
            val decorView: android.view.View = window.decorView
            val uiOptions: Int = android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
            decorView.setSystemUiVisibility(uiOptions)
            actionBar?.hide()
        }

        initViewPager()
    }

    private fun initViewPager() {
        addPages()

        val viewPager = findViewById<androidx.viewpager.widget.ViewPager>(io.moj.mobile.android.motion.R.id.viewPager)
        // A limit equal to the page count keeps every tutorial page alive while swiping; with six
        // pages the limit is six.
        viewPager.offscreenPageLimit = pages.size
        // The adapter gets an array copy, so anything added to pages afterwards is not shown.
        viewPager.adapter = io.moj.mobile.android.motion.ui.onboarding.tutorial.OnboardingTutorialPageAdapter(pages.toTypedArray(), supportFragmentManager)
        viewPager.setPageTransformer(true, PageTransformer())

        val pageIndicator = findViewById<io.moj.mobile.android.motion.ui.widget.CirclePageIndicator>(io.moj.mobile.android.motion.R.id.pageIndicator)
        pageIndicator.setViewPager(findViewById<androidx.viewpager.widget.ViewPager>(io.moj.mobile.android.motion.R.id.viewPager))
    }

    private fun addPages(): Unit = pages.run {
        // When this flag is set, the generator's output replaces the whole fixed sequence, and an
        // unset generator class gives an empty tutorial.
        if (resources.getBoolean(io.moj.mobile.android.motion.R.bool.sign_in_show_new_tutorial))
            addAll(io.moj.mobile.android.motion.ui.onboarding.tutorial.OnboardingTutorialActivity.Generator(this@OnboardingTutorialActivity).generate())
        else {
            add(io.moj.mobile.android.motion.ui.onboarding.tutorial.OnboardingTutorialPageIntroFragment.newInstance())
            // When the roadside flag is set, the roadside page comes straight after the intro
            // page.
            if (getBoolean(io.moj.mobile.android.motion.R.bool.onboarding_show_roadside_tutorial))
                add(io.moj.mobile.android.motion.ui.onboarding.tutorial.OnboardingTutorialPageRoadsideFragment.newInstance())
            addPage(this, io.moj.mobile.android.motion.R.drawable.ic_onboarding_tutorial_track, io.moj.mobile.android.motion.R.drawable.img_onboarding_tutorial_track, getString(io.moj.mobile.android.motion.R.string.onboarding_tutorial_track_message))
            addPage(this, io.moj.mobile.android.motion.R.drawable.ic_onboarding_tutorial_notification, io.moj.mobile.android.motion.R.drawable.img_onboarding_tutorial_notification, getString(io.moj.mobile.android.motion.R.string.onboarding_tutorial_notification_message))
            addPage(this, io.moj.mobile.android.motion.R.drawable.ic_onboarding_tutorial_wifi, io.moj.mobile.android.motion.R.drawable.img_onboarding_tutorial_wifi, getString(io.moj.mobile.android.motion.R.string.onboarding_tutorial_wifi_message))
            // The services page appears only when the flavour supports services and the roadside
            // page is not shown, so at most one of the two is added.
            if (get<io.moj.mobile.android.motion.helper.FlavourManager>().supportServices() && !getBoolean(io.moj.mobile.android.motion.R.bool.onboarding_show_roadside_tutorial))
                addPage(this, io.moj.mobile.android.motion.R.drawable.ic_onboarding_tutorial_service, io.moj.mobile.android.motion.R.drawable.img_onboarding_tutorial_service, getString(io.moj.mobile.android.motion.R.string.onboarding_tutorial_services_message))
            if (resources.getBoolean(io.moj.mobile.android.motion.R.bool.glovebox_enabled))
                addPage(this, io.moj.mobile.android.motion.R.drawable.ic_onboarding_tutorial_documents, io.moj.mobile.android.motion.R.drawable.img_onboarding_tutorial_documents, getString(io.moj.mobile.android.motion.R.string.onboarding_tutorial_documents_message))
            addPage(this, io.moj.mobile.android.motion.R.drawable.ic_onboarding_tutorial_history, io.moj.mobile.android.motion.R.drawable.img_onboarding_tutorial_history, getString(io.moj.mobile.android.motion.R.string.onboarding_tutorial_history_message))
        }
    }

    private fun addPage(pages: ArrayList<androidx.fragment.app.Fragment>, @androidx.annotation.DrawableRes logoResId: Int?, @androidx.annotation.DrawableRes imagePageRes: Int?, message: String?) {
        pages.add(io.moj.mobile.android.motion.ui.onboarding.tutorial.OnboardingTutorialPageFragment.newInstance(logoResId, imagePageRes, message))
    }

    private class PageTransformer : androidx.viewpager.widget.ViewPager.PageTransformer {
        override fun transformPage(view: android.view.View, position: Float) {
            // Pages one width or more away are hidden. The current page is fully opaque. A page in
            // between is shifted against the swipe and faded by its distance; for example,
            // position 0.25 with width 1000 gives translationX -250 and alpha 0.75.
            if (position <= -1.0f || position >= 1.0f) {
                view.translationX = view.width * position
                view.alpha = 0.0f
            } else if (position == 0f) {
                view.translationX = view.width * position
                view.alpha = 1.0f
            } else {
                view.translationX = view.width * -position
                view.alpha = 1.0f - Math.abs(position)
            }
        }
    }

    // Builds tutorial pages through a generator class configured by name in resources
    class Generator (private val context: android.content.Context) {

        /**
         * An empty resource string becomes null, which makes generate return an empty list instead
         * of loading a class.
         */
        private val entryPointClassName: String? = context.getString(io.moj.mobile.android.motion.R.string.onboarding_tutorial_entry_point_pages_generator_class_name).let { if (it.isEmpty()) null else it }

        /**
         * The named class is created reflectively through its no-argument constructor. If it is
         * not a TutorialPagesGeneratorImpl, the safe cast yields null and an empty list. A name
         * that matches no class makes Class.forName throw.
         */
        fun generate(): ArrayList<androidx.fragment.app.Fragment> = entryPointClassName?.let { (Class.forName(it).newInstance() as? io.moj.mobile.android.motion.ui.onboarding.tutorial.TutorialPagesGeneratorImpl)?.generate(context) } ?: arrayListOf()
    }

    companion object {

        fun newIntent(context: android.content.Context): android.content.Intent = android.content.Intent(context, io.moj.mobile.android.motion.ui.onboarding.tutorial.OnboardingTutorialActivity::class.java)
    }
}
