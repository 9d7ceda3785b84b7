/*
 * Lists stored analytic events for debugging, newest first. onCreateView builds a RecyclerView
 * with a new adapter. onViewCreated then starts a loader whose callbacks report back through
 * onDataLoaded, which hands the list to the adapter. The adapter must exist before data arrives,
 * and the fragment lifecycle runs onCreateView before onViewCreated.
 */
package io.moj.mobile.android.motion.ui.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.AnalyticEvent
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.shared.DebugAnalyticsListAdapter

/**
 * A fragment for debugging analytics events. This shows the stored analytic events, newest first.
 */
class DebugAnalyticsFragment : BaseFragment(), DebugAnalyticsLoaderCallbacks.Listener {

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: DebugAnalyticsListAdapter

    companion object {
        /**
         * Loader id within this fragment's loader manager. initLoader reuses an existing loader
         * with this id instead of creating another.
         */
        private const val LOADER_ID_DEBUG_ANALYTICS = 1

        fun newInstance(): DebugAnalyticsFragment {
            return DebugAnalyticsFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_debug_analytics_list, container, false)
        recyclerView = view.findViewById(R.id.recycler_debug_analytics)

        adapter = DebugAnalyticsListAdapter()
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(view.context)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // When there is no context or loader manager, no loader is started and the list stays
        // empty.
        context?.let { context ->
            loaderManager?.initLoader(
                LOADER_ID_DEBUG_ANALYTICS,
                Bundle.EMPTY,
                DebugAnalyticsLoaderCallbacks(context, this)
            )
        }
    }

    override fun onDataLoaded(data: List<AnalyticEvent>?) {
        // A null result becomes an empty list, so the adapter always receives a non-null list.
        adapter.analyticEvents = data ?: ArrayList()
    }
}
