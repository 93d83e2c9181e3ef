/*
 * Drives MainActivity through AppHarness in three cases: a granted launch that copies the bundled
 * database, a refused launch that shows a toast, and a relaunch after a box has been connected.
 * The isFristInit flag in RxSPUtils marks a finished first run: a grant sets it, and it must stay
 * false after a refusal. The third test relies on the scan and control screens having saved the
 * box's name and version before the new launch reads them.
 */
package com.alririx.abcfitp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.widget.TextView;

import com.zenlerel.commonlib.Common.BaseApplication;
import com.zenlerel.commonlib.Common.RxSPUtils;
import com.zenlerel.commonlib.bean.EmsConfigBean;
import com.zenlerel.commonlib.db.EmsConfigImpl;
import com.zenlerel.emscontrol.EMSControlActivityV5;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * The launch screen from the launcher: permissions, the bundled database, the version line.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Rule
    public AppHarness app = new AppHarness();

    @Test
    public void grantCopiesTheBundledDatabaseOnTheFirstRun() {
        MainActivity main = app.launch(true).get();
        // The copy runs on a worker thread, so idling the main looper alone is not enough; the
        // test waits for the flag.
        AppHarness.await(() -> RxSPUtils.getBoolean(main, "isFristInit"));
        // A non-empty file at BaseApplication.dbPath shows the bundled database was copied there.
        assertTrue(new File(BaseApplication.dbPath + "zenlerel_db.db").length() > 0);
        // The whole-body screen's programs (devType 15) come from the bundled database.
        List<EmsConfigBean> programs = new EmsConfigImpl().list(0, 100, 15).toBlocking().single();
        assertFalse(programs.isEmpty());
        // No box seen yet: the version line holds no name and no version.
        assertEquals(main.getString(R.string.ems_verison) + " ",
                ((TextView) main.findViewById(R.id.tvEMSVersion)).getText().toString());

        // A later run keeps the database as it is now.
        new EmsConfigImpl().deleteInTx(programs).toBlocking().single();
        // A second launch within the same test. The programs were deleted just before, so an empty
        // list for devType 15 shows that the bundled database was not copied again.
        app.launch(true);
        // The table is read only after the latest dialog has closed.
        AppHarness.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(new EmsConfigImpl().list(0, 100, 15).toBlocking().single().isEmpty());
    }

    @Test
    public void refusalShowsTheGrantFailToast() {
        MainActivity main = app.launch(false).get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Answers the activity's own last permission request with a denial for every permission it
        // asked for; launch(false) only marks those permissions as denied.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        // Lets the posted work run so that the toast exists before it is read.
        AppHarness.idle();
        assertEquals(main.getString(R.string.grant_fail), ShadowToast.getTextOfLatestToast());
        // After a refusal the first-run flag stays unset.
        assertFalse(RxSPUtils.getBoolean(main, "isFristInit"));
    }

    @Test
    public void resumeShowsTheAppVersionAndTheSavedBoxNameAndVersion() {
        // The scan screen saves the box's name, the control screen the version from the box's state report.
        EMSControlActivityV5 control = AppHarness.next(app.scanAndConnect("BTS_F00A1B2C3"), EMSControlActivityV5.class);
        // The version arrives from the box asynchronously, so the test waits until it is saved.
        AppHarness.await(() -> "1.0.3".equals(RxSPUtils.getContent(control, "emsVer")));
        MainActivity main = app.launch(true).get();
        // The line shows the display form of the name, not the advertised name: BTS_F00A1B2C3
        // appears as ALRIRIX-A1B2C3, then a space and the saved version.
        assertEquals(main.getString(R.string.ems_verison) + "ALRIRIX-A1B2C3 1.0.3",
                ((TextView) main.findViewById(R.id.tvEMSVersion)).getText().toString());
        // The app version string is the app_version_tag resource formatted with 1.0.9.
        assertEquals(main.getString(R.string.app_version_tag, "1.0.9"),
                ((TextView) main.findViewById(R.id.tvVersion)).getText().toString());
    }
}
