package com.zenlerel.emscontrol.net;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenlerel.backend.BackendStandIn;
import com.zenlerel.commonlib.Common.BaseApplication;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

/**
 * Runs the backend stand-in for one test, points the app's base URL setting at it and signs in
 * USER (the tree has no sign-in screen).
 */
public class BackendRule extends ExternalResource {
    public static final String USER = "u1";
    public BackendStandIn backend;

    @Override
    protected void before() throws Throwable {
        backend = BackendStandIn.start();
        System.setProperty("zenlerel.baseUrl", backend.url());
        BaseApplication.baseApplication.setUserId(USER);
        BaseApplication.baseApplication.setJwtToken("token-" + USER);
    }

    @Override
    protected void after() {
        backend.stop();
        System.clearProperty("zenlerel.baseUrl");
    }

    /** Lets the main looper deliver the answers until done holds (at most 10 s). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
