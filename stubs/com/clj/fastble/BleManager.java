// Stand-in for the unserved FastBle library (com.clj.fastble): Bluetooth LE through android.bluetooth –
// LE scans, GATT connections, notifications, characteristic writes and the list of connected devices.
// It is called on the main thread and calls back on the main thread.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.bluetooth.BleBluetooth;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanAndConnectCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.scan.BleScanner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BleManager {
    private static final BleManager INSTANCE = new BleManager();

    public final Handler handler = new Handler(Looper.getMainLooper());
    private final BleScanner bleScanner = new BleScanner(this);
    /** Connected devices by mac, the eldest first. */
    private final LinkedHashMap<String, BleBluetooth> connections = new LinkedHashMap<>();
    private Application context;
    private BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder().build();
    private boolean logEnabled = true;
    private int maxConnectCount = 7;
    private long operateTimeout = 5000;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        context = application;
    }

    public BleManager enableLog(boolean enable) {
        logEnabled = enable;
        return this;
    }

    /** When one more device connects, the eldest connection is closed. */
    public BleManager setMaxConnectCount(int count) {
        maxConnectCount = count;
        return this;
    }

    /** Time a write or a notification set-up may take before it fails with a timeout. */
    public BleManager setOperateTimeout(long timeout) {
        operateTimeout = timeout;
        return this;
    }

    public long getOperateTimeout() {
        return operateTimeout;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRuleConfig = config;
    }

    public BleScanRuleConfig getScanRuleConfig() {
        return scanRuleConfig;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public BleScanner getBleScanner() {
        return bleScanner;
    }

    public void scan(BleScanCallback callback) {
        bleScanner.scan(callback);
    }

    public void scanAndConnect(BleScanAndConnectCallback callback) {
        bleScanner.scanAndConnect(callback);
    }

    public void cancelScan() {
        bleScanner.stopLeScan();
    }

    public BluetoothGatt connect(BleDevice bleDevice, BleGattCallback callback) {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (bleDevice == null || adapter == null || !adapter.isEnabled()) {
            callback.onConnectFail(new BleException(BleException.ERROR_CODE_OTHER, "Bluetooth is off or no device given"));
            return null;
        }
        log("connect " + bleDevice.getMac());
        return new BleBluetooth(this, bleDevice, callback).connect(context, scanRuleConfig.isAutoConnect());
    }

    public void disconnect(BleDevice bleDevice) {
        BleBluetooth bleBluetooth = get(bleDevice);
        if (bleBluetooth != null) {
            bleBluetooth.disconnect();
        }
    }

    /**
     * Only a device held in the connections map counts, so a device whose link is up but whose
     * services are not yet discovered gives false here; FastBle instead asks the system
     * BluetoothManager for the device's GATT connection state.
     */
    public boolean isConnected(BleDevice bleDevice) {
        return get(bleDevice) != null;
    }

    public List<BleDevice> getAllConnectedDevice() {
        List<BleDevice> list = new ArrayList<>();
        for (BleBluetooth bleBluetooth : connections.values()) {
            list.add(bleBluetooth.getDevice());
        }
        return list;
    }

    public void notify(BleDevice bleDevice, String serviceUuid, String characteristicUuid, BleNotifyCallback callback) {
        BleBluetooth bleBluetooth = get(bleDevice);
        if (bleBluetooth == null) {
            callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_NOT_CONNECTED, "device not connected"));
        } else {
            bleBluetooth.notify(serviceUuid, characteristicUuid, callback);
        }
    }

    public void write(BleDevice bleDevice, String serviceUuid, String characteristicUuid, byte[] data, BleWriteCallback callback) {
        BleBluetooth bleBluetooth = get(bleDevice);
        if (bleBluetooth == null) {
            callback.onWriteFailure(new BleException(BleException.ERROR_CODE_NOT_CONNECTED, "device not connected"));
        } else {
            // A null data array is passed on to BleBluetooth.write and throws there, whereas
            // FastBle checks for it first and calls onWriteFailure.
            bleBluetooth.write(serviceUuid, characteristicUuid, data, callback);
        }
    }

    /** The device's connection callback is no longer called, its disconnect included. */
    public void removeConnectGattCallback(BleDevice bleDevice) {
        BleBluetooth bleBluetooth = get(bleDevice);
        if (bleBluetooth != null) {
            bleBluetooth.removeConnectCallback();
        }
    }

    public void removeNotifyCallback(BleDevice bleDevice, String characteristicUuid) {
        BleBluetooth bleBluetooth = get(bleDevice);
        if (bleBluetooth != null) {
            bleBluetooth.removeNotifyCallback(characteristicUuid);
        }
    }

    public void addConnection(BleBluetooth bleBluetooth) {
        connections.remove(bleBluetooth.getDevice().getMac());
        connections.put(bleBluetooth.getDevice().getMac(), bleBluetooth);
        if (connections.size() > maxConnectCount) {
            BleBluetooth eldest = connections.values().iterator().next();
            connections.remove(eldest.getDevice().getMac());
            eldest.disconnect();
        }
    }

    public void removeConnection(BleBluetooth bleBluetooth) {
        String mac = bleBluetooth.getDevice().getMac();
        if (connections.get(mac) == bleBluetooth) {
            connections.remove(mac);
        }
    }

    public void log(String msg) {
        if (logEnabled) {
            Log.i("FastBle", msg);
        }
    }

    private BleBluetooth get(BleDevice bleDevice) {
        return bleDevice == null ? null : connections.get(bleDevice.getMac());
    }
}
