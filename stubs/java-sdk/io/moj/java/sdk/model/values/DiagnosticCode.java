/*
 * Stand-in for the vendor client library io.moj.java.sdk (DiagnosticCode); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.values;

import com.google.gson.annotations.SerializedName;
import io.moj.java.sdk.model.enums.RiskSeverity;

public class DiagnosticCode  {
    @SerializedName("Code")
    private String code;
    @SerializedName("Description")
    private String description;
    @SerializedName("Instructions")
    private String instructions;
    @SerializedName("Severity")
    private RiskSeverity severity;
    @SerializedName("Timestamp")
    private String timestamp;
    @SerializedName("Ignored")
    public Boolean ignored;
    @SerializedName("IsExtraCode")
    private Boolean isExtraCode;

    public DiagnosticCode() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public RiskSeverity getSeverity() {
        return severity;
    }

    public void setSeverity(RiskSeverity severity) {
        this.severity = severity;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public Boolean getIgnored() {
        return ignored;
    }

    public void setIgnored(Boolean ignored) {
        this.ignored = ignored;
    }

    public Boolean isExtraCode() {
        return isExtraCode;
    }

    public void setExtraCode(Boolean isExtraCode) {
        this.isExtraCode = isExtraCode;
    }

    public void setIsExtraCode(Boolean isExtraCode) {
        this.isExtraCode = isExtraCode;
    }
}
