/*
 * Request body of six fields, filled one by one through setters; there are no getters, so no Java
 * code here reads the values back.
 */
package com.zenlerel.commonlib.bean;

/**
 * Body of POST vouchers/payment (commitTrainPay): who pays for the training on which box.
 */
public class TrainPayStatusEntity {

    private String ownerId;
    /**
     * ownerType and vType are ints and stay 0 when their setters are never called.
     */
    private int ownerType;
    private int vType;
    private String userTrainId;
    private String deviceEUI;
    private String deviceVer;

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerType(int ownerType) {
        this.ownerType = ownerType;
    }

    public void setVType(int vType) {
        this.vType = vType;
    }

    public void setUserTrainId(String userTrainId) {
        this.userTrainId = userTrainId;
    }

    public void setDeviceEUI(String deviceEUI) {
        this.deviceEUI = deviceEUI;
    }

    public void setDeviceVer(String deviceVer) {
        this.deviceVer = deviceVer;
    }
}
