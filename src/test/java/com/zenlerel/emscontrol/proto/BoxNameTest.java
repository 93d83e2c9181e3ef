package com.zenlerel.emscontrol.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Which Bluetooth names are EMS boxes, and how the scan screen and the launch screen show them.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxNameTest {

    @Test
    public void onlyWholeBodyAndPartBoxNamesAreEmsBoxes() {
        assertTrue(EmsUtils.checkEmsDevice("BTS_F00A1B2C3"));
        assertTrue(EmsUtils.checkEmsDevice("xxM_FF00A1B2C3"));
        assertFalse(EmsUtils.checkEmsDevice("bts_f00A1B2C3"));
        assertFalse(EmsUtils.checkEmsDevice("HR-Strap"));
        assertFalse(EmsUtils.checkEmsDevice(""));
        assertFalse(EmsUtils.checkEmsDevice(null));
    }

    @Test
    public void boxNamesShowTheirLastSixCharacters() {
        assertEquals("ALRIRIX-A1B2C3", EmsUtils.getDeviceName("BTS_F00A1B2C3"));
        assertEquals("ABC微型智盒(A1B2C3)", EmsUtils.getDeviceName("xxM_FF00A1B2C3"));
        // Too short to shorten, another device, or nothing saved yet.
        assertEquals("BTS_F", EmsUtils.getDeviceName("BTS_F"));
        assertEquals("HR-Strap", EmsUtils.getDeviceName("HR-Strap"));
        assertEquals("", EmsUtils.getDeviceName(null));
    }
}
