package com.zenlerel.commonlib.bean;

import java.util.List;

/**
 * Body of POST statistical/user-train-activity: the EMS records of a training (emsInfo), or its
 * heart-rate rows (info), with the highest settings reached per program (emsConfigMax).
 */
public class TrainResultCommitEntity {

    private List<EmsInfoBean> emsInfo;
    private List<HeartBean> info;
    private List<EmsConfigMaxBean> emsConfigMax;

    public void setEmsInfo(List<EmsInfoBean> emsInfo) {
        this.emsInfo = emsInfo;
    }

    public void setInfo(List<HeartBean> info) {
        this.info = info;
    }

    public void setEmsConfigMax(List<EmsConfigMaxBean> emsConfigMax) {
        this.emsConfigMax = emsConfigMax;
    }

    /**
     * One EMS record: the settings in force at pointTime.
     */
    public static class EmsInfoBean {

        private ConfigBean emsConfig;
        private String pointTime;

        public void setEmsConfig(ConfigBean emsConfig) {
            this.emsConfig = emsConfig;
        }

        public void setPointTime(String pointTime) {
            this.pointTime = pointTime;
        }
    }
}
