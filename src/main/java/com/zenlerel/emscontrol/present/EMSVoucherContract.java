/*
 * Declares the model, view and presenter roles for a training payment flow: querying the payment
 * status of a training result, ending the EMS status, and committing a training payment. The Model
 * returns RxJava Observables of HttpResult. The abstract Presenter methods take the same arguments
 * as the Model calls, and each of the three View callbacks receives one HttpResult.
 */
package com.zenlerel.emscontrol.present;

import com.zenlerel.commonlib.Base.BaseModel;
import com.zenlerel.commonlib.Base.BasePresenter;
import com.zenlerel.commonlib.Base.BaseView;
import com.zenlerel.commonlib.bean.EMSPayRestultEntity;
import com.zenlerel.commonlib.bean.EMSPayStatusEntity;
import com.zenlerel.commonlib.bean.TrainPayStatusEntity;
import com.zenlerel.commonlib.net.HttpResult;

import java.util.HashMap;

import rx.Observable;

public interface EMSVoucherContract {

    interface Model extends BaseModel {

        //获取训练结果支付状态
        Observable<HttpResult<EMSPayRestultEntity>> getTrainPayStatus(EMSPayStatusEntity entity);

        //结束获取训练状态
        Observable<HttpResult> endEmsStatus(HashMap<String, Object> map);

        //提交订单
        Observable<HttpResult> commitTrainPay(TrainPayStatusEntity entity);

    }

    interface View extends BaseView {
        void returnTrainPayStatus(HttpResult<EMSPayRestultEntity> result);

        void retrunEmsStatus(HttpResult result);

        void returnCommitResult(HttpResult result);
    }


    /**
     * Binds View and Model through BasePresenter's type parameters; a concrete subclass supplies
     * the three request methods.
     */
    abstract class Presenter extends BasePresenter<View, Model> {

        public abstract void getTrainPayStatus(EMSPayStatusEntity entity);

        public abstract void endEmsStatus(HashMap<String, Object> map);

        public abstract void commitTrainPay(TrainPayStatusEntity entity);

    }

}
