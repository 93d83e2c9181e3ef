package com.alririx.abcfitp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.zenlerel.commonlib.Common.RxSPUtils;
import com.zenlerel.emscontrol.DeviceScanActivity;
import com.zenlerel.emscontrol.EMSControlActivityV5;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start on this machine (README): the backend stand-in and the EMS box stand-in come up,
 * the app starts from its manifest's launcher activity under Robolectric, and a user's way from
 * launch through Start, the scan screen and the connect to the control screen is walked. Each screen
 * shown is written to target/start-N-name.png. Not part of `mvn test` (the name is no test's name):
 * run it with `mvn -q test -Dtest=StartExample`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Rule
    public AppHarness app = new AppHarness();

    @Test
    public void start() throws Exception {
        app.advertise("BTS_F00A1B2C3");
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity main = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class), launcher).setup().get();
        AppHarness.await(() -> RxSPUtils.getBoolean(main, "isFristInit"));
        png(main, "start-1-launch.png");

        main.findViewById(R.id.btStartEms).performClick();
        DeviceScanActivity scan = AppHarness.next(main, DeviceScanActivity.class);
        ListView list = scan.findViewById(R.id.lvDevice);
        AppHarness.await(() -> list.getCount() > 0);
        png(scan, "start-2-scan.png");

        list.performItemClick(null, 0, 0);
        AppHarness.await(() -> app.box.isConnected() && scan.isFinishing());
        EMSControlActivityV5 control = AppHarness.next(scan, EMSControlActivityV5.class);
        // The control screen has read the box's state report.
        AppHarness.await(() -> !RxSPUtils.getContent(control, "emsVer").isEmpty());
        png(control, "start-3-control.png");
    }

    private static void png(Activity activity, String name) throws Exception {
        AppHarness.idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file.getAbsolutePath());
    }
}
