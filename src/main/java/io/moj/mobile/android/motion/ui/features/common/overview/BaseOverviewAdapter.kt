/*
 * Base RecyclerView adapter that holds the vehicle overview as a flat list of decorated status
 * items. setData rebuilds the whole list from the asset, the device, the service schedule and the
 * last VIN record seen. setVinRecord updates only the Recalls entry, reusing the asset cached by
 * setData, so recalls see the current asset only after setData has run. Subclasses supply the view
 * holders.
 */
package io.moj.mobile.android.motion.ui.features.common.overview

import android.content.Context
import android.widget.AdapterView
import androidx.recyclerview.widget.RecyclerView
import io.moj.java.sdk.model.Mojio
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.ServiceSchedule
import io.moj.mobile.android.motion.data.model.vehicles.VinRecord

abstract class BaseOverviewAdapter<T : RecyclerView.ViewHolder>(
        val context: Context,
        val clickListener: AdapterView.OnItemClickListener
) : RecyclerView.Adapter<T>(), OverviewAdapter {

    private var asset: Asset? = null
    private var vinData: VinRecord? = null
    /**
     * getItemByPosition indexes this list directly by adapter position.
     */
    var items = mutableListOf<DecoratedItem>()

    override fun setData(asset: Asset?, mojio: Mojio?, serviceSchedule: ServiceSchedule?) {
        // cache the asset for later VIN updates
        this.asset = asset

        // Uses the cached VIN record, so a setVinRecord call made before setData still feeds the
        // recalls filter.
        val items = createDecoratedItems(
                context = context,
                asset = asset,
                mojio = mojio,
                vinRecord = this.vinData,
                schedule = serviceSchedule)
        addItems(items)
    }

    override fun setVinRecord(vinData: VinRecord?) {
        this.vinData = vinData

        // build vin data specific items
        val recalls = OverviewStatusItemType.Recalls.transformer.call(
                context, asset, null, vinData, null)

        // At most one Recalls entry is kept: an existing one is replaced in place, otherwise the
        // new one is appended at the end.
        if (vinData != null) {
            // replace or add recalls item if we have some data
            val index = items.indexOfFirst { it.itemType == OverviewStatusItemType.Recalls }
            when {
                index != -1 -> items[index] = recalls
                else -> items.add(recalls)
            }
        } else {
            // remove recalls item if no VIN
            items.removeAll { it.itemType == OverviewStatusItemType.Recalls }
        }

        // finally, notify
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemByPosition(position: Int): DecoratedItem? {
        val count = itemCount
        return when {
            // Example: with 3 items, positions 0 to 2 return an item, while -1 and 3 return null.
            position < 0 || count <= position -> null
            else -> items[position]
        }
    }

    private fun addItems(items: List<DecoratedItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun clear() {
        items.clear()
        // Also drops the cached VIN record, while the cached asset is kept.
        setVinRecord(null)
        notifyDataSetChanged()
    }

    private fun createDecoratedItems(
            context: Context,
            asset: Asset?,
            mojio: Mojio?,
            vinRecord: VinRecord?,
            schedule: ServiceSchedule?
    ): List<DecoratedItem> {
        val forceDisplay = listOf(
                OverviewStatusItemType.Fuel,
                OverviewStatusItemType.Dtc,
                OverviewStatusItemType.Battery,
                OverviewStatusItemType.ServiceSchedule,
                OverviewStatusItemType.Recalls,
                OverviewStatusItemType.Wifi)
        // Putting the listed types first and then calling distinct keeps them at the front in this
        // order, with the other enum values after them in declaration order. Each type is still
        // dropped when its filter returns false.
        return (forceDisplay + OverviewStatusItemType.values())
                .distinct()
                .filter { it.filter.call(context, asset, mojio, vinRecord, schedule) }
                .map { it.transformer.call(context, asset, mojio, vinRecord, schedule) }
    }

}
