/*
 * Inflates whichever layout resource it was created with, so one fragment class can serve every
 * landing pager page.
 */
package io.moj.mobile.android.motion.ui.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

class LandingPagerFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(arguments!!.getInt(ARG_LAYOUT_RES_ID), container, false)

    companion object {
        private const val ARG_LAYOUT_RES_ID = "ARG_LAYOUT_RES_ID"

        // Use this factory: onCreateView throws a null-pointer error when the arguments it sets
        // are absent.
        fun newInstance(@LayoutRes layoutResId: Int): LandingPagerFragment {
            val args = Bundle()
            args.putInt(ARG_LAYOUT_RES_ID, layoutResId)
            val fragment = LandingPagerFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
