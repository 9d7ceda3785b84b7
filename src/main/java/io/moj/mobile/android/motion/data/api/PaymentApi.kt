package io.moj.mobile.android.motion.data.api

import io.moj.java.sdk.model.Transaction
import io.moj.java.sdk.model.response.DataResponse
import io.moj.java.sdk.model.response.TransactionResponse
import io.moj.mobile.android.motion.data.model.payment.CreditCard
import io.moj.mobile.android.motion.data.model.payment.PaymentMethod
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/***
 *  Payment Api
 */
interface PaymentApi {

    /**
     * Get PaymentMethods linked to an account
     */
    @GET("v2/billing/paymentmethods")
    fun getPaymentMethods(): Call<DataResponse<PaymentMethod>>


    /**
     * Get PaymentMethod
     */
    @GET("v2/billing/paymentmethods/{id}")
    fun getPaymentMethod(@Path("id") paymentMethodId: String): Call<PaymentMethod>


    /**
     * delete PaymentMethod
     */
    @DELETE("v2/billing/paymentmethods/{id}")
    fun deletePaymentMethod(@Path("id") paymentMethodId: String): Call<Void>

    /**
     * Create a credit card payment method.
     * @param creditCardRequest as the CreditCard request
     */
    @POST("v2/billing/creditcard")
    fun postCreditCard(@Body creditCardRequest: CreditCard): Call<PaymentMethod>

    /**
     * Post a transaction.
     * @param transaction The Transaction
     */
    @POST("v2/billing/transaction")
    fun postTransaction(@Body transaction: Transaction): Call<TransactionResponse>
}
