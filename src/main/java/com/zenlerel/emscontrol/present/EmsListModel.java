/*
 * Implements the EMS config Model by forwarding each call with unchanged arguments to the
 * HttpMethod singleton, which builds the request Observable. The class holds no state and does not
 * subscribe. Several contract names map to differently named HttpMethod calls, noted at those
 * methods.
 */
package com.zenlerel.emscontrol.present;

import com.zenlerel.commonlib.bean.TrainResultCommitEntity;
import com.zenlerel.commonlib.bean.TrainResultResponseEntity;
import com.zenlerel.commonlib.net.HttpResult;
import com.zenlerel.emscontrol.EmsConfigEntity;
import com.zenlerel.emscontrol.net.EmsConnectReponseStatus;
import com.zenlerel.emscontrol.net.EmsConnectStatus;
import com.zenlerel.emscontrol.net.HttpMethod;

import java.util.HashMap;

import rx.Observable;

public class EmsListModel implements EmsListConstract.Model {

    @Override
    public Observable<HttpResult<EmsConfigEntity>> getEmsConfigList(String id, HashMap<String, Object> map) {
        // Served by HttpMethod.getEmsList. The presenter's getEmsConfigList is the caller, and it
        // falls back to the local database when this returns no configs, is rejected or fails.
        return HttpMethod.getInstance().getEmsList(id, map);
    }

    @Override
    public Observable<HttpResult> putEmsConfig(String id, String emsconfigId, EmsConfigEntity.EmsParamObject object) {
        return HttpMethod.getInstance().putEmsConfig(id, emsconfigId, object);
    }

    @Override
    public Observable<HttpResult> createEmsConfig(String id, EmsConfigEntity.EmsParamObject object) {
        return HttpMethod.getInstance().createEmsConfig(id, object);
    }

    @Override
    public Observable<HttpResult> deleteEmsConfig(String id, String emsconfigId) {
        return HttpMethod.getInstance().deleteEmsConfig(id, emsconfigId);
    }

    @Override
    public Observable<HttpResult> bindTrainEms(String id, String emsconfigId, HashMap<String, Object> map) {
        return HttpMethod.getInstance().bindTrainEms(id, emsconfigId, map);
    }

    @Override
    public Observable<HttpResult<EmsConfigEntity>> getEmsConfig(String id, HashMap<String, Object> map) {
        // Served by HttpMethod.getUserEmsConfig, the request behind the presenter's
        // getUserEmsConfig.
        return HttpMethod.getInstance().getUserEmsConfig(id, map);
    }

    @Override
    public Observable<HttpResult<TrainResultResponseEntity>> commitTrainResult(String id, TrainResultCommitEntity entity) {
        return HttpMethod.getInstance().commitTrainResult(id, entity);
    }

    @Override
    public Observable<HttpResult<EmsConnectReponseStatus>> postEmsConnectStatus(EmsConnectStatus status) {
        // Connection status goes out through HttpMethod.postDeviceConnectStatus.
        return HttpMethod.getInstance().postDeviceConnectStatus(status);
    }


}
