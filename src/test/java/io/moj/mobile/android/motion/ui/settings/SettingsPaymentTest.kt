package io.moj.mobile.android.motion.ui.settings

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.payment.CreditCard
import io.moj.mobile.android.motion.ui.settings.payment.addupdate.PaymentAddUpdateActivity
import io.moj.mobile.android.motion.ui.settings.payment.list.PaymentActivity
import io.moj.mobile.android.motion.ui.widget.StickyTextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The payment methods the account screen's "Payment" row opens. */
@RunWith(RobolectricTestRunner::class)
class SettingsPaymentTest : SettingsTestSupport() {

    @Test
    fun theAccountsCardsAreListedAndAddingOneOpensTheCardForm() {
        client.paymentApi!!.postCreditCard(CreditCard("4111111111111111", "12", "2040", "123", "US", "98101")).execute()

        val activity = open(PaymentActivity::class.java, PaymentActivity.newIntent(app, false))
        val list = activity.findViewById<RecyclerView>(R.id.payment_methods_recycler_view)
        waitFor { list.adapter?.itemCount?.takeIf { it == 1 } }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        assertEquals("**** 1111", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.txt_card_number).text.toString())

        activity.findViewById<android.view.View>(R.id.fab_add_payment_method).performClick()
        val add = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(PaymentAddUpdateActivity::class.java.name, add.component!!.className)
    }

    @Test
    fun theListsRefreshSpinnerTakesTheThemesBrandColour() {
        val activity = open(PaymentActivity::class.java, PaymentActivity.newIntent(app, false))
        val layout = activity.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        val spinner = (0 until layout.childCount).map(layout::getChildAt).filterIsInstance<ImageView>().single()
        val brand = ContextCompat.getColor(activity, R.color.brand_primary)
        assertEquals(listOf(brand, brand), (spinner.drawable as CircularProgressDrawable).colorSchemeColors.toList())
    }

    @Test
    fun aCardEnteredInTheFormIsAddedToTheAccount() {
        val activity = open(PaymentAddUpdateActivity::class.java, PaymentAddUpdateActivity.newIntentForAddPaymentMethod(app))
        activity.findViewById<android.view.View>(R.id.debit_or_credit_card_layout).performClick()
        idle()
        activity.findViewById<StickyTextInputLayout>(R.id.cc_number).setText("5555555555554444")
        activity.findViewById<android.view.View>(R.id.view_expiration_interceptor).performClick()
        pressDialog()
        activity.findViewById<StickyTextInputLayout>(R.id.cc_cvc).setText("123")
        activity.findViewById<StickyTextInputLayout>(R.id.cc_zip).setText("98101")
        shadowOf(activity).optionsMenu.findItem(R.id.save).actionView!!.performClick()

        val added = waitFor { client.paymentApi!!.getPaymentMethods().execute().body()?.data?.firstOrNull() }
        assertEquals("**** **** **** 4444", added.maskedNumber)
    }
}
