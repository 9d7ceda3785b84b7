/*
 * Runs a BaseRequest either asynchronously, with the response handed to a callback on the main
 * thread, or synchronously on the caller's thread. Both paths skip the network call and use
 * generateFailedResponse when no connection is reported.
 */
package unnamed;

import com.pririvia.io.network.light.request.BaseRequest;

public class RequestRunner {
    public final static String TAG = "hr";

    /**
     * Offline with a callback, the failed response is delivered at once on the calling thread;
     * offline without one, nothing is done. Online, doRequest runs on a TaskExecutor thread and
     * the response is posted to the main thread.
     */
    public static void runRequest(final BaseRequest request, final ResponseCallback callback) {
        if (!NetworkUtils.isNetworkConnected(AppController.getInstance().getContext())) {
            if (callback != null) {
                request.generateFailedResponse();
                callback.onResponse(request.getResponse());
            }
        } else {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    request.doRequest();
                    if (callback != null) {
                        MainThreadPoster.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(request.getResponse());
                            }
                        });

                    }
                }
            });
        }
    }

    public static ApiResponse runRequestSync(final BaseRequest request) {
        if (!NetworkUtils.isNetworkConnected(AppController.getInstance().getContext())) {
            request.generateFailedResponse();
        } else {
            request.doRequest();
        }
        return request.getResponse();
    }

    public interface ResponseCallback {
        void onResponse(ApiResponse response);
    }
}
