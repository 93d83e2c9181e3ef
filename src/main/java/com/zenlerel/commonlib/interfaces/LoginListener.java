/*
 * Reports how a request ended, as a result, a cancel or an error, each tagged with its
 * requestCode.
 */
package com.zenlerel.commonlib.interfaces;

/**
 * <p>描述：登录监听类</p>
 */
public interface LoginListener<T> {
    void onComplete(int requestCode, T entity);
    void onCancel(int requestCode);
    void onError(int requestCode, Throwable e);
}
