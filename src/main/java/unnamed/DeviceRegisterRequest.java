/*
 * A registration request that reuses the report-request plumbing but overrides send. Instead of
 * building a device report, it submits the device ID, package name, auth token and platform code.
 * On state 1 the handler stores the response and then success is reported. State 3 maps to
 * RejectedInvalidData, and every other state, including 2 and 4, maps to NetworkError.
 */
package unnamed;

public class DeviceRegisterRequest extends DeviceReportRequest {
    private String deviceId;

    private String authToken;
    private String packageName;
    private String platformCode;

    public DeviceRegisterRequest(String deviceId, String authToken, String packageName,
                                 String platformCode,
                                 DeviceInfo2 deviceInfo,
                                 ResponseHandler listener) {
        super(deviceInfo, listener);

        this.authToken = authToken;
        this.packageName = packageName;
        this.platformCode = platformCode;
        this.deviceId = deviceId;
    }

    @Override
    public void send(CompletionListener completionListener) {
        sendRegistration(completionListener);
    }

    private void sendRegistration(CompletionListener completionListener) {
        // The arguments go in the order deviceId, packageName, authToken, platformCode, which
        // differs from the constructor's order.
        RequestFactory.submitFour(deviceId, packageName, authToken, platformCode,
                new RequestRunner.ResponseCallback() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        switch (response.getState()) {
                            case 1:
                                // The handler runs before onSuccess, so the stored registration
                                // data is already in place when the success callback starts the
                                // config request.
                                if (listener != null) {
                                    listener.handleResponse(response);
                                }
                                completionListener.onSuccess();
                                break;
                            case 3:
                                completionListener.onFailure(ErrorType.RejectedInvalidData);
                                break;
                            case 4:
                            default:
                                completionListener.onFailure(ErrorType.NetworkError);
                                break;
                        }
                    }
                });
    }
}
