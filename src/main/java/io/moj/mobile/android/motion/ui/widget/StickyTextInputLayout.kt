/*
 * Combines a Material TextInputLayout and an autocomplete edit text into one field whose hint
 * stays fixed, with a footer bar, error text, clear icon, custom action icon, password show/hide
 * control and phone country-code chip, all configured from styled attributes. The class itself
 * listens to the edit text's text, focus and child clicks, so typing and focus changes funnel into
 * onUpdateTextState and taps into onClick. onUpdateTextState sets this view's activated state, and
 * the resulting drawable state refresh runs drawableStateChanged, which sets the footer height and
 * passes the enabled and error flags to the edit text. Most members dereference views cached by
 * createView, so it must run first.
 */
package io.moj.mobile.android.motion.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Filterable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListAdapter
import android.widget.TextView

import com.google.android.material.textfield.TextInputLayout

import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.validation.PhoneUtils
import io.moj.mobile.module.utility.android.view.ViewUtils

/**
 * The StickyTextInputLayout contains an updated layout that sticks the hint to the top
 * of the EditText (as opposed to "floating" above it), resizes the input footer depending on the active state of the EditText, and
 * also allows for changing the format of the hint itself on the fly to be different from the hint found in the layout XML file.
 */
class StickyTextInputLayout : FrameLayout, View.OnFocusChangeListener, View.OnClickListener, TextWatcher {

    /**
     * Kept apart from the layout's own hint, which is null while an error message is showing.
     */
    private var hint: CharSequence? = null
    /**
     * Numeric dialling code behind the country chip; it starts at 1 until setCountryCode is
     * called, and getCountryCode returns it as stored.
     */
    private var countryCode = 1
    var textInputLayout: TextInputLayout? = null
    var editText: AutoCompleteTextInputEditText? = null
        private set
    private var countryCodeContainer: View? = null
    private var countryCodeTextView: TextView? = null
    private var countrySelectorClickListener: OnClickListener? = null
    private var clearClickListener: OnClickListener? = null
    private var showHideClickListener: OnClickListener? = null
    private var editTextClickListener: OnClickListener? = null
    /**
     * When true, the clear icon appears whenever the field has text; setClearable and
     * setCustomActionImageResource keep this flag and the custom action from both being on.
     */
    private var clearable = false
    private var clearImageView: TintableImageView? = null
    /**
     * Assigned in createView before setClearable runs, because setClearable(true) calls
     * removeCustomAction, which touches this view.
     */
    lateinit var customActionView: TintableImageView
    private var errorTextView: TextView? = null
    private var footerView: View? = null
    /**
     * Backing flag for hasError; onCreateDrawableState reads it to decide whether to add the error
     * state.
     */
    private var error = false
    /**
     * Footer heights in whole pixels, set in createView from 2dp and 1dp; onActivatedChanged picks
     * between them.
     */
    private var activeFooterHeight = 0
    private var inactiveFooterHeight = 0
    private var showTextView: TextView? = null
    private var showImageView: ImageView? = null
    private var showContainer: View? = null

    /**
     * Each constructor calls createView after the superclass is built, and Kotlin property
     * initializers such as countryCodeAccessibilityDelegate have already run by then, so
     * createView can use them.
     */
    constructor(context: Context) : super(context) {
        createView(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        createView(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        createView(context, attrs, defStyleAttr)
    }

    /**
     * Inflates the child layout into this view, caches the children, wires listeners and then
     * applies theme and styled attributes in order. The edit text's focus listener is attached
     * last, so focus changes during setup do not reach onFocusChange. It returns the inflate
     * result, which with attachToRoot set is this layout itself.
     */
    fun createView(context: Context, attrs: AttributeSet?, defStyleAttr: Int): View {
        val view =
            LayoutInflater.from(context).inflate(R.layout.view_sticky_text_input_layout, this, true)
        textInputLayout = view.findViewById(R.id.text_input) as TextInputLayout?
        editText = view.findViewById(R.id.edit_text) as AutoCompleteTextInputEditText?
        editText!!.addTextChangedListener(this)
        countryCodeContainer = view.findViewById(R.id.container_country_code)
        countryCodeTextView =
            countryCodeContainer!!.findViewById(R.id.txt_country_code) as TextView?
        countryCodeContainer!!.setOnClickListener(this)
        // Gives the country chip a labelled click action for screen readers.
        setOnCountryCodeAccessibilityDelegate(countryCodeAccessibilityDelegate)
        errorTextView = view.findViewById(R.id.txt_error) as TextView?
        clearImageView = view.findViewById(R.id.img_clear) as TintableImageView?
        clearImageView!!.setOnClickListener(this)
        customActionView = view.findViewById(R.id.img_custom_action)
        showTextView = view.findViewById(R.id.txt_show) as TextView?
        showImageView = view.findViewById(R.id.img_show) as ImageView?
        showContainer = view.findViewById(R.id.container_show)
        footerView = view.findViewById(R.id.footer)
        activeFooterHeight = ViewUtils.dpToPx(resources, 2f).toInt()
        inactiveFooterHeight = ViewUtils.dpToPx(resources, 1f).toInt()
        var textColorHint: Int
        var accentTwoColor: Int
        var accentOneColor: Int
        val setImeBackspaceCapture: Boolean
        val setImeBackspaceCaptureAttrs = intArrayOf(
            android.R.attr.textColorHint,
            R.attr.accentOneColor
        )
        // Reads two theme attributes by position, so the order of entries in the array fixes which
        // index each getColor call sees.
        var a = context.obtainStyledAttributes(setImeBackspaceCaptureAttrs)
        try {
            accentOneColor = a.getColor(0, -0x1)
            accentTwoColor = a.getColor(1, -0x1)
            textColorHint = a.getColor(1, accentOneColor)
            // The clear icon gets a tint that switches on the activated state, but only when the
            // resolved color differs from the -1 fallback; otherwise no color filter is set here.
            if (textColorHint != -0x1) {
                val states = arrayOf(
                    intArrayOf(android.R.attr.state_activated),
                    intArrayOf(-android.R.attr.state_activated)
                )
                val colors = intArrayOf(accentTwoColor, textColorHint)
                clearImageView!!.setColorFilter(ColorStateList(states, colors))
            }
        } finally {
            // Recycling in finally releases the TypedArray even if a read throws; it must not be
            // read after this.
            a.recycle()
        }

        // The second pass reads this view's own styleable attributes, resolved from the XML
        // attributes and the given default style attribute.
        a = context.obtainStyledAttributes(
            attrs,
            R.styleable.StickyTextInputLayout, defStyleAttr, 0
        )
        try {
            // The reads below use positions in the StickyTextInputLayout styleable; each sentinel
            // default (-1, 0 or false) means the attribute was absent, and the matching setter is
            // then skipped or left at its default.
            setImeBackspaceCapture = a.getBoolean(12, false)
            editText!!.enableCaptureBackspaceOnEmptyField(setImeBackspaceCapture)
            val inputType = a.getInt(6, 0)
            val enableShowIcon = a.getBoolean(16, false)
            // With an input type of 0 the country chip is hidden and the password control is not
            // made visible.
            setInputType(inputType, enableShowIcon)
            // importantForAutofill exists only from API 26, hence the version check; the raw
            // integer from XML is passed straight through.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val autofillType = a.getInt(10, 0)
                editText?.importantForAutofill = autofillType
            }
            val footerMargin = a.getDimension(11, 0f).toInt()
            // A positive margin replaces the footer's layout params with a full-width bar anchored
            // to the bottom and lifted by that margin; its 1px height is later overwritten by
            // setFooterHeight when the activated state is applied.
            if (footerMargin > 0) {
                val layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    1,
                    Gravity.BOTTOM
                )
                layoutParams.setMargins(0, 0, 0, footerMargin)
                footerView?.layoutParams = layoutParams
            }
            // Focus target ids arrive as plain integers, with -1 meaning none was given.
            val nextId = a.getInt(2, -1)
            if (nextId != -1) {
                editText!!.nextFocusDownId = nextId
            }
            val nextFocusForwardId = a.getInt(9, -1)
            if (nextFocusForwardId != -1) {
                editText!!.nextFocusForwardId = nextFocusForwardId
            }
            // The dimension is already in pixels, so it is applied with COMPLEX_UNIT_PX to avoid
            // scaling it a second time.
            val textSize = a.getDimension(0, -1f)
            if (textSize != -1f) {
                editText!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            }
            val hintTextAppearance = a.getResourceId(18, -1)
            if (hintTextAppearance != -1) {
                textInputLayout!!.setHintTextAppearance(hintTextAppearance)
            }
            // Setting the initial text fires onTextChanged, so the activated state and clear icon
            // are computed at once, and setClearable below recomputes them once the clear flag is
            // known.
            setText(a.getString(3))
            setHint(a.getString(4))
            val maxLength = a.getInt(5, -1)
            if (maxLength != -1) {
                setMaxLength(maxLength)
            }
            val imeOptions = a.getInt(7, -1)
            if (imeOptions != -1) {
                editText!!.imeOptions = imeOptions
            }
            val completionThreshold = a.getInt(14, -1)
            if (completionThreshold != -1) {
                editText!!.threshold = completionThreshold
            }
            // setClearable runs before the custom action, so a custom action icon given in XML
            // wins: setCustomActionImageResource turns clearing back off.
            setClearable(a.getBoolean(13, false))
            val customAction = a.getResourceId(15, 0)
            setCustomActionImageResource(customAction)
            // Drops the start padding of the input, the field and the error text
            if (a.getBoolean(17, false)) {
                textInputLayout!!.setPadding(
                    0,
                    textInputLayout!!.paddingTop,
                    textInputLayout!!.paddingRight,
                    textInputLayout!!.paddingBottom
                )
                editText!!.setPadding(
                    0,
                    editText!!.paddingTop,
                    editText!!.paddingRight,
                    editText!!.paddingBottom
                )
                errorTextView!!.setPadding(
                    0,
                    errorTextView!!.paddingTop,
                    errorTextView!!.paddingRight,
                    errorTextView!!.paddingBottom
                )
            }
        } finally {
            a.recycle()
        }
        // From here on, focus changes on the edit text go through onFocusChange, which forwards
        // them to this layout's own focus listener.
        editText!!.onFocusChangeListener = this
        return view
    }

    /**
     * Reserves one extra slot while in error so that mergeDrawableStates has room to append
     * STATE_ERROR, letting state-list drawables on this view react to the error.
     */
    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val drawableState: IntArray
        if (hasError()) {
            drawableState = super.onCreateDrawableState(extraSpace + 1)
            mergeDrawableStates(drawableState, STATE_ERROR)
        } else {
            drawableState = super.onCreateDrawableState(extraSpace)
        }
        return drawableState
    }

    /**
     * Runs after each drawable state refresh, including those triggered by setActivated,
     * setEnabled and setError. It scans the merged state set for three flags; a flag that is
     * absent counts as false, so all three handlers run on every change.
     */
    override fun drawableStateChanged() {
        super.drawableStateChanged()
        val drawableState = drawableState
        var activated = false
        var enabled = false
        var errorCond = false
        for (i in drawableState.indices) {
            when (drawableState[i]) {
                android.R.attr.state_enabled -> {
                    enabled = true
                }
                android.R.attr.state_activated -> {
                    activated = true
                }
                R.attr.state_error -> {
                    errorCond = true
                }
            }
        }
        onActivatedChanged(activated)
        onEnabledChanged(enabled)
        onErrorChanged(errorCond)
    }

    /**
     * On gaining focus, the edit text click listener, if set, is called with the edit text as its
     * view; the change is then reported to this layout's own focus listener with this layout as
     * the source, before the activated state is recomputed.
     */
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus && editTextClickListener != null) {
            editTextClickListener!!.onClick(view)
        }
        if (onFocusChangeListener != null) {
            onFocusChangeListener.onFocusChange(this, hasFocus)
        }
        onUpdateTextState()
    }

    /**
     * Dispatches by child id: the caller's listener runs first, then the built-in action; taps
     * with any other id do nothing.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.container_country_code -> if (countrySelectorClickListener != null) {
                countrySelectorClickListener!!.onClick(view)
            }
            R.id.img_clear -> {
                if (clearClickListener != null) {
                    clearClickListener!!.onClick(view)
                }
                // Clearing fires onTextChanged, which hides the clear icon again because the field
                // is now empty.
                editText!!.setText(null as String?)
            }
            R.id.container_show -> {
                if (showHideClickListener != null) {
                    showHideClickListener!!.onClick(view)
                }
                togglePasswordVisiblity()
            }
            else -> {
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    /**
     * Only the during-change callback does work; the other two are required by TextWatcher and are
     * left empty.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        onUpdateTextState()
    }

    override fun afterTextChanged(e: Editable) {}
    /**
     * Replaces every existing InputFilter with a single length cap; for example, setMaxLength(4)
     * stops input at four characters.
     */
    fun setMaxLength(maxLength: Int) {
        editText!!.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
    }

    /**
     * Sets whether or not the clear icon image should be displayed based on
     * whether or not there is text.
     * @param clearable True if the icon should show when there is text.
     */
    fun setClearable(clearable: Boolean) {
        // Turning clearing on removes any custom action, so only one of the two is active at a
        // time.
        if (clearable) {
            removeCustomAction()
        }
        this.clearable = clearable
        // Re-evaluated at once so the icon appears immediately if the field already holds text.
        onUpdateTextState()
    }

    fun setCustomActionImageResource(src: Int) {
        // A resource of 0 is ignored, leaving the current icon and the clear flag unchanged.
        if (src != 0) {
            setClearable(false)
            customActionView.visibility = VISIBLE
            customActionView.setImageResource(src)
        }
    }

    fun setCustomActionClickListener(listener: OnClickListener) {
        customActionView.setOnClickListener(listener)
    }

    /**
     * Also detaches the click listener, so a later setCustomActionImageResource needs
     * setCustomActionClickListener to be called again.
     */
    fun removeCustomAction() {
        customActionView.visibility = GONE
        customActionView.setImageDrawable(null)
        customActionView.setOnClickListener(null)
    }

    fun setTextIsSelectable(selectable: Boolean) {
        editText!!.setTextIsSelectable(selectable)
    }

    /**
     * A password variation makes the show/hide control visible, drawn as an image when
     * enableShowIcon is true and as a text label otherwise; the country chip is shown only for the
     * plain phone class.
     */
    fun setInputType(inputType: Int, enableShowIcon: Boolean = false) {
        editText!!.inputType = inputType
        if (isPasswordInputType(inputType)) {
            if (enableShowIcon) {
                showTextView!!.visibility = GONE
                showImageView!!.visibility = VISIBLE
            } else {
                showTextView!!.visibility = VISIBLE
                showImageView!!.visibility = GONE
            }
            showContainer!!.visibility = VISIBLE
            showContainer!!.setOnClickListener(this)
        }
        countryCodeContainer!!.visibility = if (isPhoneNumberInputType(inputType)) VISIBLE else GONE
    }

    fun requestEditTextFocus(): Boolean {
        return editText!!.requestFocus()
    }

    fun addTextChangedListener(watcher: TextWatcher) {
        editText!!.addTextChangedListener(watcher)
    }

    fun removeTextChangedListener(watcher: TextWatcher) {
        editText!!.removeTextChangedListener(watcher)
    }

    /**
     * Sets the footer height based on whether the EditText is currently activated.
     * By "activated", it means the field should be in the "sticky" state.
     * The field becomes activated when either of the following are true (whichever occurs first):
     * 1) The field gains focus
     * 2) The field has text inside of it
     */
    fun onActivatedChanged(activated: Boolean) {
        val height: Int = if (activated) {
            activeFooterHeight
        } else {
            inactiveFooterHeight
        }
        // The height change reaches the screen through setFooterHeight reassigning the footer's
        // layout params.
        setFooterHeight(height)
    }

    /**
     * Updates the field's enabled state.
     */
    fun onEnabledChanged(enabled: Boolean) {
        editText!!.isEnabled = enabled
    }

    /**
     * Updates the field's state for the view depending on whether there's an error.
     */
    fun onErrorChanged(errorCond: Boolean) {
        // This is the edit text's own setError overload, which takes the flag rather than a
        // message.
        editText!!.setError(errorCond)
    }

    /**
     * Updates the activated state and the visibility of the clear icon.
     */
    fun onUpdateTextState() {
        // Example: an unfocused field holding "abc" stays activated, so the footer keeps its
        // active height and, if clearable, the clear icon shows; an empty unfocused field becomes
        // inactive.
        val hasText = hasText()
        val activated = editText!!.hasFocus() || hasText
        // setActivated refreshes the drawable state when the value changes, which reaches
        // onActivatedChanged through drawableStateChanged.
        setActivated(activated)
        setClearIconVisibility(hasText)
    }

    fun <T> setCompletionAdapter(adapter: T) where T : ListAdapter, T : Filterable {
        editText!!.setAdapter(adapter)
    }

    /**
     * Flags the error without a message, leaving the hint and error text as they are;
     * refreshDrawableState pushes the flag down to the edit text.
     */
    fun setError(error: Boolean) {
        this.error = error
        invalidate()
        refreshDrawableState()
    }

    fun setError(messageResId: Int) {
        setError(context.getString(messageResId))
    }

    /**
     * A null or empty message clears the error. Example: setError("Required") sets the flag,
     * removes the hint, shows and announces the text; a later setError(null) puts back the hint
     * saved by setHint and hides the text.
     */
    fun setError(errorMessage: String?) {
        error = !TextUtils.isEmpty(errorMessage)
        if (hasError()) {
            // Set the error text to be announced to the user when it is displayed
            textInputLayout?.announceForAccessibility(errorMessage)

            // Remove hint to replace with error text
            textInputLayout!!.hint = null
            errorTextView!!.text = errorMessage
            errorTextView!!.visibility = VISIBLE
        } else {
            // Restore the previously saved hint back to its original state
            textInputLayout!!.hint = hint
            errorTextView!!.text = null
            // INVISIBLE rather than GONE keeps the error line's space reserved, so the layout does
            // not shift when an error appears.
            errorTextView!!.visibility = INVISIBLE
        }
        invalidate()
        refreshDrawableState()
    }

    fun hasError(): Boolean {
        return error
    }

    fun setText(resId: Int) {
        editText!!.setText(resId)
    }

    fun setText(text: CharSequence?) {
        editText!!.setText(text)
    }

    fun append(text: CharSequence?) {
        editText!!.append(text)
    }

    fun setTextSize(unit: Int, textSize: Float) {
        editText!!.setTextSize(unit, textSize)
    }

    /**
     * Stored before it is applied so that setError(String) can restore it after removing it.
     */
    fun setHint(hint: CharSequence?) {
        this.hint = hint
        textInputLayout!!.hint = hint
    }

    val text: Editable
        get() = editText!!.text

    /**
     * Reads the live Editable, so it reflects text that was typed, set or cleared.
     */
    fun hasText(): Boolean {
        return text.isNotEmpty()
    }

    /**
     * The number is stored even when the chip's text view is missing; otherwise the chip shows the
     * formatted code and gets a matching spoken description.
     */
    fun setCountryCode(countryCode: Int) {
        this.countryCode = countryCode
        if (countryCodeTextView != null) {
            countryCodeTextView!!.text = PhoneUtils.formatCountryCode(countryCode)
            countryCodeTextView!!.contentDescription = resources.getString(
                R.string.accessibility_country_code_is,
                PhoneUtils.formatCountryCode(countryCode)
            )
        }
    }

    fun getCountryCode(): Int {
        return countryCode
    }

    fun setOnCountryCodeClickListener(clickListener: OnClickListener) {
        countrySelectorClickListener = clickListener
    }

    fun setOnClearClickListener(clickListener: OnClickListener) {
        clearClickListener = clickListener
    }

    fun setOnShowHideClickListener(clickListener: OnClickListener) {
        showHideClickListener = clickListener
    }

    fun setOnEditTextClickListener(clickListener: OnClickListener) {
        editTextClickListener = clickListener
    }

    fun isVisiblePasswordInputType(): Boolean {
        return isVisiblePasswordInputType(editText!!.inputType)
    }

    fun isCountryCodeContainerVisible(): Boolean {
        return countryCodeContainer!!.visibility == VISIBLE
    }

    /**
     * Reassigning the layout params makes the footer lay out again at the new height.
     */
    private fun setFooterHeight(px: Int) {
        val layoutParams = footerView!!.layoutParams
        layoutParams.height = px
        footerView!!.layoutParams = layoutParams
    }

    private fun setClearIconVisibility(visible: Boolean) {
        // Visible only when clearing is enabled and there is text.
        clearImageView!!.visibility = if (clearable && visible) VISIBLE else GONE
    }

    /**
     * Flips between the two stored password input types depending on whether the current variation
     * is the visible-password one, updates the label and icon to the new state, and puts the caret
     * back at the end of the text.
     */
    private fun togglePasswordVisiblity() {
        val isVisible = isVisiblePasswordInputType(editText!!.inputType)
        val inputType = if (isVisible) INPUT_TYPE_PASSWORD_HIDDEN else INPUT_TYPE_PASSWORD_SHOWN
        editText!!.inputType = inputType
        showTextView!!.setText(if (isVisible) R.string.show else R.string.hide)
        showImageView!!.setImageResource(if (!isVisible) R.drawable.ic_show else R.drawable.ic_hide)
        editText!!.setSelection(editText!!.length())
    }

    fun setOnCountryCodeAccessibilityDelegate(accessibilityDelegate: AccessibilityDelegate) {
        countryCodeContainer?.accessibilityDelegate = accessibilityDelegate
    }

    /**
     * Adds a labelled click action to the country chip's node so screen readers describe what a
     * tap does; info may be null, hence the safe call.
     */
    private val countryCodeAccessibilityDelegate: AccessibilityDelegate =
        object : AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfo?
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                val customClick = AccessibilityNodeInfo.AccessibilityAction(
                    AccessibilityNodeInfo.ACTION_CLICK,
                    resources.getText(R.string.accessibility_custom_action_open_selector)
                )
                info?.addAction(customClick)
            }
        }

    companion object {
        private val TAG = StickyTextInputLayout::class.java.simpleName
        private const val INPUT_TYPE_PASSWORD_SHOWN = 144
        private const val INPUT_TYPE_PASSWORD_HIDDEN = 129
        /**
         * Extra state that onCreateDrawableState merges in while an error is set.
         */
        private val STATE_ERROR = intArrayOf(R.attr.state_error)
        /**
         * Compares only the variation bits, so any class combined with the text password variation
         * matches; the visible-password variation does not.
         */
        private fun isPasswordInputType(inputType: Int): Boolean {
            return inputType and InputType.TYPE_MASK_VARIATION == InputType.TYPE_TEXT_VARIATION_PASSWORD
        }

        /**
         * Masks both the class and variation bits and requires the phone class with no variation,
         * so a phone type that carries variation bits does not show the chip.
         */
        private fun isPhoneNumberInputType(inputType: Int): Boolean {
            return inputType and (InputType.TYPE_MASK_CLASS or InputType.TYPE_MASK_VARIATION) == InputType.TYPE_CLASS_PHONE
        }

        /**
         * Used by togglePasswordVisiblity to choose the next type, and exposed through the public
         * no-argument overload.
         */
        private fun isVisiblePasswordInputType(inputType: Int): Boolean {
            return inputType and InputType.TYPE_MASK_VARIATION == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        }
    }
}
