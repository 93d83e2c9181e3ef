// Stand-in for the unserved FastBle library (com.clj.fastble): scan for the rule's device, then connect to it.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

public abstract class BleScanAndConnectCallback extends BleGattCallback {

    public abstract void onScanStarted(boolean success);

    /** The device found, or null when the scan ended without one. */
    public abstract void onScanFinished(BleDevice scanResult);
}
