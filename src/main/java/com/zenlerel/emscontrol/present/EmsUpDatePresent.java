/*
 * Fetches version-update information from the model and passes it to the view. The method takes an
 * Observable from mModel and builds an RxSubscriber that stops the view's loading indicator on
 * every reply or error. It registers that subscriber with mRxManage before HttpMethod subscribes
 * it to the request.
 */
package com.zenlerel.emscontrol.present;

import com.zenlerel.commonlib.Baserx.RxSubscriber;
import com.zenlerel.commonlib.bean.UpLoadApkEntity;
import com.zenlerel.emscontrol.net.HttpMethod;

import rx.Observable;

public class EmsUpDatePresent  extends EmsUpDateConstract.EmsPresent{
    @Override
    public void getVersionUpDate() {
        Observable<UpLoadApkEntity> observable = mModel.getVersionUpDate();
        RxSubscriber rxSubscriber = new RxSubscriber<UpLoadApkEntity>(mContext,false) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            protected void _onNext(UpLoadApkEntity upLoadApkEntity) {
                mView.stopLoading();
                // Only a non-null entity whose code is 0 reaches the view. Any other code is
                // dropped without an error tip.
                if (upLoadApkEntity!=null){
                    if (upLoadApkEntity.getCode()==0){
                        mView.returnEmsUpDateInfo(upLoadApkEntity);
                    }
                }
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
