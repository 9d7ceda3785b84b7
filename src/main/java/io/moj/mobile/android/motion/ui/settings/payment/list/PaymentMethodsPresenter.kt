/*
 * Sets up the list screen inside a given container view: it gives the RecyclerView a vertical
 * layout, dividers and a PaymentMethodsAdapter, and sends clicks on the add button to the same
 * listener. Callers then push data and edit state through update and onRemoveState.
 */
package io.moj.mobile.android.motion.ui.settings.payment.list

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.payment.PaymentMethod
import io.moj.mobile.android.motion.ui.widget.DividerItemDecoration
import android.view.View

class PaymentMethodsPresenter(container: View, listener: PaymentMethodsAdapter.PaymentListListener) {

    private val fabAddPaymentMethod: FloatingActionButton = container.findViewById(R.id.fab_add_payment_method)
    private val adapter: PaymentMethodsAdapter = PaymentMethodsAdapter(listener)

    init {
        val recyclerView: RecyclerView = container.findViewById(R.id.payment_methods_recycler_view)
        container.context.let {
            recyclerView.run {
                layoutManager = LinearLayoutManager(it)
                addItemDecoration(DividerItemDecoration(it))
            }
        }
        fabAddPaymentMethod.setOnClickListener { listener.onAddPaymentMethodClicked() }
        adapter.let {
            recyclerView.adapter = it
        }
    }

    fun onRemoveState(isRemovable: Boolean, ids: List<String>) {
        adapter.setEditMode(isRemovable, ids)
    }

    fun update(paymentMethodList: List<PaymentMethod>) {
        adapter.setPaymentMethodList(paymentMethodList)
    }

    fun showFab() {
        fabAddPaymentMethod.visibility = View.VISIBLE
    }

    fun hideFab() {
        // INVISIBLE hides the button but keeps its layout space, unlike GONE.
        fabAddPaymentMethod.visibility = View.INVISIBLE
    }
}
