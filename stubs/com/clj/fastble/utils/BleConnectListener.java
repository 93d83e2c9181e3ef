// Stand-in for the unserved FastBle library (com.clj.fastble): a connection listener in the form this app calls.
package com.clj.fastble.utils;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

public interface BleConnectListener {

    void onStartConnect();

    void onConnectFail(BleException exception);

    void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status);
}
