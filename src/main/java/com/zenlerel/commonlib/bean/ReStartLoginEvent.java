/*
 * Has no fields, so an instance signals only through its type.
 */
package com.zenlerel.commonlib.bean;

/**
 * 重新进行登录的事件
 */

public class ReStartLoginEvent {

    public ReStartLoginEvent() {
    }
}
