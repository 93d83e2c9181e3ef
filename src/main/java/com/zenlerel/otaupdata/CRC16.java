package com.zenlerel.otaupdata;

import com.zenlerel.commonlib.Common.CrcUtil;

/**
 * 16-bit CRC of the YModem packets, high byte first. The arithmetic is CrcUtil's.
 */
public class CRC16 {

    public enum Parameters {
        // polynomial 0x1021, initial value 0x0000, no reflection, no final XOR; "123456789" gives 0x31C3
        XMODEM
    }

    private final Parameters parameters;

    public CRC16(Parameters parameters) {
        this.parameters = parameters;
    }

    public byte[] getParamCRC(byte[] data) {
        // XMODEM is the only variant named; CrcUtil.getParamCRC2 is its CRC
        return CrcUtil.getParamCRC2(data);
    }
}
