/*
 * Mutable holder for six strings, the hw-prefixed fields and oaid. They are reachable both
 * directly as public fields and through plain getters and setters, and nothing validates or
 * converts them.
 */
package com.xy.adsdk.data;

public class XYAChannelData {

    public String hwTrackId;
    public String hwAppid;
    public String hwAgTime;
    public String hwDownloadTime;
    public String hwFinishTime;
    public String oaid;

    public String getHwTrackId() {
        return hwTrackId;
    }

    public void setHwTrackId(String hwTrackId) {
        this.hwTrackId = hwTrackId;
    }

    public String getHwAppid() {
        return hwAppid;
    }

    public void setHwAppid(String hwAppid) {
        this.hwAppid = hwAppid;
    }

    public String getHwFinishTime() {
        return hwFinishTime;
    }

    public void setHwFinishTime(String hwFinishTime) {
        this.hwFinishTime = hwFinishTime;
    }

    public String getHwDownloadTime() {
        return hwDownloadTime;
    }

    public void setHwDownloadTime(String hwDownloadTime) {
        this.hwDownloadTime = hwDownloadTime;
    }

    public String getHwAgTime() {
        return hwAgTime;
    }

    public void setHwAgTime(String hwAgTime) {
        this.hwAgTime = hwAgTime;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    /**
     * Quotes every field, so an unset field prints as hwAppid='null', which differs from an empty
     * value printing as hwAppid=''.
     */
    @Override
    public String toString() {
        return "XYAChannelData{" +
                "hwTrackId='" + hwTrackId + '\'' +
                ", hwAppid='" + hwAppid + '\'' +
                ", hwAgTime='" + hwAgTime + '\'' +
                ", hwDownloadTime='" + hwDownloadTime + '\'' +
                ", hwFinishTime='" + hwFinishTime + '\'' +
                ", oaid='" + oaid + '\'' +
                '}';
    }
}
