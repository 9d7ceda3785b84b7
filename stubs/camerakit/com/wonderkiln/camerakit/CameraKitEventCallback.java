// Stand-in for com.wonderkiln.camerakit.CameraKitEventCallback (CameraKit, not served; see README,
// "Stand-ins"): hears the result of a camera call.
package com.wonderkiln.camerakit;

public interface CameraKitEventCallback<T> {
    void callback(T event);
}
