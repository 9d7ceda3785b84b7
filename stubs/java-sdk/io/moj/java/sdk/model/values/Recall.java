/*
 * Stand-in for the vendor client library io.moj.java.sdk (Recall); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.values;

import com.google.gson.annotations.SerializedName;

public class Recall  {
    @SerializedName("Title")
    private String title;
    @SerializedName("DefectSummary")
    private String defectSummary;
    @SerializedName("CorrectiveAction")
    private String correctiveAction;
    @SerializedName("Consequence")
    private String consequence;
    @SerializedName("RecalledComponentId")
    private String recalledComponentId;
    @SerializedName("OwnerNotificationDate")
    private String ownerNotificationDate;
    @SerializedName("ReportReceivedDate")
    private String reportReceivedDate;
    @SerializedName("RecordCreationDate")
    private String recordCreationDate;

    public Recall() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDefectSummary() {
        return defectSummary;
    }

    public void setDefectSummary(String defectSummary) {
        this.defectSummary = defectSummary;
    }

    public String getCorrectiveAction() {
        return correctiveAction;
    }

    public void setCorrectiveAction(String correctiveAction) {
        this.correctiveAction = correctiveAction;
    }

    public String getConsequence() {
        return consequence;
    }

    public void setConsequence(String consequence) {
        this.consequence = consequence;
    }

    public String getRecalledComponentId() {
        return recalledComponentId;
    }

    public void setRecalledComponentId(String recalledComponentId) {
        this.recalledComponentId = recalledComponentId;
    }

    public String getOwnerNotificationDate() {
        return ownerNotificationDate;
    }

    public void setOwnerNotificationDate(String ownerNotificationDate) {
        this.ownerNotificationDate = ownerNotificationDate;
    }

    public String getReportReceivedDate() {
        return reportReceivedDate;
    }

    public void setReportReceivedDate(String reportReceivedDate) {
        this.reportReceivedDate = reportReceivedDate;
    }

    public String getRecordCreationDate() {
        return recordCreationDate;
    }

    public void setRecordCreationDate(String recordCreationDate) {
        this.recordCreationDate = recordCreationDate;
    }
}
