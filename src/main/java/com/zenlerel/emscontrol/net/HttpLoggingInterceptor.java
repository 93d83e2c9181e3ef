/*
 * OkHttp interceptor that logs each request's method, URL, headers and body, passes the request
 * on, then logs the status, elapsed time and response body. The response body is buffered in full
 * and read from a clone of that buffer, so the body is still unread for whoever consumes the
 * response next. Non-200 responses that have a body also raise a toast built from the errmsg in
 * the JSON body.
 */
package com.zenlerel.emscontrol.net;

import android.text.TextUtils;

import com.zenlerel.commonlib.Common.GsonUtils;
import com.zenlerel.commonlib.Common.LogPrintUtils;
import com.zenlerel.commonlib.Common.RxToast;
import com.zenlerel.commonlib.net.HttpResult;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpEngine;

import okio.Buffer;
import okio.BufferedSource;

public final class HttpLoggingInterceptor implements Interceptor {
    private final Charset UTF8 = Charset.forName("UTF-8");

    public HttpLoggingInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String requestStartMessage = null;
        String responseBodyString = null;
        RequestBody requestBody = request.body();
        if (requestBody != null) {
            // The body is written into a separate Buffer only to produce a log string;
            // requestStartMessage stays null for bodiless requests such as GET.
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            Charset charset = this.UTF8;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                // Uses the charset named in Content-Type, else UTF-8; "application/json" with no
                // charset parameter gives UTF-8.
                charset = contentType.charset(this.UTF8);
            }
            requestStartMessage = buffer.readString(charset);
        }
        // Logged before proceed, so the request appears even when the call then fails with an
        // exception.
        LogPrintUtils.e(String.format("发送请求\nmethod：%s\nurl：%s\nheaders: %sbody：%s", request.method(), request.url(), request.headers(), requestStartMessage));

        long startNs = System.nanoTime();
        Response response = chain.proceed(request);
        // Measures only the time spent in proceed, which covers the network exchange and any
        // interceptors after this one.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
        ResponseBody responseBody = response.body();
        if (HttpEngine.hasBody(response)) {
            BufferedSource source = responseBody.source();
            // Long.MAX_VALUE asks the source to load the entire body into its buffer before it is
            // read.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();
            Charset charset = this.UTF8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                try {
                    charset = contentType.charset(this.UTF8);
                } catch (UnsupportedCharsetException e) {
                    e.printStackTrace();
                }
            }

            // Reading a clone leaves the original bytes in the source buffer for the later
            // consumer of response.body().
            responseBodyString = buffer.clone().readString(charset);
            // Any status other than exactly 200, including other 2xx codes, triggers the toast.
            if (response.code() != 200) {//当请求成功产生错误时
                showErrorToast(responseBodyString);
            }
        }
        LogPrintUtils.e(String.format("收到响应 %s%s %ss\n请求url：%s\n请求body：%s\n响应body：%s", response.code(), response.message(), tookMs, response.request().url(), requestStartMessage, responseBodyString));
        return response;
    }

    /**
     * 错误响应正文toast
     */
    private void showErrorToast(String responseBodyString) {
        try {
            String errorMsg = "";
            // An empty body gives an empty toast; if getErrmsg() returns null the concatenation
            // shows "null"; a non-JSON body makes fromJson throw, which is caught and logged with
            // no toast.
            if (!TextUtils.isEmpty(responseBodyString)) {
                HttpResult result = GsonUtils.getGosnInstance().fromJson(responseBodyString, HttpResult.class);
                errorMsg += result.getErrmsg();
            }
            RxToast.showToast(errorMsg);
        } catch (Exception e) {
            LogPrintUtils.e(e.getMessage());
        }
    }
}
