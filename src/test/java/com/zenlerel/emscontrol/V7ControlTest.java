/*
 * Robolectric tests drive the control screen from a scan through the type choice and check what
 * the connected box and the backend receive. Each test opens the screen with open(), which records
 * the activity in v7 and the visible part container in shown. The view lookups, clicks and dialog
 * helpers all read those two fields, so open must run before any of them. Frames sent to the box
 * are read back by byte position, and backend calls are matched by substrings of the recorded
 * request lines.
 */
package com.zenlerel.emscontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alririx.abcfitp.AppHarness;
import com.zenlerel.commonlib.Common.BaseApplication;
import com.zenlerel.commonlib.bean.ConfigBean;
import com.zenlerel.commonlib.db.EmsConfigMaxImpl;
import com.zenlerel.commonlib.db.TrainEMSNoteImpl;
import com.zenlerel.emscontrol.net.BackendRule;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * The part/belt control screen (EMSControlActivityV7), reached as users reach it: launcher, scan, an
 * "xxM_FF" box, SelectEmsTypeActivity, then belt or run; against the box and backend stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class V7ControlTest {
    /**
     * The harness provides the scan-and-connect flow, the box object that records frames and the
     * backend object that records requests, all used through app.
     */
    @Rule
    public AppHarness app = new AppHarness();

    private EMSControlActivityV7 v7;
    /** The part view on show (viewPart or viewBelt): both hold views of the same ids. */
    private int shown = R.id.viewPart;

    /**
     * Opens the screen with no box preparation, so the box starts idle.
     */
    private void open(int button) {
        open(button, () -> { });
    }

    /**
     * boxBeforeOpen runs after the connect but before the type choice, so the screen's first sync
     * already sees that box state.
     */
    private void open(int button, Runnable boxBeforeOpen) {
        Activity scan = app.scanAndConnect("xxM_FF0A1B2C");
        boxBeforeOpen.run();
        SelectEmsTypeActivity select = AppHarness.next(scan, SelectEmsTypeActivity.class);
        select.findViewById(button).performClick();
        v7 = AppHarness.next(select, EMSControlActivityV7.class);
        // Only the belt button leads to the belt view; every other button is taken as the part
        // view.
        shown = button == R.id.imgBeltEms ? R.id.viewBelt : R.id.viewPart;
        // The first-use guide lies over the screen: a tap shows its next page, the last one binds the service.
        ViewGroup content = v7.findViewById(android.R.id.content);
        // The activity's own layout is the first child of content; anything above it is guide
        // overlay, tapped from the top until only the layout remains.
        while (content.getChildCount() > 1) {
            content.getChildAt(content.getChildCount() - 1).performClick();
        }
        // A box that is already running shows pause/resume instead of start, so either button
        // counts as ready.
        AppHarness.await(() -> v7.findViewById(R.id.btStart).getVisibility() == View.VISIBLE
                || v7.findViewById(R.id.btPauseResume).getVisibility() == View.VISIBLE);
        // A part box reports its battery in percent: a full one raises no low-battery dialog.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && ofScreen(d.getContext())
                && withText(d.getWindow().getDecorView(), v7.getString(R.string.alter_power_low)) != null));
    }

    /** The screen is never destroyed here: keep it from hearing the next test's events. */
    @After
    public void unregister() {
        // Skipped when open never assigned the screen.
        if (v7 != null) {
            EventBus.getDefault().unregister(v7);
        }
    }

    /**
     * Both containers hold views with the same ids, so a lookup on the whole activity could return
     * the hidden copy; the shown container is searched first and the activity only as a fallback
     * for shared controls.
     */
    private View view(int id) {
        View view = v7.findViewById(shown).findViewById(id);
        return view != null ? view : v7.findViewById(id);
    }

    /**
     * Idles after the tap so that posted work and frames sent by the tap are done before the
     * caller asserts.
     */
    private void click(int id) {
        view(id).performClick();
        AppHarness.idle();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private boolean checked(int id) {
        return ((CheckBox) view(id)).isChecked();
    }

    /** Run view: selects the thigh and starts. */
    private void startWithThigh() {
        click(R.id.tvThigh);
        click(R.id.btStart);
    }

    private static void idleFor(long seconds) {
        // Advances the main looper clock by whole seconds and runs every task that falls due, e.g.
        // 600 for a ten-minute timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static View popup() {
        // Takes the most recent popup; the assertion makes a test fail rather than read the
        // content of a popup that is already dismissed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /** The frame the box received last. */
    private byte[] last() {
        // Throws if the box has received no frame yet.
        List<byte[]> frames = app.box.frames();
        return frames.get(frames.size() - 1);
    }

    private static int method(byte[] frame) {
        // Byte 9 holds the command; the tests see 6 after a connect, 1 on start, 2 on pause, 3 on
        // continue or change, and 4 on stop.
        return frame[9];
    }

    /** Strength of channel (1-10) in a command frame. */
    private static int strength(byte[] frame, int channel) {
        // Three bytes per channel from byte 23, strength in the second: channel 9 reads index 23 +
        // 8*3 + 1 = 48; the mask reads the signed Java byte as 0-255.
        return frame[23 + (channel - 1) * 3 + 1] & 0xff;
    }

    /** Taps the button with this text in a dialog of the screen on show. */
    private void clickInDialog(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs of earlier screens stay in the shown list, so only open dialogs whose
            // context leads back to this screen are searched.
            if (dialog.isShowing() && ofScreen(dialog.getContext()) && clickText(dialog.getWindow().getDecorView(), text)) {
                AppHarness.idle();
                return;
            }
        }
        // Reached when no open dialog of this screen has a visible view with that text.
        throw new AssertionError("no dialog button " + text);
    }

    private boolean ofScreen(Context context) {
        // Unwraps the context chain until it reaches the screen or a context that wraps nothing.
        while (context != v7 && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == v7;
    }

    private static boolean clickText(View view, String text) {
        View shown = withText(view, text);
        if (shown != null) {
            shown.performClick();
        }
        return shown != null;
    }

    private static View withText(View view, String text) {
        // contentEquals compares the text even when it is a styled CharSequence; isShown skips
        // hidden copies of the same wording.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        // Depth-first: the first match in child order wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View shown = withText(((ViewGroup) view).getChildAt(i), text);
                if (shown != null) {
                    return shown;
                }
            }
        }
        return null;
    }

    /** Whether the backend got a request holding all these parts. */
    private boolean requested(String... parts) {
        for (String request : app.backend.requests()) {
            boolean all = true;
            for (String part : parts) {
                // Every part must appear in the same request; parts spread over different requests
                // do not count.
                all &= request.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first search that returns the first ListView found, or null.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    @Test
    public void opensAndSyncsWithTheBox() {
        // The box has run the massage program for 20 minutes, the thigh (channel 9) at 5.
        open(R.id.imgRunEms, () -> app.box.run(1, 100 * 60, 0, 0, 0, 0, 0, 0, 0, 0, 5));
        // The first frame the box receives after the connect is the device info request.
        assertEquals(6, method(app.box.frames().get(0)));
        assertEquals("EMS(已连接)", text(R.id.tvBlueState));
        assertEquals("按摩", text(R.id.tvTrainModel));
        AppHarness.await(() -> view(R.id.btPauseResume).getVisibility() == View.VISIBLE);
        assertEquals("20:00", text(R.id.tvTime));
        assertEquals("5", text(R.id.tvThighLabel));
        // The box reports its battery in percent: 70 % shows the third level.
        app.box.setBattery(70);
        AppHarness.idle();
        assertEquals(R.mipmap.ic_pow_3, shadowOf(((ImageView) view(R.id.imgPowTag)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void startPauseContinueStop() {
        open(R.id.imgBeltEms);
        click(R.id.cbFront);
        // In the belt view, the front "all" box also checks the waist.
        assertTrue(checked(R.id.tvWaist));
        click(R.id.btStart);
        assertEquals(1, method(last()));
        click(R.id.btPauseResume);
        assertEquals(2, method(last()));
        click(R.id.btPauseResume);
        assertEquals(3, method(last()));
        click(R.id.btStop);
        // Stop asks for confirmation; the stop frame is only sent after the dialog button is
        // tapped.
        clickInDialog("结束");
        assertEquals(4, method(last()));
        // After the stop, the start button is shown again for a new run.
        assertEquals(View.VISIBLE, view(R.id.btStart).getVisibility());
    }

    @Test
    public void selectsPartsInBothViewsAndSwitchesView() {
        open(R.id.imgRunEms);
        // The back "all" box selects the back parts by its own state.
        click(R.id.cbBack);
        assertTrue(checked(R.id.tvThigh) && checked(R.id.tvGluteus));
        click(R.id.cbBack);
        assertFalse(checked(R.id.tvThigh));
        click(R.id.tvThigh);
        assertTrue(checked(R.id.tvThigh));
        // A long press selects only that part and clears the others.
        view(R.id.tvGluteus).performLongClick();
        assertTrue(checked(R.id.tvGluteus));
        assertFalse(checked(R.id.tvThigh));
        click(R.id.cbFrontPart);
        assertTrue(checked(R.id.tvThigh) && checked(R.id.tvQuadriceps) && checked(R.id.tvGluteus));

        // The switch changes which container is visible but not the helper's field, so shown is
        // set by hand before the next lookup.
        click(R.id.btPartSwtich);
        shown = R.id.viewBelt;
        assertEquals(View.GONE, v7.findViewById(R.id.viewPart).getVisibility());
        assertEquals(View.VISIBLE, v7.findViewById(R.id.viewBelt).getVisibility());
        click(R.id.cbFront);
        assertTrue(checked(R.id.tvWaist));
    }

    @Test
    public void strengthUpAndDown() {
        open(R.id.imgRunEms);
        startWithThigh();
        click(R.id.llytAdd);
        // A tap holds the button for 300 ms, so a second tap in between is not taken.
        assertFalse(view(R.id.llytAdd).isEnabled());
        // After exactly 300 ms of looper time the button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(view(R.id.llytAdd).isEnabled());
        click(R.id.llytAdd);
        assertEquals("2", text(R.id.tvThighLabel));
        assertEquals(3, method(last()));
        // Thigh strength started at 0; the two accepted taps raise it to 2 in both the label and
        // the frame.
        assertEquals(2, strength(last(), 9));
        click(R.id.llytSub);
        assertEquals("1", text(R.id.tvThighLabel));
        assertEquals(1, strength(last(), 9));
    }

    @Test
    public void quickSetsToAShareOfTheLastMaxima() {
        open(R.id.imgRunEms);
        startWithThigh();
        // Eight taps raise the thigh to 8, which becomes the stored maximum for channel 9.
        for (int i = 0; i < 8; i++) {
            click(R.id.llytAdd);
        }
        click(R.id.btStop);
        clickInDialog("结束");
        // The training result is uploaded on stop; the backend answers the program's (devType 0, massage) maxima, stored.
        AppHarness.await(() -> requested("POST /statistical/user-train-activity")
                && new EmsConfigMaxImpl().list(0, 100, 0, 1).toBlocking().first().get(0).getMuscle9() == 8);
        click(R.id.btStart);
        // Each share of the maximum 8: 100 % gives 8, 75 % gives 6, 50 % gives 4, 25 % gives 2.
        int[] expected = {8, 6, 4, 2};
        int[] buttons = {R.id.bt100, R.id.bt75, R.id.bt50, R.id.bt25};
        for (int i = 0; i < 4; i++) {
            // The quick-set popup closes after a choice, so it is opened again on each pass.
            click(R.id.btQuickSet);
            popup().findViewById(buttons[i]).performClick();
            AppHarness.idle();
            assertEquals(String.valueOf(expected[i]), text(R.id.tvThighLabel));
            assertEquals(expected[i], strength(last(), 9));
        }
    }

    @Test
    public void choosesTheProgramFromTheListPopup() {
        open(R.id.imgRunEms);
        startWithThigh();
        click(R.id.tvTrainModel);
        // The RecyclerView is the first child of rcyEms; popup content is not laid out here, and
        // the list creates no item views until it is measured and laid out.
        RecyclerView list = (RecyclerView) ((ViewGroup) popup().findViewById(R.id.rcyEms)).getChildAt(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Item 1 is the second program in the list.
        list.getChildAt(1).performClick();
        AppHarness.idle();
        assertEquals("有氧", text(R.id.tvTrainModel));
        assertEquals(3, method(last()));
        // With the second program chosen, byte 13 of the continue frame holds 2.
        assertEquals(2, last()[13]);
    }

    @Test
    public void setsPulseTimeAndPauseWithThePlusMinusPopup() {
        open(R.id.imgRunEms);
        startWithThigh();
        click(R.id.tvTrainTime);
        popup().findViewById(R.id.llytAdd).performClick();
        assertEquals("脉冲时间:4.5", text(R.id.tvTrainTime));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        AppHarness.idle();
        // The frame holds the shown value times ten: 4.5 is sent as 45.
        assertEquals(45, last()[18]);
        click(R.id.tvTrainInterval);
        popup().findViewById(R.id.llytAdd).performClick();
        popup().findViewById(R.id.llytAdd).performClick();
        assertEquals("脉冲间隔:1.0", text(R.id.tvTrainInterval));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        AppHarness.idle();
        // Likewise the interval of 1.0 is sent as 10 in byte 19.
        assertEquals(10, last()[19]);
    }

    @Test
    public void durationReminderPausesAndAsksToGoOn() {
        open(R.id.imgRunEms);
        click(R.id.imgSet);
        // The wheel shows run_time_alert with one blank row above: tap "10分钟" (the default is 30), then submit.
        ListView wheel = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        wheel.performItemClick(null, 1, 0);
        clickInDialog(v7.getString(android.R.string.ok));
        startWithThigh();
        // Ten minutes of looper time reach the chosen reminder, which pauses the box and asks
        // whether to go on.
        idleFor(10 * 60);
        assertEquals(2, method(last()));
        clickInDialog("继续训练");
        assertEquals(3, method(last()));
    }

    @Test
    public void recordsTheSettingsInTheSessionsEmsTable() {
        open(R.id.imgRunEms);
        startWithThigh();
        click(R.id.llytAdd);
        idleFor(65);
        String table = BaseApplication.getEMSHistoryTable();
        // Rows are written while the run goes on; the test waits for two rows in the session's
        // table, then reads the first one.
        AppHarness.await(() -> new TrainEMSNoteImpl().listTableData(v7, table, 0, 100).toBlocking().first().size() == 2);
        ConfigBean row = new TrainEMSNoteImpl().listTableData(v7, table, 0, 100).toBlocking().first().get(0);
        // The first row records the thigh at 1 after the single tap.
        assertEquals(1, row.getMuscle9());
    }

    @Test
    public void reconnectsAfterADisconnect() {
        open(R.id.imgRunEms);
        startWithThigh();
        click(R.id.llytAdd);
        // Frames are counted before the drop, so frames sent after the reconnect can be told
        // apart.
        int before = app.box.frames().size();
        app.box.dropConnection();
        AppHarness.idle();
        // With no tap the screen hears of the drop: label and reconnect dialog.
        assertEquals("EMS(已断开)", text(R.id.tvBlueState));
        clickInDialog("重新连接");
        AppHarness.await(() -> "EMS(已连接)".equals(text(R.id.tvBlueState)));
        // The device info request goes out two seconds after the connect, the screen taking taps meanwhile.
        assertEquals(before, app.box.frames().size());
        idleFor(2);
        AppHarness.await(() -> app.box.frames().size() > before);
        assertEquals(6, method(last()));
        // The box's state report keeps the strength set before the drop.
        assertEquals("1", text(R.id.tvThighLabel));
    }

    @Test
    public void paymentStatusCallsAreAnsweredUnpaid() {
        open(R.id.imgRunEms);
        // Asked on open with the signed-in user's account; the stand-in knows no paid training.
        AppHarness.await(() -> requested("GET /vouchers/payment/status?", "accountId=" + BackendRule.USER));
        startWithThigh();
        // Starting a run posts a payment request; the unpaid answer is shown as a toast.
        AppHarness.await(() -> requested("POST /vouchers/payment"));
        AppHarness.await(() -> "unpaid".equals(ShadowToast.getTextOfLatestToast()));
    }
}
