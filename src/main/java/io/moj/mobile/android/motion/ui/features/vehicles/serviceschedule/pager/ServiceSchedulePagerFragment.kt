/*
 * Inflates the service schedule screen and gives its view pager an adapter built with the vehicle
 * id read from the fragment arguments. It then links the tab layout to that pager, so the tabs
 * show the adapter's page titles.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule.pager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.extension.string

class ServiceSchedulePagerFragment:Fragment() {

    private val vehicleId by lazy{arguments.string("ARG_VEHICLE_ID")}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_service_schedule_pager, container, false)!!.apply {
            findViewById<ViewPager>(R.id.service_schedule_view_pager)!!.run {
                // childFragmentManager holds the page fragments as children of this fragment, not
                // of the activity.
                adapter = ServiceSchedulePagerAdapter(childFragmentManager, this@apply.context, vehicleId)
                // Runs after the adapter is set, so the tabs are built from its pages.
                this@apply.findViewById<TabLayout>(R.id.service_schedule_tab_layout)!!.setupWithViewPager(this)
            }
        }
    }

}
