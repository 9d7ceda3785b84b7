/*
 * Builds a ReportMessageStatisticsRecord of message counters for a device. It holds counts of
 * events, reads, writes, on-demand requests, commands and received ACKs, and times of the last
 * message and last ACK. It also holds sent and received data volume and a per-report-type count
 * map. Callers fill it through setters and map puts, then a message class in this package embeds
 * it through getRecord.
 */
package io.moj.m4m.java.messaging.send;

import io.moj.m4m.avro.ReportMessageStatisticsRecord;
import io.moj.m4m.java.Utils;
import io.moj.m4m.java.messaging.constant.enums.ReportType;
import io.moj.m4m.java.model.enums.DataUnit;

import java.util.HashMap;

public class MessageStatisticReport {
    private final ReportMessageStatisticsRecord _record = new ReportMessageStatisticsRecord();

    public MessageStatisticReport() {
        // Installs an empty map before any put, because putReportTypeAmountItem reads NUMRPTS and
        // adds to it rather than creating it.
        this._record.setNUMRPTS(new HashMap<>());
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

    public void setEventMessageAmount(int numevtmsg) {
        this._record.setNUMEVTMSG(numevtmsg);
    }

    public void putReportTypeAmountItem(ReportType k, long v) {
        // Keys by k.getType(), so putting the same ReportType twice leaves only the second count;
        // a null k throws NullPointerException.
        this._record.getNUMRPTS().put(k.getType(), v);
    }

    public void setReadRequestAmount(int numReadReq) {
        this._record.setNUMREADREQ(numReadReq);
    }

    public void setWriteRequestAmount(int numwritereq) {
        this._record.setNUMWRITEREQ(numwritereq);
    }

    public void setReportRequestAmount(int numondemandreq) {
        this._record.setNUMONDEMANDREQ(numondemandreq);
    }

    public void setCommandExecutionAmount(int numCmdReq) {
        this._record.setNUMCMDREQ(numCmdReq);
    }

    public void setACKAmount(int numackrecv) {
        this._record.setNUMACKRECV(numackrecv);
    }

    public void setLastMessageTimestamp(long lastmsgrecvtime) {
        // Both timestamp setters pass the long through Utils.getFormattedTime rather than storing
        // it raw.
        this._record.setLASTMSGRECVTIME(Utils.getFormattedTime(lastmsgrecvtime));
    }

    public void setLastACKMessageTimestamp(long lastackrecvtime) {
        this._record.setLASTACKRECVTIME(Utils.getFormattedTime(lastackrecvtime));
    }

    public void setReceivedDataAmount(long numbytesrecv, DataUnit dataUnit) {
        // The amount is first converted from the given DataUnit with convertToDefault, then
        // narrowed to long. Callers can pass any unit, but the record keeps a single unit.
        this._record.setNUMBYTESRECV((long) dataUnit.convertToDefault(numbytesrecv));
    }

    public void setSentDataAmount(long numbytessent, DataUnit dataUnit) {
        this._record.setNUMBYTESSENT((long) dataUnit.convertToDefault(numbytessent));
    }

    /**
     * Gets the inner avro record
     *
     * @return The inner avro record
     */
    ReportMessageStatisticsRecord getRecord() {
        return this._record;
    }
}
