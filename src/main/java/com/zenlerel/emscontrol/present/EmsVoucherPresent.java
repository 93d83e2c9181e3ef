/*
 * Sends three payment and status requests through the model and reports each outcome to the view.
 * Each method follows the same steps. It takes an Observable from mModel and builds an
 * RxSubscriber that shows a loading message on start. The subscriber forwards the reply only when
 * NetUtils.checkNetResponse accepts it, and stops loading on both success and error. The method
 * then registers the subscriber with mRxManage before HttpMethod subscribes it.
 */
package com.zenlerel.emscontrol.present;

import com.zenlerel.commonlib.Baserx.RxSubscriber;
import com.zenlerel.commonlib.bean.EMSPayRestultEntity;
import com.zenlerel.commonlib.bean.EMSPayStatusEntity;
import com.zenlerel.commonlib.bean.TrainPayRestultEntity;
import com.zenlerel.commonlib.bean.TrainPayStatusEntity;
import com.zenlerel.commonlib.net.HttpResult;
import com.zenlerel.commonlib.net.NetUtils;
import com.zenlerel.emscontrol.R;
import com.zenlerel.emscontrol.net.HttpMethod;

import java.util.HashMap;

import rx.Observable;

public class EmsVoucherPresent extends EMSVoucherContract.Presenter{
    @Override
    public void getTrainPayStatus(EMSPayStatusEntity emsPayStatusEntity) {

        // The EMSPayStatusEntity goes to the model exactly as given; nothing here checks it.
        Observable< HttpResult<EMSPayRestultEntity>> observable=mModel.getTrainPayStatus(emsPayStatusEntity);
       RxSubscriber rxSubscriber=new RxSubscriber<HttpResult<EMSPayRestultEntity>>(mContext,false) {
           @Override
           public void onStart() {
               super.onStart();
               mView.showLoading(mContext.getString(R.string.loading));
           }

           @Override
           protected void _onNext(HttpResult<EMSPayRestultEntity> httpResult) {
               // When checkNetResponse rejects the reply, returnTrainPayStatus is skipped, but
               // loading is still stopped below.
               if (NetUtils.checkNetResponse(httpResult, mView)) {
                   ((EMSVoucherContract.View)mView).returnTrainPayStatus(httpResult);
               }
               // Runs after the result callback, so the indicator stays up while the view handles
               // the reply.
               mView.stopLoading();
           }

           @Override
           protected void _onError(String message) {
               mView.stopLoading();
               mView.showErrorTip(message);
           }
       };
       // Registered before subscribing, so mRxManage holds the subscriber before any callback can
       // fire.
       mRxManage.add(rxSubscriber);
       HttpMethod.getInstance().toSubscribe(observable,rxSubscriber);
    }

    @Override
    public void endEmsStatus(HashMap<String, Object> objectHashMap) {

        // The observable is typed as a raw HttpResult, so the view receives the reply without a
        // typed payload.
        Observable<HttpResult> observable=mModel.endEmsStatus(objectHashMap);
        RxSubscriber rxSubscriber=new RxSubscriber<HttpResult>(mContext,false) {
            @Override
            public void onStart() {
                super.onStart();
                mView.showLoading(mContext.getString(R.string.loading));
            }

            @Override
            protected void _onNext(HttpResult httpResult) {
                if (NetUtils.checkNetResponse(httpResult, mView)) {
                    mView.retrunEmsStatus(httpResult);
                }
                mView.stopLoading();
            }

            @Override
            protected void _onError(String message) {
                mView.stopLoading();
                mView.showErrorTip(message);
            }
        };
        mRxManage.add(rxSubscriber);
        HttpMethod.getInstance().toSubscribe(observable,rxSubscriber);

    }

    @Override
    public void commitTrainPay(TrainPayStatusEntity trainPayStatusEntity) {


        Observable<HttpResult> observable=mModel.commitTrainPay(trainPayStatusEntity);
        // The observable is a raw HttpResult while the subscriber expects
        // HttpResult<TrainPayRestultEntity>; the raw type is what lets the two be paired.
        RxSubscriber rxSubscriber=new RxSubscriber<HttpResult<TrainPayRestultEntity>>(mContext,false) {
            @Override
            public void onStart() {
                super.onStart();
                mView.showLoading(mContext.getString(R.string.loading));
            }

            @Override
            protected void _onNext(HttpResult<TrainPayRestultEntity> httpResult) {
                if (NetUtils.checkNetResponse(httpResult, mView)) {
                    mView.returnCommitResult(httpResult);
                }
                mView.stopLoading();
            }

            @Override
            protected void _onError(String message) {
                mView.stopLoading();
                mView.showErrorTip(message);
            }
        };
        mRxManage.add(rxSubscriber);
        HttpMethod.getInstance().toSubscribe(observable,rxSubscriber);
    }
}
