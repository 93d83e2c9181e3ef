package com.zenlerel.commonlib.Baserx;

import android.content.Context;

import com.zenlerel.commonlib.Base.BaseAppCompatActivity;
import com.zenlerel.commonlib.R;
import com.zenlerel.commonlib.net.ApiException;

import java.io.IOException;

import rx.Subscriber;

/**
 * Subscriber for requests: hands the value to _onNext and a readable message to _onError; with
 * showDialog the loading dialog of the calling activity is shown while the request runs.
 */
public abstract class RxSubscriber<T> extends Subscriber<T> {
    private final Context mContext;
    private final boolean showDialog;

    public RxSubscriber(Context context, boolean showDialog) {
        this.mContext = context;
        this.showDialog = showDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (showDialog && mContext instanceof BaseAppCompatActivity) {
            ((BaseAppCompatActivity) mContext).startProgressDialog(mContext.getString(R.string.loading));
        }
    }

    @Override
    public void onCompleted() {
        hideDialog();
    }

    @Override
    public void onNext(T t) {
        _onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        hideDialog();
        String message;
        if (e instanceof ApiException) {
            message = e.getMessage();
        } else if (e instanceof IOException) {
            message = "网络异常";
        } else {
            message = e.getMessage() != null ? e.getMessage() : e.toString();
        }
        _onError(message);
    }

    private void hideDialog() {
        if (showDialog && mContext instanceof BaseAppCompatActivity) {
            ((BaseAppCompatActivity) mContext).stopProgressDialog();
        }
    }

    protected abstract void _onNext(T t);

    protected abstract void _onError(String message);
}
