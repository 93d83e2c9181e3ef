// Stand-in for the unserved FastBle library (com.clj.fastble): the scan callback.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {

    public abstract void onScanStarted(boolean success);

    /** Each device found, once per scan. */
    public abstract void onScanning(BleDevice bleDevice);

    /** All devices found, when the scan times out or is stopped. */
    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
