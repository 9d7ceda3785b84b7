/*
 * Shows payment methods as a RecyclerView list and reports row clicks and checkbox changes to a
 * listener. The whole list is swapped through setPaymentMethodList. setEditMode switches every row
 * between plain display and checkbox selection, pre-checking rows whose IDs appear in the given
 * selections. Both setters redraw all rows.
 */
package io.moj.mobile.android.motion.ui.settings.payment.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.payment.PaymentMethod
import io.moj.mobile.android.motion.util.CreditCardUtils
import io.moj.mobile.android.motion.util.getCreditCardByNumber
import io.moj.mobile.android.motion.util.iconResId

class PaymentMethodsAdapter(val listener: PaymentListListener) :
    RecyclerView.Adapter<PaymentMethodsAdapter.PaymentMethodViewHolder>() {
    /**
     * The adapter's own list, filled by copying entries in; getPaymentMethodList returns this same
     * list, not a copy.
     */
    private val items: MutableList<PaymentMethod> = ArrayList()
    private var isEditMode = false
    /**
     * IDs of checked methods, matched against PaymentMethod.id while binding.
     */
    private var selectedItems: List<String> = ArrayList()

    fun getPaymentMethodList(): List<PaymentMethod> {
        return items
    }

    /**
     * Clears and refills in one step, so an empty input empties the list.
     */
    fun setPaymentMethodList(items: List<PaymentMethod>) {
        this.items.run {
            clear()
            addAll(items)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentMethodViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_payment_method, parent, false)
        return PaymentMethodViewHolder(view)
    }

    override fun onBindViewHolder(holder: PaymentMethodViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Selections replace the earlier ones rather than merging with them.
     */
    fun setEditMode(editMode: Boolean, selections: List<String>) {
        this.selectedItems = selections
        this.isEditMode = editMode
        notifyDataSetChanged()
    }

    inner class PaymentMethodViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val cardIcon: ImageView
        private val cardNumber: TextView
        private val selectorCheckbox: CheckBox
        private val defaultCheckMarkIcon: ImageView
        private lateinit var paymentMethod: PaymentMethod

        fun bind(method: PaymentMethod) {
            paymentMethod = method
            // The checkbox is only shown in edit mode; the row click listener is attached in both
            // modes.
            selectorCheckbox.visibility = if (isEditMode) View.VISIBLE else View.GONE
            if (isEditMode)
                selectorCheckbox.setOnCheckedChangeListener { _, isChecked -> listener.onItemCheckBoxClicked(method, isChecked) }
            itemView.setOnClickListener { listener.onItemClicked(method) }
            // For example, with selections ["a"], the row for the method with ID "a" is checked
            // and every other row is unchecked.
            selectorCheckbox.isChecked = selectedItems.contains(method.id)
            cardNumber.text = CreditCardUtils.formatCreditCardNumberWithHideMask(paymentMethod.maskedNumber!!)
            // The card type is found from the masked number; when none matches, resource 0 is set,
            // which leaves the icon empty.
            val creditCard = getCreditCardByNumber(paymentMethod.maskedNumber!!)
            cardIcon.setImageResource(
                if (creditCard != null) creditCard.iconResId else 0
            )
            // itemCount is the outer adapter's count, so a lone default card shows no checkmark,
            // while a default card in a two-item list does.
            defaultCheckMarkIcon.visibility = if (method.isDefault && itemCount > 1)
                View.VISIBLE
            else
                View.GONE
        }

        init {
            cardIcon = itemView.findViewById(R.id.card_icon)
            cardNumber = itemView.findViewById(R.id.txt_card_number)
            selectorCheckbox = itemView.findViewById(R.id.selection_checkbox)
            defaultCheckMarkIcon = itemView.findViewById(R.id.default_checkmark)
        }
    }

    /**
     * onAddPaymentMethodClicked is fired by the presenter's add button, not by the adapter.
     */
    interface PaymentListListener {
        fun onItemClicked(method: PaymentMethod)
        fun onItemCheckBoxClicked(method: PaymentMethod, isSelected: Boolean)
        fun onAddPaymentMethodClicked()
    }
}
