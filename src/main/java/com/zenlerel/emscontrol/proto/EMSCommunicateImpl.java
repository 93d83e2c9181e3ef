/*
 * Wraps FastBle's BleManager to write hex-string or byte payloads to a characteristic and to
 * subscribe to its notifications. Outcomes go back through the optional EMSOperatorInterface:
 * writeData(boolean) after a write, startNotify(boolean) after registration, and
 * receiverNotifyData for each notification. A write failure with code 103 or 104 also posts a
 * disconnected BlueConnectStatusEvent on the default EventBus. Beyond its log tag the class keeps
 * no state, so device, service and characteristic must be passed on every call.
 */
package com.zenlerel.emscontrol.proto;

import android.text.TextUtils;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.zenlerel.commonlib.Common.LogPrintUtils;
import com.zenlerel.commonlib.Common.RxConvertHelper;
import com.zenlerel.commonlib.Common.WriteLogUtil;
import com.zenlerel.emscontrol.event.BlueConnectStatusEvent;

import org.greenrobot.eventbus.EventBus;

public class EMSCommunicateImpl implements IEMSCommunicate {
    private final String TAG = "EMSCommunicateImpl";




    public EMSCommunicateImpl() {
    }

    @Override
    public byte[] enCodeSendBlueData(String sendData) {
        // Uses HexUtil.stringToHexByte, while writeBlueData converts with HexUtil.strToByteArray,
        // so the two string paths go through different helpers.
        return HexUtil.stringToHexByte(sendData);
    }

    @Override
    public String decodeReceiverData(byte[] receiverData) {
        try {
            // Renders each byte as two hex digits. On any exception it logs the error and returns
            // an empty string instead of throwing.
            return new String(HexUtil.encodeHex(receiverData));
        } catch (Exception e) {
            LogPrintUtils.e(e.getMessage());
        }
        return "";
    }

    @Override
    public void writeData(String blueSendData, BleDevice bleDevice, String serviceUuid, String characteristicUuid, EMSOperatorInterface operatorInterface) {
        // Logged before the guard below, so rejected writes still show up in the log.
        WriteLogUtil.e(TAG, "write Data: " + blueSendData);
        // A null device, or null or empty data, is dropped silently. The callback is not invoked,
        // so the caller gets neither true nor false.
        if (bleDevice != null && !TextUtils.isEmpty(blueSendData)) {
            writeBlueData(blueSendData, bleDevice, serviceUuid, characteristicUuid, operatorInterface);
        }
    }

    @Override
    public void startNotify(BleDevice bleDevice, String serviceUuid, String characteristicUuid, EMSOperatorInterface operatorInterface) {

        // Returns without touching operatorInterface, so a null device yields no startNotify
        // result at all.
        if (bleDevice == null) {
            return;
        }
        // An exception thrown while registering is logged and swallowed, and the callback then
        // receives nothing.
        try {
            BleManager.getInstance().notify(
                    bleDevice,
                    serviceUuid,
                    characteristicUuid,
                    new BleNotifyCallback() {

                        @Override
                        public void onNotifySuccess() {
                            if (operatorInterface != null) {
                                operatorInterface.startNotify(true);
                            }
                        }

                        @Override
                        public void onNotifyFailure(final BleException exception) {
                            LogPrintUtils.e("ems notify", exception.getDescription());
                            if (operatorInterface != null) {
                                operatorInterface.startNotify(false);
                            }
                        }

                        @Override
                        public void onCharacteristicChanged(byte[] data) {
                            // Passes each notification's raw bytes on undecoded;
                            // decodeReceiverData can turn them into hex text.
                            if (operatorInterface != null) {
                                operatorInterface.receiverNotifyData(data);
                            }
                        }
                    });
        } catch (Exception e) {
            LogPrintUtils.e(e.getMessage());
        }
    }

    @Override
    public void writeData(byte[] sendBleData, BleDevice bleDevice, String serviceUuid, String characteristicUuid, EMSOperatorInterface operatorInterface) {
        WriteLogUtil.e(TAG, "write Data: " + RxConvertHelper.byte2HexStr(sendBleData));
        LogPrintUtils.e(TAG, "write Data: " + RxConvertHelper.byte2HexStr(sendBleData));
        // Unlike the String overload, this one does not check the device or data first. An
        // exception from BleManager.write is caught and logged, leaving the callback silent.
        try {
            BleManager.getInstance().write(
                    bleDevice,
                    serviceUuid,
                    characteristicUuid,
                    sendBleData,
                    new BleWriteCallback() {

                        @Override
                        public void onWriteSuccess() {
                            if (operatorInterface != null) {
                                operatorInterface.writeData(true);
                            }
                        }

                        @Override
                        public void onWriteFailure(final BleException exception) {
                            LogPrintUtils.e("EMS write", exception.getDescription());
                            // The disconnect event is posted before the failure callback runs.
                            sendDisConnected(exception);
                            if (operatorInterface != null) {
                                operatorInterface.writeData(false);
                            }
                        }
                    });
        } catch (Exception e) {
            LogPrintUtils.e(e.getMessage());
        }
    }


    private void writeBlueData(String blueSendData, BleDevice bleDevice
            , String serviceUuid, String characteristicUuid,
                               EMSOperatorInterface operatorInterface) {
        WriteLogUtil.e(TAG, "write Data: " + blueSendData);
        LogPrintUtils.e(TAG, "write Data: " + blueSendData);
        // This write is not wrapped in a try/catch, unlike the byte[] overload, so a thrown
        // exception propagates to the String writeData caller.
        BleManager.getInstance().write(
                bleDevice,
                serviceUuid,
                characteristicUuid,
                HexUtil.strToByteArray(blueSendData),
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess() {
                        if (operatorInterface != null) {
                            operatorInterface.writeData(true);
                        }
                    }

                    @Override
                    public void onWriteFailure(final BleException exception) {
                        LogPrintUtils.e("EMS write", exception.getDescription());
                        sendDisConnected(exception);
                        if (operatorInterface != null) {
                            operatorInterface.writeData(false);
                        }

                    }
                });
    }

    private void sendDisConnected(BleException e) {
        // Only exception codes 103 and 104 are treated as a lost connection, and they post an
        // event carrying false. Any other failure code posts nothing.
        if (e.getCode() == 103 || e.getCode() == 104) {
            BlueConnectStatusEvent blueConnectStatusEvent =
                    new BlueConnectStatusEvent(false);
            EventBus.getDefault().post(blueConnectStatusEvent);
        }
    }
}
