/*
 * Defines the MVP contract for EMS parameter configurations: listing, editing, creating, deleting
 * and binding configs on the server, submitting a training result and reporting device connection
 * status. The Model exposes each of these as an Observable of HttpResult. The presenter adds
 * local-database work, listEmsConfig and upDataEmsConfig, which has no Model counterpart. The View
 * has only three callbacks, so several presenter operations report through the same one.
 */
package com.zenlerel.emscontrol.present;

import com.zenlerel.commonlib.Base.BaseModel;
import com.zenlerel.commonlib.Base.BasePresenter;
import com.zenlerel.commonlib.Base.BaseView;
import com.zenlerel.commonlib.bean.EmsConfigBean;
import com.zenlerel.commonlib.bean.TrainResultCommitEntity;
import com.zenlerel.commonlib.bean.TrainResultResponseEntity;
import com.zenlerel.commonlib.net.HttpResult;
import com.zenlerel.emscontrol.EmsConfigEntity;
import com.zenlerel.emscontrol.OnItemClickCustomListener;
import com.zenlerel.emscontrol.net.EmsConnectReponseStatus;
import com.zenlerel.emscontrol.net.EmsConnectStatus;

import java.util.HashMap;
import java.util.List;

import rx.Observable;

public interface EmsListConstract {

    interface Model extends BaseModel {
        //Ems 参数列表查询
        Observable<HttpResult<EmsConfigEntity>> getEmsConfigList(String id, HashMap<String, Object> map);

        //编辑ems参数
        Observable<HttpResult> putEmsConfig(String id, String emsconfigId, EmsConfigEntity.EmsParamObject object);

        /**
         * Takes only the id and the parameter object, with no emsconfigId, unlike putEmsConfig and
         * deleteEmsConfig.
         */
        Observable<HttpResult> createEmsConfig(String id, EmsConfigEntity.EmsParamObject object);

        Observable<HttpResult> deleteEmsConfig(String id, String emsconfigId);

        //ems 参数绑定
        Observable<HttpResult> bindTrainEms(String id, String emsconfigId, HashMap<String, Object> map);

        //ems 参数查询
        Observable<HttpResult<EmsConfigEntity>> getEmsConfig(String id, HashMap<String, Object> map);

        //Ems 训练结果提交
        Observable<HttpResult<TrainResultResponseEntity>> commitTrainResult(String id, TrainResultCommitEntity entity);

        //Ems 设备链接状态
        Observable<HttpResult<EmsConnectReponseStatus>> postEmsConnectStatus(EmsConnectStatus status);

    }

    interface View extends BaseView {

        /**
         * Receives config lists from the server, from the local database fallback in
         * EmsListPresent, and from the getUserEmsConfig lookup.
         */
        void returnEmsConfigList(EmsConfigEntity emsConfigEntity);

        /**
         * Shared acknowledgement callback: EmsListPresent calls it after put, create, delete and
         * bind are accepted and after every commitTrainResult response, and the edit calls pass a
         * raw HttpResult here.
         */
        void returnPutEmsConfig(HttpResult<TrainResultResponseEntity> result);

        void returnEmsConnectStatus(HttpResult<EmsConnectReponseStatus> result);

    }

    abstract class EmsPresent extends BasePresenter<View, Model> {

        public abstract void getEmsConfigList(String id, HashMap<String, Object> map);

        public abstract void putEmsConfig(String id, String emsconfigId, EmsConfigEntity.EmsParamObject object);

        public abstract void createEmsConfig(String id, EmsConfigEntity.EmsParamObject object);

        public abstract void deleteEmsConfig(String id, String emsconfigId);

        public abstract void bindTrainEms(String id, String emsconfigId, HashMap<String, Object> map);

        public abstract void getUserEmsConfig(String id, HashMap<String, Object> map);

        public abstract void listEmsConfig(final OnItemClickCustomListener<List<EmsConfigBean>> listener, int devType);

        /**
         * Writes server configs into the local database; the listener, when it is not null, is
         * notified after the write emits.
         */
        public abstract void upDataEmsConfig(List<EmsConfigEntity.EmsParamObject> result, OnItemClickCustomListener<List<EmsConfigBean>> listener);

        public abstract void commitTrainResult(String id, TrainResultCommitEntity entity);

        public abstract void postEmsConnectStatus(EmsConnectStatus status);

    }


}
