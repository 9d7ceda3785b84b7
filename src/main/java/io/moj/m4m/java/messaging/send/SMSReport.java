package io.moj.m4m.java.messaging.send;

import io.moj.m4m.avro.ReportSmsRecord;
import io.moj.m4m.java.Utils;
import io.moj.m4m.java.messaging.constant.enums.ResultType;
import io.moj.m4m.java.messaging.constant.enums.SmsEncodingType;

/**
 * Builds a ReportSmsRecord for a received SMS: device time, telemetry, receive time, result code,
 * caller id, text encoding and message data. A message class in this package takes the filled
 * record through getRecord.
 */
public class SMSReport {
    private final ReportSmsRecord _record = new ReportSmsRecord();

    public void setDeviceTime(long devTime) {
        this._record.setDEVTIME(Utils.getFormattedTime(devTime));
    }

    public void setGpsTelemetry(GpsTelemetry gpsTelemetry) {
        this._record.setGPSTELEMETRY(gpsTelemetry.getRecord());
    }

    public void setTelemetry(Telemetry telemetry) {
        this._record.setTELEMETRY(telemetry.getTelemetry());
    }

    /**
     * Sets receive time, result code and caller id together in one call; the time passes through
     * Utils.getFormattedTime and the result code is stored as getValue().
     */
    public void setResultCode(long recvtime, ResultType resultcode, String callerid) {
        this._record.setRECVTIME(Utils.getFormattedTime(recvtime));
        this._record.setRESULTCODE(resultcode.getValue());
        this._record.setCALLERID(callerid);
    }

    public void setEncoding(SmsEncodingType encoding) {
        this._record.setENCODING(encoding.getValue());
    }

    public void setMessageData(String data) {
        this._record.setDATA(data);
    }

    /**
     * Gets the inner avro record
     *
     * @return The inner avro record
     */
    ReportSmsRecord getRecord() {
        return this._record;
    }
}
