/*
 * Drives a three-page swipeable flat-tire tutorial. The constructor finds the text views and page
 * indicator, registers the presenter as page-change listener, attaches an adapter showing one
 * image per page, sizes the indicator and draws page 0. Each later page selection rewrites the
 * title, instruction and description and moves the indicator. The adapter's images and the texts
 * both come from the same pages list by index, so they stay in step. The presenter must be built
 * after root has been inflated with these ids.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.services

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.widget.CirclePageIndicator

class FlatTireTutorialPresenter(private val root: View) : ViewPager.OnPageChangeListener {

    private lateinit var pageTitleTextView: TextView

    private lateinit var pageInstructionTextView: TextView

    private lateinit var pageInstructionDescTextView: TextView

    private lateinit var pageIndicator: CirclePageIndicator

    /**
     * The companion getter builds a new list on every access. Reading it once here means the
     * adapter and the text updates share one instance.
     */
    private val pages = Companion.pages

    init {
        val pager = root.findViewById<ViewPager>(R.id.pager)
        pageTitleTextView = root.findViewById(R.id.txt_flat_tire_tutorial_title)
        pageInstructionTextView = root.findViewById(R.id.txt_flat_tire_tutorial_instruction)
        pageInstructionDescTextView = root.findViewById(R.id.txt_flat_tire_tutorial_desc)
        pageIndicator = root.findViewById(R.id.page_indicator)
        // Page 0 is drawn explicitly at the end of init rather than waiting for a selection
        // callback.
        pager.addOnPageChangeListener(this)

        val adapter = ImagePagerAdapter()
        pager.adapter = adapter
        // The indicator gets the adapter count, which is 3 with the current page list.
        pageIndicator.setPageCountDefault(adapter.count)
        updateTutorialUI(0)
    }

    /**
     * pagePosition must be 0 to 2; any other index makes the list throw. getText keeps any styling
     * in the string resources.
     */
    private fun updateTutorialUI(pagePosition: Int) {
        val page = pages[pagePosition]
        pageTitleTextView.text = root.context.getText(page.titleResId)
        pageInstructionTextView.text = root.context.getText(page.instructionResId)
        pageInstructionDescTextView.text = root.context.getText(page.instructionDescResId)
        pageIndicator.onPageSelected(pagePosition)
    }

    /**
     * Scroll progress is ignored. Texts change only when a page is selected.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        updateTutorialUI(position)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    inner class ImagePagerAdapter : PagerAdapter() {

        override fun getCount(): Int {
            return pages.size
        }

        /**
         * instantiateItem returns the ImageView itself as the page key, so a plain comparison
         * identifies the page.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        /**
         * The inflated layout's root must be an ImageView or the cast fails. Each call makes a new
         * view and adds it to the container.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val page = pages[position]
            val view = LayoutInflater.from(container.context).inflate(R.layout.simple_image_pager_view, container, false) as ImageView
            view.setImageResource(page.pageImageResId)
            container.addView(view)
            return view
        }

        /**
         * Removes the same view that instantiateItem returned as the key.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }

    /**
     * Bundles one page's title, image, instruction and description resources. All three pages
     * currently share the title string.
     */
    data class InstructionPage(val pageId: Int, @StringRes val titleResId: Int, @DrawableRes val pageImageResId: Int, @StringRes val instructionResId: Int, @StringRes val instructionDescResId: Int)

    companion object {

        private const val FIRST_PAGE = 0

        private const val SECOND_PAGE = 1

        private const val THIRD_PAGE = 2

        /**
         * The order of the adds is the page order, and the ids 0, 1 and 2 equal each page's list
         * index.
         */
        val pages: ArrayList<InstructionPage> get() {
            val pages = ArrayList<InstructionPage>()

            pages.add(InstructionPage(FIRST_PAGE, R.string.ra_flat_tier_tutorial_title, R.drawable.spare_in_trunk, R.string.ra_flat_tier_tutorial_instruction_1, R.string.ra_flat_tier_tutorial_instruction_desc_1))
            pages.add(InstructionPage(SECOND_PAGE, R.string.ra_flat_tier_tutorial_title, R.drawable.spare_in_cradle, R.string.ra_flat_tier_tutorial_instruction_2, R.string.ra_flat_tier_tutorial_instruction_desc_2))
            pages.add(InstructionPage(THIRD_PAGE, R.string.ra_flat_tier_tutorial_title, R.drawable.spare_mounted, R.string.ra_flat_tier_tutorial_instruction_3, R.string.ra_flat_tier_tutorial_instruction_desc_3))

            return pages
        }
    }
}
