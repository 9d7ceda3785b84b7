package io.moj.m4m.java.messaging.send;

import io.moj.m4m.avro.ReportNetworkBleProximityRecord;
import io.moj.m4m.avro.ReportNetworkCellRecord;
import io.moj.m4m.avro.ReportNetworkConnectivityRecord;
import io.moj.m4m.avro.ReportWifiProxRecord;
import io.moj.m4m.java.Utils;
import io.moj.m4m.java.messaging.constant.enums.ConnectivityType;
import io.moj.m4m.java.model.enums.SignalStrengthUnit;

import java.util.LinkedList;

/**
 * Assembles a ReportNetworkConnectivityRecord describing a device's network state. It holds
 * carrier, roaming flag and connectivity type, plus three lists of observations: cell towers, BLE
 * devices and Wi-Fi access points. Each observation is built separately in a nested CellData,
 * BLEData or WifiData object. Its inner record is appended to the matching list. Signal strengths
 * from every nested builder go through SignalStrengthUnit.convertToDefault, so the stored values
 * share one unit whatever unit the caller used. The finished record is handed to a message class
 * in this package through getRecord.
 */
public class NetworkConnectivityReport {
    private final ReportNetworkConnectivityRecord _record = new ReportNetworkConnectivityRecord();

    /**
     * Creates the three empty lists up front because the add methods append to whatever list the
     * getters return. Without this they would have nothing to append to.
     */
    public NetworkConnectivityReport() {
        this._record.setNWCELLRECORDS(new LinkedList<ReportNetworkCellRecord>());
        this._record.setNWBLEPROXRECORDS(new LinkedList<ReportNetworkBleProximityRecord>());
        this._record.setNWWIFIPROXRECORDS(new LinkedList<ReportWifiProxRecord>());
    }

    public void setDeviceTime(long devTime) {
        this._record.setDEVTIME(Utils.getFormattedTime(devTime));
    }

    public void setGpsTelemetry(GpsTelemetry gpsTelemetry) {
        this._record.setGPSTELEMETRY(gpsTelemetry.getRecord());
    }

    public void setTelemetry(Telemetry telemetry) {
        this._record.setTELEMETRY(telemetry.getTelemetry());
    }

    public void setCarrierName(String carrier) {
        this._record.setNWCARRIER(carrier);
    }

    public void setRoamingStatus(boolean isRoaming) {
        this._record.setNWCONNROAMING(isRoaming);
    }

    public void setConnectivityType(ConnectivityType connectivityType) {
        // Stores the enum's getValue() result, not the enum itself.
        this._record.setNWCONNTYPE(connectivityType.getValue());
    }

    public void addCellRecordItem(CellData cellRecord) {
        // Appends the cell's inner record, so the list keeps insertion order and accepts the same
        // cell more than once. The record is added by reference, not copied, so later setters on
        // that CellData still change the listed entry.
        this._record.getNWCELLRECORDS().add(cellRecord.getRecord());
    }

    public void addBLEProximotyRecords(BLEData bleProximotyRecord) {
        this._record.getNWBLEPROXRECORDS().add(bleProximotyRecord.getRecord());
    }

    public void addWifiProximotyRecords(WifiData wifiProximotyRecord) {
        this._record.getNWWIFIPROXRECORDS().add(wifiProximotyRecord.getRecord());
    }

    /**
     * Gets the inner avro record
     *
     * @return The inner avro record
     */
    ReportNetworkConnectivityRecord getRecord() {
        // Returns the live record, not a copy; package-private so only classes in this package can
        // reach it.
        return this._record;
    }

    /**
     * Builds one cell-tower entry. Country code, network code and location code are ints; cell id
     * and band are strings.
     */
    public static class CellData {
        private final ReportNetworkCellRecord _record = new ReportNetworkCellRecord();

        public void setCountryCode(int networkCountryCode) {
            this._record.setNWCELLMCC(networkCountryCode);
        }

        public void setNetworkCode(int networkCode) {
            this._record.setNWCELLMNC(networkCode);
        }

        public void setCellId(String networkCellId) {
            this._record.setNWCELLID(networkCellId);
        }

        public void setBand(String networkCellBand) {
            this._record.setNWCELLBAND(networkCellBand);
        }

        public void setLocationCode(int networkCellLac) {
            this._record.setNWCELLLAC(networkCellLac);
        }

        public void setArbitrarySignalUnit(int networkCellAsu) {
            this._record.setNWCELLASU(networkCellAsu);
        }

        public void setSignalStrength(int signalStrength, SignalStrengthUnit signalStrengthUnit) {
            // Converts the caller's value to the default unit with convertToDefault and narrows it
            // to int, so any fractional part of the conversion is lost.
            this._record.setNWCELLSIGSTR((int) signalStrengthUnit.convertToDefault(signalStrength));
        }

        /**
         * Gets the inner avro record
         *
         * @return The inner avro record
         */
        ReportNetworkCellRecord getRecord() {
            return this._record;
        }
    }

    /**
     * Builds one BLE proximity entry from an id, a MAC address and a converted signal strength.
     */
    public static class BLEData {
        private final ReportNetworkBleProximityRecord _record = new ReportNetworkBleProximityRecord();

        public void setBleId(String bleid) {
            this._record.setBLEID(bleid);
        }

        public void setMacAddress(String mac) {
            this._record.setMAC(mac);
        }

        public void setSignalStrength(int blesigstr, SignalStrengthUnit signalStrengthUnit) {
            this._record.setBLESIGSTR((int) signalStrengthUnit.convertToDefault(blesigstr));
        }

        /**
         * Gets the inner avro record
         *
         * @return The inner avro record
         */
        ReportNetworkBleProximityRecord getRecord() {
            return this._record;
        }
    }

    /**
     * Builds one Wi-Fi proximity entry from an SSID, a MAC address and a signal strength converted
     * the same way as in CellData.
     */
    public static class WifiData {
        private final ReportWifiProxRecord _record = new ReportWifiProxRecord();

        public void setWifiAccessPoint(String wifiSsid) {
            this._record.setWIFISSID(wifiSsid);
        }

        public void setMacAddress(String mac) {
            this._record.setMAC(mac);
        }

        public void setSignalStrength(int sigstr, SignalStrengthUnit signalStrengthUnit) {
            this._record.setSIGSTR((int) signalStrengthUnit.convertToDefault(sigstr));
        }

        /**
         * Gets the inner avro record
         *
         * @return The inner avro record
         */
        ReportWifiProxRecord getRecord() {
            return this._record;
        }
    }
}
