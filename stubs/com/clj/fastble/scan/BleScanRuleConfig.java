// Stand-in for the unserved FastBle library (com.clj.fastble): which devices a scan takes and for how long.
package com.clj.fastble.scan;

import android.text.TextUtils;

public class BleScanRuleConfig {
    private String deviceMac;
    private boolean autoConnect;
    private long scanTimeOut = 10000;

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public long getScanTimeOut() {
        return scanTimeOut;
    }

    /** A device passes when no mac is set or its mac is the one set. */
    public boolean accepts(String mac) {
        return TextUtils.isEmpty(deviceMac) || deviceMac.equalsIgnoreCase(mac);
    }

    public static class Builder {
        private final BleScanRuleConfig config = new BleScanRuleConfig();

        public Builder setDeviceMac(String mac) {
            config.deviceMac = mac;
            return this;
        }

        public Builder setAutoConnect(boolean autoConnect) {
            config.autoConnect = autoConnect;
            return this;
        }

        public Builder setScanTimeOut(long timeOut) {
            config.scanTimeOut = timeOut;
            return this;
        }

        public BleScanRuleConfig build() {
            return config;
        }
    }
}
