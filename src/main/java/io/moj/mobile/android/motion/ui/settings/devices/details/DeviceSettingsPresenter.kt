/*
 * Fills a device-details settings screen from a Device, its Asset and Mojio data, and forwards
 * taps on the find and delete buttons to a listener. The constructor binds each setting row once
 * and gives it a no-data hint. displayDevice then stores the device and fills the IMEI, status and
 * registered-to rows, and displayV3MojioData fills only the hardware rows that have values.
 * displayDevice must run before any button tap, because onClick reads the lateinit device. When
 * readOnly is true, the delete button and the registered-to row are hidden.
 */
package io.moj.mobile.android.motion.ui.settings.devices.details

import android.view.View
import android.widget.Button
import android.widget.TextView
import io.moj.java.sdk.model.Mojio
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.android.motion.ui.settings.SettingsViewUtils
import io.moj.mobile.android.motion.ui.settings.devices.DeviceStatus
import io.moj.mobile.android.motion.ui.settings.devices.determineDriveDeviceStatus
import io.moj.mobile.android.motion.ui.settings.devices.devicesDisplayNameHint
import io.moj.mobile.android.motion.ui.settings.devices.displayableName
import io.moj.mobile.android.motion.ui.settings.devices.placeholderNoData
import io.moj.mobile.android.motion.util.AssetDeviceUtils
import io.moj.mobile.module.utility.android.common.TimeUtils
import io.moj.mobile.module.utility.android.extension.visible

class DeviceSettingsPresenter(
    val root: View,
    val listener: OnSettingsClickListener,
    private val readOnly: Boolean?

) : View.OnClickListener {

    private val tvImei: TextView
    private val tvStatus: TextView
    /**
     * Nullable and set only in displayDevice, which binds the registered-to row again on each
     * call.
     */
    private var tvRegisteredTo: TextView? = null

    private val versionContainer: View
    private val versionTextView: TextView

    private val manufacturerContainer: View
    private val manufacturerTextView: TextView

    private val mcuFirmwareContainer: View
    private val mcuFirmwareTextView: TextView

    private val modemFirmwareContainer: View
    private val modemFirmwareTextView: TextView

    private val lastConnectionContainer: View
    private val lastConnectionTextView: TextView

    private var deviceSortedId: Int = 0

    lateinit var device: Device
    var asset: Asset? = null

    init {
        // Each row is bound through SettingsViewUtils.initSetting, which returns the row's value
        // TextView. The hint shows the no-data text until a value is set.
        tvImei = SettingsViewUtils.initSetting(root.findViewById(R.id.container_imei), R.string.devices_settings_imei, 0).apply {
            setHint(placeholderNoData)
            visibility = View.VISIBLE
        }

        tvStatus = SettingsViewUtils.initSetting(root.findViewById(R.id.container_status), R.string.devices_settings_status, 0).apply {
            setHint(placeholderNoData)
            visibility = View.VISIBLE
        }

        root.findViewById<TextView>(R.id.txt_header).setText(R.string.devices_settings_device_details)
        root.findViewById<Button>(R.id.btn_find_device).setOnClickListener(this)
        root.findViewById<Button>(R.id.btn_delete_device).apply {
            // Only an explicit true hides the button; null behaves like false and leaves it
            // clickable.
            if (readOnly == true) {
                visibility = View.GONE
            } else {
                setOnClickListener(this@DeviceSettingsPresenter)
            }
        }

        versionContainer = root.findViewById(R.id.container_version)
        versionTextView = SettingsViewUtils.initSetting(versionContainer, R.string.devices_settings_version, 0).apply {
            setHint(placeholderNoData)
            visibility = View.VISIBLE
        }

        manufacturerContainer = root.findViewById(R.id.container_manufacturer)
        manufacturerTextView =
            SettingsViewUtils.initSetting(manufacturerContainer, R.string.devices_settings_manufacturer, 0).apply {
                setHint(placeholderNoData)
                visibility = View.VISIBLE
            }

        mcuFirmwareContainer = root.findViewById(R.id.container_mcu_firmware)
        mcuFirmwareTextView =
            SettingsViewUtils.initSetting(mcuFirmwareContainer, R.string.devices_settings_firmware, 0).apply {
                setHint(placeholderNoData)
                visibility = View.VISIBLE
            }

        modemFirmwareContainer = root.findViewById(R.id.container_modem_firmware)
        modemFirmwareTextView =
            SettingsViewUtils.initSetting(modemFirmwareContainer, R.string.devices_settings_modem_firmware, 0).apply {
                setHint(placeholderNoData)
                visibility = View.VISIBLE
            }

        lastConnectionContainer = root.findViewById(R.id.container_last_connection_time)
        lastConnectionTextView =
            SettingsViewUtils.initSetting(lastConnectionContainer, R.string.devices_settings_last_connection, 0).apply {
                setHint(placeholderNoData)
                visibility = View.VISIBLE
            }
    }

    interface OnSettingsClickListener {
        fun onFindDeviceClicked(deviceId: String)
        fun onDeleteDeviceClicked(imei: String?, deviceId: String?, deviceName: String?)
        fun onNicknameClicked(currentNickname: String)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // A null device id is sent as an empty string, while delete passes the imei, id and
            // name through unchanged, nulls included.
            R.id.btn_find_device -> listener.onFindDeviceClicked(device.id ?: "")
            R.id.btn_delete_device -> listener.onDeleteDeviceClicked(
                device.imei,
                device.id,
                device.name
            )
        }
    }

    fun displayDevice(device: Device, asset: Asset?, deviceSortedId: Int) {
        this.device = device
        this.asset = asset
        this.deviceSortedId = deviceSortedId

        tvImei.text = device.imei ?: ""
        tvStatus.setText(
            determineDriveDeviceStatus(tvStatus.context, asset).displayableName())

        // The find button shows only while the status is ACTIVE, and any other status hides it;
        // the status is derived a second time here, using root's context.
        root.findViewById<Button>(R.id.btn_find_device).visible(
            determineDriveDeviceStatus(
                root.context,
                asset
            ) == DeviceStatus.ACTIVE
        )

        val registeredToContainer = root.findViewById<View>(R.id.container_registered_to)
        // In read-only mode the whole container is hidden, so the text view set VISIBLE below sits
        // inside it and stays out of sight.
        if (readOnly == true) {
            registeredToContainer.visibility = View.GONE
        }
        tvRegisteredTo =
            SettingsViewUtils.initSetting(registeredToContainer, R.string.devices_settings_registered_to, 0)
        tvRegisteredTo?.let {
            it.visibility = View.VISIBLE
            // The hint is always the unassigned placeholder, whatever the asset. The text comes
            // from AssetDeviceUtils.normalizeAssetName, which receives the asset even when it is
            // null.
            it.setHint(asset.devicesDisplayNameHint)
            it.text = AssetDeviceUtils.normalizeAssetName(it.context, asset)
        }
    }

    /**
     * Each row is made visible only when its value is non-null. A null value or a null mojio
     * leaves the row's earlier text or hint, and nothing here hides a row again.
     */
    fun displayV3MojioData(mojio: Mojio?) {
        // The version row needs a vendor: if hardwareVersion is set it shows that, and otherwise
        // it shows the vendor. With no vendor, the hardware version is ignored even if present.
        mojio?.vendor?.let {
            versionTextView.text = mojio.hardwareVersion ?: it
            versionContainer.visibility = View.VISIBLE
        }

        mojio?.mainFirmwareVersion?.let {
            mcuFirmwareTextView.text = it
            mcuFirmwareContainer.visibility = View.VISIBLE
        }

        mojio?.firmwareVersion?.let {
            modemFirmwareTextView.text = it
            modemFirmwareContainer.visibility = View.VISIBLE
        }

        mojio?.lastContactTime?.let {
            // The server timestamp is formatted with TimeUtils in its medium style for the root
            // view's context.
            lastConnectionTextView.text = TimeUtils.formatServerTimestampMedium(root.context, it)
            lastConnectionContainer.visibility = View.VISIBLE
        }
    }
}
