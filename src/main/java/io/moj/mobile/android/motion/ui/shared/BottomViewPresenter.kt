/*
 * Wires a two-button bottom bar: the Builder gathers string resource ids, optional format values,
 * callbacks and flags, resolves the strings in build(), and passes them to the private
 * constructor. The constructor sets the views up once in init, hiding any button without text and
 * recolouring everything when inverted. Clicks come back through the single onClick, which routes
 * them by view id to the left or right callback. enableLeft and enableRight can then change
 * enabled state at any time after construction.
 */
package io.moj.mobile.android.motion.ui.shared

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.extension.resolveColorAttr

/**
 * The constructor is private, so instances come only from Builder.build(), which turns resource
 * ids into final strings first.
 */
class BottomViewPresenter private constructor(
        root: View,
        leftText: String?,
        rightText: String?,
        showChevron: Boolean,
        inverted: Boolean,
        private val leftCallback: OnLeftButtonClickListener?,
        private val rightCallback: OnRightButtonClickListener?) : View.OnClickListener {

    private val leftTextView = root.findViewById<TextView>(R.id.btn_left)
    private val rightTextView = root.findViewById<TextView>(R.id.btn_next)
    private val chevronImageView = root.findViewById<ImageView>(R.id.img_chevron_right)
    private val rightContainer = root.findViewById<View>(R.id.container_right)
    /**
     * Resolved from the theme of the root's context and used only in inverted mode.
     */
    private val primaryColor = root.context.resolveColorAttr(R.attr.colorPrimary)

    init {
        // Inverted mode swaps to a white bar, with the text and chevron tinted in the theme's
        // primary colour.
        if(inverted) {
            root.setBackgroundColor(Color.WHITE)
            leftTextView.setTextColor(primaryColor)
            rightTextView.setTextColor(primaryColor)
            chevronImageView.setColorFilter(primaryColor)
        }

        // A null text means the button was never configured in the Builder, so it is hidden and
        // gets no click listener.
        if(leftText == null) leftTextView.visibility = View.GONE
        else {
            leftTextView.text = leftText
            leftTextView.visibility = View.VISIBLE
            leftTextView.setOnClickListener(this)
        }

        if(rightText == null) rightTextView.visibility = View.GONE
        else {
            rightTextView.text = rightText
            rightTextView.visibility = View.VISIBLE
            // The click listener goes on the right container rather than the text view, so taps
            // anywhere in the container count; onClick matches on container_right for this reason.
            rightContainer.setOnClickListener(this)
        }

        // The chevron shows only when requested through withRightButton; otherwise it stays
        // hidden.
        if(!showChevron) chevronImageView.visibility = View.GONE
        else chevronImageView.visibility = View.VISIBLE
    }

    /**
     * Ids other than the two registered views are ignored, and a missing callback makes the click
     * do nothing.
     */
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.btn_left -> leftCallback?.onLeftButtonClicked()
            R.id.container_right -> rightCallback?.onRightButtonClicked()
        }
    }

    /**
     * The text, chevron and container are toggled together, so the right button looks disabled and
     * the container also stops responding.
     */
    fun enableRight(enable: Boolean) {
        rightTextView.isEnabled = enable
        chevronImageView.isEnabled = enable
        rightContainer.isEnabled = enable
    }

    fun enableLeft(enable: Boolean) {
        leftTextView.isEnabled = enable
    }

    class Builder(private val root: View) {

        @StringRes
        private var leftTextResId: Int? = null

        @StringRes
        private var rightTextResId: Int? = null

        private var showChevron: Boolean = false

        private var leftCallback: OnLeftButtonClickListener? = null

        private var rightCallback: OnRightButtonClickListener? = null

        private var formattingLeftTextValue: String? = null
        private var formattingRightTextValue: String? = null

        private var inverted: Boolean = false

        /**
         * Calling this again overwrites the earlier text and callback; the last call wins.
         */
        fun withLeftButton(@StringRes textResId: Int, leftCallback: OnLeftButtonClickListener) = apply {
            this.leftTextResId = textResId
            this.leftCallback = leftCallback
        }

        /**
         * The right callback may be null, which keeps the button visible but makes taps do
         * nothing.
         */
        fun withRightButton(@StringRes
                            textResId: Int,
                            showChevron: Boolean,
                            rightCallback: OnRightButtonClickListener?) = apply {
            this.rightTextResId = textResId
            this.showChevron = showChevron
            this.rightCallback = rightCallback
        }

        /**
         * Some of the Strings might need values to format their text. Use this function to pass
         * them
         *
         * @param leftButtonValue pass null if the String in leftTextResId doesn't require any
         *                              formatting
         *
         * @param rightButtonValue pass null if the String in rightTextResId doesn't require any
         *                              formatting
         */
        fun withButtonFormattedValue(leftButtonValue: String? = null, rightButtonValue: String? = null) = apply {
            this.formattingLeftTextValue = leftButtonValue
            this.formattingRightTextValue = rightButtonValue
        }

        /**
         * Takes effect only in build(), because the presenter applies colours once in its init
         * block.
         */
        fun setInverted(inverted: Boolean) = apply {
            this.inverted = inverted
        }

        /**
         * Strings are resolved here, so the format values must be set before build() to take
         * effect.
         */
        fun build(): BottomViewPresenter {
            val leftText = leftTextResId?.let {
                // The format value is always passed as an argument; a string without placeholders
                // ignores it, while "Step %s" with value "2" yields "Step 2".
                root.context.getString(it, formattingLeftTextValue)
            }

            val rightText = rightTextResId?.let {
                root.context.getString(it, formattingRightTextValue)
            }

            return BottomViewPresenter(root,
                    leftText,
                    rightText,
                    showChevron,
                    inverted,
                    leftCallback,
                    rightCallback)
        }
    }

    interface OnLeftButtonClickListener {
        fun onLeftButtonClicked()
    }

    interface OnRightButtonClickListener {
        fun onRightButtonClicked()
    }
}
