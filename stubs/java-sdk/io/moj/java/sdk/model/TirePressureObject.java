/*
 * Stand-in for the vendor client library io.moj.java.sdk (TirePressureObject); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model;

import com.google.gson.annotations.SerializedName;

public class TirePressureObject  {
    @SerializedName("LFTPSt")
    private String lftpSt;
    @SerializedName("LROTPSt")
    private String lrotpSt;
    @SerializedName("LRTPSt")
    private String lrtpSt;
    @SerializedName("RFTPSt")
    private String rftpSt;
    @SerializedName("RROTPSt")
    private String rrotpSt;
    @SerializedName("RRTPSt")
    private String rrtpSt;

    public TirePressureObject() {
    }

    public String getLftpSt() {
        return lftpSt;
    }

    public void setLftpSt(String lftpSt) {
        this.lftpSt = lftpSt;
    }

    public String getLrotpSt() {
        return lrotpSt;
    }

    public void setLrotpSt(String lrotpSt) {
        this.lrotpSt = lrotpSt;
    }

    public String getLrtpSt() {
        return lrtpSt;
    }

    public void setLrtpSt(String lrtpSt) {
        this.lrtpSt = lrtpSt;
    }

    public String getRftpSt() {
        return rftpSt;
    }

    public void setRftpSt(String rftpSt) {
        this.rftpSt = rftpSt;
    }

    public String getRrotpSt() {
        return rrotpSt;
    }

    public void setRrotpSt(String rrotpSt) {
        this.rrotpSt = rrotpSt;
    }

    public String getRrtpSt() {
        return rrtpSt;
    }

    public void setRrtpSt(String rrtpSt) {
        this.rrtpSt = rrtpSt;
    }
}
