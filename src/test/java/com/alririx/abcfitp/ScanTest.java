package com.alririx.abcfitp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.clj.fastble.data.BleDevice;
import com.zenlerel.commonlib.Common.RxSPUtils;
import com.zenlerel.emsbox.EmsBoxStandIn;
import com.zenlerel.emscontrol.DeviceScanActivity;
import com.zenlerel.emscontrol.EMSControlActivityV5;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The scan screen as the control screens open it after a lost connection (isFromControl, isVideo).
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    @Rule
    public AppHarness app = new AppHarness();

    @Test
    public void listsTheBoxAndConnectStoresItsCodeAndOpensItsControlScreen() {
        app.advertise("BTS_F00A1B2C3");
        // A device that is no EMS box is not listed.
        EmsBoxStandIn.advertise("HR-Strap", "00:11:22:33:44:66");
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromControl", true);
        bundle.putBoolean("isVideo", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceScanActivity.class).putExtras(bundle);
        // The list fills after setup returns, so the count is awaited before it is checked.
        DeviceScanActivity scan = Robolectric.buildActivity(DeviceScanActivity.class, intent).setup().get();
        ListView list = scan.findViewById(R.id.lvDevice);
        AppHarness.await(() -> list.getCount() > 0);
        assertEquals(1, list.getCount());
        // The list shows the display form of the name, not the advertised name.
        assertEquals("ALRIRIX-A1B2C3", list.getItemAtPosition(0));

        list.performItemClick(null, 0, 0);
        AppHarness.await(() -> app.box.isConnected() && scan.isFinishing());
        // The advertised name, not the display form, is what is saved as emsCode.
        assertEquals("BTS_F00A1B2C3", RxSPUtils.getString(scan, "emsCode"));
        Intent control = shadowOf(scan).getNextStartedActivity();
        assertEquals(EMSControlActivityV5.class.getName(), control.getComponent().getClassName());
        // The BleDevice handed to the control screen carries the advertised name.
        assertEquals("BTS_F00A1B2C3", ((BleDevice) control.getParcelableExtra("blueDevice")).getName());
        // The isVideo extra given to the scan screen is passed on to the control screen.
        assertTrue(control.getBooleanExtra("isVideo", false));
    }
}
