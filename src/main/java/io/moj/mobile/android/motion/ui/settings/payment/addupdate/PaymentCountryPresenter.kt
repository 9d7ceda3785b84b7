package io.moj.mobile.android.motion.ui.settings.payment.addupdate

import android.view.View
import android.view.inputmethod.EditorInfo
import io.moj.java.sdk.model.values.Country
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.CountryCodeDialogFragment
import io.moj.mobile.android.motion.ui.widget.StickyTextInputLayout
import io.moj.mobile.module.utility.android.view.ViewUtils
import java.util.Locale

/**
 * Implements logic for displaying a list of countries.
 *
 */
class PaymentCountryPresenter(container: View, targetFragment: PaymentAddCardFragment?) : View.OnClickListener {

    /** View representing country TextInputLayout.   */
    private val countryView: StickyTextInputLayout

    /**
     * Overlay view that takes taps on the country field and opens the picker instead of letting
     * the user type.
     */
    private val clickInterceptor: View

    /** Fragment performing this presenter logic.   */
    private var targetFragment: PaymentAddCardFragment?

    /** The selected country.   */
    var country: Country = DEFAULT_COUNTRY
        set(value) {
            // The setter writes the name into the field, so every assignment also updates the
            // field.
            field = value
            countryView.setText(value.name)
        }

    init {
        this.targetFragment = targetFragment
        this.countryView = container.findViewById(R.id.cc_country)
        // The field is filled before the overlay is wired, so it shows the default country at
        // first.
        countryView.setText(country!!.name)

        this.clickInterceptor = container.findViewById(R.id.view_country_interceptor)
        clickInterceptor.setOnClickListener(this)
    }

    /**
     * Sets Fragment performing this presenter logic.
     *
     * @param targetFragment receiving the country selection result.
     */
    fun setTargetFragment(targetFragment: PaymentAddCardFragment) {
        this.targetFragment = targetFragment
    }

    fun setSelectedCountry(country: Country) {
        this.country = country

        countryView.setText(country.name)
        val editText = countryView.editText
        // Moves input to the next field as if the user had pressed Next on the keyboard.
        editText?.onEditorAction(EditorInfo.IME_ACTION_NEXT)
    }

    /**
     * Requests focus to be set on appropriate view.
     */
    fun setFocus() {
        // Focusing the country field opens the picker dialog, as a tap does.
        onClick(clickInterceptor)
    }

    override fun onClick(v: View) {

        if (v.id == R.id.view_country_interceptor) {

            ViewUtils.closeSoftKeyboard(clickInterceptor)
            // The dialog always opens with the default country, whatever country is currently
            // selected.
            val countryCodeDialogFragment = CountryCodeDialogFragment.newInstance(DEFAULT_COUNTRY)
            // The result goes back to targetFragment under REQUEST_CODE_COUNTRY_CODE; the fragment
            // manager must be set, or the !! below throws.
            countryCodeDialogFragment.setTargetFragment(targetFragment, REQUEST_CODE_COUNTRY_CODE)
            countryCodeDialogFragment.show(targetFragment?.fragmentManager!!, CountryCodeDialogFragment.TAG)
        }
    }

    companion object {
        /** Code for onActivityResult to obtain status from country selection.   */
        const val REQUEST_CODE_COUNTRY_CODE = 9998

        /** Default country to be displayed.   */
        private val DEFAULT_COUNTRY = Country(Locale.US.displayCountry, 1, Locale.US.country)
    }
}
