/*
 * Captures the device's brand and model, joined by an underscore, plus the Android release once at
 * construction; each getter reports its value to SdkUtils.trackMethodCall.
 */
package com.pririvia.sdk.model;

import android.os.Build;

import unnamed.SdkUtils;

public class DeviceInfo {

    private String brandModel;
    private String osVersion;

    public DeviceInfo() {
        brandModel = Build.BRAND + "_" + Build.MODEL;
        osVersion = "Android_" + Build.VERSION.RELEASE;
    }

    public String getModel() {
        SdkUtils.trackMethodCall("getModel", brandModel, null);
        return brandModel;
    }

    public String getOsVersion() {
        SdkUtils.trackMethodCall("getOsVersion", osVersion, null);
        return osVersion;
    }

}
