/*
 * Finds a nearby BLE device by name, then connects to it, reads five status characteristics and
 * reports them as one MdiInfo. All state lives in this singleton: the client, the found MAC
 * address, one shared connection observable and the disposables of each stage. The required order
 * is initialize, then startBleScan until onBleFound, then pullMdiStatusFromDevice. Each step after
 * the scan starts the next one through a Handler post delayed by DELAY_TIMEOUT: connect, then
 * discoverServices, then readCharacteristic. A successful read ends in disconnect, which resets
 * the connection so the next pull builds a fresh one.
 */
package io.moj.mobile.android.motion.service.ble.drive

import android.content.Context
import android.os.Handler
import com.jakewharton.rx.ReplayingShare
import com.polidea.rxandroidble2.LogOptions
import com.polidea.rxandroidble2.RxBleClient
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDevice
import com.polidea.rxandroidble2.scan.ScanFilter
import com.polidea.rxandroidble2.scan.ScanSettings
import io.moj.java.sdk.logging.Log
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function5
import io.reactivex.subjects.PublishSubject
import java.util.UUID

object SyncUpDriveLeManager {
    internal val TAG: String = this.javaClass.simpleName

    /**
     * Set only by initialize; prepareConnection reads it without the isInitialized check, so
     * initialize must run first.
     */
    internal lateinit var rxBleClient: RxBleClient
    internal var bleDevice: RxBleDevice? = null
    /**
     * Cleared when each scan starts and set on the first matching device; prepareConnection needs
     * it non-null to build a connection.
     */
    var bleMacAddress: String? = null

    private const val DEVICE_PREFIX = "SD-7000T_"
    private const val DEVICE_PREFIX_ALIAS = "C4DONGLE_"
    private const val DELAY_TIMEOUT = 200L

    var failureTimes = 0

    var bleDeviceIMEI: String? = null

    private var scanDisposable: Disposable? = null

    /**
     * ReplayingShare lets connect, discoverServices and readCharacteristic share one live link,
     * and each later subscriber gets the last RxBleConnection at once. Null means no link is
     * prepared.
     */
    private var connectionObservable: Observable<RxBleConnection>? = null
    private var readCharacteristicDisposable: Disposable? = null
    private var discoverDisposable: Disposable? = null
    /**
     * An emission completes the connection stream through takeUntil. That disposes
     * establishConnection and closes the link for every subscriber.
     */
    private val disconnectTriggerSubject = PublishSubject.create<Unit>()

    /**
     * These five characteristics are read together in this order, and the order matches the
     * parameters of combineMdiStatus.
     */
    internal val UUID_SQUISH_VIN = UUID.fromString("0000ed71-0000-1000-8000-ff805f9b34fb")
    internal val UUID_LTE_STATUS = UUID.fromString("0000ed72-0000-1000-8000-ff805f9b34fb")
    internal val UUID_WIFI_STATUS = UUID.fromString("0000ed79-0000-1000-8000-ff805f9b34fb")
    internal val UUID_SYNCUP_DRIVE_STATUS = UUID.fromString("0000ed78-0000-1000-8000-ff805f9b34fb")
    internal val UUID_GPS_STATUS = UUID.fromString("0000ed82-0000-1000-8000-ff805f9b34fb")

    fun initialize(context: Context) {
        // Later calls are no-ops, so the log options and the client are set only once.
        if (::rxBleClient.isInitialized) return
        Log.d(TAG, "initialize RxBleClient")
        RxBleClient.updateLogOptions(
                LogOptions.Builder()
                        .setLogLevel(4)
                        .setMacAddressLogSetting(2)
                        .setUuidsLogSetting(2)
                        .setShouldLogAttributeValues(true)
                        .build()
        )

        rxBleClient = RxBleClient.create(context)
    }

    internal fun prepareConnection() {
        // An existing observable is reused; a new one is built only at first use or after
        // disconnect. With no MAC address nothing is built, and connect then does nothing.
        if (connectionObservable == null) {
            bleMacAddress?.let {
                bleDevice = rxBleClient.getBleDevice(it)

                connectionObservable =
                        bleDevice?.let {
                            Log.d(TAG, "prepareConnection for ${it.name}")
                            it
                                    .establishConnection(false)
                                    .takeUntil(disconnectTriggerSubject)
                                    .compose<RxBleConnection>(ReplayingShare.instance())
                        }
            }
        }
    }

    internal fun connect(callback: BleCallback?) {
        connectionObservable?.let {
            // This subscription is not stored; it ends when disconnectTriggerSubject completes the
            // stream.
            it
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally { Log.d(TAG, "connection finished") }
                    .subscribe({
                        // The subscriber runs on the main thread because of observeOn, so
                        // Handler() posts discovery to the main looper 200 ms after connecting.
                        Handler().postDelayed({
                            discoverServices(callback)
                        }, DELAY_TIMEOUT)
                        Log.d(TAG, "${bleDevice?.name} is connected")
                    }, {
                        Log.w(TAG, "connection failure")
                        callback?.onBleError(BleState.CONNECT, it)
                    })
        }
    }

    fun disconnect() {
        Log.d(TAG, "disconnect ${bleDevice?.name}")
        // Child subscriptions are disposed before the trigger closes the shared link. The
        // observable is then nulled so prepareConnection builds a new one.
        discoverDisposable?.dispose()
        readCharacteristicDisposable?.dispose()
        disconnectTriggerSubject.onNext(Unit)
        connectionObservable = null
    }

    // 2. Services discovery on connected device
    internal fun discoverServices(callback: BleCallback?) {
        Log.d(TAG, "discoverServices on ${bleDevice?.name}")

        // Drops any earlier discovery so repeated calls do not stack subscriptions.
        discoverDisposable?.dispose()

        // Requires a prepared connection, because connectionObservable is dereferenced with !!.
        discoverDisposable =
                connectionObservable!!.flatMapSingle { rxConnection -> rxConnection.discoverServices() }
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally { Log.d(TAG, "discoverServices onFinish") }
                        .subscribe({
                            Log.d(TAG, "discoverServices onNext")
                            Handler().postDelayed({
                                readCharacteristic(callback)
                            }, DELAY_TIMEOUT)
                        }, {
                            Log.w(TAG, "discoverServices onBleError")
                            callback?.onBleError(BleState.DISCOVER, it)
                        })

    }

    // 3. Characteristics operation
    internal fun readCharacteristic(callback: BleCallback?) {
        Log.d(TAG, "readCharacteristic from ${bleDevice?.name}")

        readCharacteristicDisposable?.dispose()

        // firstOrError takes the current connection once. Single.zip succeeds only after all five
        // reads succeed, and any failed read or failed conversion goes to the READ error.
        readCharacteristicDisposable =
                connectionObservable!!.firstOrError().flatMap { rxConnection ->
                    Single.zip(
                            rxConnection.readCharacteristic(UUID_SQUISH_VIN),
                            rxConnection.readCharacteristic(UUID_LTE_STATUS),
                            rxConnection.readCharacteristic(UUID_WIFI_STATUS),
                            rxConnection.readCharacteristic(UUID_SYNCUP_DRIVE_STATUS),
                            rxConnection.readCharacteristic(UUID_GPS_STATUS),
                            combineMdiStatus())
                }
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally { Log.d(TAG, "readCharacteristic onFinish") }
                        .subscribe({

                                    // After the data is delivered, the link is closed, so each
                                    // pull reads the values once.
                                    callback?.onBleDataReceived(it as MdiInfo)
                                    disconnect() // Disconnect

                                }
                        ) {

                            // The link stays open on a read error; disconnect is not called on
                            // this path.
                            callback?.onBleError(BleState.READ, it)

                        }

    }

    fun stopBleScan() {
        Log.d(TAG, "stopBleScan")
        scanDisposable?.dispose()
        // Nulling the field makes repeated stop calls harmless.
        scanDisposable = null
    }

    /**
     * The Any-typed Function5 matches what Single.zip expects, and apply returns an MdiInfo.
     */
    internal fun combineMdiStatus(): Function5<in Any, in Any, in Any, in Any, in Any, out Any> {
        return object : Function5<Any, Any, Any, Any, Any, MdiInfo> {
            override fun apply(squish: Any, lte: Any, wifi: Any, syncup: Any, gps: Any): MdiInfo {
                // String(ByteArray) decodes with the platform default charset.
                val squishStatus = String((squish as ByteArray))
                // Text "1" gives true and "0" gives false; non-numeric text throws
                // NumberFormatException, which zip reports as a READ error.
                val lteStatus = String((lte as ByteArray)).toInt() == 1
                // Only the exact text "4.0" counts as true.
                val wifiStatus = String((wifi as ByteArray)).equals("4.0")
                val syncupStatus = String((syncup as ByteArray)).toInt() == 1
                val gpsStatus = String((gps as ByteArray)).toInt() == 1
                // Wi-Fi and LTE fold into one flag: LTE "1" with Wi-Fi "3.0" gives false. The
                // argument order here differs from the read order.
                return MdiInfo(squishStatus, gpsStatus, lteStatus && wifiStatus, syncupStatus)
            }
        }
    }

    // 1. Start scan
    fun startBleScan(callback: BleCallback?) {
        // Without initialize the call returns silently, and no callback fires.
        if (!::rxBleClient.isInitialized) return
        bleMacAddress = null
        Log.d(TAG, "startBleScan")
        val scanSettings =
                ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                        .build()

        // The empty filter matches every device; name matching happens in onNext.
        val scanFilter = ScanFilter.Builder().build()

        scanDisposable?.dispose()
        scanDisposable =
                rxBleClient
                        .scanBleDevices(scanSettings, scanFilter)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally { Log.d(TAG, "startBleScan onFinish") }
                        .subscribe({
                            Log.d(TAG, "startBleScan onNext")
                            // contains matches the prefix anywhere in the name, and unnamed
                            // devices are skipped.
                            if (it.bleDevice.name != null &&
                                    (it.bleDevice.name!!.contains(DEVICE_PREFIX) ||
                                            it.bleDevice.name!!.contains(DEVICE_PREFIX_ALIAS))
                            ) {
                                // The scan stops at the first match, so onBleFound normally fires
                                // once per scan.
                                stopBleScan()

                                bleMacAddress = it.bleDevice.macAddress
                                callback?.onBleFound()
                            }
                        }, {
                            Log.w(TAG, "startBleScan onBleError")
                            callback?.onBleError(BleState.SCAN, it)
                        })
    }

    fun pullMdiStatusFromDevice(callback: BleCallback?) {
        // Handler() uses the calling thread's Looper, so this must be called from a thread that
        // has one, such as the main thread.
        Handler().postDelayed({
            prepareConnection()
            connect(callback)
        }, DELAY_TIMEOUT)
    }

    /**
     * The BleState passed to onBleError tells which stage failed: SCAN, CONNECT, DISCOVER or READ.
     */
    interface BleCallback {
        fun onBleFound()
        fun onBleDataReceived(mdiInfo: MdiInfo)
        fun onBleError(state: BleState, throwable: Throwable)
    }
}
