/*
 * Holds the client identifier and the client secret as compile-time string constants.
 */
package io.moj.mobile.android.motion;

public class Configs {
    public static final String MOJIO_CLIENT_ID = "YOUR_MOJIO_CLIENT_ID";

    public static final String MOJIO_CLIENT_SECRET = "YOUR_MOJIO_CLIENT_SECRET";
}
