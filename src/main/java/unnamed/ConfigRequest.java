/*
 * Requests the client configuration for the stored config ID, and send always asks for version 0.
 * In the reply, state 1 lets the handler process the response and then reports success, and states
 * 2 to 4 report failure with ErrorType.None. Any other state calls neither callback.
 */
package unnamed;

public class ConfigRequest extends BaseRequest2 {
    public ConfigRequest(DeviceInfo2 deviceInfo, ResponseHandler listener) {
        super(deviceInfo, listener);
    }

    public void send(CompletionListener completionListener) {
        int configId = deviceInfo.getConfigId();
        requestConfig(configId, 0, completionListener);
    }

    /**
     * completionListener is captured by the anonymous callback, so it receives the outcome
     * whenever RequestFactory delivers the response.
     */
    private void requestConfig(int configId, int configVer, CompletionListener completionListener) {
        RequestFactory.submitRange(configId, configVer, new RequestRunner.ResponseCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                switch (response.getState()) {
                    case 1:
                        if (listener != null) {
                            listener.handleResponse(response);
                        }
                        completionListener.onSuccess();
                        break;
                    case 2:
                    case 3:
                    case 4:
                        completionListener.onFailure(ErrorType.None);
                        break;
                }
            }
        });
    }
}
