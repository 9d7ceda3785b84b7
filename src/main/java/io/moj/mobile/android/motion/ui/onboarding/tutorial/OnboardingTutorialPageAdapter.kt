package io.moj.mobile.android.motion.ui.onboarding.tutorial

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages of the tutorial: a fixed array of fragments, shown in order.
 */
class OnboardingTutorialPageAdapter(
    private val pages: Array<Fragment>,
    fragmentManager: FragmentManager
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * The given instance is returned. The pager asks again only when its FragmentManager holds no
     * fragment for that position.
     */
    override fun getItem(position: Int): Fragment = pages[position]

    override fun getCount(): Int = pages.size
}
