/*
 * Stand-in for the vendor client library io.moj.java.sdk (TransactionResponse); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.response;

import com.google.gson.annotations.SerializedName;

public class TransactionResponse  {
    @SerializedName("TransactionId")
    private String transactionId;

    public TransactionResponse() {
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
