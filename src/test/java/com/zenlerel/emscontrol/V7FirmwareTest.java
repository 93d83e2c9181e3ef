package com.zenlerel.emscontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alririx.abcfitp.AppHarness;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.zenlerel.commonlib.Common.RxSPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class V7FirmwareTest {
    @Rule
    public AppHarness app = new AppHarness();

    private EMSControlActivityV7 open() {
        // The phone has room for the download (FileDownloader checks the free space).
        ShadowStatFs.registerStats("/", 1000, 1000, 1000);
        // a returning user: the guide has been seen
        RxSPUtils.putBoolean(RuntimeEnvironment.getApplication(), "unShowGuidePartEMSGuide", true);
        Activity scan = app.scanAndConnect("xxM_FF0A1B2C");
        SelectEmsTypeActivity select = AppHarness.next(scan, SelectEmsTypeActivity.class);
        select.findViewById(R.id.imgBeltEms).performClick();
        return AppHarness.next(select, EMSControlActivityV7.class);
    }

    /** Lets time pass on the main looper (timers, the box's answers) until done holds. */
    private void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            startDownloadService();
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Robolectric only records startService: run FileDownloader's in-process service when asked for. */
    private void startDownloadService() {
        Application context = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(context).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(FileDownloadService.SharedMainProcessService.class.getName())) {
                Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, intent).create().startCommand(0, 0);
            }
        }
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The button or text of that wording in a dialog on screen, or null. */
    private static View onScreen(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                View v = withText(d.getWindow().getDecorView(), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The percentage of the download/update progress dialog, if one was shown. */
    private static TextView progressText() {
        TextView progress = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View count = d.getWindow().getDecorView().findViewById(com.zenlerel.commonlib.R.id.downloaddialog_count);
            if (count != null) progress = (TextView) count;
        }
        return progress;
    }

    /** The update offer of a box that reports an older version than the backend's firmware. */
    private EMSControlActivityV7 offered(int battery) {
        EMSControlActivityV7 v7 = open();
        app.box.setBattery(battery);
        // The offer may be up already (it comes with the first state report): let the battery report arrive first.
        AppHarness.idle();
        until(() -> onScreen("升级") != null);
        return v7;
    }

    @Test
    public void olderBoxIsOfferedTheUpdateWhichArrivesWhole() {
        offered(80);
        onScreen("升级").performClick();
        // Every percentage the download dialog shows lies within 0-100 (a file this small may arrive in one step, with none).
        List<Integer> downloaded = new ArrayList<>();
        progressText().addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            public void afterTextChanged(Editable s) {
                downloaded.add(Integer.parseInt(s.toString().replace("%", "")));
            }
        });
        until(() -> onScreen("智盒升级成功") != null);
        assertTrue(downloaded.toString(), downloaded.stream().allMatch(p -> p >= 0 && p <= 100));
        assertArrayEquals(app.backend.firmwareFile(), app.box.updater().getFile());
        assertTrue(app.box.updater().isDone());
        assertEquals("100%", progressText().getText().toString());
    }

    @Test
    public void boxBelow40PercentIsRefused() {
        EMSControlActivityV7 v7 = offered(39);
        onScreen("升级").performClick();
        until(() -> onScreen(v7.getString(R.string.power_low_oat_tip)) != null);
        assertNull(progressText());
        assertEquals(0, app.box.frames().stream().filter(f -> f[9] == 0x0a).count());
    }

    @Test
    public void failedTransferShowsTheRetryDialog() {
        offered(80);
        app.box.setUpdateFails(true);
        onScreen("升级").performClick();
        until(() -> onScreen(RuntimeEnvironment.getApplication().getString(R.string.lbl_re_update)) != null);
        app.box.setUpdateFails(false);
        onScreen(RuntimeEnvironment.getApplication().getString(R.string.lbl_re_update)).performClick();
        until(() -> app.box.updater().isDone());
        assertArrayEquals(app.backend.firmwareFile(), app.box.updater().getFile());
    }
}
