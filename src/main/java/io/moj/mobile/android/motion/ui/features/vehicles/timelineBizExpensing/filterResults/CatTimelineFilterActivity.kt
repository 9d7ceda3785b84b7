/*
 * Hosts the filter results fragment for one vehicle. newIntent puts the vehicle id and creation
 * time into the intent, and onCreate reads them back to build the fragment and sets the toolbar
 * title. The close menu action finishes the activity, and getFragment looks the fragment up in the
 * same container it was added to.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.filterResults

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.ToolbarActivity

class CatTimelineFilterActivity : ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addFragment(
                FRAGMENT_CONTAINER_RES_ID,
                CarTimelineBizExpensingFilterResultsFragment.newInstance(intent.getStringExtra(EXTRA_VEHICLE_ID), intent.getLongExtra(
                        ARG_VEHICLE_CREATE_TIME, 0L)), false, false)
        setToolbarTitle(getString(R.string.filter_results_timeline_title))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.menu_close, menu)
        // The close item uses an action view, so the click listener is set on that view directly.
        menu.findItem(R.id.close).actionView.setOnClickListener { finish() }
        return true
    }

    override fun getFragment(): BaseFragment {
        // The cast throws if the container holds no fragment or one that is not a BaseFragment.
        return supportFragmentManager.findFragmentById(FRAGMENT_CONTAINER_RES_ID) as BaseFragment
    }

    companion object {
        private val TAG = CatTimelineFilterActivity::class.java.simpleName
        /**
         * These keys are shared by newIntent and onCreate and must match for the extras to be read
         * back.
         */
        private const val EXTRA_VEHICLE_ID = "EXTRA_VEHICLE_ID"
        private const val ARG_VEHICLE_CREATE_TIME = "ARG_VEHICLE_CREATE_TIME"
        private val FRAGMENT_CONTAINER_RES_ID: Int = R.id.container_content
        fun newIntent(context: Context, vehicleId: String, vehicleCreateTime: Long): Intent {
            val intent = Intent(context, CatTimelineFilterActivity::class.java)
            intent.putExtra(EXTRA_VEHICLE_ID, vehicleId)
            intent.putExtra(ARG_VEHICLE_CREATE_TIME, vehicleCreateTime)
            return intent
        }
    }
}
