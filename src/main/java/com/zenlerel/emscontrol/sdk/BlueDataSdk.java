package com.zenlerel.emscontrol.sdk;

/**
 * @example:描述蓝牙通用的bean
 */
public class BlueDataSdk {

    private String seq;         //校验和
    private String workModle;   //工作模式
    private String name;        //设备名称
}
