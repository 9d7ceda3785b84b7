/*
 * Extends AppCompatAutoCompleteTextView so its suggestion list can open with no typed text, it can
 * show an error drawable state, and it can turn a one-character backward delete from the keyboard
 * into DEL key events. init registers the view itself as its own focus listener. The caller's
 * listener is stored instead and is called from onFocusChange after the dropdown may have been
 * opened. setThreshold(0) sets overrideThreshold, which both enoughToFilter and onFocusChange
 * read. enableCaptureBackspaceOnEmptyField only takes effect for input connections created after
 * it is called.
 */
package io.moj.mobile.android.motion.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper

import androidx.appcompat.widget.AppCompatAutoCompleteTextView

import com.google.android.material.textfield.TextInputLayout

import io.moj.mobile.android.motion.R

class AutoCompleteTextInputEditText : AppCompatAutoCompleteTextView, View.OnFocusChangeListener {

    private var overrideThreshold: Boolean = false
    private var error: Boolean = false
    private var focusChangeListener: OnFocusChangeListener? = null
    private var captureBackspaceOnEmptyField: Boolean = false

    // == Constructors ==

    constructor(context: Context) : super(context) {
        init(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // This goes through super because the override below only stores the listener and would
        // never register this view.
        super.setOnFocusChangeListener(this)
    }

    // == Overrides ==

    override fun setOnFocusChangeListener(l: OnFocusChangeListener) {
        // The listener is stored, not registered, so this view stays the registered listener and
        // forwards each focus change in onFocusChange.
        this.focusChangeListener = l
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        var inputConnection: InputConnection? = super.onCreateInputConnection(outAttrs)
        inputConnection?.let {
            // The flag is read only when the connection is created, so changing it later does not
            // affect a connection that already exists.
            if (captureBackspaceOnEmptyField) {
                inputConnection = BackspaceInputConnection(inputConnection!!)
            }
            // If no hint is set, the enclosing TextInputLayout's hint is passed to the input
            // method.
            if (outAttrs.hintText == null) {
                val parent = parent
                if (parent is TextInputLayout) {
                    outAttrs.hintText = parent.hint
                }
            }
        }

        return inputConnection
    }

    override fun setThreshold(threshold: Int) {
        super.setThreshold(threshold)
        // For example, setThreshold(0) sets the flag and setThreshold(2) clears it.
        overrideThreshold = threshold == 0
    }

    override fun enoughToFilter(): Boolean {
        // With a zero threshold, filtering runs even when the field is empty.
        return overrideThreshold || super.enoughToFilter()
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // Opens the suggestions as soon as the field gains focus, before the caller's listener
        // runs.
        if (hasFocus && overrideThreshold) {
            showDropDown()
        }
        focusChangeListener?.onFocusChange(v, hasFocus)
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        var drawableState: IntArray
        if (error) {
            // One extra slot is reserved so that mergeDrawableStates has room for STATE_ERROR.
            drawableState = super.onCreateDrawableState(extraSpace + 1)
            mergeDrawableStates(drawableState, STATE_ERROR)
        } else {
            drawableState = super.onCreateDrawableState(extraSpace)
        }
        return drawableState
    }

    // == Public Api ==

    fun setError(error: Boolean) {
        this.error = error
        // Rebuilds the drawable state so that onCreateDrawableState adds or drops STATE_ERROR.
        refreshDrawableState()
    }

    fun enableCaptureBackspaceOnEmptyField(captureBackspaceOnEmptyField: Boolean) {
        this.captureBackspaceOnEmptyField = captureBackspaceOnEmptyField
    }

    // == Inner Classes ==

    private class BackspaceInputConnection internal constructor(target: InputConnection) : InputConnectionWrapper(target, true) {

        override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
            // A call of (1, 0) becomes a DEL down and up pair, and the result is true only if both
            // are sent. Because && short-circuits, the up event is skipped if the down event
            // fails. Other lengths go to the wrapped connection.
            if (beforeLength == 1 && afterLength == 0) {
                return sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) && sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))
            }
            return super.deleteSurroundingText(beforeLength, afterLength)
        }
    }

    companion object {
        private val STATE_ERROR = intArrayOf(R.attr.state_error)
    }
}
