/*
 * Defines a fixed set of named BLE states, beginning with NONE.
 */
package io.moj.mobile.android.motion.service.ble.drive

enum class BleState {
    NONE,
    SCAN,
    DISCOVER,
    CONNECT,
    READ
}
