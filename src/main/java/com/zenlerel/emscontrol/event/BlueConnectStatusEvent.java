/*
 * Event object holding a connection flag and a BleDevice field that the constructor leaves null.
 */
package com.zenlerel.emscontrol.event;

import com.clj.fastble.data.BleDevice;

public class BlueConnectStatusEvent {
    public boolean isConnected;
    public BleDevice bleDevice;

    public BlueConnectStatusEvent(boolean status){
        this.isConnected = status;
    }
}
