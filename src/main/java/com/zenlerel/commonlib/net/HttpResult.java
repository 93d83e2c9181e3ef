/*
 * Generic envelope for a server reply: an integer code, two text fields (info and errmsg) and a
 * payload of type T. Each field is read and written only through its plain getter and setter, so
 * the parser and callers fill and read it field by field.
 */
package com.zenlerel.commonlib.net;

/**
 * 服务端统一返回格式：code 为 0 表示成功，data 为业务数据。
 */
public class HttpResult<T> {
    private int code;
    private String info;
    private String errmsg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
