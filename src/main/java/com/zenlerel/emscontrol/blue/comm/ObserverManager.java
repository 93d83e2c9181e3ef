package com.zenlerel.emscontrol.blue.comm;

import com.clj.fastble.data.BleDevice;
import com.zenlerel.emscontrol.event.BlueConnectStatusEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells the screens that a device dropped its connection: they observe BlueConnectStatusEvent on the
 * EventBus, which here carries the device.
 */
public class ObserverManager {
    private static final ObserverManager INSTANCE = new ObserverManager();

    public static ObserverManager getInstance() {
        return INSTANCE;
    }

    public void notifyObserver(BleDevice bleDevice) {
        BlueConnectStatusEvent event = new BlueConnectStatusEvent(false);
        event.bleDevice = bleDevice;
        EventBus.getDefault().post(event);
    }
}
