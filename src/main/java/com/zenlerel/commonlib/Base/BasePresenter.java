package com.zenlerel.commonlib.Base;

import android.content.Context;

import rx.subscriptions.CompositeSubscription;

/**
 * Presenter base: holds the context, the view and the model, and collects the request
 * subscriptions so they end with the presenter.
 */
public abstract class BasePresenter<V extends BaseView, M extends BaseModel> {
    public Context mContext;
    public V mView;
    public M mModel;
    public CompositeSubscription mRxManage = new CompositeSubscription();

    public void setVM(V v, M m) {
        this.mView = v;
        this.mModel = m;
    }

    /**
     * Ends every request still running for this presenter.
     */
    public void onDestroy() {
        mRxManage.clear();
    }
}
