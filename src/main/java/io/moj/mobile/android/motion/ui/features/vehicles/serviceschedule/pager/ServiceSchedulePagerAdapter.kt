/*
 * Builds a two-page fragment pager for one vehicle, with upcoming and completed service schedule
 * lists, and takes each tab title from that list fragment's type.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule.pager

import android.content.Context

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule.list.ServiceScheduleListFragment

class ServiceSchedulePagerAdapter(
    fm: FragmentManager,
    val context: Context,
    val vehicleId: String
) : FragmentPagerAdapter(fm) {

    /**
     * Built on first use and then reused, so position 0 is always the upcoming list and position 1
     * the completed one.
     */
    private val pages by lazy {
        listOf(
            ServiceScheduleListFragment.newInstance(ServiceScheduleListFragment.Type.UPCOMING, vehicleId),
            ServiceScheduleListFragment.newInstance(ServiceScheduleListFragment.Type.COMPLETED, vehicleId)
        )
    }

    override fun getItem(position: Int) = pages[position]

    override fun getCount() = pages.size

    override fun getPageTitle(position: Int) = context.getString(pages[position].type.titleRes)

}
