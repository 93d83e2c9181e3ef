package com.zenlerel.emscontrol.emspay;

import com.zenlerel.commonlib.Base.BaseModel;
import com.zenlerel.commonlib.Base.BasePresenter;
import com.zenlerel.commonlib.Base.BaseView;
import com.zenlerel.commonlib.net.HttpResult;

import java.util.Map;

import rx.Observable;

/**
 * Contract of the coupon screen: the model asks the backend for the user's vouchers, the presenter
 * subscribes and hands each answer to the view.
 */
public interface EmsPayContract {

    interface Model extends BaseModel {
        //获取E痧卷
        Observable<HttpResult<EmsCouponEntity>> getAllEmsCoupon(Map<String, Object> map);
    }

    interface View extends BaseView {
        void returnPayResult(HttpResult rechargeResult);

        void returnEmsCouponist(HttpResult<EmsCouponEntity> emsCouponEntityHttpResult);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void getAllEmsCoupon(Map<String, Object> map);
    }
}
