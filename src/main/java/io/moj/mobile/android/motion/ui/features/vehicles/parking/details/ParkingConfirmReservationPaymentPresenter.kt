/*
 * Drives the payment row on the reservation confirmation screen, which is in one of three states:
 * loading, a saved card, or a prompt to add a payment method. setRetrievingPaymentMethod shows the
 * spinner, and setPaymentMethod then switches to the card or the add prompt based on whether a
 * method was found. A tap anywhere on the row is sent to the listener, and the call it gets
 * depends on which of these views is visible at that moment.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.parking.details

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.payment.CreditCardType
import io.moj.mobile.android.motion.data.model.payment.PaymentMethod
import io.moj.mobile.module.utility.android.view.ProgressBarUtils

class ParkingConfirmReservationPaymentPresenter(private val root: View) : View.OnClickListener {

    private val creditCardImageView: ImageView = root.findViewById(R.id.img_card_icon)

    private val creditCardTextView: TextView = root.findViewById(R.id.txt_card_number)

    private val addPaymentTextView: TextView = root.findViewById(R.id.txt_add_payment)

    private val spinner: ProgressBar = root.findViewById(R.id.spinner)

    private val loadingTextView: TextView = root.findViewById(R.id.txt_loading)

    /**
     * Stays null until setListener is called; until then, taps on the row do nothing.
     */
    private var listener: OnClickListener? = null

    init {
        ProgressBarUtils.applyTint(spinner, R.color.pinkish_grey)

        root.setOnClickListener(this)
    }

    fun setVisibility(visibility: Int) {
        root.visibility = visibility
    }

    /**
     * The visible view decides the action. While loading, neither the card icon nor the add prompt
     * is visible, so the tap is ignored.
     */
    override fun onClick(v: View) {
        listener?.apply {
            when {
                creditCardImageView.visibility == View.VISIBLE -> onChangePaymentMethod()
                addPaymentTextView.visibility == View.VISIBLE -> onAddPaymentMethodsClicked()
            }
        }
    }

    fun setListener(listener: OnClickListener) {
        this.listener = listener
    }

    fun setRetrievingPaymentMethod() {
        spinner.visibility = View.VISIBLE
        loadingTextView.visibility = View.VISIBLE
        creditCardImageView.visibility = View.GONE
        creditCardTextView.visibility = View.GONE
        addPaymentTextView.visibility = View.GONE
    }

    /**
     * A null method means the user has none saved, so only the add-payment prompt is shown.
     */
    fun setPaymentMethod(paymentMethod: PaymentMethod?) {
        if (paymentMethod == null) {
            spinner.visibility = View.GONE
            loadingTextView.visibility = View.GONE
            creditCardImageView.visibility = View.GONE
            creditCardTextView.visibility = View.GONE
            addPaymentTextView.visibility = View.VISIBLE
        } else {
            spinner.visibility = View.GONE
            loadingTextView.visibility = View.GONE
            creditCardImageView.visibility = View.VISIBLE
            creditCardTextView.visibility = View.VISIBLE
            addPaymentTextView.visibility = View.GONE

            creditCardImageView.setImageResource(CreditCardType.fromImageUrl(paymentMethod.imageUrl).drawableResId)
            // maskedNumber is force-unwrapped, so a payment method without one throws here.
            creditCardTextView.text = hideCCNumber(paymentMethod.maskedNumber!!)
        }
    }

    /**
     * Keeps only the last four characters after the prefix. For example, "XXXXXXXXXXXX1234"
     * becomes "** 1234". A string shorter than four characters makes substring throw.
     */
    private fun hideCCNumber(creditCardNum: String) =
        CARD_DISPLAY_PREFIX_STRING + creditCardNum.substring(creditCardNum.length - 4, creditCardNum.length)

    interface OnClickListener {

        fun onChangePaymentMethod()

        fun onAddPaymentMethodsClicked()
    }

    companion object {
        private const val CARD_DISPLAY_PREFIX_STRING = "** "
    }
}
