/*
 * Shows one of three bottom-sheet choice dialogs (sort, fuel grade or location), picked by an
 * integer stored in the arguments. onCreateDialog reads that integer, inflates the matching layout
 * and builds the matching presenter over it. The presenter receives whatever listener is held at
 * that moment, so setOnRadioButtonChangedListener has to be called before the dialog is created.
 * Cancelling the dialog detaches the presenter's radio-group callback.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.filter

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.moj.mobile.android.motion.R

class GasStationsFilterDialogFragmentV2 : BottomSheetDialogFragment() {

    companion object {

        /**
         * Argument key for the dialog type; it is read only in onCreateDialog.
         */
        const val EXTRA_CRITERIA = "EXTRA_CRITERIA"

        /**
         * The dialog types are numbered 0, 1 and 2 in this order. The presenters report these same
         * values through propertyType, so a listener can tell which dialog changed.
         */
        const val EXTRA_SORT_TYPE = 0
        const val EXTRA_FILTER_TYPE = EXTRA_SORT_TYPE + 1
        const val EXTRA_LOCATION_TYPE = EXTRA_FILTER_TYPE + 1

        fun newInstance(type: Int): GasStationsFilterDialogFragmentV2 =
            GasStationsFilterDialogFragmentV2()
                .apply { isCancelable = true }
                .apply { arguments = newArguments(type) }

        fun newArguments(type: Int) = Bundle().apply { putInt(EXTRA_CRITERIA, type) }
    }

    lateinit var presenter: GasStationsPresenterV2
    private var listener: GasStationsPresenterV2.OnRadioButtonChangedListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Missing arguments give 0, which selects the sort dialog.
        val type = arguments?.getInt(EXTRA_CRITERIA) ?: 0
        val view = LayoutInflater.from(context).inflate(getLayoutByType(type), null, false)

        // The presenter checks the stored choice and attaches its callback in its constructor,
        // before the view becomes the dialog content.
        presenter = createPresenter(type, view)
        dialog.setContentView(view)
        return dialog
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        presenter.clearListener()
    }

    fun setOnRadioButtonChangedListener(listener: GasStationsPresenterV2.OnRadioButtonChangedListener?) {
        this.listener = listener
    }

    /**
     * The branches here and in getLayoutByType must pick the same type, including the fallback: an
     * unknown value such as 7 gets the filter presenter and the filter layout. Each presenter
     * looks up R.id.radioGroup and its own radio ids in the inflated view.
     */
    private fun createPresenter(type: Int, root: View): GasStationsPresenterV2 {
        return when (type) {
            EXTRA_SORT_TYPE -> GasStationsSortPresenterV2(root, listener)
            EXTRA_FILTER_TYPE -> GasStationsFilterPresenterV2(root, listener)
            EXTRA_LOCATION_TYPE -> GasStationsLocationPresenterV2(root, listener)
            else -> GasStationsFilterPresenterV2(root, listener)
        }
    }

    private fun getLayoutByType(type: Int): Int {
        return when (type) {
            EXTRA_SORT_TYPE -> R.layout.fragment_gas_stations_dialog_sort_v2
            EXTRA_FILTER_TYPE -> R.layout.fragment_gas_stations_dialog_filter_v2
            EXTRA_LOCATION_TYPE -> R.layout.fragment_gas_stations_dialog_location_v2
            else -> R.layout.fragment_gas_stations_dialog_filter_v2
        }
    }
}
