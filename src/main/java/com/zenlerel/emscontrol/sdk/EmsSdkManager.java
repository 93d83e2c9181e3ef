/*
 * Wraps the FastBle BleManager singleton to scan for, connect to and disconnect from an EMS
 * device. Reads and notifications go through a shared static IEMSCommunicate on the one EMS
 * service and characteristic from BlueDeviceConfig. initEmsSdk must run first: it initialises
 * BleManager with the scan rule and creates the communicator that readDeviceInfo and
 * startEMSNotify call, so calling those earlier throws NullPointerException. Any running scan is
 * cancelled before a new scan or a connection starts.
 */
package com.zenlerel.emscontrol.sdk;

import android.app.Application;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.zenlerel.emscontrol.BlueDeviceConfig;
import com.zenlerel.emscontrol.proto.EMSCommunicateImpl;
import com.zenlerel.emscontrol.proto.EMSOperatorInterface;
import com.zenlerel.emscontrol.proto.EmsUtils;
import com.zenlerel.emscontrol.proto.IEMSCommunicate;

import java.util.List;

public class EmsSdkManager {

    public void setOperatorInterface(EMSOperatorInterface operatorInterface) {
        this.operatorInterface = operatorInterface;
    }

    private EMSOperatorInterface operatorInterface;

    private static IEMSCommunicate iemsCommunicate;

    /**
     * Returns 0 and does nothing when application is null, leaving both BleManager and the
     * communicator uninitialised; otherwise returns 1.
     */
    public static int initEmsSdk(Application application) {
        if (application == null) {
            return 0;
        }
        setScanRule(application);
        iemsCommunicate = new EMSCommunicateImpl();
        return 1;
    }

    public static void startScan(BleScanCallback bleScanCallback) {
        if (bleScanCallback == null) {
            return;
        }
        // Stops any scan already in progress so that the new scan runs with the given callback.
        BleManager.getInstance().cancelScan();
        BleManager.getInstance().scan(bleScanCallback);
    }

    public static void connect(BleDevice bleDevice, BleGattCallback bleGattCallback) {
        BleManager.getInstance().cancelScan();
        BleManager.getInstance().connect(bleDevice, bleGattCallback);
    }

    public static void disConnect(BleDevice bleDevice) {
        // Does nothing for a device that is not connected; otherwise the connection callback and
        // the EMS characteristic's notify callback are dropped before the link closes.
        if (BleManager.getInstance().isConnected(bleDevice)) {
            BleManager.getInstance().removeConnectGattCallback(bleDevice);
            BleManager.getInstance().removeNotifyCallback(bleDevice, BlueDeviceConfig.Characteristic.EMS_SERVER.toString());
            BleManager.getInstance().disconnect(bleDevice);
        }
    }

    public static void startEmsWork() {

    }

    public static void stopEmsWork() {

    }

    public static void pauseEmsWork() {

    }

    public static void continueEmsWork() {

    }
    /**
     * Sends only to the first connected device and does nothing when none is connected;
     * setScanRule caps connections at one, so that is normally the only device.
     */
    public static void readDeviceInfo(EMSOperatorInterface emsBaseInstructions) {
        byte[] bytes = EmsUtils.getWriteDeviceData();
        List<BleDevice> bleDeviceList = BleManager.getInstance().getAllConnectedDevice();
        if (bleDeviceList != null && bleDeviceList.size() > 0) {
            sendBlueData(bytes, bleDeviceList.get(0), emsBaseInstructions);
        }
    }

    private static void sendBlueData(byte[] bytes, BleDevice bleDevice, EMSOperatorInterface emsBaseInstructions) {
        iemsCommunicate.writeData(bytes, bleDevice, BlueDeviceConfig.Service.EMS_SERVER.toString(), BlueDeviceConfig.Characteristic.EMS_SERVER.toString(), emsBaseInstructions);
    }

    public void startEMSNotify(BleDevice bleDevice, EMSOperatorInterface operatorInterface) {
        iemsCommunicate.startNotify(bleDevice, BlueDeviceConfig.Service.EMS_SERVER.toString(), BlueDeviceConfig.Characteristic.EMS_SERVER.toString(), operatorInterface);
    }


    private static void setScanRule(Application application) {
        BleManager.getInstance().init(application);
        // Operations time out after 5000 ms, and a scan ends after 3000 ms.
        BleManager.getInstance().enableLog(false).setMaxConnectCount(1).setOperateTimeout(5000);
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder().setScanTimeOut(3000).build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
    }
}
