/*
 * Base for request classes that share device info and an optional response handler. Subclasses
 * report outcomes through CompletionListener, and the ResponseHandler stores or rolls back the
 * data from a response.
 */
package unnamed;

public abstract class BaseRequest2 {
    public enum ErrorType {
        RejectedInvalidData,
        NetworkError,
        IncorrectResponse,
        None
    }

    protected DeviceInfo2 deviceInfo;
    protected ResponseHandler listener;

    public BaseRequest2(DeviceInfo2 deviceInfo, ResponseHandler listener) {
        this.deviceInfo = deviceInfo;
        this.listener = listener;
    }

    /**
     * Does nothing when there is no handler. RegistrationManager calls this to undo stored
     * registration data.
     */
    public void notifyListener() {
        if (listener != null) {
            listener.notifyListener();
        }
    }


    public interface CompletionListener {
        void onSuccess();

        void onFailure(ErrorType result);
    }

    public interface ResponseHandler {
        boolean handleResponse(ApiResponse response);

        void notifyListener();
    }
}
