/*
 * Shows a static confirmation screen whose close button acts like the back key. Both routes run
 * onBackPressed, which passes back handling to the host activity.
 */
package io.moj.mobile.android.motion.ui.ecall

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.BaseFragment

class CrashCallRequestedFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(
            R.layout.fragment_crash_call_service_requested,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.closeButton).setOnClickListener { onBackPressed() }
    }

    override fun onBackPressed(): Boolean {
        // The host activity does the navigation, and this method returns whatever BaseFragment's
        // own onBackPressed returns.
        activity?.onBackPressed()
        return super.onBackPressed()
    }

    companion object {

        fun newInstance() = CrashCallRequestedFragment()

    }

}
