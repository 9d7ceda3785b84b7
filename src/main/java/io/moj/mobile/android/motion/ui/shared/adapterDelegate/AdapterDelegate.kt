/*
 * Defines the contract for one kind of row in a delegating RecyclerView adapter. The delegate
 * claims matching items and then creates and binds view holders for its viewType.
 */
package io.moj.mobile.android.motion.ui.shared.adapterDelegate

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class AdapterDelegate(protected val context: Context) {
    /**
     * The adapter maps view types to delegates by this value, so it must differ between the
     * delegates of one adapter.
     */
    abstract val viewType: Int
    abstract fun isForViewType(item: ItemModel, position: Int): Boolean
    abstract fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder
    abstract fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, item: ItemModel, position: Int)
    open fun onRecycled(viewHolder: RecyclerView.ViewHolder) {}
}
