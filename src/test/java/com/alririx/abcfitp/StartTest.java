/*
 * Checks where Start and the type choice lead once a box is connected, using
 * AppHarness.scanAndConnect to connect through the scan screen. The advertised name decides the
 * path. A BTS_ name makes a later Start open EMSControlActivityV5 with devType 15. An xxM_ name
 * makes the scan screen open SelectEmsTypeActivity, whose two buttons open EMSControlActivityV7
 * with different ems_type values.
 */
package com.alririx.abcfitp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.clj.fastble.data.BleDevice;
import com.zenlerel.commonlib.Common.RxSPUtils;
import com.zenlerel.emscontrol.EMSControlActivityV5;
import com.zenlerel.emscontrol.EMSControlActivityV7;
import com.zenlerel.emscontrol.SelectEmsTypeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Start (EmsUtils.jumpToEmsControlView): no box leads to the scan screen (AppHarness.scanAndConnect
 * checks that), a connected box to the control screen of its kind.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public AppHarness app = new AppHarness();

    /**
     * Takes the next started intent and asserts its class. Unlike AppHarness.next, it does not
     * start the activity, so only the intent's extras are read.
     */
    private static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void aWholeBodyBoxOpensTheWholeBodyControlScreen() {
        // The connection stays in BleManager, which AppHarness clears only after the test, so the
        // new launch finds the box still connected.
        app.scanAndConnect("BTS_F00A1B2C3");
        // Back on the launch screen, Start finds the connected box.
        MainActivity main = app.launch(true).get();
        // Start is clicked only after the first run has finished.
        AppHarness.await(() -> RxSPUtils.getBoolean(main, "isFristInit"));
        main.findViewById(R.id.btStartEms).performClick();
        Intent intent = started(main, EMSControlActivityV5.class);
        // devType 15 is the whole-body type, the same devType LaunchTest lists programs under.
        assertEquals(15, intent.getIntExtra("devType", 0));
        assertEquals("BTS_F00A1B2C3", ((BleDevice) intent.getParcelableExtra("blueDevice")).getName());
    }

    @Test
    public void aPartBoxOpensTheTypeChoiceWhoseButtonsOpenBeltOrRun() {
        // For this box the scan screen itself opens the type choice after the connect, so no Start
        // click is involved.
        Activity scan = app.scanAndConnect("xxM_FF00A1B2C3");
        Intent choice = started(scan, SelectEmsTypeActivity.class);
        assertEquals("xxM_FF00A1B2C3", ((BleDevice) choice.getParcelableExtra("blueDevice")).getName());
        // Each row pairs a button id with the ems_type the V7 screen must receive: belt 3, run 2.
        int[][] buttons = {{R.id.imgBeltEms, 3}, {R.id.imgRunEms, 2}};
        for (int[] button : buttons) {
            // A new SelectEmsTypeActivity is built from the same intent for each button, so the
            // second click does not act on a screen that the first click has already used.
            SelectEmsTypeActivity select = org.robolectric.Robolectric.buildActivity(SelectEmsTypeActivity.class, choice).setup().get();
            select.findViewById(button[0]).performClick();
            Intent control = started(select, EMSControlActivityV7.class);
            assertEquals(button[1], control.getIntExtra("ems_type", 0));
            assertEquals("xxM_FF00A1B2C3", ((BleDevice) control.getParcelableExtra("blueDevice")).getName());
        }
    }
}
