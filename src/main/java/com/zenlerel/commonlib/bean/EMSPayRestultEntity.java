package com.zenlerel.commonlib.bean;

/**
 * Reply of GET vouchers/payment/status: the paid consumption of a training. An empty id means
 * unpaid; accountId and vType are sent back when the training ends.
 */
public class EMSPayRestultEntity {

    private String id;
    private String accountId;
    private int vType;

    public String getId() {
        return id;
    }

    public String getAccountId() {
        return accountId;
    }

    public int getVType() {
        return vType;
    }
}
