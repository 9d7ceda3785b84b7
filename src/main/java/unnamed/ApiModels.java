package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * Bodies of the SDK's asynchronous data requests.
 */
public class ApiModels {

    /** {"data": ...} */
    public static class AsyncPayloads<T> {
        /**
         * Gson writes this as {"data": ...} around any payload type.
         */
        @SerializedName("data")
        public T data;

        public AsyncPayloads(T data) {
            this.data = data;
        }
    }
}
