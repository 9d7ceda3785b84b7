/*
 * Bridges a LoaderManager to a listener for the full list of stored payment methods.
 * onCreateLoader builds a ListLoader for the PaymentMethod entity and ignores the id and args, and
 * onLoadFinished passes the result on.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.os.Bundle

import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import io.moj.mobile.android.motion.data.model.payment.PaymentMethod

class PaymentMethodsLoaderCallbacks(private val context: Context, private val listener: Listener)
    : LoaderManager.LoaderCallbacks<List<PaymentMethod>> {

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<PaymentMethod>> {
        return ListLoader(context, PaymentMethod::class.java)
    }

    override fun onLoadFinished(loader: Loader<List<PaymentMethod>>, data: List<PaymentMethod>?) {
        // A null result reaches the listener as an empty list, so listeners never need a null
        // check.
        listener.onPaymentMethodsLoaded(data.orEmpty())
    }

    override fun onLoaderReset(loader: Loader<List<PaymentMethod>>) {}

    interface Listener {
        /**
         * called when payment methods are loaded
         * @param paymentMethods the payment methods
         */
        fun onPaymentMethodsLoaded(paymentMethods: List<PaymentMethod>)
    }
}
