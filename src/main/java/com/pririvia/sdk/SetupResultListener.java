package com.pririvia.sdk;

/**
 * Receives the outcome of DrivewaySDK.setup().
 */
public interface SetupResultListener {
    /**
     * Use this method to receive setup result call. Depending on SetupStatus provides status to client
     *
     * @param success
     * @param status
     */
    void onResult(boolean success, SetupStatus status);

    /**
     * NoError pairs with success true; the other values describe why setup failed.
     */
    enum SetupStatus {
        /**
         * Verification of driver was successful
         */
        NoError,
        /**
         * driverGuid verification failed
         */
        DriverGuidVerificationFailed,
        /**
         * New driverGuid registration failed
         */
        DriverGuidRegistrationFailed,
        /**
         * Driver is already registered with a different guid
         */
        @Deprecated
        DriverGuidAlreadyRegisteredWithDifferentGuid,
        /**
         * Switching to new driver failed
         */
        UnableToSwitchDriver,
        /**
         * Keyfile invalid
         */
        KeyfileVerificationFailed,
        /**
         * Failed to open keyFile file
         */
        KeyfileOpenFailed
    }
}
