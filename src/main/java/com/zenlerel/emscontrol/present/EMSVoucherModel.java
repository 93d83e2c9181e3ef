/*
 * Implements the voucher Model by delegating to the shared HttpMethod singleton and holds no state
 * of its own; each call hands back HttpMethod's Observable without subscribing to it.
 */
package com.zenlerel.emscontrol.present;

import com.zenlerel.commonlib.Common.AppConstant;
import com.zenlerel.commonlib.bean.EMSPayRestultEntity;
import com.zenlerel.commonlib.bean.EMSPayStatusEntity;
import com.zenlerel.commonlib.bean.TrainPayStatusEntity;
import com.zenlerel.commonlib.net.HttpResult;
import com.zenlerel.emscontrol.net.HttpMethod;

import java.util.HashMap;

import rx.Observable;

public class EMSVoucherModel implements EMSVoucherContract.Model {
    @Override
    public Observable<HttpResult<EMSPayRestultEntity>> getTrainPayStatus(EMSPayStatusEntity entity) {
        return HttpMethod.getInstance().getTrainPayStatus(entity);
    }

    @Override
    public Observable<HttpResult> endEmsStatus(HashMap<String, Object> map) {
        // The contract's endEmsStatus is served by HttpMethod's endEmsTrain request.
        return HttpMethod.getInstance().endEmsTrain(map);
    }

    @Override
    public Observable<HttpResult> commitTrainPay(TrainPayStatusEntity entity) {
        // Stamps the entity with AppConstant.EMS_VERSION before sending, so the caller's object is
        // changed in place and any deviceVer it already carried is overwritten.
        entity.setDeviceVer(AppConstant.EMS_VERSION);
        return HttpMethod.getInstance().commitTrainPay(entity);
    }
}
