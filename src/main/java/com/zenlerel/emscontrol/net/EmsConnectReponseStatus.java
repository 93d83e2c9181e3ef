/*
 * Gson-mapped type for the data of the reply to RequestService.postDeviceConnectStatus, which
 * wraps it in HttpResult. Gson fills these private fields by matching JSON keys to field names, so
 * renaming a field silently stops it from being filled. It mirrors EmsConnectStatus, the request
 * body, but carries coach and user connect flags and an updateTime instead of the app flag, local
 * time and version.
 */
package com.zenlerel.emscontrol.net;

import com.zenlerel.commonlib.bean.ConfigBean;

public class EmsConnectReponseStatus {

    private CoachStatusBean coachStatus;
    private String devEui;
    private ConfigBean emsConfig;
    private String updateTime;
    private UserStatusBean userStatus;
    private String vouchersConsumpId;

    public CoachStatusBean getCoachStatus() {
        return coachStatus;
    }

    public void setCoachStatus(CoachStatusBean coachStatus) {
        this.coachStatus = coachStatus;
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

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public UserStatusBean getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(UserStatusBean userStatus) {
        this.userStatus = userStatus;
    }

    public String getVouchersConsumpId() {
        return vouchersConsumpId;
    }

    public void setVouchersConsumpId(String vouchersConsumpId) {
        this.vouchersConsumpId = vouchersConsumpId;
    }

    /**
     * Nested JSON object holding one int; Gson leaves connect at 0 when the key is absent, so 0
     * cannot be told apart from a missing value.
     */
    public static class CoachStatusBean {

        private int connect;

        public int getConnect() {
            return connect;
        }

        public void setConnect(int connect) {
            this.connect = connect;
        }
    }

    /**
     * Same shape as CoachStatusBean, filled from the userStatus object of the reply.
     */
    public static class UserStatusBean {

        private int connect;

        public int getConnect() {
            return connect;
        }

        public void setConnect(int connect) {
            this.connect = connect;
        }
    }
}
