/*
 * Base for the dialog presenters. It finds R.id.radioGroup in the given root and checks the
 * subclass's default button. It then forwards each change to markSelection and to the optional
 * listener, passing the subclass's propertyType.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.filter

import android.view.View
import android.widget.RadioGroup
import androidx.annotation.IdRes
import io.moj.mobile.android.motion.R

abstract class GasStationsPresenterV2(root: View, private val listener: OnRadioButtonChangedListener?) {

    abstract fun titleResource(): Int
    abstract fun defaultResourceSelected(): Int
    abstract fun markSelection(@IdRes resId: Int)

    protected val radioGroup: RadioGroup = root.findViewById(R.id.radioGroup)

    /**
     * The default is checked before the callback is attached, so this first selection neither
     * writes state nor notifies. Overrides called here run before subclass constructors, so they
     * must not rely on subclass instance fields.
     */
    init {
        selectDefault()

        radioGroup.setOnCheckedChangeListener { _, id ->
            markSelection(id)
            listener?.notifyFilterOptionChanged(propertyType)
        }
    }

    /**
     * Called when the dialog is cancelled; after that, checks no longer update state or notify.
     */
    fun clearListener() {
        radioGroup.setOnCheckedChangeListener(null)
    }

    abstract val propertyType: Int

    private fun selectDefault() {
        radioGroup.check(defaultResourceSelected())
    }

    interface OnRadioButtonChangedListener {
        fun notifyFilterOptionChanged(filterType: Int)
    }
}
