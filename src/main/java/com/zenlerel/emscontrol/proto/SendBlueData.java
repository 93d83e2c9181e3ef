/*
 * Mutable holder pairing a BLE device and its MAC string with data, a send time and a sequence
 * number. The setters do no checks, so nothing keeps blueMac consistent with bleDevice.
 */
package com.zenlerel.emscontrol.proto;

import com.clj.fastble.data.BleDevice;

public class SendBlueData {
    private BleDevice bleDevice;
    private String blueMac;
    private String sendData;
    /**
     * sendTime and sequence stay 0 until set.
     */
    private int sendTime;
    private int sequence;

    public BleDevice getBleDevice() {
        return bleDevice;
    }

    public void setBleDevice(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    public String getBlueMac() {
        return blueMac;
    }

    public void setBlueMac(String blueMac) {
        this.blueMac = blueMac;
    }

    public String getSendData() {
        return sendData;
    }

    public void setSendData(String sendData) {
        this.sendData = sendData;
    }

    public int getSendTime() {
        return sendTime;
    }

    public void setSendTime(int sendTime) {
        this.sendTime = sendTime;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
