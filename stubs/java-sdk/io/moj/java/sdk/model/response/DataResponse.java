/*
 * Stand-in for the vendor client library io.moj.java.sdk (DataResponse); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.response;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class DataResponse<T>  {
    @SerializedName("Data")
    private List<T> data;

    public DataResponse() {
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
