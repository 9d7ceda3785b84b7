package io.moj.m4m.java.messaging.receive.map;

import io.moj.m4m.java.messaging.constant.enums.BluetoothConnectivityType;
import io.moj.m4m.java.messaging.constant.enums.BroadcastingType;
import io.moj.m4m.java.messaging.constant.enums.ConfigurationParameterType;
import io.moj.m4m.java.messaging.constant.enums.IpType;
import io.moj.m4m.java.messaging.constant.enums.MovementType;
import io.moj.m4m.java.messaging.constant.enums.WifiSecurityType;
import io.moj.m4m.java.model.enums.AccelerometerUnit;
import io.moj.m4m.java.model.enums.AngularUnit;
import io.moj.m4m.java.model.enums.DurationUnit;
import io.moj.m4m.java.model.enums.FrequencyUnit;
import io.moj.m4m.java.model.enums.SpeedUnit;
import io.moj.m4m.java.model.enums.VoltageUnit;
import io.moj.m4m.java.model.enums.VolumeUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A wrapper for configuration parameters.
 * Can convert different values to default units used by #ConfigurationParameterType.
 */
public class ConfigurationParametersWrapper {

    // Known configuration parameters; unknown keys are skipped.
    private final Map<ConfigurationParameterType, Object> params;

    /**
     * Keys go through toString, so both String and Utf8 keys resolve. Names that fromValue does
     * not recognise are dropped, and a null map leaves the wrapper empty.
     */
    public ConfigurationParametersWrapper(Map<CharSequence, Object> params) {
        this.params = new HashMap<>();
        if (params != null) {
            for (Map.Entry<CharSequence, Object> entry : params.entrySet()) {
                // A null key in the source map throws NullPointerException here.
                ConfigurationParameterType parameter = ConfigurationParameterType.fromValue(entry.getKey().toString());
                if (parameter != null) {
                    // If two source keys resolve to the same parameter, the one iterated last
                    // wins.
                    this.params.put(parameter, entry.getValue());
                }
            }
        }
    }

    /**
     * Returns null both for a parameter that is absent and for one stored with a null value.
     */
    private Object retrieve(ConfigurationParameterType key) {
        return params.get(key);
    }

    /**
     * Retrieves the message server MAQS IP address and port number.
     *
     * @return the mapped object of #String
     */
    public String getIpAddressAndPort() {
        // String.valueOf turns a missing parameter into the four-letter text "null" instead of
        // throwing. The same holds for every String getter in this class.
        return String.valueOf(retrieve(ConfigurationParameterType.DEV_MSG_SERVER_ADDR));
    }

    /**
     * Retrieves the message server Firmware-Over-The-Air IP address and port number.
     *
     * @return the mapped object of #String
     */
    public String getFotaIpAddressAndPort() {
        return String.valueOf(retrieve(ConfigurationParameterType.DEV_FOTA_SERVER_ADDR));
    }

    /**
     * Should device update firewall periodically or not.
     *
     * @return the mapped object of #Integer
     */
    public int shouldUpdgradeFirewall() {
        // Whole numbers arrive as Long (the record's value union has no int); a missing value
        // throws NullPointerException. The same rule applies to every int getter here.
        return (int) (long) retrieve(ConfigurationParameterType.DEV_FOTA_CHECK_POLICY);
    }

    /**
     * Retrieves the Firmware-Over-The-Air check interval.
     *
     * @return the mapped object of #String
     */
    public String getFotaInterval() {
        return String.valueOf(retrieve(ConfigurationParameterType.DEV_FOTA_CHECK_INT));
    }

    /**
     * Retrieves the APN for telemetry device operations.
     *
     * @return the mapped object of #String
     */
    public String getTelemetryAPN() {
        return String.valueOf(retrieve(ConfigurationParameterType.DEV_TELEMETRY_APN));
    }

    /**
     * Retrieves the APN user for telemetry device operations.
     *
     * @return the mapped object of #String
     */
    public String getTelemetryAPNUser() {
        return String.valueOf(retrieve(ConfigurationParameterType.DEV_TELEMETRY_APN_USR));
    }

    /**
     * Retrieves the APN password for telemetry device operations.
     *
     * @return the mapped object of #String
     */
    public String getTelemetryAPNPassword() {
        return String.valueOf(retrieve(ConfigurationParameterType.DEV_TELEMETRY_APN_PWD));
    }

    /**
     * Retrieves the hotspot service APN.
     *
     * @return the mapped object of #String
     */
    public String getWifiAPN() {
        return String.valueOf(retrieve(ConfigurationParameterType.DEV_WIFI_APN));
    }

    /**
     * Retrieves the hotspot service APN user.
     *
     * @return the mapped object of #String
     */
    public String getWifiAPNUser() {
        return String.valueOf(retrieve(ConfigurationParameterType.DEV_WIFI_APN_USR));
    }

    /**
     * Retrieves the hotspot service APN password.
     *
     * @return the mapped object of #String
     */
    public String getWifiAPNPassword() {
        return String.valueOf(retrieve(ConfigurationParameterType.DEV_WIFI_APN_PWD));
    }

    /**
     * Retrieves the encryption type schema for hotspot service.
     *
     * @return the mapped object of #WifiSecurityType
     */
    public WifiSecurityType getWifiAPNEncryptionType() {
        // The value must be a Long, and a missing one throws NullPointerException.
        return WifiSecurityType.fromValue((int) (long) retrieve(ConfigurationParameterType.DEV_WIFI_SECURITY));
    }

    /**
     * Is hotspot service on or off.
     *
     * @return the mapped object of #boolean
     */
    public boolean getWifiStatus() {
        // The cast unboxes through Boolean, so a missing value throws NullPointerException. The
        // same applies to the other boolean getters.
        return (boolean) retrieve(ConfigurationParameterType.DEV_WIFI_STATUS);
    }

    /**
     * Retrieves the SSID for Wi-Fi service.
     *
     * @return the mapped object of #String
     */
    public String getSSID() {
        return String.valueOf(retrieve(ConfigurationParameterType.DEV_WIFI_SSID));
    }

    /**
     * Retrieves the Wi-Fi service broadcasting method.
     *
     * @return the mapped enum object of #BroadcastingType
     */
    public BroadcastingType getSSIDBroadcastingType() {
        return BroadcastingType.fromValue((int) (long) retrieve(ConfigurationParameterType.DEV_WIFI_SSID_BROADCAST));
    }

    /**
     * Retrieves the media access control address.
     *
     * @return the mapped object of #String
     */
    public String getBSSID() {
        return String.valueOf(retrieve(ConfigurationParameterType.DEV_WIFI_BSSID));
    }

    /**
     * The password to use as the encryption key for the Wi-Fi service.
     *
     * @return the mapped object of #String
     */
    public String getEncryptionKey() {
        return String.valueOf(retrieve(ConfigurationParameterType.DEV_WIFI_KEY));
    }

    /**
     * The maximum number of clients for which the Wi-Fi service will issue DHCP leases.
     *
     * @return the mapped object of #Integer
     */
    public int getMaxClients() {
        return (int) (long) retrieve(ConfigurationParameterType.DEV_WIFI_MAX_CLIENTS);
    }

    /**
     * Retrieves the ip mode.
     *
     * @return the mapped object of #IpType
     */
    public IpType getIpMode() {
        return IpType.fromValue((int) (long) retrieve(ConfigurationParameterType.DEV_WIFI_IP_MODE));
    }

    /**
     * Retrieves the IP address and port number for Wi-Fi service.
     *
     * @return the mapped object of #String
     */
    public String getIp() {
        return String.valueOf(retrieve(ConfigurationParameterType.DEV_WIFI_IP));
    }

    /**
     * Retrieves the subnet.
     *
     * @return the mapped object of #String
     */
    public String getSubnet() {
        return String.valueOf(retrieve(ConfigurationParameterType.DEV_WIFI_SUBNET));
    }

    /**
     * Retrieves the domain name server.
     *
     * @return the mapped object of #String
     */
    public String getDNS() {
        return String.valueOf(retrieve(ConfigurationParameterType.DEV_WIFI_DNS));
    }

    /**
     * Retrieves the username field.
     *
     * @return the mapped object of #String
     */
    public String getUsername() {
        return String.valueOf(retrieve(ConfigurationParameterType.DEV_WIFI_USERNAME));
    }

    /**
     * Retrieves the password field.
     *
     * @return the mapped object of #String
     */
    public String getPassword() {
        return String.valueOf(retrieve(ConfigurationParameterType.DEV_WIFI_PASSWORD));
    }

    /**
     * The device Bluetooth adapter name.
     *
     * @return the mapped object of #String
     */
    public String getBluetoothAdapterName() {
        return String.valueOf(retrieve(ConfigurationParameterType.DEV_BT_NAME));
    }

    /**
     * The device Bluetooth PIN.
     *
     * @return the mapped object of #Integer
     */
    public int getBluetoothPin() {
        return (int) (long) retrieve(ConfigurationParameterType.DEV_BT_PIN);
    }

    /**
     * The device Bluetooth connectivity mode.
     *
     * @return the mapped object of #BluetoothConnectivityType
     */
    public BluetoothConnectivityType getBluetoothConnectivityMode() {
        return BluetoothConnectivityType.fromValue((int) (long) retrieve(ConfigurationParameterType.DEV_BT_MODE));
    }

    /**
     * MAC Address list string array.
     *
     * @return the mapped object of #List<String>
     */
    public List<String> getMacAddresses() {
        // The stored object must actually be an ArrayList, not just any List, or the cast throws
        // ClassCastException. A missing value returns null.
        return (ArrayList<String>) retrieve(ConfigurationParameterType.DEV_BT_WHITELIST);
    }

    /**
     * Retrieves the Bluetooth IDs.
     *
     * @return the mapped object of #List<String>
     */
    public List<String> getBluetoothIds() {
        // The same ArrayList rule applies as for the whitelist.
        return (ArrayList<String>) retrieve(ConfigurationParameterType.DEV_BT_ZONE_ADDR);
    }

    /**
     * Retrieves the Bluetooth broadcast data.
     *
     * @return the mapped object of #String
     */
    public String getBLEData() {
        return String.valueOf(retrieve(ConfigurationParameterType.DEV_BT_BR_DATA));
    }

    /**
     * Retrieves the SSID Zones.
     *
     * @return the mapped object of #String
     */
    public String getSSIDsZone() {
        return String.valueOf(retrieve(ConfigurationParameterType.DEV_WIFI_ZONE_SSIDS));
    }

    /**
     * The proximity scan interval time.
     *
     * @param result - result duration result unit
     * @return the mapped object of #Double
     */
    public double getInterval(DurationUnit result) {
        // The stored value must be a Double, because an Integer or Long throws ClassCastException.
        // This rule holds for every unit-converting getter below.
        return result.convertToDefault((Double) retrieve(ConfigurationParameterType.DEV_PROX_SCAN_INT));
    }

    /**
     * Retrieves time interval between loosing and finding a GPS signal.
     *
     * @return the mapped object of #String
     */
    public String getTimeWhenStatusLost() {
        return String.valueOf(retrieve(ConfigurationParameterType.DEV_GPS_LOST_TIMOUT));
    }

    /**
     * Retrieves give-up time interval for getting GPS signal status.
     *
     * @return the mapped object of #String
     */
    public String getGpsLastKnownTime() {
        return String.valueOf(retrieve(ConfigurationParameterType.DEV_GPS_LK_TIMEOUT));
    }

    /**
     * Maximum number of messages that the device is allowed to send without having received an acknowledgment from the server.
     *
     * @return the mapped object of #Integer
     */
    public int getMaxMessagaseToSent() {
        return (int) (long) retrieve(ConfigurationParameterType.DEV_ACK_WINDOW_SIZE);
    }

    /**
     * How the device responds in the event that a request is not acknowledged in a resonable timeframe.
     *
     * @return the mapped object of #Integer
     */
    public int getAcknowledgmentTimeout() {
        return (int) (long) retrieve(ConfigurationParameterType.DEV_ACK_TIMEOUT);
    }

    /**
     * How long the device will wait before retransmitting an unacknowledged request.
     *
     * @return the mapped object of #String
     */
    public String getRetryIntervalTime() {
        return String.valueOf(retrieve(ConfigurationParameterType.DEV_RETRY_INT));
    }

    /**
     * Retrieves when device should wake up.
     *
     * @return the mapped object of #Integer
     */
    public int getDeviceWakeUpPolicy() {
        return (int) (long) retrieve(ConfigurationParameterType.DEV_WK_POLICY);
    }

    /**
     * Retrieves which numbers are allowed to message the device.
     *
     * @return the mapped object of #String
     */
    public String getSmsWhitelist() {
        return String.valueOf(retrieve(ConfigurationParameterType.DEV_SMS_WHITELIST));
    }

    /**
     * Retrieves hang-up time interval.
     *
     * @return the mapped object of #String
     */
    public String getHeartBeatTime() {
        return String.valueOf(retrieve(ConfigurationParameterType.DEV_HEARTBEAT_TIMER_INT));
    }

    /**
     * Device low battery internal percentage METRIC VOLUME.
     *
     * @param result - result volume result unit
     * @return the mapped object of #Double
     */
    public double getInternalBatteryLowVoltage(VolumeUnit result) {
        return result.convertToDefault((Double) retrieve(ConfigurationParameterType.DEV_LOW_INT_BAT_THR));
    }

    /**
     * The external low battery percentage in METRIC VOLUME.
     *
     * @param result - result volume result unit
     * @return the mapped object of #Double
     */
    public double getExternalBatteryLowVoltage(VolumeUnit result) {
        return result.convertToDefault((Double) retrieve(ConfigurationParameterType.DEV_LOW_EXT_BAT_THR));
    }

    /**
     * Retrieves internal battery wait time for threshold in minutes that battery remains low.
     *
     * @return the mapped object of #String
     */
    public String getInternalBatteryLowVoltageWaitTime() {
        return String.valueOf(retrieve(ConfigurationParameterType.DEV_INT_BAT_LG_TIMEOUT));
    }

    /**
     * Retrieves external battery wait time for threshold in minutes that battery remains low.
     *
     * @return the mapped object of #String
     */
    public String getExternalBatteryLowVoltageWaitTime() {
        return String.valueOf(retrieve(ConfigurationParameterType.DEV_EXT_BAT_LG_TIMEOUT));
    }

    /**
     * Retrieves the selected input signals listed in DEV_WK_COND_MASK that are used to wake up the device.
     * Defined in units of MetricAccelerometer.
     *
     * @param result - result accelerometer result unit
     * @return the mapped object of #Double
     */
    public double getThresholdToWakeUp(AccelerometerUnit result) {
        return result.convertToDefault((Double)
                retrieve(ConfigurationParameterType.DEV_WK_DISTURBANCE_THR));
    }

    /**
     * Retrieves when to send an Identification Report message.
     * Note: The Identification Report is also sent after every firmware update.
     *
     * @return the mapped object of #Integer
     */
    public int getWhenSendIdReport() {
        return (int) (long) retrieve(ConfigurationParameterType.DEV_ID_RPT_POLICY);
    }

    /**
     * Retrieves the interval when the Identification Report should be sent.
     *
     * @return the mapped object of #String
     */
    public String getSendingIdReportInterval() {
        return String.valueOf(retrieve(ConfigurationParameterType.DEV_ID_RPT_INT));
    }

    /**
     * Retrieves when to send the Network Device Connectivity Report message.
     *
     * @return the mapped object of #Integer
     */
    public int getWhenSendConnectivityReport() {
        return (int) (long) retrieve(ConfigurationParameterType.DEV_NW_CONN_RPT_POLICY);
    }

    /**
     * Retrieves the interval when the Network Device Connectivity Report should be sent.
     *
     * @return the mapped object of #String
     */
    public String getSendingConnectivityReportInterval() {
        return String.valueOf(retrieve(ConfigurationParameterType.DEV_NW_CONN_RPT_INT));
    }

    /**
     * Retrieves when to send the Message Statistics Report message.
     *
     * @return the mapped object of #Integer
     */
    public int getWhenSendStatisticReport() {
        return (int) (long) retrieve(ConfigurationParameterType.DEV_MSG_STAT_RPT_POLICY);
    }

    /**
     * Retrieves the interval when the Message Statistics Report should be sent.
     *
     * @return the mapped object of #String
     */
    public String getSendingStatisticReportInterval() {
        return String.valueOf(retrieve(ConfigurationParameterType.DEV_MSG_STAT_RPT_INT));
    }

    /**
     * Retrieves When to send the Device Error Report message.
     *
     * @return the mapped object of #Integer
     */
    public int getWhenSendErrorReport() {
        return (int) (long) retrieve(ConfigurationParameterType.DEV_ERROR_RPT_POLICY);
    }

    /**
     * Retrieves the interval when the Device Error Report message should be sent.
     *
     * @return the mapped object of #String
     */
    public String getSendingErrorReportInterval() {
        return String.valueOf(retrieve(ConfigurationParameterType.DEV_ERROR_RPT_INT));
    }

    /**
     * Retrieves when to send the Hotspot Device Statistics Report message.
     *
     * @return the mapped object of #Integer
     */
    public int getWhenSendHotspotStatisticReport() {
        return (int) (long) retrieve(ConfigurationParameterType.DEV_WIFI_STAT_RPT_POLICY);
    }

    /**
     * Retrieves the interval when the Hotspot Device Statistics Report message should be sent.
     *
     * @return the mapped object of #String
     */
    public String getSendingHotspotStatisticReportInterval() {
        return String.valueOf(retrieve(ConfigurationParameterType.DEV_WIFI_STAT_RPT_INT));
    }

    /**
     * Retrieves when to send the Bluetooth Device Statistics Report message
     *
     * @return the mapped object of #Integer
     */
    public int getWhenSendBluetoothStatisticReport() {
        return (int) (long) retrieve(ConfigurationParameterType.DEV_BT_STAT_RPT_POLICY);
    }

    /**
     * Retrieves the interval when the Bluetooth Device Statistics Report message should be sent.
     *
     * @return the mapped object of #String
     */
    public String getSendingBluetoothStatisticReportInterval() {
        return String.valueOf(retrieve(ConfigurationParameterType.DEV_BT_STAT_RPT_INT));
    }

    /**
     * Retrieves when to send the GPS Status Report message
     *
     * @return the mapped object of #Integer
     */
    public int getWhenSendGpsStatusReport() {
        return (int) (long) retrieve(ConfigurationParameterType.DEV_GPS_STAT_RPT_POLICY);
    }

    /**
     * Retrieves the interval when the GPS Status Report message should be sent.
     *
     * @return the mapped object of #String
     */
    public String getSendingGpsStatusReportInterval() {
        return String.valueOf(retrieve(ConfigurationParameterType.DEV_GPS_STAT_RPT_INT));
    }

    /**
     * Retrieves when to send the Device Capabilities Report message
     *
     * @return the mapped object of #Integer
     */
    public int getWhenSendDeviceCapabilitiesReport() {
        return (int) (long) retrieve(ConfigurationParameterType.DEV_CAP_RPT_POLICY);
    }

    /**
     * Retrieves the interval when the Device Capabilities Report message should be sent.
     *
     * @return the mapped object of #String
     */
    public String getSendingDeviceCapabilitiesReportInterval() {
        return String.valueOf(retrieve(ConfigurationParameterType.DEV_CAP_RPT_INT));
    }

    /**
     * Retrieves when should the device collect and send high resolution accelerometer data
     *
     * @return the mapped object of #Integer
     */
    public int getWhenSendAccelerometerReport() {
        return (int) (long) retrieve(ConfigurationParameterType.DEV_ACCL_DATA_COL_POLICY);
    }

    /**
     * Retrieves the interval when should the device collect and send high resolution accelerometer data
     *
     * @return the mapped object of #String
     */
    public String getSendingAccelerometerReportInterval() {
        return String.valueOf(retrieve(ConfigurationParameterType.DEV_ACCL_EVENT_DATA_PRD));
    }

    /**
     * The frequency of the accelerometer for high resolution accelerometer data
     *
     * @param result - result frequency unit
     * @return the mapped object of #Double
     */
    public double getHarshEventsFriquency(FrequencyUnit result) {
        return result.convertToDefault((Double)
                retrieve(ConfigurationParameterType.DEV_ACCL_EVENT_DATA_FRQ));
    }

    /**
     * Time interval on change of battery level to send out Message.
     *
     * @return the mapped object of #String
     */
    public String getTimeIntervalWhenBatteryLevelChanged() {
        return String.valueOf(retrieve(ConfigurationParameterType.DEV_INT_BAT_CHRG_MSG_FREQ));
    }

    /**
     * Timeout threshold for entering non-active modes.
     *
     * @param result - result duration unit
     * @return the mapped object of #Double
     */
    public double getSleepTimeout(DurationUnit result) {
        return result.convertToDefault((Double)
                retrieve(ConfigurationParameterType.VEH_SLEEP_TIME_THR));
    }

    /**
     * Threshold value for delta battery voltage (in mV).
     *
     * @param result - result voltage unit
     * @return the mapped object of #Double
     */
    public double getVoltageDifference(VoltageUnit result) {
        return result.convertToDefault((Double)
                retrieve(ConfigurationParameterType.VEH_VBUS_VOLT_DIFF));
    }

    /**
     * Time interval for polling battery status.
     *
     * @return the mapped object of #Double
     */
    public double getVoltageSamplingInterval(DurationUnit result) {
        return result.convertToDefault((Double)
                retrieve(ConfigurationParameterType.VEH_VBUS_VOLT_SAMPL_INT));
    }

    /**
     * Speed sampling interval when voltage is above fixed threshold.
     *
     * @return the mapped object of #Double
     */
    public double getSpeedSamplingInterval(DurationUnit result) {
        return result.convertToDefault((Double)
                retrieve(ConfigurationParameterType.VEH_VBUS_SAMPL_INT));
    }

    /**
     * Return the poll speed interval.
     *
     * @return the mapped object of #Double
     */
    public double getAllSamplingInterval(DurationUnit result) {
        return result.convertToDefault((Double)
                retrieve(ConfigurationParameterType.VEH_VBUS_ALL_SAMPL_INT));
    }


    /**
     * Returns the number of retry battery checks performed while ignition is off.
     *
     * @return the mapped object of #Double
     */
    public double getSamplingNumberOfTime(DurationUnit result) {
        return result.convertToDefault((Double)
                retrieve(ConfigurationParameterType.VEH_VBUS_NUM_RETRY_IGN_OFF));
    }

    /**
     * Retrieves the vehicle bus special flags.
     *
     * @return the mapped object of #Integer
     */
    public int getFlags() {
        return (int) (long) retrieve(ConfigurationParameterType.VEH_VBUS_SPECIAL_FLAGS);
    }

    /**
     * Return interval which must elapse without any ignition detection to generate IGN_OFF_TO message.
     *
     * @return the mapped object of #Double
     */
    public double getDetectionTimeout(DurationUnit result) {
        return result.convertToDefault((Double)
                retrieve(ConfigurationParameterType.VEH_VBUS_DETECTION_TIMEOUT));
    }

    /**
     * Return time period/interval between periodic messages for trip reporting.
     *
     * @return the mapped object of #Double
     */
    public double getTripPeriodicInterval(DurationUnit result) {
        return result.convertToDefault((Double)
                retrieve(ConfigurationParameterType.VEH_TRIP_PERIODIC_INT));
    }

    /**
     * Return change in heading that triggers a trip update message.
     *
     * @param result - result unit
     * @return the mapped object of #Double
     */
    public double getTripHeadingChange(AngularUnit result) {
        return result.convertToDefault((Double)
                retrieve(ConfigurationParameterType.VEH_TRIP_HEADING_CHANGE));
    }

    /**
     * Returns moving speed threshold.
     *
     * @param result - result unit.
     * @return the mapped object of #Double
     */
    public double getMovingSpeed(SpeedUnit result) {
        return result.convertToDefault((Double)
                retrieve(ConfigurationParameterType.VEH_MOVING_SPEED_THR));
    }

    /**
     * Returns moving time threshold.
     *
     * @param result - result duration unit
     * @return the mapped object of #Double
     */
    public double getMovingTime(DurationUnit result) {
        return result.convertToDefault((Double)
                retrieve(ConfigurationParameterType.VEH_MOVING_TIME_THR));
    }

    /**
     * Returns idle threshold.
     *
     * @param result - result duration unit
     * @return the mapped object of #Double
     */
    public double getIdlingTime(DurationUnit result) {
        return result.convertToDefault((Double)
                retrieve(ConfigurationParameterType.VEH_IDLING_TIME_THR));
    }

    /**
     * @return the mapped object of #boolean
     */
    public boolean getTripNotMoving() {
        return (boolean) retrieve(ConfigurationParameterType.VEH_REPORT_TRIP_NOT_MOVING);
    }

    /**
     * Returns force in g for a harsh forward event.
     *
     * @param result - result unit
     * @return the mapped object of #Double
     */
    public double getHarshForwardEventForce(AccelerometerUnit result) {
        return result.convertToDefault((Double)
                retrieve(ConfigurationParameterType.VEH_HARSH_FW_THR));
    }

    /**
     * Returns min time a harsh force must be detected.
     *
     * @param result - result unit
     * @return the mapped object of #Double
     */
    public double getHarshForwardEventTimeout(DurationUnit result) {
        return result.convertToDefault((Double)
                retrieve(ConfigurationParameterType.VEH_HARSH_FW_TIME_THR));
    }

    /**
     * Returns force in g for a harsh braking event.
     *
     * @param result - result unit
     * @return the mapped object of #Double
     */
    public double getHarshBrakingEventForce(AccelerometerUnit result) {
        return result.convertToDefault((Double)
                retrieve(ConfigurationParameterType.VEH_HARSH_BRK_THR));
    }

    /**
     * Returns min time a harsh braking force must be detected.
     *
     * @param result - result unit
     * @return the mapped object of #Double
     */
    public double getHarshBrakingEventTimeout(DurationUnit result) {
        return result.convertToDefault((Double)
                retrieve(ConfigurationParameterType.VEH_HARSH_BRK_TIME_THR));
    }

    /**
     * Returns force in g for a harsh right turn event.
     *
     * @param result - result unit
     * @return the mapped object of #Double
     */
    public double getHarshRightTurnEventForce(AccelerometerUnit result) {
        return result.convertToDefault((Double)
                retrieve(ConfigurationParameterType.VEH_HARSH_RIGHT_THR));
    }

    /**
     * Returns min time a harsh right force must be detected.
     *
     * @param result - result unit
     * @return the mapped object of #Double
     */
    public double getHarshRightTurnEventTimeout(DurationUnit result) {
        return result.convertToDefault((Double)
                retrieve(ConfigurationParameterType.VEH_HARSH_RIGHT_TIME_THR));
    }

    /**
     * Returns force in g for a harsh left turn event.
     *
     * @param result - result unit
     * @return the mapped object of #Double
     */
    public double getHarshLeftTurnEventForce(AccelerometerUnit result) {
        return result.convertToDefault((Double)
                retrieve(ConfigurationParameterType.VEH_HARSH_LEFT_THR));
    }

    /**
     * Returns min time a harsh left force must be detected.
     *
     * @param result - result unit
     * @return the mapped object of #Double
     */
    public double getHarshLeftEventTimeout(DurationUnit result) {
        return result.convertToDefault((Double)
                retrieve(ConfigurationParameterType.VEH_HARSH_LEFT_TIME_THR));
    }


    /**
     * Returns force in g for a harsh upward event.
     *
     * @param result - result unit
     * @return the mapped object of #Double
     */
    public double getHarshUpwardForceEventForce(AccelerometerUnit result) {
        return result.convertToDefault((Double)
                retrieve(ConfigurationParameterType.VEH_HARSH_UP_THR));
    }


    /**
     * Returns min time a harsh upward force must be detected.
     *
     * @param result - result unit
     * @return the mapped object of #Double
     */
    public double getHarshUpwardForceEventTimeout(DurationUnit result) {
        return result.convertToDefault((Double)
                retrieve(ConfigurationParameterType.VEH_HARSH_UP_TIME_THR));
    }

    /**
     * Returns force in g for a harsh downward event.
     *
     * @param result - result unit
     * @return the mapped object of #Double
     */
    public double getHarshDownwardForceEventForce(AccelerometerUnit result) {
        return result.convertToDefault((Double)
                retrieve(ConfigurationParameterType.VEH_HARSH_DOWN_THR));
    }

    /**
     * Returns min time a harsh downward force must be detected.
     *
     * @param result - result unit
     * @return the mapped object of #Double
     */
    public double getHarshDownwardForceEventTimeout(DurationUnit result) {
        return result.convertToDefault((Double)
                retrieve(ConfigurationParameterType.VEH_HARSH_DOWN_TIME_THR));
    }

    /**
     * Returns Force in g that must be exceeded to trigger crash detection.
     *
     * @param result - result unit
     * @return the mapped object of #Double
     */
    public double getAccidentDetection(AccelerometerUnit result) {
        return result.convertToDefault((Double)
                retrieve(ConfigurationParameterType.VEH_CRASH_THR));
    }

    /**
     * Return length of time after a crash that a Crash Trace is collected.
     *
     * @param result - result unit
     * @return the mapped object of #Double
     */
    public double getAccidentDetectionTimeout(DurationUnit result) {
        return result.convertToDefault((Double)
                retrieve(ConfigurationParameterType.VEH_POST_CRASH_WAIT_TIME));
    }

    /**
     * @return the mapped object of #Integer
     */
    public int getAccelerometerFrequency() {
        return (int) (long) retrieve(ConfigurationParameterType.VEH_CRASH_ACCL_DATA_FREQ);
    }

    /**
     * @return the mapped object of #Integer
     */
    public int getAccelerometerPostFrequency() {
        return (int) (long) retrieve(ConfigurationParameterType.VEH_POST_CRASH_ACCL_DATA_FREQ);
    }

    /**
     * Returns "flat" angle - angle within which a device is considered not tilted.
     *
     * @param result - result unit
     * @return the mapped object of #Double
     */
    public double getTiltAngle(AngularUnit result) {
        return result.convertToDefault((Double)
                retrieve(ConfigurationParameterType.VEH_TILT_ANGLE));
    }

    /**
     * Return gps speed antitheft threshold.
     *
     * @param result - result unit
     * @return the mapped object of #Double
     */
    public double getGpsSpeed(SpeedUnit result) {
        return result.convertToDefault((Double)
                retrieve(ConfigurationParameterType.VEH_TOW_GPS_SPEED_THR));
    }

    /**
     * Return time threshold for antitheft.
     *
     * @param result - result unit
     * @return the mapped object of #Double
     */
    public double getVehicleMovingTime(DurationUnit result) {
        return result.convertToDefault((Double)
                retrieve(ConfigurationParameterType.VEH_TOW_TIME_THR));
    }

    /**
     * Return periodic interval for sending breadcrumb messages
     * when vehicle is being towed during anti-theft message mode.
     *
     * @param result - result unit
     * @return the mapped object of #Double
     */
    public double getTimeIntervalToSendMessage(DurationUnit result) {
        return result.convertToDefault((Double)
                retrieve(ConfigurationParameterType.VEH_TOW_BREADCRUMB_INT));
    }

    /**
     * Return timeout used when in anti-theft/tow mode and speed is below threshold, to resume state machine.
     *
     * @param result - result unit
     * @return the mapped object of #Double
     */
    public double getTimeoutToweringOff(DurationUnit result) {
        return result.convertToDefault((Double)
                retrieve(ConfigurationParameterType.VEH_TOW_END_TIME_THR));
    }

    /**
     * @return the mapped object of #boolean
     */
    public boolean getVehicleDoNotMove() {
        return (boolean) retrieve(ConfigurationParameterType.VEH_REPORT_TOW_BC_NOT_MOVING);
    }

    /**
     * Returns expected VIN.
     *
     * @return the mapped object of #String
     */
    public String getVehicleExpectedVin() {
        return String.valueOf(retrieve(ConfigurationParameterType.VEH_EXPECTED_VIN));
    }

    /**
     * @return the mapped object of #boolean
     */
    public boolean shouldReportMovement() {
        return (boolean) retrieve(ConfigurationParameterType.PT_REPORT_MOVEMENT);
    }

    /**
     * Movement detection sensitivity, for use with movement type "Accelerometer".
     *
     * @param result - result unit
     * @return the mapped object of #Double
     */
    public double getMovementDebounce(DurationUnit result) {
        return result.convertToDefault((Double)
                retrieve(ConfigurationParameterType.PT_MOVEMENT_DEBOUNCE));
    }

    /**
     * Amount to use for dividing walking/running step counter.
     *
     * @return the mapped object of #Integer
     */
    public int getStepFactor() {
        return (int) (long) retrieve(ConfigurationParameterType.PT_STEP_COUNTER_FACTOR);
    }

    /**
     * @return the mapped object of #WiFiBandConfiguration
     */
    public WiFiBandConfiguration getWiFiBandConfiguration() {
        // The stored value must be a Long. Narrowing to int keeps only the low 32 bits, so
        // 4294967297L becomes 1.
        return WiFiBandConfiguration.fromValue((int) (long) retrieve(ConfigurationParameterType.DEV_WIFI_BAND_CONFIG));
    }

    /**
     * @return the mapped object of #String
     */
    public String getWiFiSsid24GSuffix() {
        return String.valueOf(retrieve(ConfigurationParameterType.DEV_WIFI_SSID_24G_SUFFIX));
    }

    /**
     * @return the mapped object of #String
     */
    public String getWiFiSsid5GSuffix() {
        return String.valueOf(retrieve(ConfigurationParameterType.DEV_WIFI_SSID_5G_SUFFIX));
    }

    /**
     * The value must be a Long, and a missing one throws NullPointerException.
     */
    public MovementType getMovementType() {
        return MovementType.fromValue((int) (long) retrieve(ConfigurationParameterType.PT_MOVEMENT_MODE));
    }

    /**
     * Returns configuration parameter types and values pairs.
     *
     * @return map of #ConfigurationParameterType and #Object
     */
    public Map<ConfigurationParameterType, Object> getParams() {
        // Returns the internal map itself, so changes made by callers alter what every getter
        // returns.
        return params;
    }

}
