/*
 * Event wrapping a whole HttpResult of TrainResultResponseEntity, so receivers get the response
 * envelope with its code and message, not just the data.
 */
package com.zenlerel.emscontrol.event;

import com.zenlerel.commonlib.bean.TrainResultResponseEntity;
import com.zenlerel.commonlib.net.HttpResult;

public class OnRefreshEmsMaxEvent {

    /**
     * Held as given, without copying or null checks.
     */
    private HttpResult<TrainResultResponseEntity> emsConfigMaxBeanList;

    public OnRefreshEmsMaxEvent(HttpResult<TrainResultResponseEntity> emsConfigMaxBeanList) {
        this.emsConfigMaxBeanList = emsConfigMaxBeanList;
    }

    public HttpResult<TrainResultResponseEntity> getEmsConfigMaxBeanList() {
        return emsConfigMaxBeanList;
    }
}
