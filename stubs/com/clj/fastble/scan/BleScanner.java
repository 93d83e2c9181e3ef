// Stand-in for the unserved FastBle library (com.clj.fastble): the LE scan (BluetoothLeScanner) under
// the scan rule of BleManager; each device is reported once, and the scan ends after the rule's time out.
package com.clj.fastble.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanAndConnectCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

public class BleScanner {
    private final BleManager manager;
    private final List<BleDevice> found = new ArrayList<>();
    private BluetoothLeScanner leScanner;
    private ScanCallback scanCallback;
    private BleScanCallback scanListener;
    private BleScanAndConnectCallback connectListener;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            stopLeScan();
        }
    };

    public BleScanner(BleManager manager) {
        this.manager = manager;
    }

    public void scan(BleScanCallback callback) {
        boolean started = start();
        if (started) {
            scanListener = callback;
        }
        callback.onScanStarted(started);
    }

    /** Scans until the first device the rule accepts, then connects to it. */
    public void scanAndConnect(BleScanAndConnectCallback callback) {
        boolean started = start();
        if (started) {
            connectListener = callback;
        }
        callback.onScanStarted(started);
    }

    /** False when Bluetooth is off or a scan is already running. */
    private boolean start() {
        BluetoothAdapter adapter = manager.getBluetoothAdapter();
        if (scanCallback != null || adapter == null || !adapter.isEnabled()) {
            return false;
        }
        leScanner = adapter.getBluetoothLeScanner();
        found.clear();
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, final ScanResult result) {
                final ScanCallback from = this;
                manager.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFound(from, result.getDevice());
                    }
                });
            }

            @Override
            public void onScanFailed(int errorCode) {
                manager.log("scan failed: " + errorCode);
                manager.handler.post(timeout);
            }
        };
        leScanner.startScan(null, new ScanSettings.Builder().build(), scanCallback);
        long scanTimeOut = manager.getScanRuleConfig().getScanTimeOut();
        if (scanTimeOut > 0) {
            manager.handler.postDelayed(timeout, scanTimeOut);
        }
        return true;
    }

    private void onFound(ScanCallback from, BluetoothDevice device) {
        if (scanCallback != from || !manager.getScanRuleConfig().accepts(device.getAddress())) {
            return;
        }
        for (BleDevice bleDevice : found) {
            if (bleDevice.getMac().equals(device.getAddress())) {
                return;
            }
        }
        BleDevice bleDevice = new BleDevice(device);
        found.add(bleDevice);
        if (scanListener != null) {
            scanListener.onScanning(bleDevice);
        } else {
            BleScanAndConnectCallback callback = connectListener;
            stopLeScan();
            manager.connect(bleDevice, callback);
        }
    }

    /** Stops a running scan and reports what it found. */
    public void stopLeScan() {
        if (scanCallback == null) {
            return;
        }
        manager.handler.removeCallbacks(timeout);
        leScanner.stopScan(scanCallback);
        scanCallback = null;
        BleScanCallback listener = scanListener;
        BleScanAndConnectCallback andConnect = connectListener;
        scanListener = null;
        connectListener = null;
        if (listener != null) {
            listener.onScanFinished(new ArrayList<>(found));
        } else if (andConnect != null) {
            andConnect.onScanFinished(found.isEmpty() ? null : found.get(0));
        }
    }
}
