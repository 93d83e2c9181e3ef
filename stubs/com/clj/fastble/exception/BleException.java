// Stand-in for the unserved FastBle library (com.clj.fastble): a failed Bluetooth LE operation.
package com.clj.fastble.exception;

public class BleException {
    /** The operation got no answer within the operate timeout. */
    public static final int ERROR_CODE_TIMEOUT = 100;
    /** The link failed with a GATT status other than success. */
    public static final int ERROR_CODE_GATT = 101;
    /** The service or characteristic is not on the device, or the adapter is off. */
    public static final int ERROR_CODE_OTHER = 102;
    /** The device is not connected. */
    public static final int ERROR_CODE_NOT_CONNECTED = 103;
    /** The link refused the write. */
    public static final int ERROR_CODE_WRITE_REFUSED = 104;

    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

}
