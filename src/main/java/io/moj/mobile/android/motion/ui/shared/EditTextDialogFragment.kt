/*
 * Shows an alert dialog with a single text field and reports the entered text through onResult. An
 * optional phone country code can be placed in front of that text. Builder collects the options,
 * newInstance packs them into the fragment arguments, and onCreateDialog reads them back to set up
 * the layout and the AlertDialog buttons. Dialog button clicks, the keyboard Done action and, when
 * autoDismiss is off, direct positive-button clicks all end in deliverResult. The country is
 * picked in CountryCodeDialogFragment, which is linked back through a target fragment and
 * REQUEST_CODE_COUNTRY_CODE and answers in onActivityResult; onResume re-links it after
 * recreation.
 */
package io.moj.mobile.android.motion.ui.shared

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import io.moj.java.sdk.model.values.Country
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.widget.StickyTextInputLayout
import io.moj.mobile.android.motion.util.extension.getDefaultString
import io.moj.mobile.module.utility.android.extension.resolveColorRes
import io.moj.mobile.module.utility.android.os.ResourceUtils
import io.moj.mobile.module.utility.android.validation.PhoneUtils
import io.moj.mobile.module.utility.android.view.ViewUtils

/**
 * Handles its own dialog button clicks, show event, view clicks (the overridden positive button
 * and the country code container) and editor actions, so every user action passes through the
 * methods of this class.
 */
class EditTextDialogFragment : ResultDialogFragment(),
    DialogInterface.OnClickListener,
    DialogInterface.OnShowListener,
    View.OnClickListener,
    TextView.OnEditorActionListener {

    companion object {
        /**
         * Intent extra key under which deliverResult puts the entered text, with any country code
         * prefix.
         */
        const val RESULT_TEXT = "RESULT_TEXT"
        val TAG: String = EditTextDialogFragment::class.java.simpleName!!
        /**
         * Used when targeting the country picker, when matching its answer in onActivityResult and
         * when re-targeting it in onResume; all three must agree.
         */
        private const val REQUEST_CODE_COUNTRY_CODE = 9998
        /**
         * Doubles as the saved-state key, so onCreateDialog can read the text from either the
         * arguments or the saved state with the same name.
         */
        private const val ARG_TEXT = "ARG_TEXT"
        private const val ARG_TITLE_RES_ID = "ARG_TITLE_RES_ID"
        private const val ARG_TITLE_COLOR_RES = "ARG_TITLE_COLOR_RES"
        private const val ARG_SUBTITLE_TEXT = "ARG_SUBTITLE_TEXT"
        private const val ARG_POSITIVE_TEXT = "ARG_POSITIVE_TEXT"
        private const val ARG_NEUTRAL_TEXT = "ARG_NEUTRAL_TEXT"
        private const val ARG_NEGATIVE_TEXT = "ARG_NEGATIVE_TEXT"
        private const val ARG_AUTO_DISMISS = "ARG_AUTO_DISMISS"
        private const val ARG_INPUT_TYPE = "ARG_INPUT_TYPE"
        private const val ARG_INPUT_MAX_LENGTH = "ARG_INPUT_MAX_LENGTH"
        private const val ARG_HINT = "ARG_HINT"
        private const val ARG_OPTIONAL_PLACEHOLDER = "ARG_OPTIONAL_PLACEHOLDER"
        private const val ARG_DESCRIPTION_ALIGNMENT = "ARG_DESCRIPTION_ALIGNMENT"
        private const val ARG_DESCRIPTION_TEXT = "ARG_DESCRIPTION_TEXT"

        /**
         * Reached only through Builder.build. Every option except cancelable goes into the
         * arguments Bundle so it survives fragment recreation; cancelable is set on the fragment
         * directly.
         */
        private fun newInstance(
            @StringRes titleResId: Int,
            @ColorRes titleColorRes: Int,
            message: String?,
            description: String?,
            descriptionAlignment: Int,
            subtitle: String?,
            positiveText: String?,
            neutralText: String?,
            negativeText: String?,
            cancelable: Boolean,
            autoDismiss: Boolean,
            inputType: Int,
            maxInputLength: Int,
            hint: String?,
            optionalPlaceholder: String?
        ): EditTextDialogFragment {
            val args = Bundle()
            args.putInt(ARG_TITLE_RES_ID, titleResId)
            // Stored only when non-null, so getString returns null in onCreateDialog and the title
            // falls back to the plain string resource.
            if (optionalPlaceholder != null) {
                args.putString(ARG_OPTIONAL_PLACEHOLDER, optionalPlaceholder)
            }
            args.putInt(ARG_TITLE_COLOR_RES, titleColorRes)
            args.putString(ARG_TEXT, message)
            args.putString(ARG_DESCRIPTION_TEXT, description)
            args.putString(ARG_SUBTITLE_TEXT, subtitle)
            args.putString(ARG_POSITIVE_TEXT, positiveText)
            args.putString(ARG_NEUTRAL_TEXT, neutralText)
            args.putString(ARG_NEGATIVE_TEXT, negativeText)
            args.putBoolean(ARG_AUTO_DISMISS, autoDismiss)

            args.putInt(ARG_INPUT_TYPE, inputType)
            args.putInt(ARG_DESCRIPTION_ALIGNMENT, descriptionAlignment)
            args.putInt(ARG_INPUT_MAX_LENGTH, maxInputLength)
            args.putString(ARG_HINT, hint)
            val fragment = EditTextDialogFragment()
            fragment.arguments = args
            fragment.isCancelable = cancelable

            return fragment
        }
    }

    /**
     * Assigned in onCreateDialog; setError, onSaveInstanceState, onShow and deliverResult read it,
     * so calling them before the dialog is created throws UninitializedPropertyAccessException.
     */
    private lateinit var stickyTextInputLayout: StickyTextInputLayout
    private lateinit var textDescription: TextView
    private lateinit var subtitle: TextView
    /**
     * Built from the device locale in onCreateDialog and replaced by a positive picker result;
     * onSaveInstanceState does not store it, so recreation rebuilds it from the locale.
     */
    private var country: Country? = null

    @Suppress("deprecation")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.fragment_dialog_edit, null, false)
        // First creation takes the text from the arguments; after recreation it takes the text
        // saved by onSaveInstanceState, so the user's edits are kept.
        val text = if (savedInstanceState == null) {
            requireArguments().getString(ARG_TEXT)
        } else {
            savedInstanceState.getString(ARG_TEXT)
        }

        stickyTextInputLayout = view.findViewById(R.id.edit)
        @Suppress("deprecation")
        stickyTextInputLayout.isFocusable = true
        stickyTextInputLayout.setText(text)
        stickyTextInputLayout.editText?.setOnEditorActionListener(this)
        stickyTextInputLayout.addTextChangedListener(ClearErrorTextWatcher(stickyTextInputLayout))
        stickyTextInputLayout.setInputType(requireArguments().getInt(ARG_INPUT_TYPE))

        // Zero, the Builder default, means no length limit is applied.
        val maxInput = requireArguments().getInt(ARG_INPUT_MAX_LENGTH, 0)
        if (maxInput > 0) {
            stickyTextInputLayout.setMaxLength(maxInput)
        }

        // newInstance always writes ARG_INPUT_MAX_LENGTH, so the fallback of 50 applies only when
        // the arguments lack that key; a Builder without maxInputLength gives a counter maximum of
        // 0.
        stickyTextInputLayout.textInputLayout?.isCounterEnabled = true
        stickyTextInputLayout.textInputLayout?.counterMaxLength =
            requireArguments().getInt(ARG_INPUT_MAX_LENGTH, 50)

        // The same View listener also serves the positive button; onClick(View) separates the two
        // by view id.
        if (stickyTextInputLayout.isCountryCodeContainerVisible()) {
            stickyTextInputLayout.setOnCountryCodeClickListener(this)
        }

        //Description text
        textDescription = view.findViewById(R.id.txt_description)
        val hint = requireArguments().getString(ARG_HINT)
        // A null or empty hint leaves the hint from the layout in place.
        if (!TextUtils.isEmpty(hint)) {
            stickyTextInputLayout.editText?.hint = hint
        }
        if (!TextUtils.isEmpty(requireArguments().getString(ARG_DESCRIPTION_TEXT))) {
            textDescription.text = requireArguments().getString(ARG_DESCRIPTION_TEXT)
            textDescription.visibility = View.VISIBLE
            // newInstance always writes the alignment, so the Gravity.CENTER fallback is used only
            // when the key is missing; the Builder default of 0 equals Gravity.NO_GRAVITY.
            textDescription.gravity = requireArguments().getInt(ARG_DESCRIPTION_ALIGNMENT, Gravity.CENTER)
        } else {
            textDescription.visibility = View.GONE
        }
        subtitle = view.findViewById(R.id.txt_subtitle)
        if (!TextUtils.isEmpty(requireArguments().getString(ARG_SUBTITLE_TEXT))) {
            subtitle.text = requireArguments().getString(ARG_SUBTITLE_TEXT)
            subtitle.visibility = View.VISIBLE
        } else {
            subtitle.visibility = View.GONE
        }

        // Initialize the Country Code model
        // Use the country code from App's default country code, if it exists
        // Otherwise, use the device default and retrieve the country code from
        // the device's default region
        // Also ensure the country code is formatted (dial pad digits only)
        var countryCode: Int
        // Starts from the dial code of the locale's region; a non-zero app_default_country_code
        // resource replaces it, and a resource value of 0 keeps the locale-derived code.
        val deviceLocale = ResourceUtils.getLocale(requireContext())
        countryCode = PhoneUtils.getInstance().getCountryCodeForRegion(deviceLocale.country)
        context?.resources?.getInteger(R.integer.app_default_country_code)?.apply {
            if (this != 0) countryCode = this
        }
        country = Country(deviceLocale.displayName, countryCode, deviceLocale.country)

        if (stickyTextInputLayout.isCountryCodeContainerVisible()) {
            // The formatted code is parsed with toInt, so the formatter's output must be digits
            // only or this throws NumberFormatException.
            stickyTextInputLayout.setCountryCode(PhoneUtils.formatCountryCode(country?.code!!).toInt())
        }

        val builder = AlertDialog.Builder(requireContext())
            .setView(view)

        // Resolves the title only when a context and arguments exist and the resource id is
        // non-zero; with a placeholder the string resource is formatted with it as its single
        // argument.
        val titleString = context?.let {
            arguments?.run {
                getInt(ARG_TITLE_RES_ID).takeIf { it != 0 }?.let {
                    getString(ARG_OPTIONAL_PLACEHOLDER)?.let { optionalPlaceHolder ->
                        context?.getString(it, optionalPlaceHolder)
                    } ?: context?.getString(it)
                }
            }
        }
        // A missing or empty title leaves the dialog without a title; otherwise the colour span
        // covers the whole string, from 0 to its length.
        titleString?.takeIf { it.isNotEmpty() }?.let {
            val colorId = requireArguments().getInt(ARG_TITLE_COLOR_RES)
            val foregroundColorSpan =
                ForegroundColorSpan(context?.resolveColorRes(colorId)!!)
            val spannableStringBuilder = SpannableStringBuilder(titleString)
            spannableStringBuilder.setSpan(
                foregroundColorSpan,
                0,
                it.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.setTitle(spannableStringBuilder)
        }

        // A button is added only when its text is non-empty; all three share this listener, so
        // deliverResult receives the matching BUTTON_POSITIVE, BUTTON_NEUTRAL or BUTTON_NEGATIVE
        // code.
        val positiveText = requireArguments().getString(ARG_POSITIVE_TEXT)
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, this)
        }

        val neutralText = requireArguments().getString(ARG_NEUTRAL_TEXT)
        if (!TextUtils.isEmpty(neutralText)) {
            builder.setNeutralButton(neutralText, this)
        }

        val negativeText = requireArguments().getString(ARG_NEGATIVE_TEXT)
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, this)
        }

        val dialog = builder.create()
        // Keyboard setup and the positive-button override wait for onShow because AlertDialog
        // buttons and views are not available before the dialog is shown.
        dialog.setOnShowListener(this)

        return dialog
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreateDialog under the same key, so the typed text survives recreation.
        outState.putString(ARG_TEXT, stickyTextInputLayout.text.toString())
    }

    override fun onShow(dialogInterface: DialogInterface) {
        // Show keyboard and put cursor at end of the text
        val editText = stickyTextInputLayout.editText!!
        // Moving the selection to the text length places the cursor after any prefilled text.
        editText.setSelection(editText.text.length)
        ViewUtils.showSoftKeyboard(editText)
        // Keep the dialog open on the "positive" button if autoDismiss is disabled
        if (!requireArguments().getBoolean(ARG_AUTO_DISMISS)) {
            (dialogInterface as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(this)
        }
    }

    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        // Used for buttons that keep the AlertDialog's own handling, which dismisses the dialog
        // after this call.
        deliverResult(which)
    }

    override fun onClick(view: View) {
        // Apart from the country container, only the overridden positive button has this listener,
        // so every other view counts as a positive click.
        if (view.id != R.id.container_country_code) {
            deliverResult(DialogInterface.BUTTON_POSITIVE)
        } else {
            // The keyboard is closed before the picker opens and shown again in onActivityResult
            // once the picker answers.
            ViewUtils.closeSoftKeyboard(view)
            val fragment = CountryCodeDialogFragment.newInstance(country)
            // The target fragment and request code let the picker send its choice back through
            // onActivityResult.
            fragment.setTargetFragment(this, REQUEST_CODE_COUNTRY_CODE)
            fragment.show(parentFragmentManager, CountryCodeDialogFragment.TAG)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a positive picker answer replaces the country, read from the serializable extra
        // EXTRA_COUNTRY_CODE; any other answer keeps the previous country.
        if (requestCode == REQUEST_CODE_COUNTRY_CODE && resultCode == DialogInterface.BUTTON_POSITIVE) {
            country = data!!.getSerializableExtra("EXTRA_COUNTRY_CODE") as? Country
            stickyTextInputLayout.setCountryCode(
                PhoneUtils.formatCountryCode(
                    country?.code!!
                ).toInt()
            )
        }
        // Show the soft keyboard again after returning from the country code dialog.
        if (requestCode == REQUEST_CODE_COUNTRY_CODE) {
            val editText = stickyTextInputLayout.editText!!
            ViewUtils.showSoftKeyboard(editText)
        }
    }

    override fun onResume() {
        super.onResume()
        // Maintain the country code fragment target if it exists
        val fragment =
            parentFragmentManager.findFragmentByTag(CountryCodeDialogFragment.TAG)
                ?: return
        fragment.setTargetFragment(this, REQUEST_CODE_COUNTRY_CODE)
    }

    override fun getScreenSuffix(): String? {
        // The screen suffix is the title resource resolved through getDefaultString; without a
        // title there is none.
        return arguments?.getInt(ARG_TITLE_RES_ID)?.takeIf { it != 0 }?.let { context?.getDefaultString(it) }
    }

    /**
     * Works only after onCreateDialog has set up the layout; with autoDismiss off the dialog stays
     * open after a positive click, so the error stays visible.
     */
    fun setError(error: String) {
        stickyTextInputLayout.setError(error)
    }

    private fun deliverResult(which: Int) {
        val intent = Intent()
        // The raw country code is written in front of the text without a separator, for example
        // code 1 and text "5551234" give "15551234"; without the container the text is sent
        // unchanged.
        var textValue: String = stickyTextInputLayout.text.toString()
        if (stickyTextInputLayout.isCountryCodeContainerVisible()) {
            textValue = "${country!!.code}$textValue"
        }
        intent.putExtra(RESULT_TEXT, textValue)
        onResult(which, intent)
    }

    /**
     * Done clicks the positive button in code, so it follows the same path as a tap, including the
     * autoDismiss override; other actions return false and keep their default handling.
     */
    override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        return if (actionId == EditorInfo.IME_ACTION_DONE) {
            (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            true
        } else {
            false
        }
    }

    /**
     * Collects options with defaults and passes them to newInstance. The resource-id overloads
     * resolve their strings at once with the given context; only the title stays a resource id and
     * is resolved when the dialog is created.
     */
    class Builder(private val context: Context) {
        @StringRes
        private var titleResId = 0

        @ColorRes
        private var titleColorRes: Int = android.R.color.black
        private var defaultText: String? = null
        private var descriptionText: String? = null

        /**
         * 0 is written to the arguments as is, so the description has Gravity.NO_GRAVITY unless
         * this is set.
         */
        private var descriptionAlignment = 0
        private var subtitle: String? = null
        private var positiveButtonText: String? = null
        private var neutralButtonText: String? = null
        private var negativeButtonText: String? = null
        private var targetFragment: Fragment? = null
        /**
         * Null until target() sets it together with targetFragment.
         */
        private var requestCode: Int? = null
        private var cancelable = true
        private var autoDismiss = true
        private var inputType = InputType.TYPE_CLASS_TEXT
        private var hint: String? = null
        /**
         * 0 means no input limit, and the character counter's maximum is then also 0.
         */
        private var maxInputLength = 0
        private var optionalPlaceholder: String? = null

        fun titleColor(@ColorRes colorRes: Int): Builder {
            titleColorRes = colorRes
            return this
        }

        /**
         * Each call overwrites the placeholder as well, so calling title without one clears an
         * earlier placeholder.
         */
        fun title(@StringRes titleResId: Int, optionalPlaceholder: String? = null): Builder {
            this.titleResId = titleResId
            this.optionalPlaceholder = optionalPlaceholder
            return this
        }

        fun subtitle(subtitle: String): Builder {
            this.subtitle = subtitle
            return this
        }

        fun subtitle(@StringRes subtitleResId: Int): Builder {
            return subtitle(context.getString(subtitleResId))
        }

        fun text(text: String): Builder {
            defaultText = text
            return this
        }

        fun text(@StringRes textResId: Int): Builder {
            return text(context.getString(textResId))
        }

        fun description(descriptionText: String): Builder {
            this.descriptionText = descriptionText
            return this
        }

        fun descriptionAlignment(alignment: Int): Builder {
            descriptionAlignment = alignment
            return this
        }

        fun description(@StringRes descResId: Int): Builder {
            return description(context.getString(descResId))
        }

        fun positiveButton(text: String): Builder {
            positiveButtonText = text
            return this
        }

        fun positiveButton(@StringRes textResId: Int): Builder {
            return positiveButton(context.getString(textResId))
        }

        fun negativeButton(text: String): Builder {
            negativeButtonText = text
            return this
        }

        fun negativeButton(@StringRes textResId: Int): Builder {
            return negativeButton(context.getString(textResId))
        }

        fun neutralButton(text: String): Builder {
            neutralButtonText = text
            return this
        }

        fun neutralButton(@StringRes textResId: Int): Builder {
            return neutralButton(
                context.getString(textResId)
            )
        }

        @Suppress("unused")
        fun target(target: Fragment, requestCode: Int): Builder {
            targetFragment = target
            this.requestCode = requestCode
            return this
        }

        fun cancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun autoDismiss(autoDismiss: Boolean): Builder {
            this.autoDismiss = autoDismiss
            return this
        }

        fun inputType(inputType: Int): Builder {
            this.inputType = inputType
            return this
        }

        fun maxInputLength(max: Int): Builder {
            maxInputLength = max
            return this
        }

        fun hint(hint: String?): Builder {
            this.hint = hint
            return this
        }

        fun build(): EditTextDialogFragment {
            val fragment = newInstance(
                titleResId,
                titleColorRes,
                defaultText,
                descriptionText,
                descriptionAlignment,
                subtitle,
                positiveButtonText,
                neutralButtonText,
                negativeButtonText,
                cancelable,
                autoDismiss,
                inputType,
                maxInputLength,
                hint,
                optionalPlaceholder
            )
            // requestCode is non-null here because target() is the only method that sets
            // targetFragment, and it sets both together.
            if (targetFragment != null) {
                fragment.setTargetFragment(targetFragment, requestCode!!)
            }

            return fragment
        }

        /**
         * Builds a new fragment on every call, so calling show twice adds two dialogs.
         */
        fun show(fragmentManager: FragmentManager, tag: String) {
            build().show(fragmentManager, tag)
        }
    }
}
