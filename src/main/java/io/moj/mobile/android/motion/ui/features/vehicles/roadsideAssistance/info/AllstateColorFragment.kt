package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.info

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.os.bundleOf
import io.moj.mobile.android.motion.R

/**
 * Full-screen choice of the vehicle colour for a roadside request; the chosen colour goes back to
 * the target fragment as [EXTRA_COLOR].
 */
class AllstateColorFragment : SingleSelectDialogFragment<DRAColors>() {

    override fun getTitleResId(): Int = R.string.color

    override fun initAdapter(): BaseSingleSelectDialogFragmentAdapter<DRAColors, BaseSingleSelectDialogFragmentAdapter.BaseHolder<DRAColors>> =
        ColorAdapter()

    override fun requestData() {
        // DEFAULT is left out, so the list holds only the named colours, in enum order.
        setData(ArrayList(DRAColors.values().filter { it != DRAColors.DEFAULT }))
    }

    override fun onItemClicked(item: DRAColors) {
        // The enum name is sent, not the key, because getColorFromResultIntent reads it back with
        // valueOf.
        onResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_COLOR, item.name))
        dismiss()
    }

    private class ColorAdapter :
        BaseSingleSelectDialogFragmentAdapter<DRAColors, BaseSingleSelectDialogFragmentAdapter.BaseHolder<DRAColors>>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder<DRAColors> {
            // Reuses the year row layout; the StringHolder inside shows the colour's key.
            val holder = StringHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_allstate_year, parent, false))
            return object : BaseHolder<DRAColors>(holder.itemView) {
                override fun bindHolder(item: DRAColors) {
                    super.bindHolder(item)
                    holder.bindHolder(item.key)
                }
            }
        }

        override fun onBindViewHolder(holder: BaseHolder<DRAColors>, position: Int) {
            holder.bindHolder(getItem(position))
            // A holder reads its listener when clicked, so setting it after the bind still works.
            holder.listener = listener
        }
    }

    companion object {
        private const val ARG_COLOR = "ARG_COLOR"
        private const val EXTRA_COLOR = "EXTRA_COLOR"

        /**
         * The colour is stored by name; the argument is null when no colour is given.
         */
        fun newInstance(color: DRAColors?): AllstateColorFragment =
            AllstateColorFragment().apply { arguments = bundleOf(ARG_COLOR to color?.name) }

        fun getColorFromResultIntent(data: Intent?): DRAColors? =
            data?.getStringExtra(EXTRA_COLOR)?.let { DRAColors.valueOf(it) }
    }
}
