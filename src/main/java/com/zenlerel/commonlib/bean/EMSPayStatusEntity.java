/*
 * A plain holder of an account id, a device EUI, a user train id and an int vType, with a getter
 * and a setter for each and no validation.
 */
package com.zenlerel.commonlib.bean;

public class EMSPayStatusEntity {

    private String accountId;
    private String deviceEUI;
    private String userTrainId;
    /**
     * vType stays 0 until setVType is called, and the String fields stay null until they are set.
     */
    private int vType;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getDeviceEUI() {
        return deviceEUI;
    }

    public void setDeviceEUI(String deviceEUI) {
        this.deviceEUI = deviceEUI;
    }

    public String getUserTrainId() {
        return userTrainId;
    }

    public void setUserTrainId(String userTrainId) {
        this.userTrainId = userTrainId;
    }

    public int getVType() {
        return vType;
    }

    public void setVType(int vType) {
        this.vType = vType;
    }
}
