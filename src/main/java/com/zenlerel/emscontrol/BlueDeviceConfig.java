package com.zenlerel.emscontrol;

import java.util.UUID;

/**
 * GATT uuids of the EMS box. Heart rate is the standard Heart Rate service (0x180D) and its Heart Rate
 * Measurement characteristic (0x2A37). The box's own EMS service and characteristic are named nowhere
 * else; the values chosen for them are the ones below (0xFFE0 / 0xFFE1).
 */
public class BlueDeviceConfig {

    public static class Service {
        public static final UUID EMS_SERVER = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
        public static final UUID HEART_RATE = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
    }

    public static class Characteristic {
        public static final UUID EMS_SERVER = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
        public static final UUID HEART_RATE_MEASUREMENT = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
    }
}
