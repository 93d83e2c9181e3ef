package com.zenlerel.emscontrol.emspay;

import com.zenlerel.commonlib.net.HttpResult;
import com.zenlerel.emscontrol.net.HttpMethod;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * Pass-through to HttpMethod (GET vouchers/account); nothing is sent until the presenter subscribes.
 */
public class EmsPayModel implements EmsPayContract.Model {
    @Override
    public Observable<HttpResult<EmsCouponEntity>> getAllEmsCoupon(Map<String, Object> map) {
        return HttpMethod.getInstance().getEmsCoupon(new HashMap<>(map));
    }
}
