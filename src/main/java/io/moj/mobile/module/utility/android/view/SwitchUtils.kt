package io.moj.mobile.module.utility.android.view

import android.widget.CompoundButton

import androidx.appcompat.widget.SwitchCompat

object SwitchUtils {

    /**
     * Sets specified `state` of a [SwitchCompat] instance in the manner in which it won't
     * invoke an attached `listener`, thereby avoiding potential infinite recursions.
     */
    fun setState(switchCompat: SwitchCompat,
                 enabled: Boolean,
                 listener: CompoundButton.OnCheckedChangeListener) {
        // Clearing the listener first means the isChecked change below fires no callback.
        switchCompat.setOnCheckedChangeListener(null)
        switchCompat.isChecked = enabled
        // Skip the toggle animation
        switchCompat.jumpDrawablesToCurrentState()
        // The given listener replaces any previous one, even if a different listener was attached
        // before.
        switchCompat.setOnCheckedChangeListener(listener)
    }
}
