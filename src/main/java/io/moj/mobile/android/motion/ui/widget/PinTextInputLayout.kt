/*
 * Builds a row of one-character input fields from styled attributes and treats them as a single
 * PIN entry. After each edit, the PIN is read as the unbroken run of filled fields from the start.
 * The field at that length, capped at the last one, is enabled and focused, every other field is
 * disabled, and the listener gets the PIN. Backspace on the empty current field clears the field
 * before it and moves focus back. Touches refocus the current field, and errors show in a text
 * view below the row while also being flagged on every field.
 */
package io.moj.mobile.android.motion.ui.widget

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.StringRes

import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.view.ViewUtils

import kotlin.math.min

class PinTextInputLayout : FrameLayout, TextWatcher, View.OnKeyListener {
    /**
     * Holds one field per digit in display order; getText, getIndex and onKey all rely on this
     * order.
     */
    private lateinit var textViews: MutableList<StickyTextInputLayout>
    private lateinit var errorTextView: TextView
    private var listener: OnPinChangedListener? = null

    constructor(context: Context) : super(context) {
        init(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context, attrs, defStyle)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
        val layout = LayoutInflater.from(context).inflate(R.layout.view_pin_text_input_layout, this, true)

        errorTextView = layout.findViewById(R.id.txt_error)
        val containerLayout: LinearLayout = layout.findViewById<LinearLayout>(R.id.container_edit_texts)

        val a = context.obtainStyledAttributes(attrs, R.styleable.PinTextInputLayout, defStyle, 0)
        try {
            // styleable indices: 0 inputType, 3 padding, 4 digits, 5 splitAt
            val inputType = a.getInt(0, 0)
            // A gap goes before each field whose index is a nonzero multiple of splitAt; with 6
            // digits and splitAt 3, only the fourth field (index 3) gets the 8dp left margin.
            val splitAt = a.getInt(5, 1)
            // Minus one means no padding attribute was given, which the check further down tests
            // for.
            val editTextsPadding = a.getDimension(3, -1f).toInt()
            // The count read here fixes the size of textViews, so getDigits returns it.
            var digits = a.getInt(4, 4)
            textViews = ArrayList<StickyTextInputLayout>(digits)

            // Zero width with equal weights shares the row evenly; 4 digits give each field a
            // quarter.
            val weight = (1f / digits)
            for (i in 0 until digits) {
                // Each field reads this layout's attributes, or none when it was built in code.
                val textInputLayout = StickyTextInputLayout(context, attrs, defStyle)
                val layoutParams = LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        weight
                )

                if (i > 0 && (i % splitAt) == 0) {
                    layoutParams.setMargins(ViewUtils.dpToPx(context.resources, 8f).toInt(), 0, 0, 0)
                }
                textInputLayout.layoutParams = layoutParams
                textInputLayout.setInputType(inputType)
                textInputLayout.setTextIsSelectable(false)
                textInputLayout.setMaxLength(1)
                textInputLayout.addTextChangedListener(this)
                // Only the first field starts enabled, so entry begins at index 0.
                if (i > 0) {
                    textInputLayout.isEnabled = false
                }

                val editText = textInputLayout.editText!!
                editText.setOnKeyListener(this)

                // The edit text's own top and bottom padding are reused for its parent, so only
                // the sides change.
                if (editTextsPadding != -1) {
                    editText.setPadding(editTextsPadding, editText.paddingTop, editTextsPadding, editText.paddingBottom)

                    val parent = editText.parent as View
                    parent.setPadding(editTextsPadding, editText.paddingTop, editTextsPadding, editText.paddingBottom)
                }

                editText.gravity = Gravity.CENTER_HORIZONTAL
                // The ordinal is 1-based, so the first field is announced with 1.
                editText.contentDescription = context.getString(R.string.accessibility_pin_ordinal_number) + "№" + (i + 1)

                containerLayout.addView(textInputLayout)
                textViews.add(textInputLayout)
            }
        } finally {
            // Recycling in finally releases the TypedArray even if reading an attribute throws.
            a.recycle()
        }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val code = getText()
        // With 4 fields, "12" gives index 2 and "1234" gives 3, because a full PIN keeps the last
        // field current.
        val index = getIndex(code)
        setFocus(index)

        val size = textViews.size
        (0 until size).forEach { i ->
            val layout = textViews[i]
            // Disabling the rest keeps input in order, since only the current field can take a
            // character.
            if (i != index) {
                layout.isEnabled = false
            }
        }

        listener?.onPinChanged(code)
    }

    override fun afterTextChanged(s: Editable) {}
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}


    override fun onKey(v: View, keyCode: Int, event: KeyEvent?): Boolean {
        // Only key-down delete is handled, and the method always returns false so the edit text
        // still processes the key itself.
        if (keyCode == KeyEvent.KEYCODE_DEL && event != null && event.action == KeyEvent.ACTION_DOWN) {
            val index = getIndex(getText())
            val layout = textViews[index]
            if (v != layout.editText) {
                return false
            }

            val editText = v as EditText
            val editable = editText.text
            // A non-empty field deletes its own character normally; stepping back happens only
            // once it is empty.
            if (editable.isNotEmpty()) {
                return false
            }

            val size = textViews.size
            for (i in 0 until size) {
                if (v == textViews[i].editText) {
                    if (i > 0) {
                        // With "12" entered and field 2 empty, delete clears field 1 and focuses
                        // it.
                        textViews[i - 1].let {
                            it.setText(null)
                            it.requestFocus()
                        }
                    }
                    break
                }
            }
        }

        return false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Each touch first refocuses the current field and shows the keyboard, then dispatch
        // continues unchanged.
        setFocus(getIndex(getText()))

        return super.onInterceptTouchEvent(ev)
    }

    fun setError(@StringRes resId: Int) {
        setError(context.getString(resId))
    }

    fun setError(error: String?) {
        // Null or empty input clears the error: the text view is hidden and false is passed to
        // every field.
        val isError = !TextUtils.isEmpty(error)
        if (isError) {
            errorTextView.text = error
            errorTextView.visibility = View.VISIBLE

            errorTextView.announceForAccessibility(error)
        } else {
            errorTextView.visibility = View.GONE
        }

        (textViews.indices).forEach { i ->
            textViews[i].setError(isError)
        }
    }

    /**
     * Character i goes to field i; extra characters are dropped, and fields past the end get null,
     * as do all fields when text is null.
     */
    fun setText(text: CharSequence?) {
        (textViews.indices).forEach { i ->
            val letter = text?.let {
                if (i < it.length) {
                    text[i].toString()
                } else {
                    null
                }
            }
            textViews[i].setText(letter)
        }
    }

    fun getText(): String {
        val pin = StringBuilder()
        for (textView in textViews) {
            val text = textView.text
            // Reading stops at the first empty field, so filled fields after a gap are not part of
            // the PIN.
            if (text.isEmpty()) {
                break
            }
            pin.append(text)
        }

        return pin.toString()
    }

    fun getDigits(): Int {
        return textViews.size
    }

    fun setOnPinChangedListener(listener: OnPinChangedListener) {
        this.listener = listener
    }

    /**
     * An index outside the fields throws; the other fields are left enabled or disabled as they
     * were.
     */
    fun setFocus(index: Int) {
        val textView = textViews[index]
        textView.isEnabled = true

        val editText = textView.editText!!
        ViewUtils.showSoftKeyboard(editText)
    }

    fun getCurrentIndex(): Int {
        val pin = getText()
        val index = pin.length

        return min(index, textViews.size - 1)
    }

    private fun getIndex(text: String): Int {
        val index = text.length
        return min(index, textViews.size - 1)
    }

    interface OnPinChangedListener {
        fun onPinChanged(pin: String)
    }
}
