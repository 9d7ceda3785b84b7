/*
 * Stand-in for the vendor client library io.moj.java.sdk (ListResponse); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.response;

import com.google.gson.annotations.SerializedName;

public class ListResponse<T> extends DataResponse<T> {
    @SerializedName("TotalCount")
    private Integer totalCount;

    public ListResponse() {
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }
}
