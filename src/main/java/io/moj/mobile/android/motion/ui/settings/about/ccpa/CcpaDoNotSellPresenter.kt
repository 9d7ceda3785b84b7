/*
 * Drives a pair of mutually exclusive radio rows, "OK to sell" and "do not sell". It reports only
 * user-driven selections to a SwitchListener. Rows and radios start disabled. The first check
 * change, or the first change after setDoNotSell or setOkToSell is called with
 * justSelectRadioButton true, is treated as a programmatic selection: it enables the views and is
 * not reported.
 */
package io.moj.mobile.android.motion.ui.settings.about.ccpa

import android.view.View
import android.widget.CompoundButton
import android.widget.RadioButton

import io.moj.mobile.android.motion.R

class CcpaDoNotSellPresenter(root: View, private val switchListener: SwitchListener) : View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private val okToSellContainer: View = root.findViewById(R.id.container_ok_to_sell)
    private val okToSellRadio: RadioButton = root.findViewById(R.id.ok_to_sell_radio)

    private val doNotSellContainer: View = root.findViewById(R.id.container_do_not_sell)
    private val doNotSellRadio: RadioButton = root.findViewById(R.id.do_not_sell_radio)

    /**
     * Gate for the next check change. While true, that change only enables the views, whether it
     * checks or unchecks.
     */
    private var isInitialSelection = true

    init {
        okToSellContainer.isEnabled = false
        okToSellRadio.isEnabled = false
        okToSellRadio.setOnCheckedChangeListener(this)
        okToSellContainer.setOnClickListener(this)

        doNotSellContainer.isEnabled = false
        doNotSellRadio.isEnabled = false
        doNotSellRadio.setOnCheckedChangeListener(this)
        doNotSellContainer.setOnClickListener(this)
    }

    /**
     * A tap on an already-checked row changes nothing, because setChecked fires onCheckedChanged
     * only when the state actually changes.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.container_do_not_sell -> if (!doNotSellRadio.isChecked) doNotSellRadio.isChecked = true
            R.id.container_ok_to_sell -> if (!okToSellRadio.isChecked) okToSellRadio.isChecked = true
        }
    }

    /**
     * Example: do-not-sell is tapped while ok-to-sell is checked. The do-not-sell radio reports
     * true, ok-to-sell is unchecked by hand, the nested callback with false is ignored, and then
     * onDoNotSellClicked fires.
     */
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        if (isInitialSelection) {
            enableViews()
            isInitialSelection = false
            return
        }
        if (isChecked) {
            when (button.id) {
                R.id.do_not_sell_radio -> {
                    okToSellRadio.isChecked = false
                    switchListener.onDoNotSellClicked()
                }
                R.id.ok_to_sell_radio -> {
                    doNotSellRadio.isChecked = false
                    switchListener.onSellClicked()
                }
            }
        }
    }

    /**
     * With justSelectRadioButton true, the change this causes is consumed silently. If the radio
     * already holds isSelected, no change fires, and the gate stays armed for the next change.
     */
    fun setDoNotSell(isSelected: Boolean = true, justSelectRadioButton: Boolean = false) {
        if (justSelectRadioButton) isInitialSelection = true
        selectOption(doNotSellRadio, isSelected)
    }

    fun setOkToSell(isSelected: Boolean = true, justSelectRadioButton: Boolean = false) {
        if (justSelectRadioButton) isInitialSelection = true
        selectOption(okToSellRadio, isSelected)
    }

    private fun selectOption(radioButton: RadioButton, checked: Boolean = true) {
        radioButton.isChecked = checked
    }

    private fun enableViews() {
        okToSellContainer.isEnabled = true
        okToSellRadio.isEnabled = true
        doNotSellContainer.isEnabled = true
        doNotSellRadio.isEnabled = true
    }
}
