package io.moj.mobile.android.motion.ui.settings.payment.addupdate

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.moj.java.sdk.model.values.Country
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.model.payment.CreditCard
import io.moj.mobile.android.motion.data.model.payment.PaymentMethod
import io.moj.mobile.android.motion.ui.shared.CountryCodeDialogFragment
import io.moj.mobile.android.motion.ui.widget.StickyTextInputLayout
import io.moj.mobile.android.motion.util.isCreditCardValid
import org.koin.android.ext.android.get
import retrofit2.Call
import retrofit2.Response

/**
 * Entry of a debit or credit card: country, number, expiry, CVC and postal code. Save (the host's
 * action or the keyboard's done on the postal code) posts the card and hands the new payment
 * method's id back to the host.
 */
class PaymentAddCardFragment : PaymentAddUpdateFragment(),
    PaymentCreditCardNumberPresenter.OnActionNextListener,
    PaymentExpirationDatePresenter.OnDialogActionListener,
    PaymentZipCodePresenter.OnActionDoneListener {

    companion object {
        private val TAG = PaymentAddCardFragment::class.java.simpleName

        fun newArguments(): Bundle = Bundle()

        fun newInstance(): PaymentAddCardFragment = PaymentAddCardFragment().apply { arguments = newArguments() }
    }

    private lateinit var countryPresenter: PaymentCountryPresenter
    private lateinit var numberPresenter: PaymentCreditCardNumberPresenter
    private lateinit var expirationPresenter: PaymentExpirationDatePresenter
    private lateinit var zipCodePresenter: PaymentZipCodePresenter
    private lateinit var cvcEditText: StickyTextInputLayout

    override fun getScreenTitle(): String = getString(R.string.payment_add_card_screen_title)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_payment_add_card, container, false)
        countryPresenter = PaymentCountryPresenter(view, this)
        numberPresenter = PaymentCreditCardNumberPresenter(view, this)
        expirationPresenter = PaymentExpirationDatePresenter(
            view.findViewById(R.id.view_expiration_interceptor), view.findViewById(R.id.cc_expiration), this, this)
        cvcEditText = view.findViewById(R.id.cc_cvc)
        zipCodePresenter = PaymentZipCodePresenter(view.findViewById(R.id.cc_zip), this)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getPaymentAddUpdateActivity()?.showSaveButton(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the country picker's result is handled here; every other request goes to the
        // superclass.
        if (requestCode == PaymentCountryPresenter.REQUEST_CODE_COUNTRY_CODE) {
            val country = data?.getSerializableExtra(CountryCodeDialogFragment.EXTRA_COUNTRY_CODE) as? Country
            // A cancelled pick or a missing or mistyped extra leaves the selected country as it
            // was.
            if (resultCode == Activity.RESULT_OK && country != null) {
                countryPresenter.setSelectedCountry(country)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Focus moves number, then expiry date, then CVC.
     */
    override fun onCreditCardNumberEnteredNextClicked() {
        expirationPresenter.setFocus()
    }

    override fun onExpiryDateFieldClicked() {
        // The number field gives up focus when the expiry picker opens.
        numberPresenter.removeFocus(false)
    }

    override fun onDateSet() {
        cvcEditText.editText?.requestFocus()
    }

    override fun onCancel() {}

    override fun saveCreditCard() {
        onSave()
    }

    override fun onSave() {
        // Dashes are stripped before validation and posting, so "1234-5678" becomes "12345678".
        val number = numberPresenter.number.replace("-", "")
        val expMonth = expirationPresenter.expMonth
        val expYear = expirationPresenter.expYear
        val cvc = cvcEditText.text.toString()
        val zipCode = zipCodePresenter.zipCode

        // Every check runs before returning, so all invalid fields show their errors together
        // rather than only the first one.
        var valid = true
        if (!isCreditCardValid(number)) {
            numberPresenter.creditCardEditText.setError(R.string.payment_error_card_number)
            valid = false
        }
        if (expMonth == null || expYear == null) {
            expirationPresenter.expiryDateEditText.setError(R.string.payment_error_required)
            valid = false
        }
        if (TextUtils.isEmpty(cvc)) {
            cvcEditText.setError(R.string.payment_error_required)
            valid = false
        }
        if (TextUtils.isEmpty(zipCode)) {
            view?.findViewById<StickyTextInputLayout>(R.id.cc_zip)?.setError(R.string.payment_error_required)
            valid = false
        }
        if (!valid) return

        // Without the app or the payment API, nothing is sent and no progress is shown.
        val app = getApp() ?: return
        val paymentApi = get<MojioClient>().paymentApi ?: return
        dialogHelper?.showProgress(R.string.saving)
        // The !! operators hold because the earlier null check on the expiry date returns first. A
        // country without an alpha-2 code is sent as an empty string.
        val card = CreditCard(number, expMonth!!, expYear!!, cvc, countryPresenter.country.alpha2 ?: "", zipCode)
        paymentApi.postCreditCard(card).enqueue(DataPersistingCallback.wrap(app, object : LoggingCallback<PaymentMethod>(app, TAG) {
            override fun onCallbackResponse(call: Call<PaymentMethod>, response: Response<PaymentMethod>) {
                dialogHelper?.dismissProgress()
                val id = response.body()?.id
                // A successful response without an id counts as a failure and offers a retry.
                if (response.isSuccessful && id != null) {
                    getPaymentAddUpdateActivity()?.onPaymentMethodAdded(id)
                } else {
                    // Progress is dismissed on every path, before any error dialog shows.
                    dialogHelper?.showRetryError(true, 0)
                }
            }

            // A transport failure shows the network error instead of the retry error.
            override fun onCallbackFailure(call: Call<PaymentMethod>, t: Throwable) {
                dialogHelper?.dismissProgress()
                dialogHelper?.showNetworkError(true, 0)
            }
        }))
    }
}
