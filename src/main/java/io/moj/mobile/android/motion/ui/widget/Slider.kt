package io.moj.mobile.android.motion.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

/**
 * A slider over the values 0..100 with a text above it that describes the current value (from a
 * ValueDescriptionProvider). Moves are reported as they happen and once the thumb is let go.
 */
class Slider @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), SeekBar.OnSeekBarChangeListener {

    interface ValueDescriptionProvider {
        fun getDescription(value: Int): String
    }

    interface OnPositionChangeListener {
        fun onPositionChanged(view: Slider, fromUser: Boolean, oldPos: Float, newPos: Float, oldValue: Int, newValue: Int)
        fun onPositionSettled(view: Slider, newValue: Int)
    }

    private val descriptionView = TextView(context)
    private val seekBar = SeekBar(context).apply { max = MAX_VALUE }
    private var descriptionProvider: ValueDescriptionProvider? = null
    private var positionChangeListener: OnPositionChangeListener? = null
    private var value = 0

    init {
        orientation = VERTICAL
        addView(descriptionView)
        addView(seekBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        seekBar.setOnSeekBarChangeListener(this)
    }

    /**
     * Example: a value of 40 gives 0.4f.
     */
    val position: Float
        get() = value.toFloat() / MAX_VALUE

    fun getValue() = value

    fun setValueDescriptionProvider(provider: ValueDescriptionProvider?) {
        descriptionProvider = provider
        updateDescription()
    }

    fun setOnPositionChangeListener(listener: OnPositionChangeListener?) {
        positionChangeListener = listener
    }

    /** Moves the thumb to [newValue]; [animate] is accepted for the callers, the move is immediate. */
    fun setValue(newValue: Int, @Suppress("UNUSED_PARAMETER") animate: Boolean) {
        // The value is clamped to 0..MAX_VALUE. For example, 150 becomes 100. The SeekBar reports
        // a change only when the progress actually moves.
        seekBar.progress = newValue.coerceIn(0, MAX_VALUE)
        // If the clamped value matches the current one, no change callback follows, so the
        // description is refreshed here instead.
        if (seekBar.progress == value) updateDescription()
    }

    override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
        val old = value
        value = progress
        updateDescription()
        // The old position comes from the old value in the same way. For example, 25 gives 0.25f.
        positionChangeListener?.onPositionChanged(this, fromUser, old.toFloat() / MAX_VALUE, position, old, progress)
    }

    override fun onStartTrackingTouch(bar: SeekBar) {}

    /**
     * This fires only when a touch drag ends. setValue never reports a settled position.
     */
    override fun onStopTrackingTouch(bar: SeekBar) {
        positionChangeListener?.onPositionSettled(this, value)
    }

    private fun updateDescription() {
        descriptionView.text = descriptionProvider?.getDescription(value) ?: ""
    }

    companion object {
        const val MAX_VALUE = 100
    }
}
