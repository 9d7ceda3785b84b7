package io.moj.mobile.android.motion.ui.settings.geofence

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.loader.GeofencesLoaderCallback
import io.moj.mobile.android.motion.data.model.Geofence

/**
 * The user's geofences; a tap opens one in the editor, the button adds one.
 */
class GeofenceListFragment : GeofenceFragment(), GeofencesLoaderCallback.Listener {

    companion object {
        private const val LOADER_GEOFENCES = 0

        fun newInstance(): GeofenceListFragment = GeofenceListFragment()
    }

    private val adapter = GeofenceListAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_geofence_list, container, false)
        setTitle(getString(R.string.geofence_title))
        view.findViewById<RecyclerView>(R.id.list_geofences).let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = adapter
        }
        view.findViewById<View>(R.id.btn_add_geofence).setOnClickListener { getGeofenceActivity()?.onAddGeofence() }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs once the activity exists. initLoader reuses a loader already registered under this
        // id, so a re-created view gets the last list again instead of starting a new load.
        loaderManager.initLoader(LOADER_GEOFENCES, Bundle.EMPTY, GeofencesLoaderCallback(requireContext(), this))
    }

    override fun onGeofenceListLoaded(geofenceList: List<Geofence>?) {
        // A null result counts as an empty list, so the empty placeholder shows.
        adapter.geofences = geofenceList ?: emptyList()
        // The view is null once it has been destroyed; the placeholder update is then skipped
        // while the adapter still takes the new list.
        view?.findViewById<View>(R.id.txt_empty)?.visibility = if (adapter.geofences.isEmpty()) View.VISIBLE else View.GONE
    }

    private inner class GeofenceListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        var geofences: List<Geofence> = emptyList()
            set(value) {
                field = value
                // The whole list is replaced at once, so every visible row is rebound.
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_setting_text, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val geofence = geofences[position]
            holder.itemView.findViewById<TextView>(R.id.txt_title).text = geofence.name
            holder.itemView.findViewById<TextView>(R.id.txt_subtitle).let {
                it.text = geofence.description
                it.visibility = if (geofence.description.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            // A geofence without an id cannot be opened; tapping its row does nothing.
            holder.itemView.setOnClickListener { geofence.id?.let { id -> getGeofenceActivity()?.onEditGeofence(id) } }
        }

        override fun getItemCount() = geofences.size
    }
}
