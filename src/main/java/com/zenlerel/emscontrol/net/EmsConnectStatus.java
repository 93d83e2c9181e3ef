/*
 * Request body that RequestService.postDeviceConnectStatus sends as JSON in a PUT to ems/connect.
 * Gson writes each private field under its own name, so renaming a field changes the wire key, and
 * fields left null are omitted because the shared Gson does not serialize nulls.
 */
package com.zenlerel.emscontrol.net;

import com.zenlerel.commonlib.bean.ConfigBean;

public class EmsConnectStatus {
    private AppStatusBean appStatus;
    private String devEui;
    private ConfigBean emsConfig;
    private String localTime;
    private String vouchersConsumpId;
    private String devVer;

    public AppStatusBean getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(AppStatusBean appStatus) {
        this.appStatus = appStatus;
    }

    public String getDevEui() {
        return devEui;
    }

    public void setDevEui(String devEui) {
        this.devEui = devEui;
    }

    public ConfigBean getEmsConfig() {
        return emsConfig;
    }

    public void setEmsConfig(ConfigBean emsConfig) {
        this.emsConfig = emsConfig;
    }

    public String getLocalTime() {
        return localTime;
    }

    public void setLocalTime(String localTime) {
        this.localTime = localTime;
    }

    public String getVouchersConsumpId() {
        return vouchersConsumpId;
    }

    public void setVouchersConsumpId(String vouchersConsumpId) {
        this.vouchersConsumpId = vouchersConsumpId;
    }

    public String getDevVer() {
        return devVer;
    }

    public void setDevVer(String devVer) {
        this.devVer = devVer;
    }

    /**
     * Nested appStatus object; its int connect is always written, as 0 when never set, since a
     * primitive cannot be null.
     */
    public static class AppStatusBean {

        private int connect;

        public int getConnect() {
            return connect;
        }

        public void setConnect(int connect) {
            this.connect = connect;
        }
    }
}
