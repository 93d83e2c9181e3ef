/*
 * Runtime exception for API failures that can carry the HttpResult behind it. The message combines
 * the server info with the code, so info "fail" with code 500 gives "fail(500)".
 */
package com.zenlerel.commonlib.net;

/**
 * <p>描述：自定义Api异常，用来判断是什么原因导致 onError();如果需要对Api进行异常分流，可在此处理</p>
 */
public class ApiException extends RuntimeException {
    private HttpResult mHttpResult;
    private int status;


    public ApiException(String message) {
        super(message);
    }

    public ApiException(HttpResult result) {
        this(getApiExceptionMessage(result));
        this.mHttpResult = result;
    }

    /**
     * 将服务端返回的信息和状态码拼接为异常信息。
     *
     * @param httpResult
     * @return
     */
    private static String getApiExceptionMessage(HttpResult httpResult) {
        return httpResult.getInfo()+"("+httpResult.getCode()+")";
    }

    /**
     * Reads the code from the stored HttpResult, so only an exception built with the HttpResult
     * constructor can answer this.
     */
    public int getStatus() {
        return mHttpResult.getCode();
    }
}
