/*
 * Fetches the vouchers for one query map through mModel and reports the outcome to mView, with a
 * loading indicator shown for the duration. The subscriber is registered with mRxManage before
 * HttpMethod.toSubscribe attaches it to the model's observable. Each of its two endings, a result
 * or an error, stops the loading indicator.
 */
package com.zenlerel.emscontrol.emspay;

import com.zenlerel.commonlib.Baserx.RxSubscriber;
import com.zenlerel.commonlib.net.HttpResult;
import com.zenlerel.commonlib.net.NetUtils;
import com.zenlerel.emscontrol.R;
import com.zenlerel.emscontrol.net.HttpMethod;

import java.util.Map;

import rx.Observable;

/**
 * Asks for the vouchers of one query; an accepted answer goes to the view, a failure to its error tip.
 */
public class EmsPayPresent extends EmsPayContract.Presenter {
    @Override
    public void getAllEmsCoupon(Map<String, Object> map) {
        Observable<HttpResult<EmsCouponEntity>> observable = mModel.getAllEmsCoupon(map);
        // The second constructor argument is false, and the view's own showLoading in onStart
        // provides the indicator.
        RxSubscriber rxSubscriber = new RxSubscriber<HttpResult<EmsCouponEntity>>(mContext, false) {
            @Override
            public void onStart() {
                super.onStart();
                mView.showLoading(mContext.getString(R.string.loading));
            }

            @Override
            protected void _onNext(HttpResult<EmsCouponEntity> httpResult) {
                // checkNetResponse decides, with access to the view, whether the answer counts as
                // accepted; only then are the vouchers handed over.
                if (NetUtils.checkNetResponse(httpResult, mView)) {
                    mView.returnEmsCouponist(httpResult);
                }
                // This runs after the check whatever its outcome, so a rejected answer does not
                // leave the indicator showing.
                mView.stopLoading();
            }

            @Override
            protected void _onError(String message) {
                // Loading stops before the tip appears, the same order as in _onNext.
                mView.stopLoading();
                mView.showErrorTip(message);
            }
        };
        mRxManage.add(rxSubscriber);
        HttpMethod.getInstance().toSubscribe(observable, rxSubscriber);
    }
}
