package com.zenlerel.commonlib.Base;

/**
 * 所有界面（View）的公共回调：加载提示与结果提示。
 */
public interface BaseView {
    void showLoading(String title);

    void stopLoading();

    void showErrorTip(String msg);

    void showSuccessTip(String msg);
}
