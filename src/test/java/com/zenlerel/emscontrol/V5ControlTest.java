package com.zenlerel.emscontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.abcfitp.AppHarness;
import com.google.gson.JsonObject;
import com.zenlerel.commonlib.Common.AppConstant;
import com.zenlerel.commonlib.bean.EmsConfigBean;
import com.zenlerel.commonlib.db.EmsConfigImpl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The whole-body control screen (EMSControlActivityV5), reached from the launcher, against the box and backend stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class V5ControlTest {
    private static final String BOX = "BTS_F0A1B2C3";
    private static final String EUI = "F0A1B2C3";
    private static final int START = 1, PAUSE = 2, CONTINUE = 3, STOP = 4, GET = 6;
    private static final int[] PARTS = {R.id.tvBiceps, R.id.tvChest, R.id.tvBelly, R.id.tvQuadriceps, R.id.tvExtra,
            R.id.tvTrapezius, R.id.tvBack, R.id.tvWaist, R.id.tvGluteus, R.id.tvThigh};

    @Rule
    public AppHarness app = new AppHarness();

    private EMSControlActivityV5 v5;

    /** Launcher, Start, the box on the scan screen, then the control screen until its status report reached the backend. */
    private void open(Runnable boxBeforeOpen) {
        // As in a fresh process (the status of an earlier test's session stays in this static).
        AppConstant.IS_EMS_CONNECTED_STATUS = 1;
        // The box setup runs after the connect but before the control screen is taken, so the
        // screen's first "get" is answered from that setup.
        Activity scan = app.scanAndConnect(BOX);
        boxBeforeOpen.run();
        v5 = AppHarness.next(scan, EMSControlActivityV5.class);
        // Waiting for the screen's status report keeps later assertions from racing with it;
        // reportsTheConnectionStatusToTheBackend reads this report.
        AppHarness.await(() -> app.backend.connectStatus(EUI) != null);
    }

    /** Opens with the box stopped, selects the belly and starts. */
    private void openAndStart() {
        open(() -> { });
        // Only the belly, channel 1, is selected, so the start frame marks just that channel.
        click(R.id.tvBelly);
        click(R.id.btStart);
    }

    private <T extends View> T view(int id) {
        return v5.findViewById(id);
    }

    private void click(int id) {
        // Each click is followed by idle, so the written frames reach the box and its answers
        // reach the screen before the next assertion.
        view(id).performClick();
        AppHarness.idle();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * The newest frame the box took whole with a valid CRC; at least one must have been sent.
     */
    private byte[] lastFrame() {
        List<byte[]> frames = app.box.frames();
        return frames.get(frames.size() - 1);
    }

    /** Strength sent for channel (1-10); channel 1 is the belly. */
    private static int strength(byte[] frame, int channel) {
        // Offset 10 for the header, 13 for the parameters and 1 for the selected flag put channel
        // 1's strength at 24 and channel 10's at 51.
        return frame[24 + (channel - 1) * 3];
    }

    private static boolean selected(byte[] frame, int channel) {
        return frame[23 + (channel - 1) * 3] == 1;
    }

    private int checkedParts() {
        int n = 0;
        for (int id : PARTS) {
            n += ((CheckBox) view(id)).isChecked() ? 1 : 0;
        }
        return n;
    }

    private static int resId(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private int topIcon(int id) {
        // getCompoundDrawables returns left, top, right and bottom, so index 1 is the icon above
        // the text.
        return shadowOf(((TextView) view(id)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    /** The control screen's dialog on screen that shows text, or null. */
    private Dialog dialogWith(String text) {
        // ShadowDialog keeps every dialog shown in the test. Only those still showing, owned by
        // this screen and holding the text count.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (shownBy(dialog) && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null) {
                return dialog;
            }
        }
        return null;
    }

    private boolean shownBy(Dialog dialog) {
        Context context = dialog.getContext();
        // Unwraps ContextWrapper layers, such as a themed wrapper, until it reaches the activity
        // or a context that wraps nothing.
        while (context != v5 && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == v5;
    }

    private void clickInDialog(String message, int button) {
        // The button is found by its label inside the dialog. If no such dialog shows, dialogWith
        // returns null and the test fails here.
        find(dialogWith(message).getWindow().getDecorView(), v5.getString(button)).performClick();
        AppHarness.idle();
    }

    private static View find(View view, String text) {
        // A depth-first search for the first TextView whose text equals the string exactly;
        // buttons match because Button extends TextView.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View popup(int id) {
        // Popup windows are outside the activity's view tree, so their views are looked up in the
        // latest popup that the application shadow recorded.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void syncsWithTheBoxOnOpen() {
        // The box runs program 2 with 600 s left, strength 30 on channel 1 and battery level 4.
        // The screen must take all of this from the state report it gets on opening and, since the
        // box runs, show the pause button.
        open(() -> app.box.run(2, 600, 30));
        assertEquals(GET, app.box.frames().get(0)[9]);
        assertEquals(v5.getString(R.string.ems_connected), text(R.id.tvBlueState));
        assertEquals(R.mipmap.ic_pow_4, resId(view(R.id.imgPowTag)));
        assertEquals("30", text(R.id.tvBellyLabel));
        assertEquals("50:00", text(R.id.tvTime));
        assertEquals(View.VISIBLE, view(R.id.btPauseResume).getVisibility());
        assertEquals(R.drawable.ic_oxygen, topIcon(R.id.tvTrainModel));
    }

    @Test
    public void showsLowBatteryAndElectrodeFaults() {
        open(() -> { });
        // The box pushes a state report on its own, with no "get". Level 1 must switch the icon
        // and show the low-power dialog.
        app.box.setBattery(1);
        AppHarness.idle();
        assertEquals(R.mipmap.ic_pow_1, resId(view(R.id.imgPowTag)));
        assertNotNull(dialogWith(v5.getString(R.string.alter_power_low)));

        // A fault on channel 1 must mark only the belly's fault view.
        app.box.setElectrodeState(1, 1);
        AppHarness.idle();
        assertEquals(View.VISIBLE, view(R.id.viewBellyExc).getVisibility());
        assertEquals(View.GONE, view(R.id.viewChestExc).getVisibility());
    }

    @Test
    public void selectsBodyParts() {
        open(() -> { });
        click(R.id.tvBelly);
        assertTrue(((CheckBox) view(R.id.tvBellyLabel)).isChecked());
        assertEquals(1, checkedParts());
        // The front-part box ticks all ten parts and a second click clears them; a long click on
        // the chest then selects it.
        click(R.id.cbFrontPart);
        assertEquals(10, checkedParts());
        click(R.id.cbFrontPart);
        assertEquals(0, checkedParts());
        view(R.id.tvChest).performLongClick();
        assertEquals(1, checkedParts());
        assertTrue(((CheckBox) view(R.id.tvChest)).isChecked());
    }

    @Test
    public void startPauseContinueStopReachTheBoxAndStopStoresThePrograms() {
        openAndStart();
        assertEquals(START, lastFrame()[9]);
        assertTrue(selected(lastFrame(), 1));
        assertFalse(selected(lastFrame(), 2));
        click(R.id.btPauseResume);
        assertEquals(PAUSE, lastFrame()[9]);
        assertEquals(v5.getString(R.string._continue), text(R.id.btPauseResume));
        click(R.id.btPauseResume);
        assertEquals(CONTINUE, lastFrame()[9]);

        // Stop first asks for confirmation; the dialog's end button sends the stop frame.
        click(R.id.btStop);
        clickInDialog(v5.getString(R.string.end_trainning), R.string.end);
        assertEquals(STOP, lastFrame()[9]);
        assertEquals(View.VISIBLE, view(R.id.btStart).getVisibility());
        // The start sent the whole training time (two hours) with the massage program: stop stored it.
        // The stop deletes the stored programs at once and writes them back on greenDAO's worker thread.
        AppHarness.await(() -> !new EmsConfigImpl().list(0, 100, 15).toBlocking().single().isEmpty());
        List<EmsConfigBean> stored = new EmsConfigImpl().list(0, 100, 15).toBlocking().single();
        for (EmsConfigBean program : stored) {
            assertEquals(program.getTrainingProgram() == 1 ? 120 : 20, program.getTrainingTime());
        }
    }

    @Test
    public void strengthGoesUpAndDown() {
        open(() -> app.box.run(1, 600, 30));
        click(R.id.tvBelly);
        // Plus and minus change the selected part's strength by one and send it to the box at
        // once.
        click(R.id.llytAdd);
        assertEquals("31", text(R.id.tvBellyLabel));
        assertEquals(31, strength(lastFrame(), 1));
        click(R.id.llytSub);
        assertEquals(30, strength(lastFrame(), 1));

        // A tap holds the button for 300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View sub = view(R.id.llytSub);
        // Holding minus for one second repeats the step: strength falls from 30 to 20, and the
        // box's last frame carries 20.
        sub.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        sub.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        AppHarness.idle();
        assertEquals("20", text(R.id.tvBellyLabel));
        assertEquals(20, strength(lastFrame(), 1));

        // The box's training time runs out: it reports a stop, and a +1 is refused.
        app.box.run(1, 0, 20);
        // setBattery here only pushes a state report. With no time left the box reports method 4,
        // so the screen treats it as stopped.
        app.box.setBattery(4);
        AppHarness.idle();
        int frames = app.box.frames().size();
        // The wait lets the earlier hold time pass so the click counts as a tap. The box must
        // receive no new frame, and the screen shows its after_start_device toast instead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        click(R.id.llytAdd);
        assertEquals(frames, app.box.frames().size());
        assertEquals(v5.getString(R.string.after_start_device), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchesProgram() {
        open(() -> app.box.run(1, 600, 30));
        // On a running box, picking the power program goes out as a continue frame. It carries
        // program 3 at byte 13 and all ten channels selected.
        click(R.id.tvTrainModel);
        popup(R.id.tvPowModel).performClick();
        AppHarness.idle();
        assertEquals(CONTINUE, lastFrame()[9]);
        assertEquals(3, lastFrame()[13]);
        for (int channel = 1; channel <= 10; channel++) {
            assertTrue(selected(lastFrame(), channel));
        }
        assertEquals(R.drawable.ic_power_model, topIcon(R.id.tvTrainModel));
    }

    @Test
    public void setsPulsePauseAndInterval() {
        open(() -> app.box.run(1, 600, 30));
        click(R.id.tvTrainTime);
        // The wheels show two blank rows above their items: 3.5 s pause, 2.5 s interval.
        ListView pause = (ListView) popup(R.id.wheelview_plus_pause);
        pause.performItemClick(null, 2 + 7, 0);
        ListView interval = (ListView) popup(R.id.wheelview_plus_interval);
        interval.performItemClick(null, 2 + 3, 0);
        popup(R.id.btOk).performClick();
        AppHarness.idle();
        assertEquals(CONTINUE, lastFrame()[9]);
        // Frame bytes 18 and 19 are parameter bytes 8 and 9. They hold 25 and 35, the 2.5 s
        // interval and 3.5 s pause chosen above, in tenths of a second.
        assertEquals(25, lastFrame()[18]);
        assertEquals(35, lastFrame()[19]);
    }

    @Test
    public void runTimeAlertPausesAndAsksToEndOrContinue() {
        openAndStart();
        // The alert comes every 30 minutes of training by default.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        // The screen pauses the box by itself and its timer reads 30:00. The continue button in
        // its dialog resumes the box with a continue frame.
        assertEquals(PAUSE, lastFrame()[9]);
        assertEquals("30:00", text(R.id.tvTime));
        clickInDialog(v5.getString(R.string.is_continue), R.string.continue_trainning);
        assertEquals(CONTINUE, lastFrame()[9]);
    }

    @Test
    public void showsHeartRate() {
        openAndStart();
        // 88 is below 256, so it goes as one byte with flags 0. The app sees it only if it has
        // enabled notifications on the heart-rate characteristic.
        app.box.sendHeartRate(88);
        AppHarness.idle();
        assertEquals("88", text(R.id.tvHeartRate));
    }

    @Test
    public void disconnectShowsTheReconnectDialogAndReconnects() {
        openAndStart();
        app.box.dropConnection();
        AppHarness.idle();
        // The frame count before the reconnect, so the wait below can spot the first new frame.
        int frames = app.box.frames().size();
        // With no tap the screen hears of the drop: label and reconnect dialog.
        assertEquals(v5.getString(R.string.ems_disconnect), text(R.id.tvBlueState));
        assertNotNull(dialogWith(v5.getString(R.string.blue_reconnect)));
        // The screen reports connect 0 to the backend asynchronously, so the test polls for it.
        AppHarness.await(() -> app.backend.connectStatus(EUI).getAsJsonObject("appStatus").get("connect").getAsInt() == 0);

        clickInDialog(v5.getString(R.string.blue_reconnect), R.string.reconnect);
        // isConnected turns true when the box's connection-state callback sees STATE_CONNECTED.
        AppHarness.await(app.box::isConnected);
        // The "get" read goes out two seconds after the connect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppHarness.await(() -> app.box.frames().size() > frames);
        assertEquals(GET, lastFrame()[9]);
        assertEquals(v5.getString(R.string.ems_connected), text(R.id.tvBlueState));
    }

    @Test
    public void cancelOnTheReconnectDialogGoesToTheScanScreen() {
        openAndStart();
        app.box.dropConnection();
        AppHarness.idle();
        clickInDialog(v5.getString(R.string.blue_reconnect), R.string.cancelStr);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DeviceScanActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromControl", false));
        assertTrue(v5.isFinishing());
    }

    @Test
    public void reportsTheConnectionStatusToTheBackend() {
        open(() -> { });
        // open() already waited for this report. connect is 1, devVer is the box's 1.0.3, and the
        // voucher-consumption id is the EUI without its first four characters, "B2C3".
        JsonObject report = app.backend.connectStatus(EUI);
        assertEquals(1, report.getAsJsonObject("appStatus").get("connect").getAsInt());
        assertEquals("1.0.3", report.get("devVer").getAsString());
        assertEquals(EUI.substring(4), report.get("vouchersConsumpId").getAsString());
    }
}
