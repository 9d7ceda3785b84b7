/*
 * Extends TextInputLayout to read an EditText id from its styled attributes and attach that view
 * once inflation finishes. init reads the id. onFinishInflate throws if the id is 0. Otherwise,
 * when no EditText is attached yet, it looks the id up among this layout's descendants and passes
 * the result to setEditText. setEditText calls TextInputLayout's declared setEditText through
 * reflection. It ignores null and logs any reflection failure.
 */
package io.moj.mobile.android.motion.ui.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.EditText

import com.google.android.material.textfield.TextInputLayout

import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.R

/**
 * TextInputLayout that attaches itself to the EditText whose id is passed in its attributes.
 */
class BoxedTextInputLayout : TextInputLayout {

    var editTextReference: Int = 0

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
        var styledAttributes: TypedArray? = null
        try {
            styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.BoxedTextInputLayout, defStyleAttr, 0)
            // This reads index 0 of the styleable and falls back to 0 when the attribute is
            // absent, which onFinishInflate then rejects.
            editTextReference = styledAttributes!!.getResourceId(0, 0)
        } finally {
            // If obtainStyledAttributes throws, the variable is still null and the safe call skips
            // recycle.
            styledAttributes?.recycle()
        }
    }

    // == Inherited Methods ==

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (editTextReference == 0) {
            throw IllegalArgumentException("pass editText id to view")
        }
        // The lookup is skipped if an EditText is already attached.
        if (editText == null) {
            // If no descendant has this id, null is returned and setEditText does nothing.
            val editText = findViewById<EditText>(editTextReference)
            setEditText(editText)
        }
    }

    // == Public Api ==

    fun setEditText(editText: EditText?) {
        if (editText != null) {
            try {
                // TextInputLayout's own setEditText is not accessible, so it is invoked via reflection
                val setEdittextMethod = TextInputLayout::class.java.getDeclaredMethod("setEditText", EditText::class.java)
                setEdittextMethod.isAccessible = true
                setEdittextMethod.invoke(this, editText)
            } catch (e: Exception) {
                // The failure is only logged, so the layout is left without an attached EditText.
                Log.w(TAG, "error while setting editText", e)
            }

        }
    }

    companion object {

        private val TAG = BoxedTextInputLayout::class.java.simpleName
    }
}
