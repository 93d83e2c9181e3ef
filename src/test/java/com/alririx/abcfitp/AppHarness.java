package com.alririx.abcfitp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.zenlerel.commonlib.Common.RxSPUtils;
import com.zenlerel.emsbox.EmsBoxStandIn;
import com.zenlerel.emscontrol.R;
import com.zenlerel.emscontrol.blue.BleService;
import com.zenlerel.emscontrol.net.BackendRule;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app as a user does, from the launcher activity, with the backend stand-in (BackendRule)
 * and the EMS box stand-in in place of what this machine lacks.
 */
public class AppHarness extends BackendRule {
    public EmsBoxStandIn box;

    @Override
    protected void before() throws Throwable {
        super.before();
        // Each test is a fresh run of the app: greenDAO's manager, a static singleton, opens this test's database.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.zenlerel.commonlib.db.GreenDaoManager.class, "mInstance", null);
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric does not create a bound service by itself: hand the control screens BleService's binder.
        Intent service = new Intent(app, BleService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service,
                new ComponentName(app, BleService.class), Robolectric.setupService(BleService.class).onBind(service));
    }

    @Override
    protected void after() {
        // BleManager outlives a test: leave no box connected for the next one.
        for (com.clj.fastble.data.BleDevice device : com.clj.fastble.BleManager.getInstance().getAllConnectedDevice()) {
            com.clj.fastble.BleManager.getInstance().disconnect(device);
        }
        idle();
        super.after();
    }

    /** The box stand-in advertises under this name from now on. */
    public EmsBoxStandIn advertise(String name) {
        box = EmsBoxStandIn.advertise(name, "00:11:22:33:44:55");
        return box;
    }

    /** Starts the launcher activity (MainActivity) with the permissions it asks for granted or refused. */
    public ActivityController<MainActivity> launch(boolean grant) {
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    /** Starts the activity that from has started last and lets it settle. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Launch, Start, pick the box on the scan screen: returns the scan screen after the connect. */
    public Activity scanAndConnect(String boxName) {
        advertise(boxName);
        MainActivity main = launch(true).get();
        // The first run copies the bundled database on a worker thread.
        await(() -> RxSPUtils.getBoolean(main, "isFristInit"));
        main.findViewById(R.id.btStartEms).performClick();
        idle();
        Activity scan = next(main, com.zenlerel.emscontrol.DeviceScanActivity.class);
        ListView list = scan.findViewById(R.id.lvDevice);
        await(() -> list.getCount() > 0);
        list.performItemClick(null, 0, 0);
        await(() -> box.isConnected() && scan.isFinishing());
        return scan;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
