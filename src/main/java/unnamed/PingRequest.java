/*
 * Sends a ping with no parameters through RequestFactory.submitDefault. State 1 is reported as
 * success, and states 2 to 4 as failure with ErrorType.None; any other state calls neither
 * callback. This class never calls the handler's handleResponse, so RegistrationManager passes
 * null for it.
 */
package unnamed;

public class PingRequest extends BaseRequest2 {
    public PingRequest(DeviceInfo2 deviceInfo, ResponseHandler listener) {
        super(deviceInfo, listener);
    }

    public void send(CompletionListener completionListener) {
        sendPing(completionListener);
    }

    private void sendPing(CompletionListener completionListener) {
        RequestFactory.submitDefault(new RequestRunner.ResponseCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                switch (response.getState()) {
                    case 1:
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
