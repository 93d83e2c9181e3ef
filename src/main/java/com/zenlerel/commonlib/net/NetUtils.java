/*
 * Keeps a process-wide JWT token in a static field and sorts HttpResult codes into success or
 * failure, showing any message on the given view.
 */
package com.zenlerel.commonlib.net;

import android.text.TextUtils;

import com.zenlerel.commonlib.Base.BaseView;
import com.zenlerel.commonlib.bean.ReStartLoginEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>描述：网络请求工具类，对返回结果做通用的验证</p>
 */
public class NetUtils {

    //jwtToken 上传至后台时所需要的
    private static String jwtToken;

    public static String getJwtToken() {
        return jwtToken;
    }

    public static void setJwtToken(String token){
        jwtToken = token;
    }

    /**
     * 验证数据处理权限
     */
    public static boolean checkNetResponse(HttpResult data, BaseView baseView) {
        // Null data counts as a failure and shows a network tip; a null view only suppresses tips
        // and never changes the result.
        if (data == null) {
            if (baseView != null) {
                baseView.showErrorTip("网络异常");
            }
            return false;
        }
        boolean verify = false;
        String Message = "";
        // Codes 0 and 409 succeed, and 409 also shows a success tip. Code -1 posts
        // ReStartLoginEvent so a re-login can happen, and it fails. Any other code fails and shows
        // the server errmsg.
        switch (data.getCode()) {
            case 0:
                verify = true;
                break;
            case 409:
                verify = true;
                Message = "请求成功";
                break;
            case -1:
                sendLoginEvent();
                Message = "账户登录过期";
                break;
            default:
                Message = data.getErrmsg();
                break;
        }
        // An empty errmsg shows nothing, and code 0 never shows a tip.
        if(baseView != null && !TextUtils.isEmpty(Message)){
            baseView.showErrorTip(""+Message);
        }
        return verify;
    }
    /**
     * 发送登录Event
     */
    private static void sendLoginEvent() {
        EventBus.getDefault().post(new ReStartLoginEvent());
    }
}
