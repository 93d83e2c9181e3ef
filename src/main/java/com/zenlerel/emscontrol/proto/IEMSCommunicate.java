/*
 * Contract for hex conversion, BLE writes and notification setup, implemented by
 * EMSCommunicateImpl. Results arrive later through the EMSOperatorInterface argument instead of
 * return values.
 */
package com.zenlerel.emscontrol.proto;

import com.clj.fastble.data.BleDevice;

public interface IEMSCommunicate {

    public byte[] enCodeSendBlueData(String sendStr);

    public String decodeReceiverData(byte[] receiverData);

    public void writeData(String blueSendData, BleDevice bleDevice, String serviceUuid, String characteristicUuid,EMSOperatorInterface operatorInterface);
    public void startNotify(BleDevice bleDevice, String serviceUuid, String characteristicUuid, final EMSOperatorInterface operatorInterface);

    public void writeData(byte[] sendBleData, BleDevice bleDevice, String serviceUuid, String characteristicUuid, EMSOperatorInterface operatorInterface);
}
