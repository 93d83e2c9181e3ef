package com.zenlerel.commonlib.bean;

import java.util.List;

/**
 * Reply data of POST statistical/user-train-activity: the maxima the backend holds per program,
 * which EmsListPresent stores through EmsConfigMaxImpl.
 */
public class TrainResultResponseEntity {

    private List<EmsConfigMaxBean> emsConfigMax;

    public List<EmsConfigMaxBean> getEmsConfigMax() {
        return emsConfigMax;
    }
}
