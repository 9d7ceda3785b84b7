/*
 * Groups an asset and a device with their current connection state, one of four stages.
 */
package io.moj.mobile.android.motion.data.model

class DeviceConnection(
    var asset: Asset?,
    var device: Device?,
    var connectionState: ConnectionState
) {

    enum class ConnectionState {
        CONNECTED,
        CONNECTING,
        ACQUIRING_LOCATION,
        UNPLUGGED
    }

}
